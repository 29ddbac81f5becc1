/*
 * Shows a long toast, then three seconds later on the main looper closes the task's activities and
 * ends the process.
 */
package com.sydetia.hongkongvpn

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import kotlin.system.exitProcess

fun ServersActivity.showBannedAndExit(): Boolean {
    Toast.makeText(applicationContext, "Your device is banned forever!", Toast.LENGTH_LONG).show()
    val handler = Handler(Looper.getMainLooper())
    // Returns the postDelayed result: false means the looper did not queue the exit.
    return handler.postDelayed({
        finishAffinity()
        exitProcess(-1)
    }, 3000)
}
