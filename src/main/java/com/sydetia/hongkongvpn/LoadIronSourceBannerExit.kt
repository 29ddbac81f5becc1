/*
 * Finishes this activity and those below it in its task, then ends the process with status -1.
 */
package com.sydetia.hongkongvpn

fun loadIronSourceBannerExit(activity: ActivityMain) {
    activity.finishAffinity()
    System.exit(-1)
}
