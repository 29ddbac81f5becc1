/*
 * Drives the process-wide Ads object through its interstitial, rewarded, banner and native flows
 * under Robolectric. The MobileAds and LevelPlay fill flags decide whether a load succeeds. Each
 * test first resets that shared state in freshAds. It then loads, idles the main looper so load
 * and dismiss callbacks run, and shows. Idling for sixty seconds moves the clock past the gates
 * the tests expect to reopen after a minute. The dialog test launches the full app and checks
 * which window the ad views are drawn in.
 */
package com.sydetia.hongkongvpn

import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.MobileAds
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import com.unity3d.mediation.LevelPlay
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A plain activity built once per test instance. The interstitial and rewarded calls only need
     * a host activity, not the app's own screens.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * Moves the paused main-looper clock by the given seconds and runs what is due. idle() runs
     * only tasks already queued, while idle(60) also fires tasks posted with delays of up to a
     * minute.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    // Ads lives as long as the process: each test starts it as a new process would.
    @Before
    fun freshAds() {
        // Both fill flags start false, so a load only succeeds in a test that turns one on.
        MobileAds.fill = false
        LevelPlay.fill = false
        Ads.onDestroy()
        // The assertions below read the LevelPlay slots and the load flags directly, so a value
        // left over from an earlier test would change their outcome.
        Ads._interIsA.value = null
        Ads._rewardedIs.value = null
        Ads.loadInterA = false; Ads.loadInterIsA = false; Ads.loadRewarded = false; Ads.loadRewardedIs = false
        Ads.loadBannerB = false; Ads.loadNativeA = false
        // Reopens both show gates, so a gate closed by an earlier test cannot block this one.
        Ads.showInterA.value = true; Ads.showRewarded.value = true
    }

    @After
    fun closeApp() = closeApps()

    @Test
    fun aLoadedInterstitialIsShownOnceThenReloadedAndTheGateHoldsForAMinute() {
        MobileAds.fill = true
        Ads.loadInterA(activity)
        idle()
        assertNotNull(Ads.interA.value)
        var dismissed = 0
        // adsShowing stays true from here until idling delivers the dismiss callback.
        Ads.showInterA(activity) { dismissed++ }
        assertTrue(Ads.adsShowing)
        idle()
        assertEquals(1, dismissed)
        assertFalse(Ads.adsShowing)
        assertNotNull(Ads.interA.value)
        // This second show calls onDismiss at once, with no idling. The gate closed by the first
        // show makes it dismiss without showing, even though a fresh interstitial is loaded.
        Ads.showInterA(activity) { dismissed++ }
        assertEquals(2, dismissed)
        assertEquals("0", Utils.loadPrefs(activity, "DATA-APPOPEN"))
        // After sixty seconds the gate closed by the shown ad is open again.
        idle(60)
        assertTrue(Ads.showInterA.value)
    }

    @Test
    fun aFailedLoadFallsBackToLevelPlayAndHoldsTheSlotForAMinute() {
        // Only LevelPlay fills, so interA stays null and the LevelPlay interstitial becomes ready
        // in its place.
        LevelPlay.fill = true
        Ads.loadInterA(activity)
        idle()
        assertNull(Ads.interA.value)
        assertTrue(Ads.interIsA.value!!.isAdReady)
        var dismissed = 0
        Ads.showInterA(activity) { dismissed++ }
        idle()
        assertEquals(1, dismissed)
        // Even with MobileAds filling again, a reload right after the LevelPlay show leaves interA
        // empty. The slot is held until the minute has passed.
        MobileAds.fill = true
        Ads.loadInterA(activity)
        idle()
        assertNull(Ads.interA.value)
        idle(60)
        Ads.loadInterA(activity)
        idle()
        assertNotNull(Ads.interA.value)
    }

    @Test
    fun aRewardedAdRewardsThenDismissesAndNoAdDismissesAtOnce() {
        var events = mutableListOf<String>()
        // With nothing loaded, showRewarded calls only the dismiss callback, and does so before
        // returning.
        Ads.showRewarded(activity, { events.add("dismissed") }, { events.add("reward") })
        assertEquals(listOf("dismissed"), events)
        MobileAds.fill = true
        Ads.loadRewarded(activity)
        idle()
        events = mutableListOf()
        Ads.showRewarded(activity, { events.add("dismissed") }, { events.add("reward") })
        idle()
        // With a loaded ad, the reward callback fires before the dismiss callback.
        assertEquals(listOf("reward", "dismissed"), events)
    }

    @Test
    fun theConfirmDialogShowsTheLoadedBannerAndNativeAd() {
        // The banner and native ad are loaded before launch, so the dialog finds both ready.
        MobileAds.fill = true
        Ads.loadBannerB(activity)
        Ads.loadNativeA(activity)
        idle()
        val scenario = launchApp()
        scenario.onActivity {
            ViewModelProvider(it)[viewMain::class.java].triggerDialog(LocalDialogData(type = LocalDialogType.CONFIRM,
                title = "With ads", showBannerAds = true, showNativeAds = true))
        }
        compose.waitForText("With ads")
        val banner = Ads.bannerB.value!!
        assertTrue(banner.isAttachedToWindow)
        // The banner's root is not the activity's decor view, so the banner is attached to a
        // separate window.
        scenario.onActivity { assertNotSame(it.window.decorView, banner.rootView) }
        // the native ad is drawn in the same window as the banner: the dialog's
        assertEquals(Ads.nativeA.value!!.headline, banner.rootView.findViewById<TextView>(R.id.ad_headline).text.toString())
    }
}
