/*
 * After a failed native ad load, clears Ads._nativeB and its loading flag at once, while
 * loadNativeB is reset only after 60 seconds.
 */
package com.sydetia.hongkongvpn

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeBAdListener : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        Ads.scope.launch {
            delay(60_000)
            Ads.loadNativeB = false
        }
        Ads._nativeB.value = null
        Ads._nativeBLoading.value = false
    }
}
