/*
 * Runs the loading screen's start-up steps: the relaunch throttle, the consent request, the
 * one-time session start and ad SDK start-up. Two flags, initialize and initializeDashboard, plus
 * an atomic guard, stop steps from running twice. The LevelPlay callbacks and a 15-second timer
 * both dismiss the dialog. When the timer fires and initializeDashboard is still false, it also
 * sends the screen to "servers". After LevelPlay reports success or failure, loadAds picks AdMob
 * or else Unity formats, and AdMob wins when both are allowed.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScreenLoadingViewModel : BaseViewModel() {
    private var initialize = false

    /**
     * Set by the timer or by either LevelPlay callback, so the 15-second fallback does nothing
     * once LevelPlay has answered.
     */
    private var initializeDashboard = false

    /**
     * Has the same name as the function below, which Kotlin allows for a property and a function.
     */
    val initializeAdMobSdk = AtomicBoolean(false)

    fun initializeAdMobSdk(activity: Activity, viewMain: viewMain) {
        // getAndSet returns the old value, so only the first call of any thread gets past this
        // check.
        if (initializeAdMobSdk.getAndSet(true)) {
            return
        }
        // Fall back to the server list if the dashboard was not opened within 15 seconds.
        viewModelScope.launch {
            delay(15000)
            if(!initializeDashboard) {
                initializeDashboard = true
                viewMain.dismissDialog()
                navigateToScreen = "servers"
            }
        }
        viewModelScope.launch {
            adMobSdkCheck(activity, this@ScreenLoadingViewModel, activity, viewMain)
        }
    }

    fun initializeIronSourceSdk(activity: Activity, viewMain: viewMain) {
        // Builds the request from the ironsource string resource.
        val initRequest = LevelPlayInitRequest.Builder(activity.getString(R.string.ironsource)).build()
        LevelPlay.init(
            activity,
            initRequest,
            object : LevelPlayInitListener {

                override fun onInitSuccess(configuration: LevelPlayConfiguration) {
                    initializeDashboard = true
                    viewMain.dismissDialog()
                    // loadAds runs on success and on failure alike, so ads are tried whichever way
                    // LevelPlay init ends.
                    loadAds(activity)
                    viewModelScope.launch {
                        onInitSuccessWork(this@ScreenLoadingViewModel)
                    }
                }

                override fun onInitFailed(error: LevelPlayInitError) {
                    initializeDashboard = true
                    viewMain.dismissDialog()
                    loadAds(activity)
                    viewModelScope.launch {
                        onInitFailedWork(this@ScreenLoadingViewModel)
                    }
                }
            }
        )
    }

    /**
     * The checks run on Dispatchers.IO and each load is sent back to Main. isZeroAds gates only
     * the banner, interstitial, native and app-open loads. The rewarded load below runs even when
     * isZeroAds is true.
     */
    private fun loadAds(activity: Activity) {
        viewModelScope.launch(Dispatchers.IO) {
            if(!isZeroAds(activity)) {
                if(canShowAdMob(activity)) {
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadAppOpen(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadBannerA(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadBannerB(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadInterA(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadInterB(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadNativeA(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadNativeB(activity) }
                } else if (canShowUnity(activity)) {
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadBannerIsA(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadBannerIsB(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadInterIsA(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadInterIsB(activity) }
                    viewModelScope.launch (Dispatchers.Main) { Ads.loadNativeIs(activity) }
                }
            }
            if (canShowAdMob(activity)) {
                viewModelScope.launch(Dispatchers.Main) { Ads.loadRewarded(activity) }
            } else if (canShowUnity(activity)) {
                viewModelScope.launch(Dispatchers.Main) { Ads.loadRewardedIs(activity) }
            }
        }
    }

    fun initialize(activity: Activity, viewMain: viewMain) {
        // Only the first call does any work, whatever the arguments.
        if(!initialize) {
            initialize = true
            // A destination that is already set skips both the VPN stop and the session start.
            if (navigateToScreen == null) {
                Utils.forceStopVpn(activity)
                viewModelScope.launch {
                    initializeSession(activity, this@ScreenLoadingViewModel, activity, viewMain)
                }
            }
        }
    }

    /** A start within 30 seconds of the last one is refused: a toast, then the app closes. */
    fun antiRobotCheck(): Boolean {
        val now = System.currentTimeMillis() / 1000
        // A missing or non-numeric value becomes 0, so a first launch always passes.
        val last = Utils.loadPrefs(ActivityMain.appContext, "DATA-UNIXTIME").toLongOrNull() ?: 0L
        if (now - last >= 30) {
            // The time is saved only when the check passes, so refused starts do not push the
            // window back.
            Utils.savePrefs(ActivityMain.appContext, "DATA-UNIXTIME", now.toString())
            return true
        }
        // With last = 100 and now = 110, the gap of 10 is under 30, so the toast reads "after 20
        // seconds" (100 + 30 − 110).
        showDialogToast("You open and close app too fast, try opening it again after ${last + 30 - now} seconds!")
        viewModelScope.launch {
            delay(3000)
            finishAffinity()
        }
        return false
    }

    fun requestConsentInformation(activity: Activity, viewMain: viewMain) {
        // Send the request to get information about the app's consent settings.
        viewModelScope.launch {
            requestConsent(activity, this@ScreenLoadingViewModel, viewMain)
        }
    }
}
