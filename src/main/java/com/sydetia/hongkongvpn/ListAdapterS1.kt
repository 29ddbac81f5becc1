/*
 * Turns each "•"-separated server entry into a server row with a flag, hostname, location and a
 * points-and-speed line. The latency cell gets placeholder text only. Like the other adapters, it
 * inflates a new row on every call.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import java.util.Locale

class ListAdapterS1(private val context: Activity, private val input: List<String>) : ArrayAdapter<String?>(context, R.layout.listview_servers, input) {
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater
        val rowView = inflater.inflate(R.layout.listview_servers, null, true)
        val imageFlag = rowView.findViewById<ImageView>(R.id.flags)
        val txtTitle = rowView.findViewById<TextView>(R.id.hostname)
        val country = rowView.findViewById<TextView>(R.id.location)
        val speedTitle = rowView.findViewById<TextView>(R.id.strength)
        val pingTitle = rowView.findViewById<TextView>(R.id.latency)
        // Fields by index: 0 points, 1 alternate speed text, 2 Mbps, 3 hostname, 4 country, 5
        // location suffix.
        val spl = input[position].replace("\r", "").replace("\n", "").split("•").toTypedArray()
        // Any failure, such as a missing field, is swallowed. The row keeps the values set before
        // the failing step and the layout defaults after it.
        try {
            // The flag loads only when field 4 is longer than two characters, and its first two
            // characters are the code: "USA" passes "US".
            if (spl[4].length > 2) Picasso.get().load(Utils.getFlags(context, spl[4].substring(0, 2))).into(imageFlag)
            txtTitle.text = spl[3]
            country.text = spl[4] + " " + spl[5]
            speedTitle.text = spl[0] + " points → " + spl[2] + " Mbps"
            // Hostnames containing "sydetia" show field [1] instead of the points and speed line.
            if (txtTitle.text.toString().lowercase(Locale.ROOT).contains("sydetia")) speedTitle.text = spl[1]
            // This adapter reads no latency field, so every row shows the same placeholder.
            pingTitle.text = "... ms"
        } catch (e: Exception) {
        }
        return rowView
    }
}
