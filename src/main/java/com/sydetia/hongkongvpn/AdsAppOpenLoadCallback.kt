package com.sydetia.hongkongvpn

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Load callback for the app open ad that tracks the loading status and
 * records the time the ad was loaded.
 */
class AdsAppOpenLoadCallback : AppOpenAd.AppOpenAdLoadCallback() {
    /**
     * Called when an app open ad has loaded.
     *
     * @param ad the loaded app open ad.
     */
    override fun onAdLoaded(ad: AppOpenAd) {
        Ads._appOpen.value = ad
        Ads.loadAppOpen = false
        // The load time is set only on success. A failed load leaves the previous value in place.
        Ads.appOpenLoadTime = System.currentTimeMillis()
    }

    /**
     * Called when an app open ad has failed to load.
     *
     * @param error the error.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        // On failure the flag stays set for one minute (60 * 1_000 ms = 60,000 ms) before it is
        // cleared. A success clears it at once.
        Ads.scope.launch {
            delay(60 * 1_000)
            Ads.loadAppOpen = false
        }
        Ads._appOpen.value = null
    }
}
