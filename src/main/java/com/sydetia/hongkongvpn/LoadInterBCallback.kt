/*
 * Receives an AdMob interstitial load for slot B. On success the ad goes into Ads._interB and
 * Ads.loadInterB clears at once.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadInterBCallback(private val activity: Activity) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // On failure the flag clears only after 60 s, while the stored ad is nulled and
        // Ads.loadInterIsB is called immediately.
        Ads.scope.launch {
            delay(60000)
            Ads.loadInterB = false
        }
        Ads._interB.value = null
        Ads.loadInterIsB(activity)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        Ads._interB.value = ad
        Ads.loadInterB = false
    }
}
