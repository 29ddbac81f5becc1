// Stand-in for the LevelPlay SDK (see LevelPlay.kt).
package com.unity3d.mediation.interstitial

import android.app.Activity
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo

class LevelPlayInterstitialAd(val adUnitId: String) {
    private var listener: LevelPlayInterstitialAdListener? = null
    var isAdReady = false
        private set
    fun setListener(listener: LevelPlayInterstitialAdListener) { this.listener = listener }
    fun loadAd() = LevelPlay.answer({ isAdReady = true; listener?.onAdLoaded(it) }, { listener?.onAdLoadFailed(it) })
    /**
     * Ignores both arguments and isAdReady, firing displayed then closed at once; the real SDK
     * shows a full-screen ad first.
     */
    fun showAd(activity: Activity, placementName: String? = null) = LevelPlay.post {
        isAdReady = false
        val info = LevelPlayAdInfo()
        listener?.onAdDisplayed(info)
        listener?.onAdClosed(info)
    }
}

interface LevelPlayInterstitialAdListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdDisplayed(adInfo: LevelPlayAdInfo)
    fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo)
    fun onAdClicked(adInfo: LevelPlayAdInfo)
    fun onAdClosed(adInfo: LevelPlayAdInfo)
    fun onAdInfoChanged(adInfo: LevelPlayAdInfo)
}
