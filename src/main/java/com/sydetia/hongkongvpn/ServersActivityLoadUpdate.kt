/*
 * Does the same as the failure path but without the toast, and returns the action bar after
 * titling it, or null if there is none.
 */
package com.sydetia.hongkongvpn

import android.widget.ListView
import androidx.appcompat.app.ActionBar
import kotlin.jvm.internal.Ref

fun ServersActivity.updateServerList(adapter: ListAdapterS3, list: Ref.ObjectRef<List<String>>): ActionBar? {
    ping = 1
    val listView = findViewById<ListView>(R.id.listView)
    listView.adapter = null
    listView.adapter = adapter
    // With three entries in list.element the title reads "3 VPN servers".
    return supportActionBar?.also { it.title = "${list.element.size} VPN servers" }
}
