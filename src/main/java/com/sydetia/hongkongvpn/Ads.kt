/*
 * Loads, caches and shows ads from Google Mobile Ads and LevelPlay for the whole process, and
 * draws the cached banner and native ads in Compose. Most ad slots pair an internal
 * MutableStateFlow holding the loaded ad with a public read-only StateFlow and a boolean in-flight
 * flag. A load method returns early while its flag is set, starts the SDK request, and passes a
 * callback or listener object that receives the result. Full-screen show methods prefer the Google
 * instance, fall back to a ready LevelPlay one, and otherwise call onDismiss immediately. The
 * composables at the end collect nothing themselves; they take an ad, fade it in over one second
 * and attach its SDK view.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object Ads {
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others sharing this scope, such
     * as the delayed flag resets launched by the load and show methods. Dispatchers.Main runs them
     * on the UI thread, where the flows and SDK views are touched.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Set to true just before each full-screen show call. Within this object it goes back to false
     * only on the fallback paths of the show methods.
     */
    var adsShowing = false
    /**
     * Gives the anchored adaptive banner the current window width in dp. API 30 and above reads
     * the window bounds from WindowManager; older versions use the display width. Example: 1080 px
     * at density 2.75 is 392.7 dp, which toInt truncates to 392.
     */
    private fun Activity.bannerSize(): AdSize {
        val density = resources.displayMetrics.density
        // currentWindowMetrics gives the window's own size, which can be narrower than the display
        // in multi-window mode.
        val widthPx = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics.bounds.width()
        else resources.displayMetrics.widthPixels
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (widthPx / density).toInt())
    }

    /**
     * Internal so the load callbacks in this package can publish the ad; other callers only get
     * the read-only appOpen.
     */
    internal val _appOpen = MutableStateFlow<AppOpenAd?>(null); val appOpen = _appOpen.asStateFlow()
    /**
     * validAppOpen measures an ad's age from appOpenLoadTime. If that stayed 0, the age would be
     * the whole epoch time, and any cached ad would be discarded as expired.
     */
    internal var loadAppOpen = false; internal var appOpenLoadTime = 0L

    // App-open ads are dropped four hours after they were loaded.
    private fun validAppOpen(): Boolean {
        // No cached ad counts as invalid, so both callers go on to load or fall back.
        val ad = _appOpen.value ?: return false
        // 4 × 3,600,000 ms = 14,400,000 ms. An ad loaded at T is still valid at T+3h59m and is
        // rejected at exactly T+4h, because the comparison is strict.
        val valid = System.currentTimeMillis() - appOpenLoadTime < 4 * 3_600_000L
        // Clearing the stale ad is a side effect of the check, so a later loadAppOpen is no longer
        // blocked by it.
        if (!valid) _appOpen.value = null
        return valid
    }

    fun loadAppOpen(activity: Activity) {
        // validAppOpen also purges an expired ad here, so an old ad does not stop a reload.
        if (loadAppOpen || validAppOpen()) return
        // Set before the asynchronous load so overlapping calls return early. This method never
        // clears it.
        loadAppOpen = true
        AppOpenAd.load(
            activity, activity.getString(R.string.amappopenads), AdRequest.Builder().build(), AdsAppOpenLoadCallback())
    }

    /**
     * Holds the banner that is ready to display. loadBannerA does not write a new view here; it
     * passes the view to its listener.
     */
    internal val _bannerA = MutableStateFlow<AdView?>(null); val bannerA = _bannerA.asStateFlow()
    /**
     * Lets the UI show a placeholder: true from the start of a load, and reset elsewhere.
     */
    internal val _bannerALoading = MutableStateFlow(false); val bannerALoading = _bannerALoading.asStateFlow()
    internal var loadBannerA = false
    /**
     * Unlike the full-screen loaders, a banner reload replaces the current banner. The old AdView
     * is destroyed and the flow emptied before the new request, so the UI sees null during the
     * load.
     */
    fun loadBannerA(activity: Activity) {
        if (loadBannerA) return
        if (_bannerA.value != null) {
            _bannerA.value?.destroy()
            _bannerA.value = null
        }
        loadBannerA = true
        _bannerALoading.value = true
        // The AdView is created from the activity and handed with it to AdsBannerAListener. That
        // listener is the only thing given the new view.
        AdView(activity).apply {
            adUnitId = context.getString(R.string.ambanneradsa)
            // Sized from the current window width, so a banner loaded in portrait keeps that width
            // after rotation until it is reloaded.
            setAdSize(activity.bannerSize())
            adListener = AdsBannerAListener(this, activity)
            loadAd(AdRequest.Builder().build())
        }
    }

    internal val _bannerB = MutableStateFlow<AdView?>(null); val bannerB = _bannerB.asStateFlow()
    internal val _bannerBLoading = MutableStateFlow(false); val bannerBLoading = _bannerBLoading.asStateFlow()
    internal var loadBannerB = false
    /**
     * Same flow as loadBannerA, but uses its own unit string and flag, and a fixed size.
     */
    fun loadBannerB(activity: Activity) {
        if (loadBannerB) return
        if (_bannerB.value != null) {
            _bannerB.value?.destroy()
            _bannerB.value = null
        }
        loadBannerB = true
        _bannerBLoading.value = true
        AdView(activity).apply {
            adUnitId = context.getString(R.string.ambanneradsb)
            // MEDIUM_RECTANGLE is the fixed 300×250 dp format, so this slot does not depend on the
            // screen width.
            setAdSize(AdSize.MEDIUM_RECTANGLE)
            adListener = AdsBannerBListener(this, activity)
            loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * LevelPlay banner slot, filled only from outside this method. AdsBannerIsAListener is given
     * the view.
     */
    internal val _bannerIsA = MutableStateFlow<LevelPlayBannerAdView?>(null)
    val bannerIsA = _bannerIsA.asStateFlow()
    internal val _bannerIsALoading = MutableStateFlow(false)
    val bannerIsALoading = _bannerIsALoading.asStateFlow()
    internal var loadBannerIsA = false
    fun loadBannerIsA(activity: Activity) {
        // A repeat call returns early until the listener resets loadBannerIsA, or, when the
        // banner can't be built or loaded, resetLoadBannerIsA does a minute later.
        if (loadBannerIsA) return
        if (_bannerIsA.value != null) {
            _bannerIsA.value?.destroy()
            _bannerIsA.value = null
        }
        loadBannerIsA = true
        _bannerIsALoading.value = true
        try {
            // createAdaptiveAdSize can return null, in which case the standard fixed BANNER size
            // is used.
            val size = LevelPlayAdSize.createAdaptiveAdSize(activity) ?: LevelPlayAdSize.BANNER
            // The placement name is sent with the load, which is separate from the ad unit string
            // passed to the view.
            val conf = LevelPlayBannerAdView.Config.Builder().setAdSize(size).setPlacementName("Dashboard").build()
            LevelPlayBannerAdView(activity, activity.getString(R.string.isbanneradsa), conf).apply {
                setBannerListener(AdsBannerIsAListener(this@apply))
                loadAd()
            }
        } catch (e: Exception) {
            scope.launch { resetLoadBannerIsA() }
            _bannerIsA.value = null
            _bannerIsALoading.value = false
        }
    }

    internal val _bannerIsB = MutableStateFlow<LevelPlayBannerAdView?>(null)
    val bannerIsB = _bannerIsB.asStateFlow()
    internal val _bannerIsBLoading = MutableStateFlow(false)
    val bannerIsBLoading = _bannerIsBLoading.asStateFlow()
    internal var loadBannerIsB = false
    /**
     * Mirrors loadBannerIsA with a fixed medium-rectangle size and its own flag, flows and
     * listener.
     */
    fun loadBannerIsB(activity: Activity) {
        if (loadBannerIsB) return
        if (_bannerIsB.value != null) {
            _bannerIsB.value?.destroy()
            _bannerIsB.value = null
        }
        loadBannerIsB = true
        _bannerIsBLoading.value = true
        try {
            val size = LevelPlayAdSize.MEDIUM_RECTANGLE
            val conf = LevelPlayBannerAdView.Config.Builder().setAdSize(size).setPlacementName("Dashboard").build()
            // Reads the same unit string resource as loadBannerIsA.
            LevelPlayBannerAdView(activity, activity.getString(R.string.isbanneradsa), conf).apply {
                setBannerListener(BannerIsBListener(this@apply))
                loadAd()
            }
        } catch (e: Exception) {
            // On failure only the launched resetLoadBannerIsB clears loadBannerIsB, so retries are
            // absorbed until then.
            scope.launch { resetLoadBannerIsB() }
            _bannerIsB.value = null
            _bannerIsBLoading.value = false
        }
    }

    internal val _interA = MutableStateFlow<InterstitialAd?>(null); val interA = _interA.asStateFlow()
    internal var loadInterA = false
    /**
     * A show cooldown gate. Each successful show sets it false and launches a delay coroutine.
     * While it is false, showInterA goes straight to onDismiss even if an ad is cached.
     */
    var showInterA = MutableStateFlow(true)
    internal val _interIsA = MutableStateFlow<LevelPlayInterstitialAd?>(null)
    val interIsA = _interIsA.asStateFlow()
    internal val _interB = MutableStateFlow<InterstitialAd?>(null); val interB = _interB.asStateFlow()
    internal var loadInterB = false
    var showInterB = MutableStateFlow(true)
    internal val _interIsB = MutableStateFlow<LevelPlayInterstitialAd?>(null)
    val interIsB = _interIsB.asStateFlow()
    /**
     * LevelPlay's showAd takes no dismiss callback, so showInterA parks the caller's onDismiss
     * here for the interstitial listener.
     */
    internal var onInterADismiss: (() -> Unit)? = null
    internal var loadInterIsA = false

    fun loadInterA(activity: Activity) {
        // The load is skipped while a request is in flight, and also while an ad is already
        // cached. Unlike banners, a cached interstitial is never replaced by a reload.
        if (loadInterA || _interA.value != null) return
        loadInterA = true
        InterstitialAd.load(
            activity, activity.getString(R.string.aminteradsa), AdRequest.Builder().build(),
            LoadInterACallback(activity))
    }

    internal var loadInterIsB = false
    internal var onInterBDismiss: (() -> Unit)? = null
    /**
     * Same as loadInterA for the second Google interstitial slot and its own unit string.
     */
    fun loadInterB(activity: Activity) {
        if (loadInterB || _interB.value != null) return
        loadInterB = true
        InterstitialAd.load(
            activity, activity.getString(R.string.aminteradsb), AdRequest.Builder().build(),
            LoadInterBCallback(activity))
    }

    /**
     * The listener gets both the activity and the new LevelPlayInterstitialAd (this). This method
     * does not store the instance in _interIsA.
     */
    fun loadInterIsA(activity: Activity) {
        if (loadInterIsA || _interIsA.value != null) return
        loadInterIsA = true
        // Each call creates a fresh LevelPlayInterstitialAd instance bound to the unit string
        // resource.
        LevelPlayInterstitialAd(activity.getString(R.string.isinteradsa)).apply {
            setListener(LoadInterIsAListener(activity, this)); loadAd()
        }
    }

    /**
     * LevelPlay counterpart for slot B, guarded by its own flag and cached value.
     */
    fun loadInterIsB(activity: Activity) {
        if (loadInterIsB || _interIsB.value != null) return
        loadInterIsB = true
        LevelPlayInterstitialAd(activity.getString(R.string.isinteradsb)).apply {
            setListener(InterstitialBListener(activity, this)); loadAd()
        }
    }

    internal val _nativeA = MutableStateFlow<NativeAd?>(null); val nativeA = _nativeA.asStateFlow()
    internal val _nativeB = MutableStateFlow<NativeAd?>(null); val nativeB = _nativeB.asStateFlow()
    internal val _nativeALoading = MutableStateFlow(false); val nativeALoading = _nativeALoading.asStateFlow()
    /**
     * loadNativeA and loadNativeB are in-flight flags for the two Google native slots.
     */
    internal var loadNativeA = false; internal var loadNativeB = false
    internal val _nativeBLoading = MutableStateFlow(false); val nativeBLoading = _nativeBLoading.asStateFlow()
    internal val _nativeIs = MutableStateFlow<LevelPlayNativeAd?>(null); val nativeIs = _nativeIs.asStateFlow()
    internal val _nativeIsLoading = MutableStateFlow(false); val nativeIsLoading = _nativeIsLoading.asStateFlow()
    internal var loadNativeIs = false
    /**
     * Like the banners, a native reload destroys the current ad first, because NativeAd holds
     * resources until destroy is called.
     */
    fun loadNativeA(activity: Activity) {
        if (loadNativeA) return
        if (_nativeA.value != null) {
            _nativeA.value?.destroy()
            _nativeA.value = null
        }
        loadNativeA = true
        _nativeALoading.value = true
        // The forNativeAd lambda runs on a successful load. It publishes the ad and ends the
        // loading state, but leaves loadNativeA set until resetLoadNativeAAfterDelay runs, which
        // rate-limits reloads. Load failures go to NativeAAdListener instead.
        AdLoader.Builder(activity, activity.getString(R.string.amnativeadsa)).forNativeAd {
            scope.launch { resetLoadNativeAAfterDelay() }
            _nativeA.value = it
            _nativeALoading.value = false
        }.withAdListener(NativeAAdListener(activity)).build().loadAd(AdRequest.Builder().build())
    }

    /**
     * Same pattern as loadNativeA for slot B, with a listener that takes no activity.
     */
    fun loadNativeB(activity: Activity) {
        if (loadNativeB) return
        if (_nativeB.value != null) {
            _nativeB.value?.destroy()
            _nativeB.value = null
        }
        loadNativeB = true
        _nativeBLoading.value = true
        AdLoader.Builder(activity, activity.getString(R.string.amnativeadsb)).forNativeAd {
            scope.launch { resetLoadNativeBAfterDelay() }
            _nativeB.value = it
            _nativeBLoading.value = false
        }.withAdListener(NativeBAdListener()).build().loadAd(AdRequest.Builder().build())
    }

    /**
     * LevelPlay natives are released with destroyAd rather than destroy.
     */
    fun loadNativeIs(activity: Activity) {
        if (loadNativeIs) return
        if (_nativeIs.value != null) {
            _nativeIs.value?.destroyAd()
            _nativeIs.value = null
        }
        loadNativeIs = true
        _nativeIsLoading.value = true
        // Built by placement name alone, with no unit string. The built ad is not stored by this
        // method, so _nativeIs is written elsewhere.
        LevelPlayNativeAd.Builder().withPlacementName("Dashboard").withListener(NativeIsAdListener()).build()
            .loadAd()
    }

    internal val _rewarded = MutableStateFlow<RewardedAd?>(null); val rewarded = _rewarded.asStateFlow()
    internal val _rewardedInter = MutableStateFlow<RewardedInterstitialAd?>(null)
    val rewardedInter = _rewardedInter.asStateFlow()
    internal var loadRewarded = false; internal var loadRewardedInter = false
    /**
     * Cooldown gates with the same role as showInterA, for the two Google rewarded formats.
     */
    var showRewarded = MutableStateFlow(true)
    var showRewardedInter = MutableStateFlow(true)
    internal val _rewardedIs = MutableStateFlow<LevelPlayRewardedAd?>(null)
    val rewardedIs = _rewardedIs.asStateFlow()
    internal var loadRewardedIs = false
    /**
     * Parked for the LevelPlay rewarded listener, because LevelPlay's showAd takes no dismiss or
     * reward callback.
     */
    internal var onRewardedDismiss: (() -> Unit)? = null
    internal var onRewardedEarned: (() -> Unit)? = null
    fun loadRewarded(activity: Activity) {
        // A cached rewarded ad blocks reloading; it must be consumed and cleared first.
        if (loadRewarded || _rewarded.value != null) return
        loadRewarded = true
        RewardedAd.load(
            activity, activity.getString(R.string.amrewardads), AdRequest.Builder().build(),
            AdsLoadRewardedCallback(activity))
    }

    fun loadRewardedInter(activity: Activity) {
        if (loadRewardedInter || _rewardedInter.value != null) return
        loadRewardedInter = true
        RewardedInterstitialAd.load(
            activity, activity.getString(R.string.amrinterads), AdRequest.Builder().build(),
            AdsLoadRewardedInterCallback(activity))
    }

    /**
     * The listener receives the activity and the new LevelPlayRewardedAd instance. This method
     * does not store it.
     */
    fun loadRewardedIs(activity: Activity) {
        if (loadRewardedIs || _rewardedIs.value != null) return
        loadRewardedIs = true
        LevelPlayRewardedAd(activity.getString(R.string.isrewardads)).apply {
            setListener(AdsLoadRewardedIsListener(activity, this)); loadAd()
        }
    }

    /**
     * Each SDK object is released with destroy or destroyAd before its flow is nulled, because
     * after nulling nothing here still references it. Google full-screen ads have no destroy call
     * and are simply dropped.
     */
    fun onDestroy() {
        _nativeA.value?.destroy(); _nativeB.value?.destroy(); _nativeA.value = null; _nativeB.value = null
        _nativeIs.value?.destroyAd(); _nativeIs.value = null
        _bannerA.value?.destroy(); _bannerB.value?.destroy(); _bannerA.value = null; _bannerB.value = null
        _bannerIsA.value?.destroy(); _bannerIsA.value = null
        _bannerIsB.value?.destroy(); _bannerIsB.value = null
        _interA.value = null; _interB.value = null; _rewarded.value = null; _rewardedInter.value = null
    }

    /**
     * Only the Google AdViews are paused and resumed; the LevelPlay banners are not touched here.
     */
    fun onPause() {
        _bannerA.value?.pause(); _bannerB.value?.pause()
    }

    fun onResume() {
        _bannerA.value?.resume(); _bannerB.value?.resume()
    }

    // ── Show ────────────────────
    // When no ad can be shown, onDismiss runs right away.

    fun showAppOpen(activity: Activity, onDismiss: () -> Unit) {
        // Read before the validity check. validAppOpen may null the flow, but the local copy is
        // only used when the check passes.
        val ad = _appOpen.value
        // Both conditions are needed: a cached ad older than four hours is rejected here and
        // cleared by the check.
        if (ad != null && validAppOpen()) {
            // The callback is attached right before show, so it carries this call's onDismiss.
            ad.fullScreenContentCallback = AdsShowAppOpenCallback(activity, onDismiss)
            adsShowing = true
            ad.show(activity)
        } else {
            adsShowing = false
            // Every fallback path in the show methods writes "0" under this key before calling
            // onDismiss.
            Utils.savePrefs(activity, "DATA-APPOPEN", "0")
            onDismiss()
            // After a miss, a fresh load starts so the next call has a chance. It is skipped if
            // one is already in flight.
            loadAppOpen(activity)
        }
    }

    fun showInterA(activity: Activity, onDismiss: () -> Unit) {
        val adAdmob = _interA.value
        val adIs = _interIsA.value
        // Snapshot of the cooldown gate. Google and LevelPlay share it, so showing either one
        // blocks both until it is re-enabled.
        val canShow = showInterA.value
        if (canShow) {
            if (adAdmob != null) {
                adAdmob.fullScreenContentCallback = AdsShowInterACallback(activity, onDismiss)
                // The cooldown coroutine starts before show, so the cooldown begins now rather
                // than when the user closes the ad.
                scope.launch { showInterADelayFirst() }
                showInterA.value = false
                adsShowing = true
                adAdmob.show(activity)
            } else if (adIs != null && adIs.isAdReady) {
                onInterADismiss = onDismiss
                scope.launch { showInterADelaySecond() }
                showInterA.value = false
                adsShowing = true
                // Shown under the "Dashboard" placement; showInterB uses "Servers".
                adIs.showAd(activity, "Dashboard")
            } else {
                adsShowing = false
                Utils.savePrefs(activity, "DATA-APPOPEN", "0")
                onDismiss()
            }
        } else {
            adsShowing = false
            Utils.savePrefs(activity, "DATA-APPOPEN", "0")
            onDismiss()
        }
    }

    /**
     * Slot B version of showInterA, with its own gate, callback holder and placement.
     */
    fun showInterB(activity: Activity, onDismiss: () -> Unit) {
        val adAdmob = _interB.value
        val adIs = _interIsB.value
        val canShow = showInterB.value
        if (canShow) {
            if (adAdmob != null) {
                adAdmob.fullScreenContentCallback = AdsShowInterBCallback(activity, onDismiss)
                scope.launch { showInterBDelayFirst() }
                showInterB.value = false
                adsShowing = true
                adAdmob.show(activity)
            } else if (adIs != null && adIs.isAdReady) {
                onInterBDismiss = onDismiss
                scope.launch { showInterBDelaySecond() }
                showInterB.value = false
                adsShowing = true
                adIs.showAd(activity, "Servers")
            } else {
                adsShowing = false
                Utils.savePrefs(activity, "DATA-APPOPEN", "0")
                onDismiss()
            }
        } else {
            adsShowing = false
            Utils.savePrefs(activity, "DATA-APPOPEN", "0")
            onDismiss()
        }
    }

    /**
     * The Google ad is preferred over LevelPlay, both share showRewarded as their cooldown gate,
     * and the reward and dismiss callbacks are separate.
     */
    fun showRewarded(activity: Activity, onDismiss: () -> Unit, onReward: () -> Unit) {
        val adMob = _rewarded.value
        val adIs = _rewardedIs.value
        val canShow = showRewarded.value
        if (canShow) {
            if (adMob != null) {
                adMob.fullScreenContentCallback = AdsShowRewardedCallback(activity, onDismiss)
                scope.launch { showRewardedDelayFirst() }
                showRewarded.value = false
                adsShowing = true
                // onReward is run from the user-earned-reward listener, separately from dismissal.
                // A user who closes the ad early may get onDismiss without onReward.
                adMob.show(activity) { onReward() }
            } else if (adIs != null && adIs.isAdReady) {
                // Both callbacks are parked for the LevelPlay listener. They stay set until
                // something else overwrites them.
                onRewardedDismiss = onDismiss
                onRewardedEarned = onReward
                scope.launch { showRewardedDelaySecond() }
                showRewarded.value = false
                adsShowing = true
                adIs.showAd(activity)
            } else {
                adsShowing = false
                Utils.savePrefs(activity, "DATA-APPOPEN", "0")
                onDismiss()
            }
        } else {
            adsShowing = false
            Utils.savePrefs(activity, "DATA-APPOPEN", "0")
            onDismiss()
        }
    }

    /**
     * Google only, with no LevelPlay fallback. It needs both a cached ad and an open cooldown
     * gate.
     */
    fun showRewardedInter(activity: Activity, onDismiss: () -> Unit, onReward: () -> Unit) {
        val ad = _rewardedInter.value
        val canShow = showRewardedInter.value
        if (ad != null && canShow) {
            ad.fullScreenContentCallback = AdsShowRewardedInterCallback(activity, onDismiss)
            // The cooldown coroutine starts before the show call, as in the other show methods.
            scope.launch { showRewardedInterDelay() }
            showRewardedInter.value = false
            adsShowing = true
            ad.show(activity) { onReward() }
        } else {
            adsShowing = false
            Utils.savePrefs(activity, "DATA-APPOPEN", "0")
            onDismiss()
        }
    }
}

/**
 * Shows a Google banner view and fades it from transparent to opaque over 1000 ms each time a
 * different view is passed.
 */
@Composable
fun BannerAd(
    view: AdView?,
    modifier: Modifier = Modifier
) {
    // remember has no key, so one Animatable lives for the call site. LaunchedEffect therefore
    // snaps it back to 0 before each new view's fade.
    val alphaAnim = remember { Animatable(0f) }

    LaunchedEffect(view) {
        // With no view there is nothing to fade, and the Box below stays empty.
        if (view == null) return@LaunchedEffect

        alphaAnim.snapTo(0f)
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000)
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The factory returns the same AdView instance from the flow rather than building one, so
        // that view may still belong to an earlier parent.
        view?.let { adView ->
            AndroidView(
                factory = {
                    // 关键：如果 View 之前被添加到其他容器里，要先移除
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    adView
                },
                modifier = Modifier.graphicsLayer {
                    // Reading alpha inside graphicsLayer means animation frames only redraw this
                    // layer instead of recomposing BannerAd.
                    alpha = alphaAnim.value
                }
            )
        }
    }
}

