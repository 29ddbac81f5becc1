/*
 * After a failed native ad load, clears Ads._nativeA and its loading flag, then requests a native
 * ad through Ads.loadNativeIs; loadNativeA stays set for another minute.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeAAdListener(
    private val activity: Activity
) : AdListener() {


    override fun onAdFailedToLoad(error: LoadAdError) {
        Ads.scope.launch {
            delay(60_000)
            Ads.loadNativeA = false
        }
        Ads._nativeA.value = null
        Ads._nativeALoading.value = false
        Ads.loadNativeIs(activity)
    }
}
