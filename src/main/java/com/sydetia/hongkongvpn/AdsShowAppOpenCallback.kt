package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Show callback for the app open ad; dismissal and show failure both clear state, run onDismiss
 * and reload.
 */
class AdsShowAppOpenCallback(private val activity: Activity, private val onDismiss: () -> Unit) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // Update State
        Ads.adsShowing = false

        // The shown ad cannot be shown again, so the slot is emptied before the reload.
        Ads._appOpen.value = null

        // Save Prefs
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        // Invoke Dismiss
        onDismiss.invoke()

        // Load App Open
        Ads.loadAppOpen(activity)
    }

    /**
     * Same steps as dismissal so the caller always continues even when the ad fails to appear.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        // Update State
        Ads.adsShowing = false

        Ads._appOpen.value = null

        // Save Prefs
        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        // Invoke Dismiss
        onDismiss.invoke()

        // Load App Open
        Ads.loadAppOpen(activity)
    }
}
