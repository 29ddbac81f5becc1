package com.sydetia.hongkongvpn

import android.app.Activity
import android.widget.ArrayAdapter
import android.widget.TextView
import android.view.View
import android.view.ViewGroup

/**
 * Builds DNS list rows from comma-separated entries, showing a provider and two values. The
 * latency view is always cleared.
 */
class ListAdapterL1(context: Activity, input: List<String>) : ArrayAdapter<String>( context, R.layout.listview_dns_list, input ) {
    private val context   = context
    private val input     = input

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        val inflater = context.layoutInflater
        val row_view = inflater.inflate(R.layout.listview_dns_list, null, true)

        val txt1: TextView      = row_view.findViewById(R.id.provider)
        val txt2: TextView      = row_view.findViewById(R.id.dns1)
        val txt3: TextView      = row_view.findViewById(R.id.dns2)
        val txt4: TextView      = row_view.findViewById(R.id.latency)

        // Line breaks are removed before splitting. An entry with fewer than three fields throws
        // here, since nothing catches it.
        val split     = input[position].replace("\r","").replace("\n","").split(",")

        // dropLast(4) cuts the last four characters, for example "abcdefgh" becomes "abcd", and a
        // field shorter than four becomes empty.
        txt1.setText(split[0].dropLast(4).toString())
        txt2.setText("" + split[1])
        txt3.setText("" + split[2])
        txt4.setText("")

        return row_view
    }

}
