/*
 * Builds the server list from the saved VPNGATE string: splits it on "↓", keeps entries containing
 * country, shuffles them, shows them through a fresh adapter, then calls load().
 */
package com.sydetia.hongkongvpn

import android.content.SharedPreferences
import android.widget.ListView

fun ServersActivity.filterServers(prefs: SharedPreferences) {
    supportActionBar?.title = "Latency checking..."
    val vpngate = prefs.getString("VPNGATE", "").toString().split("↓").filter { it.contains(country) } as MutableList<String>
    val listView = findViewById<ListView>(R.id.listView)
    vpngate.shuffle()
    val adapter1 = ListAdapterS1(this@filterServers, vpngate)
    listView.adapter = null
    listView.adapter = adapter1
    load()
}
