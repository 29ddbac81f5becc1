package com.sydetia.hongkongvpn

import kotlinx.coroutines.delay

// Debounce cố định 60s rồi bật lại cờ showRewarded

suspend fun showRewardedDelayFirst() {
    // Suspends one minute; only after it completes does the showRewarded flag turn on again.
    delay(60_000L)
    Ads.showRewarded.value = true
}
