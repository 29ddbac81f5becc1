/*
 * Reloads seven saved strings from SharedPreferences into the caller's Ref holders, replacing what
 * they held, then shows a short toast about the unstable network.
 */
package com.sydetia.hongkongvpn

import android.content.SharedPreferences
import android.widget.Toast
import kotlin.jvm.internal.Ref

/**
 * Writing through each Ref.ObjectRef lets the caller read the new values after this returns.
 */
fun ServersActivity.showUnstableNetwork(
    vpnextra: Ref.ObjectRef<String>,
    prefs: SharedPreferences,
    vpnextraendpoint: Ref.ObjectRef<String>,
    vpnextrainfo: Ref.ObjectRef<String>,
    vpnextralist: Ref.ObjectRef<String>,
    vpnfree: Ref.ObjectRef<String>,
    vpngate: Ref.ObjectRef<String>,
    vpndns: Ref.ObjectRef<String>
) {
    // A missing key yields the given default, and toString() turns the nullable result into a
    // non-null String.
    vpnextra.element = prefs.getString("VPNEXTRA", "").toString()
    vpnextraendpoint.element = prefs.getString("VPNEXTRAENDPOINT", "").toString()
    vpnextrainfo.element = prefs.getString("VPNEXTRAINFO", "").toString()
    vpnextralist.element = prefs.getString("VPNEXTRALIST", "").toString()
    vpnfree.element = prefs.getString("VPNFREE", "").toString()
    vpngate.element = prefs.getString("VPNGATE", "").toString()
    vpndns.element = prefs.getString("VPNDNS", "").toString()

    Toast.makeText(applicationContext, "Network connection is not stable!", Toast.LENGTH_SHORT).show()
}
