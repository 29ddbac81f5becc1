/*
 * Starts a VPN connection according to which of two dashboard radio buttons is checked. With
 * radio1, it builds OpenVPN config text from stored preferences, picking one of the VPNGATECFG,
 * VPNGPCFG or VPNIPCFG configs and a port from the DOMAIN and HOST values, then passes it with the
 * stored credentials to OpenVpnApi. With radio2, it hands off to the activity's own VPN service.
 * On either path, VPN permission is asked for first when the system has not yet granted it.
 */
package com.sydetia.hongkongvpn

import android.content.SharedPreferences
import android.net.VpnService
import android.widget.RadioButton

import de.blinkt.openvpn.OpenVpnApi

fun onCreateVpnStart(activity: DashboardActivity, prefs: SharedPreferences) {
        //Connect VPN Here
        val radio1: RadioButton = activity.findViewById(R.id.radio1)
        val radio2: RadioButton = activity.findViewById(R.id.radio2)
        if (radio1.isChecked) {
            var port = prefs.getString("PORT", "").toString()
            // This UDP-to-TCP swap applies only to the default config; a sydetia match below
            // replaces the config with VPNGPCFG unchanged.
            var itemConfig = prefs.getString("VPNGATECFG", "").toString().replace("proto udp", "proto tcp")
            val domain = prefs.getString("DOMAIN", "").toString().lowercase()
            if (domain.contains("sydetia")) {
                itemConfig = prefs.getString("VPNGPCFG", "").toString()
                port = "1194"
            } else {
                val home_domain = prefs.getString("HOST", "").toString().lowercase()
                if (home_domain.contains("sydetia")) {
                    itemConfig = prefs.getString("VPNGPCFG", "").toString()
                    port = "1194"
                }
            }
            // The speed check runs after the sydetia checks, so it wins: a HOST containing both
            // words gets VPNIPCFG over TCP on port 443.
            val home_domain = prefs.getString("HOST", "").toString().lowercase()
            if (home_domain.contains("speed")) {
                itemConfig = prefs.getString("VPNIPCFG", "").toString()
                itemConfig = itemConfig.replace("proto udp", "proto tcp")
                port = "443"
            }
            // Every "1194" in the text becomes the chosen port: with HOME_HOST h and port 443,
            // "remote default 1194" becomes "remote h 443".
            itemConfig = (itemConfig.replace("remote default", "remote " + prefs.getString("HOME_HOST", "")).replace("1194", port))
            val vpnPrepareIntent = VpnService.prepare(activity.applicationContext)
            // A non-null intent means VPN permission is not yet granted: it is asked for, and the
            // VPN starts on a later connect, once it is granted.
            if (vpnPrepareIntent != null) {
                activity.startActivityForResult(vpnPrepareIntent, 0)
            } else {
                OpenVpnApi.startVpn(activity.applicationContext, itemConfig, prefs.getString("DOMAIN", "").toString().uppercase(), prefs.getString("HOME_USER", "").toString(), prefs.getString("HOME_PASS", "").toString())
            }
        } else if (radio2.isChecked) {
            // This uses the same permission check as radio1; if neither button is checked, nothing
            // happens.
            val vpnPrepareIntent = VpnService.prepare(activity.applicationContext)
            if (vpnPrepareIntent != null) activity.startActivityForResult(vpnPrepareIntent, 0)
            else activity.startVpnService(VpnAction.ACTION_CONNECT)
        }
}