/**
 * Same fade-in and reattach behaviour as BannerAd, for a LevelPlay banner view.
 */
@Composable
fun BannerAdIs(
    view: LevelPlayBannerAdView?,
    modifier: Modifier = Modifier
) {
    // Shared across the views passed here, and reset to 0 by the effect for each new one.
    val alphaAnim = remember { Animatable(0f) }

    LaunchedEffect(view) {
        if (view == null) return@LaunchedEffect

        alphaAnim.snapTo(0f)
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000)
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        view?.let { adView ->
            AndroidView(
                factory = {
                    // 关键：如果 View 之前被添加到其他容器里，要先移除
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    adView
                },
                modifier = Modifier.graphicsLayer {
                    alpha = alphaAnim.value
                }
            )
        }
    }
}

/**
 * Inflates and binds a Google native ad. Only style "full" or "standard" draws anything; any other
 * string, or a null ad, leaves the Box empty.
 */
@Composable
fun NativeAd(
    modifier: Modifier = Modifier,
    ad: NativeAd?,
    style: String
) {
    // Keyed fade as in BannerAd, restarted when a different NativeAd instance arrives.
    val alphaAnim = remember { Animatable(0f) }

    LaunchedEffect(ad) {
        if (ad == null) return@LaunchedEffect

        alphaAnim.snapTo(0f)
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000)
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The full layout binds nine asset views, including media, price and store; the standard
        // branch binds six.
        if (ad != null && style == "full") {
            // The factory runs once per entry into composition. It registers each asset view on
            // the NativeAdView and calls setNativeAd last, after everything is bound. update only
            // calls setNativeAd again; the texts and visibility set in the factory are not
            // recomputed there.
            AndroidView(
                factory = { context ->

                    val adView = LayoutInflater.from(context)
                        .inflate(R.layout.ad_unified_full, null) as NativeAdView

                    val iconView = adView.findViewById<ImageView>(R.id.ad_icon)
                    val headlineView = adView.findViewById<TextView>(R.id.ad_headline)
                    val advertiserView = adView.findViewById<TextView>(R.id.ad_advertiser)
                    val bodyView = adView.findViewById<TextView>(R.id.ad_body)
                    val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
                    val callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)
                    val starRatingView = adView.findViewById<RatingBar>(R.id.ad_star_rating)
                    val priceView = adView.findViewById<TextView>(R.id.ad_price)
                    val storeView = adView.findViewById<TextView>(R.id.ad_store)

                    adView.iconView = iconView
                    adView.headlineView = headlineView
                    adView.advertiserView = advertiserView
                    adView.bodyView = bodyView
                    adView.mediaView = mediaView
                    adView.callToActionView = callToActionView
                    adView.starRatingView = starRatingView
                    adView.priceView = priceView
                    adView.storeView = storeView

                    ad.icon?.drawable?.let { drawable ->
                        iconView.visibility = android.view.View.VISIBLE
                        // Every optional asset follows the same rule: its view is shown and filled
                        // when the SDK gives a value, and set to GONE when it returns null, so
                        // empty fields take no space.
                        iconView.setImageDrawable(drawable)
                    } ?: run {
                        iconView.visibility = android.view.View.GONE
                    }

                    headlineView.text = ad.headline

                    ad.advertiser?.let { advertiser ->
                        advertiserView.visibility = android.view.View.VISIBLE
                        advertiserView.text = advertiser
                    } ?: run {
                        advertiserView.visibility = android.view.View.GONE
                    }

                    ad.body?.let { body ->
                        bodyView.visibility = android.view.View.VISIBLE
                        bodyView.text = body
                    } ?: run {
                        bodyView.visibility = android.view.View.GONE
                    }

                    ad.mediaContent?.let { mediaContent ->
                        mediaView.visibility = android.view.View.VISIBLE
                        // MediaView renders the image or video itself from the ad's MediaContent.
                        mediaView.setMediaContent(mediaContent)
                    } ?: run {
                        mediaView.visibility = android.view.View.GONE
                    }

                    ad.callToAction?.let { callToAction ->
                        callToActionView.visibility = android.view.View.VISIBLE
                        callToActionView.text = callToAction
                    } ?: run {
                        callToActionView.visibility = android.view.View.GONE
                    }

                    ad.starRating?.let { starRating ->
                        starRatingView.visibility = android.view.View.VISIBLE
                        // The SDK gives starRating as a Double, and RatingBar takes a Float.
                        starRatingView.rating = starRating.toFloat()
                    } ?: run {
                        starRatingView.visibility = android.view.View.GONE
                    }

                    ad.price?.let { price ->
                        priceView.visibility = android.view.View.VISIBLE
                        priceView.text = price
                    } ?: run {
                        priceView.visibility = android.view.View.GONE
                    }

                    ad.store?.let { store ->
                        storeView.visibility = android.view.View.VISIBLE
                        storeView.text = store
                    } ?: run {
                        storeView.visibility = android.view.View.GONE
                    }

                    adView.setNativeAd(ad)
                    adView
                },
                update = { adView ->
                    adView.setNativeAd(ad)
                },
                modifier = Modifier.graphicsLayer {
                    // As in BannerAd, alpha is read at draw time so the fade does not recompose
                    // this function.
                    alpha = alphaAnim.value
                }
            )
        } else if (ad != null && style == "standard") {
            // The standard layout has no media, price or store views, so those assets are neither
            // bound nor shown.
            AndroidView(
                factory = { context ->
                    val adView = LayoutInflater.from(context)
                        .inflate(R.layout.ad_unified_standard, null) as NativeAdView

                    val iconView = adView.findViewById<ImageView>(R.id.ad_icon)
                    val headlineView = adView.findViewById<TextView>(R.id.ad_headline)
                    val advertiserView = adView.findViewById<TextView>(R.id.ad_advertiser)
                    val bodyView = adView.findViewById<TextView>(R.id.ad_body)
                    val starRatingView = adView.findViewById<RatingBar>(R.id.ad_star_rating)
                    val callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)

                    adView.iconView = iconView
                    adView.headlineView = headlineView
                    adView.advertiserView = advertiserView
                    adView.bodyView = bodyView
                    adView.starRatingView = starRatingView
                    adView.callToActionView = callToActionView

                    ad.icon?.drawable?.let { drawable ->
                        iconView.visibility = android.view.View.VISIBLE
                        iconView.setImageDrawable(drawable)
                    } ?: run {
                        iconView.visibility = android.view.View.GONE
                    }

                    headlineView.text = ad.headline

                    ad.advertiser?.let { advertiser ->
                        advertiserView.visibility = android.view.View.VISIBLE
                        advertiserView.text = advertiser
                    } ?: run {
                        advertiserView.visibility = android.view.View.GONE
                    }

                    ad.body?.let { body ->
                        bodyView.visibility = android.view.View.VISIBLE
                        bodyView.text = body
                    } ?: run {
                        bodyView.visibility = android.view.View.GONE
                    }

                    ad.starRating?.let { starRating ->
                        starRatingView.visibility = android.view.View.VISIBLE
                        // Same Double-to-Float conversion as in the full layout.
                        starRatingView.rating = starRating.toFloat()
                    } ?: run {
                        starRatingView.visibility = android.view.View.GONE
                    }

                    ad.callToAction?.let { callToAction ->
                        callToActionView.visibility = android.view.View.VISIBLE
                        callToActionView.text = callToAction
                    } ?: run {
                        callToActionView.visibility = android.view.View.GONE
                    }

                    adView.setNativeAd(ad)
                    adView
                },
                update = { adView ->
                    adView.setNativeAd(ad)
                },
                modifier = Modifier.graphicsLayer {
                    // Same draw-time alpha read as the other ad views.
                    alpha = alphaAnim.value
                }
            )
        }
    }
}

