// Stand-in for the AdMob SDK (see AdMob.kt).
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class AppOpenAd private constructor() : FullScreenAd() {
    /**
     * Ignores the activity and shows nothing, whereas AdMob displays the ad over it.
     */
    fun show(activity: Activity) = present(null)

    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(error: LoadAdError) {}
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) =
            MobileAds.answer({ callback.onAdLoaded(AppOpenAd()) }, { callback.onAdFailedToLoad(it) })
    }
}
