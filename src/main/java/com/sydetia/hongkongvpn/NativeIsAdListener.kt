/*
 * Records the outcome of a LevelPlay native ad load in Ads._nativeIs and marks loading as
 * finished. A success and a failure both clear loadNativeIs only after 60 seconds.
 */
package com.sydetia.hongkongvpn

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeIsAdListener() :LevelPlayNativeAdListener {

    /**
     * The loaded ad, which may be null, is published as is.
     */
    override fun onAdLoaded(ad: LevelPlayNativeAd?, adInfo: AdInfo?) {
        Ads.scope.launch {
            delay(60_000) // 60s
            Ads.loadNativeIs = false
        }
        Ads._nativeIs.value = ad
        Ads._nativeIsLoading.value = false
    }

    override fun onAdLoadFailed(ad: LevelPlayNativeAd?, error: IronSourceError?) {
        Ads.scope.launch {
            delay(60_000) // 60s
            Ads.loadNativeIs = false
        }
        // A failed ad object, when one is passed, is destroyed before the published reference is
        // set to null.
        ad?.destroyAd()
        Ads._nativeIs.value = null
        Ads._nativeIsLoading.value = false
    }

    override fun onAdClicked(p0: LevelPlayNativeAd?, p1: AdInfo?) {}

    override fun onAdImpression(ad: LevelPlayNativeAd?, adInfo: AdInfo?) {}
}
