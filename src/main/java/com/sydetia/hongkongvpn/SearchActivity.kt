package com.sydetia.hongkongvpn

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity

/** Finds the package name of an installed app: a search box over the labels and package names. */
class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Flags 0. Entries read "label → package" and are sorted as whole strings, so the label
        // decides the order.
        val apps = packageManager.getInstalledApplications(0)
            .map { it.loadLabel(packageManager).toString() + " \u2192 " + it.packageName }.sorted()
        val listView = ListView(this)
        val searchView = SearchView(this)
        // The search box is a header row, so it scrolls with the list.
        listView.addHeaderView(searchView)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, apps)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String?): Boolean {
                // A new adapter on every change. Matching is case-insensitive over label and
                // package name alike, and an empty query shows all.
                listView.adapter = ArrayAdapter(this@SearchActivity, android.R.layout.simple_list_item_1,
                    apps.filter { it.contains(query.orEmpty(), ignoreCase = true) })
                return true
            }

            // Returning false leaves submit to the SearchView's default handling.
            override fun onQueryTextSubmit(query: String?) = false
        })
        setContentView(listView)
    }
}
