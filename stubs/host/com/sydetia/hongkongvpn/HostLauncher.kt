// The host stand-in: Android is the host of this app, and here Robolectric plays it. This starts
// the stand-in API server, launches ActivityMain as a launcher would, waits for the loading screen
// to hand over to the dashboard and saves a PNG of the window (target/activity-main.png).
// Run it with the README's start command.
package com.sydetia.hongkongvpn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Runs the main looper as a device would while the app's network work goes on in real time, until
 * the condition holds; fails after timeoutMs of real time.
 */
fun runHostUntil(timeoutMs: Long, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "the app did not get there within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostLauncher {
    @get:Rule
    val compose = createAndroidComposeRule<ActivityMain>()

    @Test
    fun start() {
        val server = StandInApiServer().start()
        try {
            runHostUntil(60_000) { compose.onAllNodesWithText("DISCONNECTED").fetchSemanticsNodes().isNotEmpty() }
            val png = File("target/activity-main.png")
            val window = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("ActivityMain shows the dashboard; window saved to ${png.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
