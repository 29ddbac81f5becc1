/*
 * Covers the custom server screen end to end: adding TCP and UDP servers through its dialog,
 * repinging, sorting, searching, deleting and clearing. Results are checked in the VPN database's
 * DAO and in the config folders ViewVpnInBox lists. Every test launches the app, opens the screen
 * from the dashboard and adds servers with addServer. addServer relies on the hostname field
 * coming before the port field. The last test connects to an added server and then opens the
 * screen through a new launch.
 */
package com.sydetia.hongkongvpn

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class CustomTest : WithApiServer() {
    @get:Rule
    val compose = createEmptyComposeRule()

    // Each test is a new app on a new file system, as a new process would be: the store's
    // process-wide instance must not outlive its app.
    @org.junit.Before
    fun forgetTheLastAppsDatabase() {
        // Clears the private static instance by reflection. getDatabase then opens a database for
        // this test's app instead of returning the one bound to the previous test's files.
        ViewVpnDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private lateinit var scenario: androidx.test.core.app.ActivityScenario<ActivityMain>

    private fun ComposeTestRule.openCustom() {
        // Kept so a test can read the last dialog from it.
        scenario = launchApp()
        waitForText("DISCONNECTED")
        onNodeWithContentDescription("custom").performClick()
        waitForText("Custom (")
    }

    private fun ComposeTestRule.addServer(hostname: String, port: String, udp: Boolean = false) {
        // The second top-bar button opens the add dialog. Its first text field is the hostname and
        // its second the port.
        topBar(1)
        waitForText("Custom VPN Gate Server")
        onAllNodes(hasSetTextAction())[0].performTextInput(hostname)
        // Without this click the server is added as TCP and listed with [T].
        if (udp) onNodeWithText("UDP").performClick()
        onAllNodes(hasSetTextAction())[1].performTextInput(port)
        onNodeWithText("Add server").performClick()
    }

    @Test
    fun addsPingsSearchesSortsDeletesAndClearsCustomServers() {
        compose.openCustom()
        compose.addServer("127.0.0.1", "8443")
        compose.waitForText("Custom (1)")
        compose.addServer("unknown.example", "1194", udp = true)
        compose.waitForText("Custom (2)")
        val dao = ViewVpnDatabase.getDatabase(appContext).VpnDao()
        // getAll().last() is expected to be the first server added, and its saved config must
        // contain its remote line.
        assertTrue(ViewVpnInBox.readOvpnConfig(appContext, dao.getAll().last().folder).contains("remote 127.0.0.1 8443"))
        ServerSocket(8443, 50, InetAddress.getByName("127.0.0.1")).use {
            compose.menu("Reping list")
            compose.onNodeWithText("Agree").performClick()
            compose.runUntil { dao.getAll().none { it.hostname == "127.0.0.1" && it.latency == "999" } }
        }
        compose.menu("Sort by Old")
        // Sort by Old puts the first added server at number 1, and Sort by New the last added one.
        compose.waitForText("1. [T] 127.0.0.1:8443")
        compose.menu("Sort by New")
        compose.waitForText("1. [U] unknown.example:1194")
        compose.topBar(0)
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("127")
        // The search for "127" leaves one visible row, which is then deleted through a confirm
        // dialog. The count drops to 0 while the other server stays stored.
        compose.waitForText("Custom (1)")
        compose.onAllNodesWithContentDescription("Delete").onFirst().performClick()
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForText("Custom (0)")
        assertEquals(listOf("unknown.example"), dao.getAll().map { it.hostname })
        // Deleting a server also removes its config folder, leaving only the UDP server's.
        assertEquals(1, ViewVpnInBox.getOvpnDirectoryNames(appContext).size)
        // Clear empties the search, so the remaining server shows again.
        compose.onNodeWithText("Clear").performClick()
        compose.waitForText("Custom (1)")
        compose.menu("Clear data")
        compose.onNodeWithText("Agree").performClick()
        compose.runUntil { dao.getAll().isEmpty() }
        // Clear data removes every server row and every config folder.
        assertTrue(ViewVpnInBox.getOvpnDirectoryNames(appContext).isEmpty())
    }

    @Test
    fun anEmptyHostnameIsRefused() {
        compose.openCustom()
        compose.addServer("", "443")
        // An empty hostname is refused with a dialog, and nothing is stored.
        compose.runUntil { scenario.lastDialog().message == "Invalid hostname!" }
        assertTrue(ViewVpnDatabase.getDatabase(appContext).VpnDao().getAll().isEmpty())
    }

    @Test
    fun aTapHandsTheServerToTheDashboardAndTheListSurvivesARestart() {
        // A null prepare result means no permission intent is needed, so Connect goes straight to
        // the service.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null) // the VPN permission is granted
        compose.openCustom()
        compose.addServer("127.0.0.1", "8443")
        compose.onNodeWithText("1. [T] 127.0.0.1:8443").performClick()
        // Tapping the row brings up the dashboard with this host as the chosen server.
        compose.waitForText("\u2192 127.0.0.1")
        compose.onNodeWithText("Connect").performClick()
        compose.waitForText("CONNECTED", substring = false)
        assertTrue(de.blinkt.openvpn.core.OpenVPNService.config.contains("remote 127.0.0.1 8443"))
        compose.onNodeWithText("Disconnect").performClick()
        // openCustom launches a new activity, and the server added earlier must still be listed.
        compose.openCustom()
        compose.waitForText("1. [T] 127.0.0.1:8443")
    }
}
