package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Show callback for interstitial B; dismissal and show failure share the same cleanup, then reload
 * interstitial B.
 */
class AdsShowInterBCallback(private val activity: Activity, private val onDismiss: () -> Unit) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Update State
        Ads.adsShowing = false

        Ads._interB.value = null

        // Save Prefs
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        // Invoke Dismiss
        onDismiss.invoke()

        // Load Inter Admob
        Ads.loadInterB(activity)
    }

    /**
     * Same steps as dismissal, so the caller's flow continues after a failed show.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        // Update State
        Ads.adsShowing = false

        Ads._interB.value = null

        // Save Prefs
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        // Invoke Dismiss
        onDismiss.invoke()

        // Load Inter Admob
        Ads.loadInterB(activity)
    }
}
