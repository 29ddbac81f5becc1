/*
 * Publishes the result of a banner B load into shared Ads state: success stores the AdView, and
 * failure destroys it, clears the slot and may call Ads.loadBannerIsB. Both paths clear the
 * loading state at once but release loadBannerB only after a one-minute delay.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdsBannerBListener(
    private val adView: AdView,
    private val activity: Activity
) : AdListener() {
    /**
     * Called when an ad finishes loading.
     */
    override fun onAdLoaded() {
        Ads.scope.launch {
            delay(60 * 1_000)
            Ads.loadBannerB = false
        }
        Ads._bannerB.value = adView
        Ads._bannerBLoading.value = false
    }

    /**
     * Called when an ad request failed.
     *
     * @param error the error that occurred.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        Ads.scope.launch {
            delay(60 * 1_000)
            Ads.loadBannerB = false
        }
        adView.destroy()
        Ads._bannerB.value = null
        Ads._bannerBLoading.value = false
        // The fallback runs only when the DATA-SHOWUNITY preference equals "1".
        if (Utils.loadPrefs(activity, "DATA-SHOWUNITY") == "1")
            Ads.loadBannerIsB(activity)
    }
}
