/*
 * Waits one minute, then sets Ads.showInterA to true; callers stay suspended meanwhile.
 */
package com.sydetia.hongkongvpn

import kotlinx.coroutines.delay

suspend fun showInterADelayFirst() {
    delay(60000)

    Ads.showInterA.value = true
}
