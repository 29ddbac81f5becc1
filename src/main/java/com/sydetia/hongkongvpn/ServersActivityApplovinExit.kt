/*
 * Closes the task's activities, then ends the process with exit status -1.
 */
package com.sydetia.hongkongvpn

import kotlin.system.exitProcess

fun ServersActivity.exitAfterApplovinAdsError() {
    finishAffinity()
    exitProcess(-1)
}
