package com.sydetia.hongkongvpn

import kotlinx.coroutines.delay

// Debounce cố định 60s rồi bật lại cờ showInterB

suspend fun showInterBDelayFirst() {
    // Suspends one minute; only after it completes does the showInterB flag turn on again.
    delay(60_000L)
    Ads.showInterB.value = true
}
