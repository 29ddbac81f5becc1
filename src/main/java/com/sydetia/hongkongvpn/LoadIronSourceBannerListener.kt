/*
 * Handles IronSource banner callbacks for a dashboard activity. On load, it puts the banner alone
 * in the container and shows it. A minute later, it resets the activity's bannerads to 0, destroys
 * the banner and, when appstatus is 1, asks the activity for a new banner. On failure, it hides
 * the container and destroys the banner at once, and only resets bannerads a minute later.
 */
package com.sydetia.hongkongvpn

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout

import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

class LoadIronSourceBannerListener(
    private val adContainer: RelativeLayout,
    private val bannerLayout: IronSourceBannerLayout,
    private val activity: DashboardActivity
) : BannerListener {

    override fun onBannerAdLoaded() {
        adContainer.removeAllViews()
        adContainer.addView(bannerLayout)
        adContainer.visibility = View.VISIBLE
        val handler = Handler(Looper.getMainLooper())
        // The delay is 1 * 1000 * 60 = 60000 ms; the main looper runs the task, so the activity
        // and the SDK are touched on the UI thread.
        handler.postDelayed({
            activity.bannerads = 0
            IronSource.destroyBanner(bannerLayout)
            if (appstatus == 1) activity.loadBannerAds()
        }, (1 * 1000 * 60).toLong()) // 1 minutes
    }

    override fun onBannerAdLoadFailed(error: IronSourceError) {
        adContainer.removeAllViews()
        adContainer.visibility = View.GONE
        IronSource.destroyBanner(bannerLayout)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            activity.bannerads = 0
        }, (1 * 1000 * 60).toLong()) // 1 minutes
    }

    override fun onBannerAdClicked() {}
    override fun onBannerAdLeftApplication() {}
    override fun onBannerAdScreenDismissed() {}
    override fun onBannerAdScreenPresented() {}
}
