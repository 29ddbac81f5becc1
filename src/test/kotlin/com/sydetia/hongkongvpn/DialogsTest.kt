/*
 * Drives each LocalDialogType through viewMain.triggerDialog on the running app and records what
 * the callbacks hand back in results. show waits for the dialog's title to appear. closed waits
 * for the view model's showDialog to turn false, so each dialog is shut before the next one is
 * triggered. The final assertions compare the recorded values in the order they arrived. The last
 * test also checks that a toast closes by itself and runs onDismiss.
 */
package com.sydetia.hongkongvpn

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.sydetia.hongkongvpn.ui.ext.DialogFilterByCcData
import com.sydetia.hongkongvpn.ui.ext.DialogSelectData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogsTest : WithApiServer() {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<ActivityMain>
    /**
     * Collects callback values across several dialogs in one test. The assertions compare both the
     * values and their order.
     */
    private val results = mutableListOf<Any?>()

    @Before
    fun openDashboard() {
        scenario = launchApp()
        compose.waitForText("DISCONNECTED")
    }

    private fun show(data: LocalDialogData) {
        scenario.onActivity { ViewModelProvider(it)[viewMain::class.java].triggerDialog(data) }
        // Waiting on the title means the dialog data passed here needs a title that is shown on
        // screen.
        compose.waitForText(data.title)
    }

    /**
     * Polls the view model flag, advancing the compose clock between checks, until the dialog is
     * gone.
     */
    private fun closed() = compose.runUntil {
        var showing = true
        scenario.onActivity { showing = ViewModelProvider(it)[viewMain::class.java].showDialog }
        !showing
    }

    @Test
    fun confirmPassesTheChosenDropdownItemAndEachButtonReachesItsCallback() {
        show(LocalDialogData(type = LocalDialogType.CONFIRM, title = "Confirm", message = "Sure?",
            dropdownItems = listOf("first", "second"), positiveText = "Yes", onPositiveClick = { results.add(it) },
            negativeText = "No", onNegativeClick = { results.add("no") }, neutralText = "Later", onNeutralClick = { results.add("later") }))
        // Clicking the current value, matched as a substring, opens the dropdown and "second"
        // picks the other item. Yes then passes that choice to onPositiveClick.
        compose.onNodeWithText("first", substring = true).performClick()
        compose.onNodeWithText("second").performClick()
        compose.onNodeWithText("Yes").performClick()
        closed()
        // Later and No also close their dialogs, each calling only its own callback.
        show(LocalDialogData(type = LocalDialogType.CONFIRM, title = "Again", negativeText = "No", onNegativeClick = { results.add("no") },
            neutralText = "Later", onNeutralClick = { results.add("later") }))
        compose.onNodeWithText("Later").performClick()
        closed()
        show(LocalDialogData(type = LocalDialogType.CONFIRM, title = "Third", negativeText = "No", onNegativeClick = { results.add("no") }))
        compose.onNodeWithText("No").performClick()
        closed()
        assertEquals(listOf("second", "later", "no"), results)
    }

    @Test
    fun filterReturnsTheSelectionSet() {
        show(LocalDialogData(type = LocalDialogType.FILTER, title = "Countries", selected = setOf("hk"),
            options = listOf(DialogFilterByCcData("hk", R.drawable.flag_hk, "Hong Kong"), DialogFilterByCcData("jp", null, "Japan")),
            positiveText = "Apply", onPositiveFilterClick = { results.add(it) }))
        // Hong Kong starts selected. Ticking Japan adds to the set rather than replacing it, so
        // Apply returns both.
        compose.onNodeWithText("Japan").performClick()
        compose.onNodeWithText("Apply").performClick()
        closed()
        // Lets pending compose work settle before results are read.
        compose.waitForIdle()
        assertEquals(listOf(setOf("hk", "jp")), results)
    }

    @Test
    fun inputClampsNumbersAndMultiAndSelectReturnWhatWasEntered() {
        show(LocalDialogData(type = LocalDialogType.INPUT, title = "Number", forceNumber = true, forceNumberMax = 50,
            positiveText = "OK", onPositiveClick = { results.add(it) }))
        // With forceNumber and a maximum of 50, typing 120 is expected to come back as "50".
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("120")
        compose.onNodeWithText("OK").performClick()
        closed()
        show(LocalDialogData(type = LocalDialogType.MULTI, title = "Notes", positiveText = "Save", onPositiveClick = { results.add(it) }))
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("line one")
        compose.onNodeWithText("Save").performClick()
        closed()
        // SELECT hands the callback the chosen item. The test records its value "2" rather than
        // its label "Two".
        show(LocalDialogData(type = LocalDialogType.SELECT, title = "Pick", items = listOf(DialogSelectData("Two", "2")),
            onItemClick = { results.add(it.value) }))
        compose.onNodeWithText("Two").performClick()
        closed()
        assertEquals(listOf("50", "line one", "2"), results)
    }

    @Test
    fun shareHandsOnItsNineValuesAndToastDismissesItself() {
        show(LocalDialogData(type = LocalDialogType.SHARE, title = "SOCKS5 share", sharePort = "1080",
            shareUser = "user", sharePass = "pass", shareSni = "sni.example", positiveText = "Share",
            onPositiveShareClick = { a, b, c, d, e, f, g, h, i -> results.add(listOf(a, b, c, d, e, f, g, h, i)) }))
        compose.onNodeWithText("Share").performClick()
        closed()
        assertEquals(listOf(listOf("1080", "user", "pass", "", "", "", "", "", "sni.example")), results)
        // Triggered without show(), since this data sets no title to wait for.
        scenario.onActivity {
            ViewModelProvider(it)[viewMain::class.java].triggerDialog(
                LocalDialogData(type = LocalDialogType.TOAST, message = "Saved", onDismiss = { results.add("dismissed") }))
        }
        // The toast closes by itself. Closing it runs onDismiss and removes its text from the
        // screen.
        closed()
        assertEquals("dismissed", results.last())
        assertFalse(compose.onAllNodesWithText("Saved").fetchSemanticsNodes().isNotEmpty())
    }
}
