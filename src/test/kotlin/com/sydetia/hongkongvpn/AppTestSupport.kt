package com.sydetia.hongkongvpn

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import java.io.File

val appContext: Context get() = ApplicationProvider.getApplicationContext()

/** Starts the app as its launcher does, with these preferences already saved. */
fun launchApp(vararg prefs: Pair<String, String>): ActivityScenario<ActivityMain> {
    prefs.forEach { Utils.savePrefs(appContext, it.first, it.second) }
    return ActivityScenario.launch(ActivityMain::class.java)
}

/** Runs the app (its compose frames too) until the condition holds. */
fun ComposeTestRule.runUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) =
    runHostUntil(timeoutMs) { waitForIdle(); condition() }

fun ComposeTestRule.waitForText(text: String, substring: Boolean = true, timeoutMs: Long = 30_000) =
    runHostUntil(timeoutMs) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForDescription(text: String, timeoutMs: Long = 30_000) =
    runHostUntil(timeoutMs) { onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty() }

/** The stand-in API server of stubs/, up during each test. */
abstract class WithApiServer(private val dataFile: File = File("stubs/server/data.json")) {
    lateinit var server: StandInApiServer

    @Before
    fun startServer() {
        server = StandInApiServer(dataFile).start()
    }

    @After
    fun stopServer() = server.stop()
}
