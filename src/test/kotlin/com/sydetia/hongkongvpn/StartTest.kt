/*
 * Compose tests of the app's start in ActivityMain against the API server of WithApiServer, whose
 * decrypted requests the tests read from server.messages. They cover what a normal start saves in
 * the preferences, the reopen guard, the licence check of a stored order id, and a start with no
 * server and no network. Some tests pass launchApp a preference key and value to seed.
 */
package com.sydetia.hongkongvpn

import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest : WithApiServer() {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun loadingSavesTheSessionConfigAndOpensTheDashboard() {
        launchApp()
        compose.waitForText("DISCONNECTED")
        // single fails unless exactly one request carried the SESSION-START note.
        val session = server.messages.single { it.contains("note=SESSION-START") }
        assertTrue(session.contains("packagename=com.sydetia.hongkongvpn"))
        assertTrue(Utils.loadPrefs(appContext, "DATA-SERVERSGP").contains("hk1.vpnapp.example"))
        assertEquals("1", Utils.loadPrefs(appContext, "DATA-SHOWADMOB"))
        assertEquals("hk", Utils.loadPrefs(appContext, "DATA-CLIENTCC"))
        assertEquals("127.0.0.1", Utils.loadPrefs(appContext, "DATA-CLIENTIP"))
        assertEquals("https://relay.vpnapp.example/", Utils.loadPrefs(appContext, "DATA-WORKERS"))
    }

    @Test
    fun aReopenWithinThirtySecondsIsRefusedAndTheAppCloses() {
        // In seconds, this is a last open five seconds ago, inside the 30-second window.
        val scenario = launchApp("DATA-UNIXTIME" to (System.currentTimeMillis() / 1000 - 5).toString())
        compose.waitForText("You open and close app too fast")
        lateinit var activity: ActivityMain
        scenario.onActivity { activity = it }
        compose.runUntil(10_000) { activity.isFinishing }
        assertTrue(Utils.loadPrefs(appContext, "DATA-JSON").isNotEmpty())
    }

    @Test
    fun aStoredOrderRefusedByTheLicenceServerIsDroppedAndTheAppCloses() {
        val scenario = launchApp("DATA-ORDERID" to "GPA.5555-0000")
        lateinit var activity: ActivityMain
        scenario.onActivity { activity = it }
        compose.runUntil { activity.isFinishing }
        // Exactly one verify request is sent for the stored order id, and the server refuses it.
        assertEquals(1, server.messages.count { it.contains("note=ORDERID-VERIFY-GPA.5555-0000&orderid=GPA.5555-0000") })
        assertEquals("", Utils.loadPrefs(appContext, "DATA-ORDERID"))
        assertEquals("", Utils.loadPrefs(appContext, "DATA-ORDEREXP"))
        assertFalse(isZeroAds(appContext))
    }

    @Test
    fun withNoServerReachableTheLoadingFallsBackToTheServers() {
        // With the server stopped and no active network, the loading stage has no list to save and
        // opens an empty servers list.
        server.stop()
        shadowOf(appContext.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        launchApp()
        compose.waitForText("Servers (0)")
        assertEquals("", Utils.loadPrefs(appContext, "DATA-SERVERSGP"))
    }
}
