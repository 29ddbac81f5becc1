// Stand-in for the LevelPlay SDK (see LevelPlay.kt).
package com.unity3d.mediation.banner

import android.content.Context
import android.widget.FrameLayout
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize

class LevelPlayBannerAdView(context: Context, val adUnitId: String, val config: Config) : FrameLayout(context) {
    private var listener: LevelPlayBannerAdViewListener? = null
    fun setBannerListener(listener: LevelPlayBannerAdViewListener) { this.listener = listener }
    /**
     * Fetches nothing and fires only onAdLoaded or onAdLoadFailed, as LevelPlay.fill says;
     * ironSource also reports display and clicks.
     */
    fun loadAd() = LevelPlay.answer({ listener?.onAdLoaded(it) }, { listener?.onAdLoadFailed(it) })
    fun destroy() {}

    class Config private constructor(val adSize: LevelPlayAdSize?, val placementName: String?) {
        class Builder {
            private var adSize: LevelPlayAdSize? = null
            private var placementName: String? = null
            fun setAdSize(size: LevelPlayAdSize) = apply { adSize = size }
            fun setPlacementName(name: String) = apply { placementName = name }
            fun build() = Config(adSize, placementName)
        }
    }
}

interface LevelPlayBannerAdViewListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdClicked(adInfo: LevelPlayAdInfo)
    fun onAdDisplayed(adInfo: LevelPlayAdInfo)
    fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError)
    fun onAdCollapsed(adInfo: LevelPlayAdInfo)
    fun onAdExpanded(adInfo: LevelPlayAdInfo)
    fun onAdLeftApplication(adInfo: LevelPlayAdInfo)
}