/**
 * Weak keys let an entry disappear once its LevelPlayNativeAd is no longer strongly referenced.
 * While an ad is alive, its bound layout is reused instead of being inflated and registered again.
 */
private val cacheNativeAdIs = WeakHashMap<LevelPlayNativeAd, NativeAdLayout>()

/**
 * Builds or reuses a bound LevelPlay native layout and shows it with the same one-second fade.
 */
@Composable
fun NativeAdIs(
    modifier: Modifier = Modifier,
    ad: LevelPlayNativeAd?
) {
    val alphaAnim = remember { Animatable(0f) }
    // Read during composition because the remember block below needs a Context to inflate with.
    val context = LocalContext.current

    LaunchedEffect(ad) {
        if (ad == null) return@LaunchedEffect
        alphaAnim.snapTo(0f)
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000)
        )
    }

    // Keyed on the ad instance: a new ad reruns the lookup, and recompositions with the same ad
    // reuse the remembered layout.
    val nativeAdLayout = remember(ad) {
        ad?.let { currentAd ->
            cacheNativeAdIs.getOrPut(currentAd) {
                // Inflated with no parent, so the XML root gets no layout params from a container.
                val layout = LayoutInflater.from(context)
                    .inflate(R.layout.ad_unified_full_is, null) as NativeAdLayout

                // Width MATCH_PARENT and height WRAP_CONTENT are set by hand because inflating
                // without a parent leaves the root without params.
                layout.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val iconView = layout.findViewById<ImageView>(R.id.ad_icon)
                val headlineView = layout.findViewById<TextView>(R.id.ad_headline)
                val advertiserView = layout.findViewById<TextView>(R.id.ad_advertiser)
                val bodyView = layout.findViewById<TextView>(R.id.ad_body)
                val mediaView = layout.findViewById<LevelPlayMediaView>(R.id.ad_media)
                val callToActionView = layout.findViewById<Button>(R.id.ad_call_to_action)

                // The safe calls let the layout omit these views. They are always hidden, since
                // this branch binds no rating, price or store.
                layout.findViewById<RatingBar>(R.id.ad_star_rating)?.visibility = View.GONE
                layout.findViewById<TextView>(R.id.ad_price)?.visibility = View.GONE
                layout.findViewById<TextView>(R.id.ad_store)?.visibility = View.GONE

                // As in NativeAd, each asset view is shown with its value or set to GONE when the
                // SDK gives null.
                currentAd.icon?.drawable?.let { drawable ->
                    iconView.setImageDrawable(drawable)
                    iconView.visibility = View.VISIBLE
                } ?: run {
                    iconView.visibility = View.GONE
                }

                // LevelPlay names the headline "title". Unlike the Google path, a missing title
                // hides the headline view.
                currentAd.title?.let { title ->
                    headlineView.text = title
                    headlineView.visibility = View.VISIBLE
                } ?: run {
                    headlineView.visibility = View.GONE
                }

                currentAd.advertiser?.let { advertiser ->
                    advertiserView.text = advertiser
                    advertiserView.visibility = View.VISIBLE
                } ?: run {
                    advertiserView.visibility = View.GONE
                }

                currentAd.body?.let { body ->
                    bodyView.text = body
                    bodyView.visibility = View.VISIBLE
                } ?: run {
                    bodyView.visibility = View.GONE
                }

                currentAd.callToAction?.let { callToAction ->
                    callToActionView.text = callToAction
                    callToActionView.visibility = View.VISIBLE
                } ?: run {
                    callToActionView.visibility = View.GONE
                }

                // All asset views are assigned before registerNativeAdViews, which is given the ad
                // after its views are set.
                layout.apply {
                    titleView = headlineView
                    setAdvertiserView(advertiserView)
                    this.bodyView = bodyView
                    this.mediaView = mediaView
                    this.iconView = iconView
                    this.callToActionView = callToActionView
                    registerNativeAdViews(currentAd)
                }

                layout
            }
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // A null ad leaves nativeAdLayout null, and the Box stays empty. A cached layout can still
        // be attached to an earlier parent, which the factory removes it from first.
        nativeAdLayout?.let { layout ->
            AndroidView(
                factory = {
                    val parent = layout.parent as? ViewGroup
                    parent?.removeView(layout)
                    layout
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer { alpha = alphaAnim.value }
            )
        }
    }
}
