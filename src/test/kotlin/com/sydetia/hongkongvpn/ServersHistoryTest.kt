/*
 * Compose UI tests of ActivityMain's servers and history lists, driven through the base class
 * helpers launchApp and waitForText. The first test pings, filters and picks a server from the
 * servers list. The second seeds one past connection with recordHistory before launch and picks it
 * again from the history list.
 */
package com.sydetia.hongkongvpn

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ServersHistoryTest : WithApiServer() {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun listsPingsFiltersAndChoosesAServer() {
        ServerSocket(8443, 50, InetAddress.getByName("127.0.0.1")).use {
            launchApp()
            compose.waitForText("DISCONNECTED")
            compose.onNodeWithContentDescription("servers").performClick()
            compose.waitForText("Servers (3)")
            // hk1 listens on this machine, jp1 and sg1 can't be resolved
            compose.runUntil { compose.onAllNodesWithText("...").fetchSemanticsNodes().isEmpty() }
            // The two unresolvable servers show 999, and each of the three rows shows an ms label.
            assertEquals(2, compose.onAllNodesWithText("999").fetchSemanticsNodes().size)
            assertEquals(3, compose.onAllNodesWithText("ms").fetchSemanticsNodes().size)
        }
        compose.onNodeWithContentDescription("Filter").performClick()
        compose.waitForText("Filter by country")
        compose.onNodeWithText("JP - Tokyo").performClick()
        compose.onNodeWithText("Apply").performClick()
        // hk1 leaving the list shows that the JP filter took effect.
        compose.runUntil { compose.onAllNodesWithText("hk1.vpnapp.example").fetchSemanticsNodes().isEmpty() }
        assertEquals("jp", Utils.loadPrefs(appContext, "DATA-FILTERCC"))
        compose.onNodeWithText("jp1.vpnapp.example").performClick()
        // The header shows the chosen server as its upper-case country code, an arrow and its
        // host.
        compose.waitForText("JP \u2192 jp1.vpnapp.example")
    }

    @Test
    fun historyListsPastConnectionsAndATapChoosesOneAgain() {
        recordHistory(appContext, ListServersData("GP", "hk", "hk1.vpnapp.example", "127.0.0.1", tport = "8443"))
        launchApp()
        compose.waitForText("No server chosen")
        compose.onNodeWithContentDescription("history").performClick()
        compose.waitForText("History (1)")
        compose.onNodeWithText("hk1.vpnapp.example").performClick()
        compose.waitForText("HK \u2192 hk1.vpnapp.example")
        assertTrue(selectedServer(appContext)!!.endpoint == "127.0.0.1")
    }
}
