/*
 * Saves a server response into preferences, then makes sure the two geo data files exist in app
 * storage. The raw response text goes under DATA-JSON, and selected fields of jsonObject each get
 * their own DATA- key. optString returns an empty string for an absent key, so missing fields are
 * saved as empty strings and nothing throws. The asset copies run after all preference writes, and
 * only for files that are missing, so existing files are never overwritten.
 */
package com.sydetia.hongkongvpn

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

internal fun saveServerData(context: Context, result: String, jsonObject: JSONObject) {
    Utils.savePrefs(context, "DATA-JSON", result)
    Utils.savePrefs(context, "DATA-BLAPPFILTER", jsonObject.optString("blappfilter"))
    Utils.savePrefs(context, "DATA-CLIENTASN", jsonObject.optString("clientasn"))
    // Case is normalized on write, so readers of DATA-CLIENTASO always get upper case and readers
    // of DATA-CLIENTCC always get lower case.
    Utils.savePrefs(context, "DATA-CLIENTASO", jsonObject.optString("clientaso").uppercase())
    Utils.savePrefs(context, "DATA-CLIENTCC", jsonObject.optString("clientcc").lowercase())
    Utils.savePrefs(context, "DATA-CLIENTIP", jsonObject.optString("clientip"))
    Utils.savePrefs(context, "DATA-DNSV4A", jsonObject.optString("dnsv4a"))
    Utils.savePrefs(context, "DATA-DNSV4B", jsonObject.optString("dnsv4b"))
    Utils.savePrefs(context, "DATA-DNSV6A", jsonObject.optString("dnsv6a"))
    Utils.savePrefs(context, "DATA-DNSV6B", jsonObject.optString("dnsv6b"))
    Utils.savePrefs(context, "DATA-SERVERSGP", jsonObject.optString("serversgp"))
    Utils.savePrefs(context, "DATA-SERVERSSE", jsonObject.optString("serversse"))
    Utils.savePrefs(context, "DATA-SHOWADMOB", jsonObject.optString("showadmob"))
    Utils.savePrefs(context, "DATA-SHOWUNITY", jsonObject.optString("showunity"))
    Utils.savePrefs(context, "DATA-TIMEGP", jsonObject.optString("timegp"))
    Utils.savePrefs(context, "DATA-TIMESE", jsonObject.optString("timese"))
    Utils.savePrefs(context, "DATA-USERPASSGP", jsonObject.optString("userpassgp"))
    Utils.savePrefs(context, "DATA-V2RAYDFCFG", jsonObject.optString("v2raydfcfg"))
    Utils.savePrefs(context, "DATA-V2RAYIFCFG", jsonObject.optString("v2rayifcfg"))
    Utils.savePrefs(context, "DATA-V2RAYSSCFG", jsonObject.optString("v2raysscfg"))
    Utils.savePrefs(context, "DATA-V2RAYUUID1", jsonObject.optString("v2rayuuid1"))
    Utils.savePrefs(context, "DATA-V2RAYUUID2", jsonObject.optString("v2rayuuid2"))
    Utils.savePrefs(context, "DATA-VPNGPCFG", jsonObject.optString("vpngpcfg"))
    Utils.savePrefs(context, "DATA-VPNSECFG", jsonObject.optString("vpnsecfg"))
    Utils.savePrefs(context, "DATA-WEBVIEW", jsonObject.optString("webview"))

    val geoipFile = File(context.filesDir, "geoip.dat")
    val geositeFile = File(context.filesDir, "geosite.dat")

    // Copy the bundled geo data files from assets into app storage when missing
    if (!geoipFile.exists()) {
        // use closes both streams even if copyTo throws. An IOException reaches the caller after
        // the preference values above have already been saved.
        context.assets.open("geoip.dat").use { input ->
            FileOutputStream(geoipFile).use { output ->
                input.copyTo(output)
            }
        }
    }
    if (!geositeFile.exists()) {
        context.assets.open("geosite.dat").use { input ->
            FileOutputStream(geositeFile).use { output ->
                input.copyTo(output)
            }
        }
    }
}
