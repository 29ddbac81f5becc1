/*
 * Runs the model's anti-robot check and requests consent only when it passes; otherwise it records
 * a timestamp.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Context

internal suspend fun checkAntiRobotAndConsent(
    model: ScreenLoadingViewModel,
    activity: Activity,
    viewMain: viewMain,
    context: Context
) {
    if (model.antiRobotCheck()) {
        model.requestConsentInformation(activity, viewMain)
    } else {
        // Integer division leaves whole seconds, so 12345678 ms is stored as "12345".
        Utils.savePrefs(context, "DATA-UNIXTIME", (System.currentTimeMillis() / 1000).toString())
    }
}
