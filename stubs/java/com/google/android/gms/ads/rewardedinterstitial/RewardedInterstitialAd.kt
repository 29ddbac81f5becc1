// Stand-in for the AdMob SDK (see AdMob.kt).
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedInterstitialAd private constructor() : FullScreenAd() {
    /**
     * Shows nothing and rewards every show at once; AdMob rewards only a user who earns it.
     */
    fun show(activity: Activity, reward: OnUserEarnedRewardListener) = present(reward)

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedInterstitialAdLoadCallback) =
            MobileAds.answer({ callback.onAdLoaded(RewardedInterstitialAd()) }, { callback.onAdFailedToLoad(it) })
    }
}

abstract class RewardedInterstitialAdLoadCallback {
    open fun onAdLoaded(ad: RewardedInterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
