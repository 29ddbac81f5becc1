/*
 * Fetches VPN settings from a remote endpoint for a ServersActivity and saves them into the given
 * preferences editor. A query describing the app and device is encrypted and sent by HTTP GET. An
 * "INVALID" reply runs invalidServersResponse, any exception runs fillVpnFallback, and only a
 * fully read reply is written to the preferences before showVpnSaved. All UI callbacks switch to
 * Dispatchers.Main.
 */
package com.sydetia.hongkongvpn

import android.os.Build
import com.ironsource.mediationsdk.IronSource
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ServersActivity.saveVpnSettings(prefs: android.content.SharedPreferences.Editor,vpnPref: android.content.SharedPreferences){
    var VPNEXTRA=""
    var VPNEXTRAENDPOINT=""
    var VPNEXTRAINFO=""
    var VPNEXTRALIST=""
    var VPNEXTRAPASS=""
    var VPNEXTRAPASSPORT=""
    var VPNEXTRANOTE=""
    try {
        // The codename is the first static Build.VERSION_CODES field equal to SDK_INT, e.g. 30
        // gives "R"; if none matches, first throws and the catch below handles it.
        val stringToEncrypt = "packagename=" + applicationContext.packageName+"&mobilename="+Build.MANUFACTURER.toString()+" "+Build.MODEL.toString()+" "+Build.VERSION.RELEASE.toString()+" "+Build.VERSION_CODES::class.java.getFields().first { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }.name+"&androidid="+Utils.MD5(IronSource.getAdvertiserId(applicationContext))+"&note=VPNSETUP"
        val encryptedUri = URL("https://vpnservice.example/repository/vpnrequestnew20220727.php?message=" + Utils.encrypt(stringToEncrypt,"").replace("+",""))
        // Blocking network read on the calling dispatcher.
        val result = encryptedUri.readBytes()
        val text = String(result)
        if(text=="INVALID"){
            withContext(Dispatchers.Main){
                 invalidServersResponse(this@saveVpnSettings)
            }
            return
        } else {
            // If this yields fewer than seven parts, the indexing below throws and ends in the
            // fallback path.
            val payment = text.split(*charArrayOf())
            VPNEXTRA = payment[0]
            VPNEXTRAENDPOINT = payment[1]
            VPNEXTRAINFO = payment[2]
            VPNEXTRALIST = payment[3]
            VPNEXTRAPASS = payment[4]
            VPNEXTRAPASSPORT = payment[5]
            VPNEXTRANOTE = payment[6]
        }
    } catch(e: Exception) {
        withContext(Dispatchers.Main){
            // Receives whichever fields were assigned before the exception, otherwise empty
            // strings.
            fillVpnFallback(VPNEXTRA, vpnPref, VPNEXTRAENDPOINT, VPNEXTRAINFO, VPNEXTRALIST, VPNEXTRAPASS, VPNEXTRAPASSPORT, VPNEXTRANOTE, this@saveVpnSettings)
        }
        // The stored settings stay as they were, and no success is shown.
        return
    }
    prefs.putString("VPNEXTRA",VPNEXTRA)
    prefs.putString("VPNEXTRAENDPOINT",VPNEXTRAENDPOINT)
    prefs.putString("VPNEXTRAINFO",VPNEXTRAINFO)
    prefs.putString("VPNEXTRALIST",VPNEXTRALIST)
    prefs.putString("",VPNEXTRAPASS)
    prefs.putString("VPNGATE",VPNEXTRA+VPNEXTRAPASS+VPNEXTRAPASSPORT)
    prefs.putString("",VPNEXTRANOTE)
    // apply saves asynchronously, so these values may not be on disk yet when showVpnSaved runs.
    prefs.apply()

    withContext(Dispatchers.Main) {
        showVpnSaved(this@saveVpnSettings,vpnPref)
    }
}
