// Stand-in for the ironSource native ad (see IronSource.kt); loads answer as com.unity3d.mediation.LevelPlay.fill says.
package com.ironsource.mediationsdk.ads.nativead

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.mediation.LevelPlay

class LevelPlayNativeAd private constructor(private val listener: LevelPlayNativeAdListener?) {
    class Image(val drawable: Drawable?)

    val title: String? = "Stand-in ad"
    /**
     * These texts are fixed, whereas ironSource fills them from the served ad.
     */
    val body: String? = "isnativeads"
    val advertiser: String? = "Stand-in"
    val callToAction: String? = "Open"
    val icon: Image? = Image(ColorDrawable(0xFFE3B341.toInt()))

    /**
     * Fetches nothing: LevelPlay.fill alone decides, and a failure carries LevelPlay's code 509
     * and its message.
     */
    fun loadAd() = LevelPlay.answer({ listener?.onAdLoaded(this, AdInfo()) },
        { listener?.onAdLoadFailed(this, IronSourceError(it.errorCode, it.errorMessage)) })
    fun destroyAd() {}

    class Builder {
        private var listener: LevelPlayNativeAdListener? = null
        fun withPlacementName(name: String) = this
        fun withListener(listener: LevelPlayNativeAdListener) = apply { this.listener = listener }
        fun build() = LevelPlayNativeAd(listener)
    }
}

interface LevelPlayNativeAdListener {
    fun onAdLoaded(ad: LevelPlayNativeAd?, adInfo: AdInfo?)
    fun onAdLoadFailed(ad: LevelPlayNativeAd?, error: IronSourceError?)
    fun onAdClicked(ad: LevelPlayNativeAd?, adInfo: AdInfo?)
    fun onAdImpression(ad: LevelPlayNativeAd?, adInfo: AdInfo?)
}

class LevelPlayMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var titleView: View? = null
    var bodyView: View? = null
    var mediaView: LevelPlayMediaView? = null
    var iconView: View? = null
    var callToActionView: View? = null
    private var advertiserView: View? = null
    fun setAdvertiserView(view: View?) { advertiserView = view }
    /**
     * Empty here, whereas ironSource binds the ad to these views.
     */
    fun registerNativeAdViews(ad: LevelPlayNativeAd) {}
}
