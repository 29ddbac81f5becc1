package com.sydetia.hongkongvpn

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
class AboutTest : WithApiServer() {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<ActivityMain>

    /**
     * Every test enters About from a freshly launched app; the scenario is kept so dialogs and
     * started activities can be read from it.
     */
    private fun ComposeTestRule.openAbout() {
        scenario = launchApp()
        waitForText("DISCONNECTED")
        onNodeWithContentDescription("about").performClick()
        waitForText("Console")
    }

    private fun ComposeTestRule.console(choice: String) {
        onNodeWithText("Console").performClick()
        waitForText("Choose an action:")
        // Matched by substring, so a choice only needs a unique part of the entry's label.
        onNodeWithText(choice, substring = true).performClick()
    }

    private fun ComposeTestRule.input(text: String, button: String) {
        // Index 0 assumes the field to type into is the first editable node on screen.
        onAllNodes(hasSetTextAction())[0].performTextInput(text)
        onNodeWithText(button).performClick()
    }

    private fun nextIntent(): Intent = shadowOf(appContext as android.app.Application).nextStartedActivity

    @Test
    fun theLinksStartTheirIntentsAndTheFooterShowsTheHashedId() {
        compose.openAbout()
        compose.waitForText(Utils.MD5("00000000-0000-0000-0000-000000000000"))
        compose.onNodeWithText("Google Play Store").performClick()
        scenario.onActivity { assertEquals("https://play.google.com/store/apps/details?id=com.sydetia.hongkongvpn", shadowOf(it).nextStartedActivity.dataString) }
        compose.onNodeWithText("Terms and Policies").performClick()
        scenario.onActivity { assertEquals("https://vendor.example/repository/zlegal.php", shadowOf(it).nextStartedActivity.dataString) }
        compose.onNodeWithText("Third Party Licenses").performClick()
        scenario.onActivity { assertEquals("https://vendor.example/repository/oss_licenses.html", shadowOf(it).nextStartedActivity.dataString) }
    }

    @Test
    fun redeemIsCheckedForTheSecureNumberThenRefusedByTheServer() {
        compose.openAbout()
        compose.console("Redeem code")
        compose.waitForText("Input Google Play order ID")
        compose.input("GPA.1234-5678", "Next")
        compose.waitForText("Input secure num below")
        // A wrong secure number is turned down in the app: the count below shows that no order
        // request reached the server.
        compose.input("0", "Redeem now")
        compose.runUntil { scenario.lastDialog().message == "Wrong secure num!" }
        assertEquals(0, server.messages.count { it.contains("ORDERID-") })

        compose.console("Redeem code")
        compose.input("GPA.1234-5678", "Next")
        compose.waitForText("Input secure num below")
        // The secure number is taken from the dialog's own message, where it sits underlined in
        // <u> tags, so it is read only after this attempt's dialog is shown.
        val anti = Regex("<u>(\\d+)</u>").find(scenario.lastDialog().message)!!.groupValues[1]
        compose.input(anti, "Redeem now")
        compose.runUntil { scenario.lastDialog().message == "The code was refused: INVALID" }
        // The server's refusal leaves no order ID saved under DATA-ORDERID.
        assertEquals(1, server.messages.count { it.contains("note=ORDERID-REDEEM-GPA.1234-5678&orderid=GPA.1234-5678") })
        assertEquals("", Utils.loadPrefs(appContext, "DATA-ORDERID"))
    }

    @Test
    fun theOtherConsoleChoices() {
        compose.openAbout()
        compose.console("Revoke code")
        // With no code saved, Revoke answers with a dialog.
        compose.runUntil { scenario.lastDialog().message == "You don't have the code to revoke!" }
        compose.console("Show notifications")
        scenario.onActivity { assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(it).nextStartedActivity.action) }
        // Read before the click, so the wait is for one more reset than before rather than for a
        // fixed count.
        val resets = UserMessagingPlatform.getConsentInformation(appContext).resetCount
        compose.console("Reset GPDR consent")
        compose.runUntil { UserMessagingPlatform.getConsentInformation(appContext).resetCount == resets + 1 }
        compose.console("Set Private DNS")
        compose.waitForText("enable Private DNS")
        compose.onNodeWithText("Understood").performClick()
    }
}
