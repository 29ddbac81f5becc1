/*
 * Records in preferences whether result was non-empty: non-empty sets ZEROADS to "1"; empty sets
 * the shared ads flag to 0, clears CODE and ZEROADS, and closes the app one second later.
 */
package com.sydetia.hongkongvpn

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

fun onCreateAdsCheck(activity: DashboardActivity, result: String, editor: SharedPreferences.Editor) {
                try {
                    if (result != "") {
                        editor.putString("ZEROADS", "1").apply()
                    } else {
                        ads = 0
                        // CODE is only staged here; the apply on the next line commits it together
                        // with ZEROADS.
                        editor.putString("CODE", "")
                        editor.putString("ZEROADS", "").apply()
                        // Exit the app after one second
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            activity.finishAffinity()
                            System.exit(-1)
                        }, 1000)
                    }
                } catch (_: Exception) {

                }
            }
