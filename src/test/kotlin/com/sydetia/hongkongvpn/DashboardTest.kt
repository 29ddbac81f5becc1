/*
 * Tests the dashboard's connect flow against OpenVPNService, whose static connected, config,
 * username and country fields are read after Connect. It also checks the route buttons. The chosen
 * server is seeded as JSON in the DATA-SELECTED preference before launch. The VPN permission
 * outcome is set on ShadowVpnService first: a null result lets Connect start the connection, while
 * an intent makes the app launch that intent and connect nothing.
 */
package com.sydetia.hongkongvpn

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class DashboardTest : WithApiServer() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val hk = ListServersData("GP", "hk", "hk1.vpnapp.example", "127.0.0.1", tcp = true, tport = "8443")

    @Test
    fun connectsTheChosenServerWithTheSavedConfigThenDisconnects() {
        // The static flag is not reset between tests, so it is cleared before the assertions that
        // read it.
        OpenVPNService.connected = false
        ShadowVpnService.setPrepareResult(null) // the VPN permission is granted
        launchApp("DATA-SELECTED" to hk.toJson().toString())
        compose.waitForText("hk1.vpnapp.example")
        compose.onNodeWithText("Connect").performClick()
        compose.waitForText("CONNECTED", substring = false)
        assertTrue(OpenVPNService.connected)
        assertTrue(OpenVPNService.config.contains("remote 127.0.0.1 8443"))
        assertTrue(OpenVPNService.config.contains("proto tcp"))
        assertEquals("standin", OpenVPNService.username)
        assertEquals("HK", OpenVPNService.country)
        // A successful connect records exactly one history entry, for this server's hostname.
        assertEquals("hk1.vpnapp.example", loadHistory(appContext).single().server.hostname)
        compose.onNodeWithText("Disconnect").performClick()
        compose.waitForText("DISCONNECTED", substring = false)
        assertFalse(OpenVPNService.connected)
    }

    @Test
    fun connectFirstAsksForTheVpnPermissionAndStartsNothing() {
        OpenVPNService.connected = false
        val permission = Intent("android.net.vpn.PREPARE")
        // A non-null prepare result means the permission still has to be asked for.
        ShadowVpnService.setPrepareResult(permission)
        launchApp("DATA-SELECTED" to hk.toJson().toString())
        compose.waitForText("hk1.vpnapp.example")
        compose.onNodeWithText("Connect").performClick()
        // Waits until the app starts an activity. That activity must be the permission intent,
        // with no connection made and no history entry saved.
        compose.runUntil { shadowOf(appContext as Application).peekNextStartedActivity() != null }
        assertEquals(permission.action, shadowOf(appContext as Application).nextStartedActivity.action)
        assertFalse(OpenVPNService.connected)
        assertTrue(loadHistory(appContext).isEmpty())
    }

    @Test
    fun connectWithoutAChosenServerAsksForOne() {
        // Without DATA-SELECTED the dashboard shows no server, and Connect only asks for one.
        launchApp()
        compose.waitForText("No server chosen")
        compose.onNodeWithText("Connect").performClick()
        compose.waitForText("Choose a server first!")
    }

    @Test
    fun eachRouteOpensFromTheDashboardAndComesBack() {
        val scenario = launchApp()
        compose.waitForText("DISCONNECTED")
        // Each pair is a content description on the dashboard and a text its screen shows. Back
        // must return to the dashboard after every route.
        listOf("servers" to "Servers (", "history" to "History (", "custom" to "Custom (", "appfilter" to "Apps", "about" to "Console")
            .forEach { (route, text) ->
                compose.onNodeWithContentDescription(route).performClick()
                compose.waitForText(text)
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                compose.waitForText("DISCONNECTED")
            }
    }
}
