package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Show callback for interstitial A; dismissal and show failure share the same cleanup, then reload
 * interstitial A.
 */
class AdsShowInterACallback(private val activity: Activity, private val onDismiss: () -> Unit) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Update State
        Ads.adsShowing = false

        Ads._interA.value = null

        // Save Prefs
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        // Invoke Dismiss
        onDismiss.invoke()

        // Load Inter Admob
        Ads.loadInterA(activity)
    }

    /**
     * Same steps as dismissal so onDismiss runs once whether or not the ad appeared.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        // Update State
        Ads.adsShowing = false

        Ads._interA.value = null

        // Save Prefs
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        // Invoke Dismiss
        onDismiss.invoke()

        // Load Inter Admob
        Ads.loadInterA(activity)
    }
}
