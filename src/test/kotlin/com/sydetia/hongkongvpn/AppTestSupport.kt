package com.sydetia.hongkongvpn

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import java.io.File

val appContext: Context get() = ApplicationProvider.getApplicationContext()

/**
 * Every launched scenario is kept so closeApps can close them all; a close that throws does not
 * stop the rest.
 */
private val launched = mutableListOf<ActivityScenario<ActivityMain>>()

fun closeApps() {
    launched.forEach { runCatching { it.close() } }
    launched.clear()
}

/** Starts the app as its launcher does, with these preferences already saved. */
fun launchApp(vararg prefs: Pair<String, String>): ActivityScenario<ActivityMain> {
    // Saved before launch so the app finds them on its first start.
    prefs.forEach { Utils.savePrefs(appContext, it.first, it.second) }
    return ActivityScenario.launch(ActivityMain::class.java).also { launched.add(it) }
}

/** The dialog the app asked for last (a toast goes by between two checks, so it is read here). */
fun ActivityScenario<ActivityMain>.lastDialog(): LocalDialogData {
    lateinit var data: LocalDialogData
    // Read through the activity's ViewModel, on the activity's thread.
    onActivity { data = ViewModelProvider(it)[viewMain::class.java].localDialogData }
    return data
}

/** Runs the app (its compose frames too) until the condition holds. */
fun ComposeTestRule.runUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) =
    runHostUntil(timeoutMs) { mainClock.advanceTimeBy(100); condition() }

/**
 * Substring by default, so "CONNECTED" also matches "DISCONNECTED"; pass substring = false to tell
 * them apart.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = true, timeoutMs: Long = 30_000) =
    runHostUntil(timeoutMs) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForDescription(text: String, timeoutMs: Long = 30_000) =
    runHostUntil(timeoutMs) { onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty() }

/** Clicks one of the top bar's clickable items, counted from the left (below it starts the list). */
fun ComposeTestRule.topBar(index: Int) {
    // Clickable nodes whose bottom lies above 96 px count as the top bar; each keeps its index in
    // the unfiltered list, which is what the click uses.
    val bar = onAllNodes(hasClickAction()).fetchSemanticsNodes().withIndex()
        .filter { it.value.boundsInRoot.bottom < 96 }.sortedBy { it.value.boundsInRoot.left }
    onAllNodes(hasClickAction())[bar[index].index].performClick()
}

/** Opens the overflow menu (the last item of the top bar) and picks an entry. */
fun ComposeTestRule.menu(item: String) {
    // The overflow is the rightmost top-bar item, so its index is the number of top-bar items
    // minus one.
    onAllNodes(hasClickAction()).fetchSemanticsNodes().count { it.boundsInRoot.bottom < 96 }.let { topBar(it - 1) }
    waitForText(item)
    onNodeWithText(item).performClick()
}

/** The stand-in API server of stubs/, up during each test. */
abstract class WithApiServer(private val dataFile: File = File("stubs/server/data.json")) {
    lateinit var server: StandInApiServer

    @Before
    fun startServer() {
        server = StandInApiServer(dataFile).start()
    }

    @After
    fun stopServer() {
        // Apps are closed here as well, so subclasses need no @After of their own.
        server.stop()
        closeApps()
    }
}
