/*
 * Follows one LevelPlay interstitial through load and display. A successful load publishes it in
 * Ads._interIsA and clears Ads.loadInterIsA. A failed load keeps that flag set for 60 s and then
 * calls Ads.loadRewardedInter or Ads.loadInterIsA, depending on the stored DATA-SHOWADMOB
 * preference. When showing ends, by close or by display failure, the same teardown runs and the
 * next load is requested.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadInterIsAListener(
    private val activity: Activity,
    private val interstitialAd: LevelPlayInterstitialAd
) : LevelPlayInterstitialAdListener {
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        Ads._interIsA.value = interstitialAd
        Ads.loadInterIsA = false
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        Ads.scope.launch {
            delay(60000)
            Ads.loadInterIsA = false
        }
        Ads._interIsA.value = null
        // Only the exact string "1" selects loadRewardedInter, and any other stored value retries
        // loadInterIsA.
        if (Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            Ads.loadRewardedInter(activity)
        } else {
            Ads.loadInterIsA(activity)
        }
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        // A display failure is handled the same as a close, so the pending dismiss action still
        // runs.
        Ads.adsShowing = false
        Ads._interIsA.value = null
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")
        Ads.onInterADismiss?.invoke()
        // The action is cleared after it is invoked, so it runs once for each show.
        Ads.onInterADismiss = null
        if (Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            Ads.loadInterA(activity)
        } else {
            Ads.loadInterIsA(activity)
        }
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        Ads.adsShowing = false
        Ads._interIsA.value = null
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")
        Ads.onInterADismiss?.invoke()
        Ads.onInterADismiss = null
        if (Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            Ads.loadInterA(activity)
        } else {
            Ads.loadInterIsA(activity)
        }
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
    }
}
