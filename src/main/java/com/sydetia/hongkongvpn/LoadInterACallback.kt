/*
 * Receives an AdMob interstitial load for slot A. On success the ad goes into Ads._interA and
 * Ads.loadInterA clears at once.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadInterACallback(private val activity: Activity) : InterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // On failure the flag clears only after 60 s, while the stored ad is nulled and
        // Ads.loadInterIsA is called immediately.
        Ads.scope.launch {
            delay(60000)
            Ads.loadInterA = false
        }
        Ads._interA.value = null
        Ads.loadInterIsA(activity)
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        Ads._interA.value = ad
        Ads.loadInterA = false
    }
}
