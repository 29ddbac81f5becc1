package com.sydetia.hongkongvpn

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Clears the loading flag after one minute so another banner load may start.
fun resetLoadBannerIsB() {
    // Runs on Ads.scope, so the flag stays set if that scope is cancelled before the delay ends.
    Ads.scope.launch {
        delay(60000)
        Ads.loadBannerIsB = false
    }
}
