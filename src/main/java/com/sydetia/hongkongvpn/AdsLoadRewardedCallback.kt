/*
 * Records the result of a rewarded ad load in the shared Ads state, publishing the ad on success
 * and falling back to loadRewardedIs on failure.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdsLoadRewardedCallback(private val activity: Activity) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        // Allow loading again after one minute
        Ads.scope.launch {
            delay(60000)
            Ads.loadRewarded = false
        }

        Ads._rewarded.value = null

        // The fallback starts right away, while loadRewarded is left unchanged until the delayed
        // reset above clears it.
        Ads.loadRewardedIs(activity)
    }

    override fun onAdLoaded(ad: RewardedAd) {
        Ads._rewarded.value = ad

        Ads.loadRewarded = false
    }
}
