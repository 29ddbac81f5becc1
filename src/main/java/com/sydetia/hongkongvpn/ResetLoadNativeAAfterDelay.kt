/*
 * Waits one minute, then clears Ads.loadNativeA; if it is cancelled before then, the reset never
 * happens.
 */
package com.sydetia.hongkongvpn

suspend fun resetLoadNativeAAfterDelay() {
    kotlinx.coroutines.delay(60_000)
    Ads.loadNativeA = false
}
