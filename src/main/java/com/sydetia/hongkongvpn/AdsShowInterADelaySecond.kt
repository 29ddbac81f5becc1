/*
 * Suspends for one minute before setting Ads.showInterA to true, like showInterADelayFirst.
 */
package com.sydetia.hongkongvpn

import kotlinx.coroutines.delay

suspend fun showInterADelaySecond() {
    delay(60000)

    Ads.showInterA.value = true
}
