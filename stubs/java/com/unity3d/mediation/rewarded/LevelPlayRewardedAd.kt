// Stand-in for the LevelPlay SDK (see LevelPlay.kt).
package com.unity3d.mediation.rewarded

import android.app.Activity
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo

class LevelPlayRewardedAd(val adUnitId: String) {
    private var listener: LevelPlayRewardedAdListener? = null
    var isAdReady = false
        private set
    fun setListener(listener: LevelPlayRewardedAdListener) { this.listener = listener }
    fun loadAd() = LevelPlay.answer({ isAdReady = true; listener?.onAdLoaded(it) }, { listener?.onAdLoadFailed(it) })
    /**
     * Ignores both arguments and isAdReady, firing displayed, a fixed reward, then closed; the
     * real SDK shows an ad first.
     */
    fun showAd(activity: Activity, placementName: String? = null) = LevelPlay.post {
        isAdReady = false
        val info = LevelPlayAdInfo()
        listener?.onAdDisplayed(info)
        listener?.onAdRewarded(LevelPlayReward("reward", 1), info)
        listener?.onAdClosed(info)
    }
}

class LevelPlayReward(val name: String, val amount: Int)

interface LevelPlayRewardedAdListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdDisplayed(adInfo: LevelPlayAdInfo)
    fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo)
    fun onAdClicked(adInfo: LevelPlayAdInfo)
    fun onAdClosed(adInfo: LevelPlayAdInfo)
    fun onAdInfoChanged(adInfo: LevelPlayAdInfo)
    fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo)
}
