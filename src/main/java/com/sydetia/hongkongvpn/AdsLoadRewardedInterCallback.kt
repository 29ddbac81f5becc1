/*
 * Records the result of a rewarded interstitial ad load in the shared Ads state; success publishes
 * the ad and clears loadRewardedInter, failure clears the ad and moves on to loadInterA.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdsLoadRewardedInterCallback(private val activity: Activity) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // Allow loading again after one minute
        Ads.scope.launch {
            delay(60000)
            Ads.loadRewardedInter = false
        }

        // Clears any earlier ad so a stale one is not kept after a failed load.
        Ads._rewardedInter.value = null

        // Tải Inter Admob
        Ads.loadInterA(activity)
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        Ads._rewardedInter.value = ad

        Ads.loadRewardedInter = false
    }
}
