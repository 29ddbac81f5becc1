/*
 * Ends a rewarded full-screen ad: when it closes or fails to show, it clears the showing flag and
 * the held ad, writes "0" to DATA-APPOPEN, calls onDismiss, then reloads.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

// Đóng hoặc lỗi hiển thị: reset trạng thái rồi tải lại quảng cáo

internal class AdsShowRewardedCallback(

    private val activity: Activity,

    private val onDismiss: () -> Unit,

) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {

        Ads.adsShowing = false

        Ads._rewarded.value = null

        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        onDismiss()

        Ads.loadRewarded(activity)

    }

    /**
     * Does the same reset as dismissal, so onDismiss runs even when the ad never appeared.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {

        Ads.adsShowing = false

        Ads._rewarded.value = null

        Utils.savePrefs(activity, "DATA-APPOPEN", "0")

        onDismiss()

        Ads.loadRewarded(activity)

    }

}
