/*
 * Receives the outcome of one LevelPlay banner load and publishes it through Ads. A loaded view is
 * stored in Ads._bannerIsB, and a failed one is destroyed and cleared. In both cases
 * Ads._bannerIsBLoading drops to false at once, while the other callbacks do nothing.
 */
package com.sydetia.hongkongvpn

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

class BannerIsBListener(private val adView: LevelPlayBannerAdView) : LevelPlayBannerAdViewListener {
    override fun onAdLoadFailed(error: LevelPlayAdError) {
        // Success and failure both call resetLoadBannerIsB, so Ads.loadBannerIsB stays set for 60
        // s after either outcome.
        resetLoadBannerIsB()
        adView.destroy()
        Ads._bannerIsB.value = null
        Ads._bannerIsBLoading.value = false
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        resetLoadBannerIsB()
        Ads._bannerIsB.value = adView
        Ads._bannerIsBLoading.value = false
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdExpanded(adInfo: LevelPlayAdInfo) {
    }

}
