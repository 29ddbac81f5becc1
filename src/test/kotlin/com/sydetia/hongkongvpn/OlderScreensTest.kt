/*
 * Robolectric tests of the older View-based screens, LoadingActivity and DnsListActivity, with
 * setupData handed to the base class WithApiServer. Each test seeds the default preferences and
 * builds an activity. It then either checks the activity at once or pumps the main looper with
 * runHostUntil, and finally reads the latest toast, the next started intent and the saved prefs.
 * Every test shares setupData, so a test that edits it must restore it.
 */
package com.sydetia.hongkongvpn

import android.content.DialogInterface
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Keys here are plain names such as UNIXTIME and SETUPDNS1, kept in appContext's default
 * preferences.
 */
private fun prefs() = PreferenceManager.getDefaultSharedPreferences(appContext)

/**
 * A temporary copy of stubs/server/data.json, deleted at JVM exit, so tests can rewrite it without
 * touching the original file.
 */
private val setupData = File.createTempFile("stand-in", ".json").apply {
    deleteOnExit()
    writeText(File("stubs/server/data.json").readText())
}

@RunWith(RobolectricTestRunner::class)
class OlderScreensTest : WithApiServer(setupData) {
    // What the system does when the app's process starts: the manifest's providers come up.
    @org.junit.Before
    fun startPicasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    }

    /**
     * Robolectric removes each intent it returns, so each call checks exactly one start.
     */
    private fun nextStarted() = shadowOf(appContext as android.app.Application).nextStartedActivity

    @Test
    fun loadingRefusesAReopenWithinThirtySeconds() {
        // Seconds since the epoch minus 10 means a last open 10 seconds ago, inside the 30-second
        // window, so setup() must show the refusal toast.
        prefs().edit().putString("UNIXTIME", (System.currentTimeMillis() / 1000 - 10).toString()).commit()
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You open and close app too fast"))
    }

    @Test
    fun loadingReopenedByTheLauncherOverItsTaskJustCloses() {
        val intent = android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(LoadingActivity::class.java, intent)
        // Set before create(), since the activity decides to close while it is being created.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val activity = controller.create().get()
        assertTrue(activity.isFinishing)
        // What the system checks after onCreate: without super.onCreate it throws and the app crashes.
        assertTrue(org.robolectric.util.ReflectionHelpers.getField<Boolean>(activity, "mCalled"))
    }

    @Test
    fun loadingTakesTheBanPathWhenTheSetupServerSaysInvalid() {
        // Matches this exact text, with one space after the colon; if data.json is spaced
        // otherwise, nothing changes and the wait below times out.
        setupData.writeText(setupData.readText().replace("\"setup\": \"OK\"", "\"setup\": \"INVALID\""))
        try {
            Robolectric.buildActivity(LoadingActivity::class.java).setup()
            runHostUntil(20_000) { ShadowToast.getTextOfLatestToast() == "Your device is banned forever!" }
        } finally {
            setupData.writeText(File("stubs/server/data.json").readText())
        }
    }

    @Test
    fun loadingFallsBackToTheSavedSetupThenOpensActivityMain() {
        prefs().edit().putString("VPNEXTRA", "saved extra").commit()
        Robolectric.buildActivity(LoadingActivity::class.java).setup()
        runHostUntil(20_000) { prefs().getString("UNIXTIME", "") != "0" }
        assertEquals("Network connection is not stable!", ShadowToast.getTextOfLatestToast())
        assertEquals(ActivityMain::class.java.name, nextStarted().component!!.className)
        assertEquals("saved extra", prefs().getString("VPNEXTRA", ""))
        assertEquals("8.8.8.8", prefs().getString("SETUPDNS1", ""))
    }

    @Test
    fun dnsListPingsSortsAndSavesTheChosenPair() {
        // Entries are split by '•', each written as name,dns1,dns2; Far-UDP comes first, so the
        // sort must move Near-TCP ahead of it.
        prefs().edit().putString("VPNDNS", "Far-UDP,127.0.0.3,127.0.0.4•Near-TCP,127.0.0.1,127.0.0.2").commit()
        ServerSocket(53, 50, InetAddress.getByName("127.0.0.1")).use {
            val activity = Robolectric.buildActivity(DnsListActivity::class.java).setup().get()
            val list = activity.findViewById<ListView>(R.id.listView)
            runHostUntil(20_000) { list.adapter is ListAdapterL2 }
            // Rows read "<ms> ms,<entry>"; the measured time varies, so only the end is checked,
            // while the unreachable pair shows a fixed 999 ms.
            assertTrue(list.adapter.getItem(0).toString().endsWith("Near-TCP,127.0.0.1,127.0.0.2"))
            assertEquals("999 ms,Far-UDP,127.0.0.3,127.0.0.4", list.adapter.getItem(1))
            shadowOf(list).performItemClick(0)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals("127.0.0.1", prefs().getString("SETUPDNS1", ""))
            assertEquals("127.0.0.2", prefs().getString("SETUPDNS2", ""))
            assertEquals(ActivityMain::class.java.name, nextStarted().component!!.className)
        }
    }
}
