package com.sydetia.hongkongvpn

import kotlinx.coroutines.delay

// Debounce cố định 60s rồi bật lại cờ showRewardedInter

suspend fun showRewardedInterDelay() {
    // Suspends one minute; only after it completes does the showRewardedInter flag turn on again.
    delay(60_000L)
    Ads.showRewardedInter.value = true
}
