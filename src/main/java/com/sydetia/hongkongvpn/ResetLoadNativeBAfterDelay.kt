/*
 * Waits one minute, then clears Ads.loadNativeB; if it is cancelled before then, the reset never
 * happens.
 */
package com.sydetia.hongkongvpn

suspend fun resetLoadNativeBAfterDelay() {
    kotlinx.coroutines.delay(60_000)
    Ads.loadNativeB = false
}
