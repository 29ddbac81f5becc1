package com.sydetia.hongkongvpn

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Listener for the LevelPlay banner A. Only the load outcomes change state, and the other
 * callbacks are left empty on purpose. Unlike the AdMob listeners, a failure here triggers no
 * further fallback.
 */
class AdsBannerIsAListener(
    private val adView: LevelPlayBannerAdView
) : LevelPlayBannerAdViewListener {

    /**
     * Triggered when an ad was loaded successfully
     */
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        // Success and failure both keep the flag set for one minute after the outcome.
        Ads.scope.launch {
            delay(60 * 1_000)
            Ads.loadBannerIsA = false
        }
        // The same view held by this listener is published, so the value is always that single
        // instance or null.
        Ads._bannerIsA.value = adView
        Ads._bannerIsALoading.value = false
    }

    /**
     * Triggered when ad failed to load.
     */
    override fun onAdLoadFailed(error: LevelPlayAdError) {
        Ads.scope.launch {
            delay(60 * 1_000)
            Ads.loadBannerIsA = false
        }
        // The view is destroyed before null is published, so observers never receive a destroyed
        // view.
        adView.destroy()
        Ads._bannerIsA.value = null
        Ads._bannerIsALoading.value = false
    }

    /**
     * Triggered when ad was clicked.
     */
    override fun onAdClicked(adInfo: LevelPlayAdInfo) {}

    /**
     * Triggered when ad failed to display.
     */
    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {}

    /**
     * Triggered when ad was displayed
     */
    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {}

    /**
     * Triggered when ad minimized
     */
    override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {}

    /**
     * Triggered when ad expanded
     */
    override fun onAdExpanded(adInfo: LevelPlayAdInfo) {}

    /**
     * Triggered when ad navigates the user out of the application
     */
    override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {}
}
