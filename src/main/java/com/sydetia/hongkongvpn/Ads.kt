package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object Ads {
    /**
     * The SupervisorJob keeps one failed child from cancelling the rest. Work runs on the main
     * thread, alongside the ad SDK callbacks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * This is true while a full-screen ad is on screen. Every show path sets it, including the
     * no-ad paths, which set it false.
     */
    var adsShowing = false
    private fun Activity.bannerSize(): AdSize {
        val density = resources.displayMetrics.density
        // From API 30 the current window bounds are used, so split-screen or windowed apps get
        // their own width. Older versions fall back to the display width.
        val widthPx = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics.bounds.width()
        else resources.displayMetrics.widthPixels
        // The SDK takes the width in dp. Example: 1080 px at density 2.75 gives 392 dp, since the
        // Int conversion drops the fraction.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (widthPx / density).toInt())
    }

    private val _appOpen = MutableStateFlow<AppOpenAd?>(null); val appOpen = _appOpen.asStateFlow()
    internal var loadAppOpen = false; private var appOpenLoadTime = 0L

    // App-open ads are dropped four hours after they were loaded.
    private fun validAppOpen(): Boolean {
        val ad = _appOpen.value ?: return false
        // Example: an ad loaded at 10:00 stays valid until just before 14:00, since 4 * 3_600_000
        // ms is four hours. Once expired, the slot is cleared here, so callers also see null in
        // appOpen.
        val valid = System.currentTimeMillis() - appOpenLoadTime < 4 * 3_600_000L
        if (!valid) _appOpen.value = null
        return valid
    }

    fun loadAppOpen(activity: Activity) {
        // The flag keeps a second load from starting while one is in flight. validAppOpen() also
        // clears a stale ad, so an expired one never blocks a reload.
        if (loadAppOpen || validAppOpen()) return
        loadAppOpen = true
        AppOpenAd.load(
            activity, activity.getString(R.string.amappopenads), AdRequest.Builder().build(), appOpenLoadCallback())
    }

    private val _bannerA = MutableStateFlow<AdView?>(null); val bannerA = _bannerA.asStateFlow()
    private val _bannerALoading = MutableStateFlow(false); val bannerALoading = _bannerALoading.asStateFlow()
    internal var loadBannerA = false
    fun loadBannerA(activity: Activity) {
        if (loadBannerA) return
        // Any banner still held is destroyed before a new AdView replaces it, so only one instance
        // per slot stays alive.
        if (_bannerA.value != null) {
            _bannerA.value?.destroy()
            _bannerA.value = null
        }
        loadBannerA = true
        _bannerALoading.value = true
        AdView(activity).apply {
            adUnitId = context.getString(R.string.ambanneradsa)
            setAdSize(activity.bannerSize())
            adListener = bannerAListener(this, activity)
            loadAd(AdRequest.Builder().build())
        }
    }

    private val _bannerB = MutableStateFlow<AdView?>(null); val bannerB = _bannerB.asStateFlow()
    private val _bannerBLoading = MutableStateFlow(false); val bannerBLoading = _bannerBLoading.asStateFlow()
    internal var loadBannerB = false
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
            setAdSize(AdSize.MEDIUM_RECTANGLE)
            adListener = bannerBListener(this, activity)
            loadAd(AdRequest.Builder().build())
        }
    }

    private val _bannerIsA = MutableStateFlow<LevelPlayBannerAdView?>(null)
    val bannerIsA = _bannerIsA.asStateFlow()
    private val _bannerIsALoading = MutableStateFlow(false)
    val bannerIsALoading = _bannerIsALoading.asStateFlow()
    internal var loadBannerIsA = false
    fun loadBannerIsA(activity: Activity) {
        // loadBannerIsA is set here but never cleared in this file. A repeat call returns early
        // until the listener resets the flag.
        if (loadBannerIsA) return
        if (_bannerIsA.value != null) {
            _bannerIsA.value?.destroy()
            _bannerIsA.value = null
        }
        loadBannerIsA = true
        _bannerIsALoading.value = true
        try {
            // Falls back to the fixed BANNER size when no adaptive size can be built for this
            // activity.
            val size = LevelPlayAdSize.createAdaptiveAdSize(activity) ?: LevelPlayAdSize.BANNER
            val conf = LevelPlayBannerAdView.Config.Builder().setAdSize(size).setPlacementName("Dashboard").build()
            LevelPlayBannerAdView(activity, activity.getString(R.string.isbanneradsa), conf).apply {
                setBannerListener(bannerIsAListener(this@apply))
                loadAd()
            }
        } catch (e: Exception) {
            // Errors thrown while building or loading the LevelPlay banner are swallowed. The slot
            // is left empty and loading is reported false, so observers stop waiting.
            scope.launch { }
            _bannerIsA.value = null
            _bannerIsALoading.value = false
        }
    }

    private val _bannerIsB = MutableStateFlow<LevelPlayBannerAdView?>(null)
    val bannerIsB = _bannerIsB.asStateFlow()
    private val _bannerIsBLoading = MutableStateFlow(false)
    val bannerIsBLoading = _bannerIsBLoading.asStateFlow()
    internal var loadBannerIsB = false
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
            // This banner takes its unit id from the same string resource as bannerIsA. Only the
            // size and the listener differ.
            LevelPlayBannerAdView(activity, activity.getString(R.string.isbanneradsa), conf).apply {
                setBannerListener(bannerIsBListener(this@apply))
                loadAd()
            }
        } catch (e: Exception) {
            scope.launch { }
            _bannerIsB.value = null
            _bannerIsBLoading.value = false
        }
    }

    private val _interA = MutableStateFlow<InterstitialAd?>(null); val interA = _interA.asStateFlow()
    internal var loadInterA = false
    var showInterA = MutableStateFlow(true)
    private val _interIsA = MutableStateFlow<LevelPlayInterstitialAd?>(null)
    val interIsA = _interIsA.asStateFlow()
    private val _interB = MutableStateFlow<InterstitialAd?>(null); val interB = _interB.asStateFlow()
    internal var loadInterB = false
    var showInterB = MutableStateFlow(true)
    private val _interIsB = MutableStateFlow<LevelPlayInterstitialAd?>(null)
    val interIsB = _interIsB.asStateFlow()
    internal var onInterADismiss: (() -> Unit)? = null
    internal var loadInterIsA = false

    fun loadInterA(activity: Activity) {
        // Only one interstitial is held per slot. A load is skipped while one is in flight or an
        // unshown ad is still cached.
        if (loadInterA || _interA.value != null) return
        loadInterA = true
        InterstitialAd.load(
            activity, activity.getString(R.string.aminteradsa), AdRequest.Builder().build(),
            interALoadCallback(activity))
    }

    internal var loadInterIsB = false
    internal var onInterBDismiss: (() -> Unit)? = null
    fun loadInterB(activity: Activity) {
        if (loadInterB || _interB.value != null) return
        loadInterB = true
        InterstitialAd.load(
            activity, activity.getString(R.string.aminteradsb), AdRequest.Builder().build(),
            interBLoadCallback(activity))
    }

    fun loadInterIsA(activity: Activity) {
        if (loadInterIsA || _interIsA.value != null) return
        loadInterIsA = true
        LevelPlayInterstitialAd(activity.getString(R.string.isinteradsa)).apply {
            setListener(interIsAListener(activity, this)); loadAd()
        }
    }

    fun loadInterIsB(activity: Activity) {
        if (loadInterIsB || _interIsB.value != null) return
        loadInterIsB = true
        LevelPlayInterstitialAd(activity.getString(R.string.isinteradsb)).apply {
            setListener(interIsBListener(activity, this)); loadAd()
        }
    }

    private val _nativeA = MutableStateFlow<NativeAd?>(null); val nativeA = _nativeA.asStateFlow()
    private val _nativeB = MutableStateFlow<NativeAd?>(null); val nativeB = _nativeB.asStateFlow()
    private val _nativeALoading = MutableStateFlow(false); val nativeALoading = _nativeALoading.asStateFlow()
    internal var loadNativeA = false; private var loadNativeB = false
    private val _nativeBLoading = MutableStateFlow(false); val nativeBLoading = _nativeBLoading.asStateFlow()
    private val _nativeIs = MutableStateFlow<LevelPlayNativeAd?>(null); val nativeIs = _nativeIs.asStateFlow()
    private val _nativeIsLoading = MutableStateFlow(false); val nativeIsLoading = _nativeIsLoading.asStateFlow()
    private var loadNativeIs = false
    fun loadNativeA(activity: Activity) {
        if (loadNativeA) return
        if (_nativeA.value != null) {
            _nativeA.value?.destroy()
            _nativeA.value = null
        }
        loadNativeA = true
        _nativeALoading.value = true
        // The loaded native ad is published first, then loading is set false. An observer that
        // sees loading end can therefore already read the ad.
        AdLoader.Builder(activity, activity.getString(R.string.amnativeadsa)).forNativeAd {
            scope.launch { }
            _nativeA.value = it
            _nativeALoading.value = false
        }.withAdListener(nativeAAdListener(activity)).build().loadAd(AdRequest.Builder().build())
    }

    fun loadNativeB(activity: Activity) {
        if (loadNativeB) return
        if (_nativeB.value != null) {
            _nativeB.value?.destroy()
            _nativeB.value = null
        }
        loadNativeB = true
        _nativeBLoading.value = true
        AdLoader.Builder(activity, activity.getString(R.string.amnativeadsb)).forNativeAd {
            scope.launch { }
            _nativeB.value = it
            _nativeBLoading.value = false
        }.withAdListener(nativeBAdListener()).build().loadAd(AdRequest.Builder().build())
    }

    fun loadNativeIs(activity: Activity) {
        if (loadNativeIs) return
        if (_nativeIs.value != null) {
            _nativeIs.value?.destroyAd()
            _nativeIs.value = null
        }
        loadNativeIs = true
        _nativeIsLoading.value = true
        // Only the new ad's listener receives the result. The builder's return value is not kept
        // here.
        LevelPlayNativeAd.Builder().withPlacementName("Dashboard").withListener(nativeIsListener()).build()
            .loadAd()
    }

    private val _rewarded = MutableStateFlow<RewardedAd?>(null); val rewarded = _rewarded.asStateFlow()
    private val _rewardedInter = MutableStateFlow<RewardedInterstitialAd?>(null)
    val rewardedInter = _rewardedInter.asStateFlow()
    internal var loadRewarded = false; private var loadRewardedInter = false
    var showRewarded = MutableStateFlow(true)
    var showRewardedInter = MutableStateFlow(true)
    private val _rewardedIs = MutableStateFlow<LevelPlayRewardedAd?>(null)
    val rewardedIs = _rewardedIs.asStateFlow()
    private var loadRewardedIs = false
    internal var onRewardedDismiss: (() -> Unit)? = null
    internal var onRewardedEarned: (() -> Unit)? = null
    fun loadRewarded(activity: Activity) {
        if (loadRewarded || _rewarded.value != null) return
        loadRewarded = true
        RewardedAd.load(
            activity, activity.getString(R.string.amrewardads), AdRequest.Builder().build(),
            rewardedLoadCallback(activity))
    }

    fun loadRewardedInter(activity: Activity) {
        if (loadRewardedInter || _rewardedInter.value != null) return
        loadRewardedInter = true
        RewardedInterstitialAd.load(
            activity, activity.getString(R.string.amrinterads), AdRequest.Builder().build(),
            rewardedInterLoadCallback(activity))
    }

    fun loadRewardedIs(activity: Activity) {
        if (loadRewardedIs || _rewardedIs.value != null) return
        loadRewardedIs = true
        LevelPlayRewardedAd(activity.getString(R.string.isrewardads)).apply {
            setListener(rewardedIsListener(activity, this)); loadAd()
        }
    }

    fun onDestroy() {
        // Native ads and banners hold views and resources, so they are destroyed before being
        // dropped. Full-screen ads are only dereferenced. The LevelPlay interstitial and rewarded
        // slots are left as they are.
        _nativeA.value?.destroy(); _nativeB.value?.destroy(); _nativeA.value = null; _nativeB.value = null
        _nativeIs.value?.destroyAd(); _nativeIs.value = null
        _bannerA.value?.destroy(); _bannerB.value?.destroy(); _bannerA.value = null; _bannerB.value = null
        _bannerIsA.value?.destroy(); _bannerIsA.value = null
        _bannerIsB.value?.destroy(); _bannerIsB.value = null
        _interA.value = null; _interB.value = null; _rewarded.value = null; _rewardedInter.value = null
    }

    fun onPause() {
        // Only the AdMob banners are paused and resumed here. The LevelPlay banners are not
        // touched.
        _bannerA.value?.pause(); _bannerB.value?.pause()
    }

    fun onResume() {
        _bannerA.value?.resume(); _bannerB.value?.resume()
    }

    // ── Show ────────────────────
    // When no ad can be shown, onDismiss runs right away.

    fun showAppOpen(activity: Activity, onDismiss: () -> Unit) {
        val ad = _appOpen.value
        if (ad != null && validAppOpen()) {
            // The content callback must be set before show() so that dismissal and failure reach
            // onDismiss.
            ad.fullScreenContentCallback = appOpenContentCallback(activity, onDismiss)
            adsShowing = true
            ad.show(activity)
        } else {
            adsShowing = false
            // Every path that shows no ad writes "0" to the DATA-APPOPEN pref and calls onDismiss
            // synchronously. Callers therefore always get onDismiss exactly once per call, either
            // now or from the ad callback.
            Utils.savePrefs(activity, "DATA-APPOPEN", "0")
            onDismiss()
            // A new app-open load is started only when nothing could be shown.
            loadAppOpen(activity)
        }
    }

    fun showInterA(activity: Activity, onDismiss: () -> Unit) {
        val adAdmob = _interA.value
        val adIs = _interIsA.value
        // showInterA acts as a one-shot gate. It is set false as soon as an ad is shown, and until
        // something sets it true again, later calls skip straight to onDismiss.
        val canShow = showInterA.value
        if (canShow) {
            // AdMob takes priority. LevelPlay is tried only when no AdMob ad is cached and the
            // LevelPlay ad reports itself ready.
            if (adAdmob != null) {
                adAdmob.fullScreenContentCallback = interAContentCallback(activity, onDismiss)
                scope.launch { }
                showInterA.value = false
                adsShowing = true
                adAdmob.show(activity)
            } else if (adIs != null && adIs.isAdReady) {
                // The LevelPlay listener cannot take a per-call callback, so onDismiss is parked
                // in onInterADismiss for the listener to invoke.
                onInterADismiss = onDismiss
                scope.launch { }
                showInterA.value = false
                adsShowing = true
                // "Dashboard" is the placement name passed to LevelPlay. showInterB uses "Servers"
                // instead.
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

    fun showInterB(activity: Activity, onDismiss: () -> Unit) {
        val adAdmob = _interB.value
        val adIs = _interIsB.value
        val canShow = showInterB.value
        if (canShow) {
            if (adAdmob != null) {
                adAdmob.fullScreenContentCallback = interBContentCallback(activity, onDismiss)
                scope.launch { }
                showInterB.value = false
                adsShowing = true
                adAdmob.show(activity)
            } else if (adIs != null && adIs.isAdReady) {
                onInterBDismiss = onDismiss
                scope.launch { }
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

    fun showRewarded(activity: Activity, onDismiss: () -> Unit, onReward: () -> Unit) {
        val adMob = _rewarded.value
        val adIs = _rewardedIs.value
        val canShow = showRewarded.value
        if (canShow) {
            if (adMob != null) {
                adMob.fullScreenContentCallback = rewardedContentCallback(activity, onDismiss)
                scope.launch { }
                showRewarded.value = false
                adsShowing = true
                // The lambda runs when the user earns the reward, separately from onDismiss. A
                // reward can therefore fire before or without any dismissal handling.
                adMob.show(activity) { onReward() }
            } else if (adIs != null && adIs.isAdReady) {
                // Both callbacks are stored because the LevelPlay rewarded listener reports
                // dismissal and reward separately.
                onRewardedDismiss = onDismiss
                onRewardedEarned = onReward
                scope.launch { }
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

    fun showRewardedInter(activity: Activity, onDismiss: () -> Unit, onReward: () -> Unit) {
        val ad = _rewardedInter.value
        val canShow = showRewardedInter.value
        // This path has no LevelPlay fallback. Without a cached AdMob ad, or when the gate is
        // closed, it goes straight to onDismiss.
        if (ad != null && canShow) {
            ad.fullScreenContentCallback = rewardedInterContentCallback(activity, onDismiss)
            scope.launch { }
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
