/*
 * Turns each comma-separated DNS entry into a list row that shows the provider, two DNS addresses
 * and a latency value coloured through Utils.htmlColor. getView inflates a new listview_dns_list
 * row on every call and never uses the recycled view passed in.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class ListAdapterL2(private val context: Activity, private val input: List<String>) : ArrayAdapter<String?>(context, R.layout.listview_dns_list, input) {
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater
        val rowView = inflater.inflate(R.layout.listview_dns_list, null, true)
        val txtTitle = rowView.findViewById<TextView>(R.id.provider)
        val dns1 = rowView.findViewById<TextView>(R.id.dns1)
        val dns2 = rowView.findViewById<TextView>(R.id.dns2)
        val ping = rowView.findViewById<TextView>(R.id.latency)
        // Line breaks are removed before splitting so they do not stick to the last field; nothing
        // here catches errors, so an entry with fewer than four fields throws.
        val marker = input[position].replace("\r", "").replace("\n", "").split(",").toTypedArray()
        // Drops the last four characters of field 1, so "abcdefgh" shows as "abcd".
        txtTitle.text = marker[1].dropLast(4)
        dns1.text = "DNS1 → " + marker[2]
        dns2.text = "DNS2 → " + marker[3]
        ping.text = marker[0]
        // The first three characters of field 0 must parse as an Int: "087 ms" gives 87, and
        // shorter or non-numeric text throws.
        ping.setTextColor(Color.parseColor(Utils.htmlColor(marker[0].substring(0, 3).toInt())))
        return rowView
    }
}
