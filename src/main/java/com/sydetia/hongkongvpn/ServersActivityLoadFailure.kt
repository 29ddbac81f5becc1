/*
 * Sets ping to 1, puts the given adapter on the list view, titles the action bar with the entry
 * count of list, and shows a short ping-error toast.
 */
package com.sydetia.hongkongvpn

import android.widget.ListView
import android.widget.Toast
import kotlin.jvm.internal.Ref

fun ServersActivity.showLoadFailure(adapter: ListAdapterS3, list: Ref.ObjectRef<List<String>>) {
    ping = 1
    val listView = findViewById<ListView>(R.id.listView)
    listView.adapter = null
    listView.adapter = adapter
    supportActionBar?.title = "${list.element.size} VPN servers"
    Toast.makeText(applicationContext, "There was an unexpected error in the ping test, please try to check it again manually!", Toast.LENGTH_SHORT).show()
}
