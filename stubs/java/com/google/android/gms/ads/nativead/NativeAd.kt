// Stand-in for the AdMob SDK (see AdMob.kt): a native ad whose texts name its ad unit.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd(adUnitId: String) {
    fun interface OnNativeAdLoadedListener { fun onNativeAdLoaded(ad: NativeAd) }
    class Image(val drawable: Drawable?)

    val headline: String? = "Stand-in ad"
    /**
     * These texts are fixed, with body set to the unit id; AdMob fills them from the served ad.
     */
    val body: String? = adUnitId
    val advertiser: String? = "Stand-in"
    val callToAction: String? = "Open"
    val icon: Image? = Image(ColorDrawable(0xFF4CC38A.toInt()))
    val starRating: Double? = null
    val price: String? = null
    val store: String? = null
    val mediaContent: MediaContent? = MediaContent()
    fun destroy() {}
}

class MediaContent

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setMediaContent(content: MediaContent) {}
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var iconView: View? = null
    var headlineView: View? = null
    var advertiserView: View? = null
    var bodyView: View? = null
    var mediaView: MediaView? = null
    var callToActionView: View? = null
    var starRatingView: View? = null
    var priceView: View? = null
    var storeView: View? = null
    /**
     * Empty here, whereas AdMob binds the ad to this view.
     */
    fun setNativeAd(ad: NativeAd) {}
}
