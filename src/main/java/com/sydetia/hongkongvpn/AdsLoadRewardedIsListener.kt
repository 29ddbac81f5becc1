/*
 * Links a LevelPlay rewarded ad's lifecycle to the shared Ads state. Load events publish or clear
 * _rewardedIs and reset the loadRewardedIs flag. Closing and failing to display both end
 * adsShowing, set DATA-APPOPEN to "0", run the one-shot onRewardedDismiss and then drop it, and
 * start a new load. That load goes to loadRewarded when the DATA-SHOWADMOB pref is "1" and to
 * loadRewardedIs otherwise. onAdRewarded runs onRewardedEarned once, apart from the dismiss path.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * rewardedAd is held here because onAdLoaded only receives ad info, not the ad itself, yet must
 * publish the ad.
 */
class AdsLoadRewardedIsListener(private val activity: Activity, private val rewardedAd: LevelPlayRewardedAd) : LevelPlayRewardedAdListener {
    override fun onAdClicked(levelPlayAdInfo: LevelPlayAdInfo) {
        // Do nothing
    }

    override fun onAdClosed(levelPlayAdInfo: LevelPlayAdInfo) {
        // Update State
        Ads.adsShowing = false

        Ads._rewardedIs.value = null

        // Save Prefs
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        // Invoke Dismiss
        Ads.onRewardedDismiss?.invoke()

        // Cleared after the call so a later close or display failure does not run the same handler
        // again.
        Ads.onRewardedDismiss = null

        // Tải lại
        if(Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            // Load Admob
            Ads.loadRewarded(activity)
        } else {
            // Load IronSource
            Ads.loadRewardedIs(activity)
        }
    }

    override fun onAdDisplayFailed(levelPlayAdError: LevelPlayAdError, levelPlayAdInfo: LevelPlayAdInfo) {
        // Update State
        Ads.adsShowing = false

        Ads._rewardedIs.value = null

        // Save Prefs
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        // Invoke Dismiss
        Ads.onRewardedDismiss?.invoke()

        Ads.onRewardedDismiss = null

        // Tải lại
        if(Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            // Load Admob
            Ads.loadRewarded(activity)
        } else {
            // Load IronSource
            Ads.loadRewardedIs(activity)
        }
    }

    override fun onAdDisplayed(levelPlayAdInfo: LevelPlayAdInfo) {
        // Do nothing
    }

    override fun onAdInfoChanged(levelPlayAdInfo: LevelPlayAdInfo) {
        // Do nothing
    }

    override fun onAdLoadFailed(levelPlayAdError: LevelPlayAdError) {
        // Allow loading again after one minute
        Ads.scope.launch {
            delay(60000)
            Ads.loadRewardedIs = false
        }

        // Dropping the old ad keeps a failed load from leaving a stale ad available to show.
        Ads._rewardedIs.value = null

        // Tải lại
        if(Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            // Load Admob
            Ads.loadRewarded(activity)
        } else {
            // Load IronSource
            Ads.loadRewardedIs(activity)
        }
    }

    override fun onAdLoaded(levelPlayAdInfo: LevelPlayAdInfo) {
        Ads._rewardedIs.value = rewardedAd

        Ads.loadRewardedIs = false
    }

    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        // Invoke Earned
        Ads.onRewardedEarned?.invoke()

        // Cleared so a repeated reward event does not run the same handler twice.
        Ads.onRewardedEarned = null
    }
}
