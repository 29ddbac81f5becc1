package com.sydetia.hongkongvpn

import kotlinx.coroutines.delay

// Clears the IronSource banner A loading flag after one minute.
suspend fun resetLoadBannerIsA() {
    // This suspends the caller for one minute, so it must run inside a coroutine.
    delay(60 * 1_000)
    Ads.loadBannerIsA = false
}
