/*
 * Checks the Compose app filter screen against three packages installed into Robolectric's package
 * manager before each test, while WithApiServer keeps its server running. Switch changes are read
 * back from the DATA-APPFILTER preference, and custom packages from DATA-APPCUSTOM. Both hold
 * package names joined by commas. The menu and topBar helpers pick the overflow entries and
 * top-bar buttons by position, so the tests rely on the order of those buttons.
 */
package com.sydetia.hongkongvpn

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppFilterTest : WithApiServer() {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<ActivityMain>

    /**
     * Runs before launchApp, so the list built at launch sees all three packages. Each package
     * also gets a label, which is what Sort name orders by: Z~A puts Blocked first.
     */
    @Before
    fun installApps() = listOf("Alpha" to "com.example.alpha", "Beta" to "com.example.beta", "Blocked" to "com.example.blocked")
        .forEach { (label, name) ->
            shadowOf(appContext.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label }
            })
        }

    private fun ComposeTestRule.openAppFilter() {
        onNodeWithContentDescription("appfilter").performClick()
        // Waits only for the title prefix, since the count in brackets may not be final yet.
        // Callers wait for the exact count themselves.
        waitForText("Apps (")
    }

    /**
     * Takes every row text containing "com." and orders it by its top edge on screen, so the
     * result follows the visible order rather than the semantics tree order.
     */
    private fun ComposeTestRule.packagesInOrder() = onAllNodesWithText("com.", substring = true).fetchSemanticsNodes()
        .sortedBy { it.boundsInRoot.top }.map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].joinToString() }

    private fun filtered() = Utils.loadPrefs(appContext, "DATA-APPFILTER")

    @Test
    fun listsTheInstalledAppsAndKeepsTheSwitches() {
        scenario = launchApp()
        compose.waitForText("DISCONNECTED")
        compose.openAppFilter()
        compose.waitForText("Apps (3)")
        // The third switch is expected to be off and disabled. Select all below likewise leaves
        // com.example.blocked out of the saved set.
        compose.onAllNodes(isToggleable())[2].assertIsOff().assertIsNotEnabled()
        compose.onAllNodes(isToggleable())[0].performClick()
        // A single switched app is saved as just its package name, with no separator.
        assertEquals("com.example.alpha", filtered())
        // Going back and reopening rebuilds the screen, so the switch being on shows its state was
        // read back from the preference.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("DISCONNECTED")
        compose.openAppFilter()
        compose.waitForText("Apps (3)")
        compose.onAllNodes(isToggleable())[0].assertIsOn()

        compose.menu("Sort name Z~A")
        assertEquals("com.example.blocked", compose.packagesInOrder().first())
        compose.menu("Sort id A~Z")
        assertEquals(listOf("com.example.alpha", "com.example.beta", "com.example.blocked"), compose.packagesInOrder())
        compose.menu("Shuffle")
        assertEquals(3, compose.packagesInOrder().size)
        compose.menu("Select all")
        // Select all saves only the two enabled apps. Comparing as sets ignores the order they are
        // joined in.
        assertEquals(setOf("com.example.alpha", "com.example.beta"), filtered().split(",").toSet())
        compose.menu("Unselect all")
        // After Unselect all the preference reads as an empty string.
        assertEquals("", filtered())

        // The first top-bar button opens the search field.
        compose.topBar(0)
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("bet")
        compose.waitForText("Apps (1)")
        // Moves the cursor to the start of "bet". The next two inputs must then land before it and
        // in order, giving "xybet", which checks that the cursor position is kept between inputs.
        compose.onAllNodes(hasSetTextAction())[0].performSemanticsAction(SemanticsActions.SetSelection) { it(0, 0, false) }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("x")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("y")
        compose.onAllNodes(hasSetTextAction())[0].assert(hasText("xybet"))
    }

    @Test
    fun customPackagesAreAddedDeletedAndCleared() {
        scenario = launchApp()
        compose.waitForText("DISCONNECTED")
        compose.openAppFilter()
        compose.waitForText("Apps (3)")
        // The second top-bar button opens the add dialog. The Add button is matched only inside
        // the dialog, so no other "Add" text on screen is clicked.
        fun add(name: String) {
            compose.topBar(1)
            compose.waitForText("Add custom package")
            compose.onAllNodes(hasSetTextAction())[0].performTextInput(name)
            compose.onNode(hasText("Add") and hasAnyAncestor(isDialog())).performClick()
        }
        add("")
        // An empty name is refused and adds nothing: the next accepted add takes the count from 3
        // to 4.
        compose.runUntil { scenario.lastDialog().message == "Invalid package name!" }
        add("com.custom.one")
        compose.waitForText("Apps (4)")
        add("com.custom.two")
        compose.waitForText("Apps (5)")
        // Custom packages are stored in the order they were added, separate from the installed
        // apps.
        assertEquals("com.custom.one,com.custom.two", Utils.loadPrefs(appContext, "DATA-APPCUSTOM"))
        compose.onAllNodesWithText("Delete").onFirst().performClick()
        compose.waitForText("Apps (4)")
        // Delete on the first row removes one of the two custom packages. Which one depends on the
        // list order, so only the count is checked.
        assertEquals(1, Utils.loadPrefs(appContext, "DATA-APPCUSTOM").split(",").size)
        compose.menu("Clear data")
        // Clear data asks for confirmation. After Agree the custom entries are gone and only the
        // three installed apps remain.
        compose.onNodeWithText("Agree").performClick()
        compose.waitForText("Apps (3)")
        assertEquals("", Utils.loadPrefs(appContext, "DATA-APPCUSTOM"))
    }
}
