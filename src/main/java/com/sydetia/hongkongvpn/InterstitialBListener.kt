/*
 * Reacts to LevelPlay interstitial events for one ad object. A successful load publishes it
 * through Ads._interIsB, and a failed load, a failed display or a close clears it. A failed
 * display and a close share the same teardown: clear adsShowing, set the DATA-APPOPEN preference
 * to "0", and run the one-shot onInterBDismiss callback once. After a failed load, a failed
 * display or a close, a new interstitial is requested: Ads.loadInterB when DATA-SHOWADMOB is "1",
 * Ads.loadInterIsB otherwise.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterstitialBListener(
    private val activity: Activity,
    private val interstitialAd: LevelPlayInterstitialAd
) : LevelPlayInterstitialAdListener {

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        Ads._interIsB.value = interstitialAd
        // The flag is cleared at once here, while a failed load keeps it set for one more minute.
        Ads.loadInterIsB = false
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        // Allow another load attempt after a minute
        Ads.scope.launch {
            delay(60_000)
            Ads.loadInterIsB = false
        }
        Ads._interIsB.value = null
        if (Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            Ads.loadInterB(activity)
        } else {
            Ads.loadInterIsB(activity)
        }
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {}
    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        Ads.adsShowing = false
        Ads._interIsB.value = null
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")
        Ads.onInterBDismiss?.invoke()
        // Clearing after the call means a later close or failure event finds null and does not run
        // the callback again.
        Ads.onInterBDismiss = null
        if (Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            Ads.loadInterB(activity)
        } else {
            Ads.loadInterIsB(activity)
        }
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {}

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {}

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        Ads.adsShowing = false
        Ads._interIsB.value = null
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")
        Ads.onInterBDismiss?.invoke()
        Ads.onInterBDismiss = null
        if (Utils.loadPrefs(activity, "DATA-SHOWADMOB") == "1") {
            Ads.loadInterB(activity)
        } else {
            Ads.loadInterIsB(activity)
        }
    }
}
