// Stand-in for the AdMob SDK (an ad service, not rebuilt here): only the members the app calls.
// Initialization completes once the device has a network (at once when it has one). Every load answers on the main looper through the callback it was given: loaded when
// MobileAds.fill is true (a test sets it), failed with "no fill" otherwise. A shown full-screen ad
// reports shown, then dismissed.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

object MobileAds {
    @JvmStatic var fill = false
    fun interface OnInitializationCompleteListener { fun onInitializationComplete() }
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        if (connectivity.activeNetworkInfo?.isConnected == true) return post { listener.onInitializationComplete() }
        connectivity.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectivity.unregisterNetworkCallback(this)
                post { listener.onInitializationComplete() }
            }
        })
    }
    internal fun post(block: () -> Unit) { Handler(Looper.getMainLooper()).post(block) }
    internal fun answer(loaded: () -> Unit, failed: (LoadAdError) -> Unit) =
        post { if (fill) loaded() else failed(LoadAdError(3, "No fill.")) }
}

open class AdError(val code: Int, val message: String)
class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdRequest private constructor() {
    class Builder { fun build() = AdRequest() }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
        /**
         * The height is always 50 here. The real SDK works it out from the device and the width.
         */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

fun interface OnUserEarnedRewardListener { fun onUserEarnedReward(reward: RewardItem) }
class RewardItem(val type: String, val amount: Int)

/** What every full-screen ad does when shown: shown, optionally rewarded, then dismissed. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    protected fun present(reward: OnUserEarnedRewardListener?) = MobileAds.post {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        reward?.onUserEarnedReward(RewardItem("reward", 1))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adUnitId: String = ""
    var adListener: AdListener = AdListener()
    private var adSize: AdSize? = null
    fun setAdSize(size: AdSize) { adSize = size }
    /**
     * Neither ad size nor ad unit id is checked. The real AdView throws when either is unset.
     */
    fun loadAd(request: AdRequest) = MobileAds.answer({ adListener.onAdLoaded() }, { adListener.onAdFailedToLoad(it) })
    /**
     * destroy, pause and resume do nothing here.
     */
    fun destroy() {}
    fun pause() {}
    fun resume() {}
}

class AdLoader private constructor(private val builder: Builder) {
    fun loadAd(request: AdRequest) = MobileAds.answer(
        { builder.onLoaded?.onNativeAdLoaded(NativeAd(builder.adUnitId)); builder.listener?.onAdLoaded() },
        { builder.listener?.onAdFailedToLoad(it) })

    class Builder(context: Context, internal val adUnitId: String) {
        internal var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        internal var listener: AdListener? = null
        fun forNativeAd(onLoaded: NativeAd.OnNativeAdLoadedListener) = apply { this.onLoaded = onLoaded }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(this)
    }
}
