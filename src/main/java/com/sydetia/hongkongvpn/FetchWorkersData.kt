/*
 * Requests text from a fixed URL carrying a hashed query value, and stores any non-empty reply
 * under DATA-WORKERS in prefs.
 */
package com.sydetia.hongkongvpn

import android.content.Context

internal suspend fun fetchWorkersData(context: Context) {
    val md5Base64 = Utils.generateMD5(Utils.generateUUID())
    val url = "https://gist.example/owner/config/raw/kerberos?v=$md5Base64"
    val data = Utils.requestUrl(url)
    if (data.isNotEmpty()) {
        Utils.savePrefs(context, "DATA-WORKERS", data)
    }
}
