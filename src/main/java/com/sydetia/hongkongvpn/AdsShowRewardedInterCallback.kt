/*
 * Ends a rewardedInter full-screen ad: when it closes or fails to show, it resets adsShowing,
 * drops the held ad, writes "0" to DATA-APPOPEN, runs onDismiss, then starts loading a
 * replacement.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

// Đóng hoặc lỗi hiển thị: reset trạng thái rồi tải lại quảng cáo

internal class AdsShowRewardedInterCallback(

    private val activity: Activity,

    private val onDismiss: () -> Unit,

) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {

        Ads.adsShowing = false

        // Drops the used ad, since a full-screen ad object can be shown only once.
        Ads._rewardedInter.value = null

        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        onDismiss()

        Ads.loadRewardedInter(activity)

    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {

        Ads.adsShowing = false

        Ads._rewardedInter.value = null

        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        onDismiss()

        Ads.loadRewardedInter(activity)

    }

}
