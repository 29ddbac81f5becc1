/*
 * Shows "•"-separated server entries whose latency comes first. Every ListAdapterS2 field moves up
 * by one index, so the hostname is field 4, the country field 5 and the latency field 0. The
 * hostname and latency cells are coloured from that latency.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import java.util.Locale

class ListAdapterS3(private val context: Activity, private val input: List<String>) : ArrayAdapter<String?>(context, R.layout.listview_servers, input) {
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater
        val rowView = inflater.inflate(R.layout.listview_servers, null, true)
        val imageFlag = rowView.findViewById<ImageView>(R.id.flags)
        val txtTitle = rowView.findViewById<TextView>(R.id.hostname)
        val country = rowView.findViewById<TextView>(R.id.location)
        val speedTitle = rowView.findViewById<TextView>(R.id.strength)
        val pingTitle = rowView.findViewById<TextView>(R.id.latency)
        try {
            val spl = input[position].replace("\r", "").replace("\n", "").split("•").toTypedArray()
            // The flag code is the first two characters of field 5, used only when that field is
            // longer than two characters.
            if (spl[5].length > 2) Picasso.get().load(Utils.getFlags(context, spl[5].substring(0, 2))).into(imageFlag)
            txtTitle.text = spl[4]
            country.text = spl[5] + " " + spl[6]
            speedTitle.text = spl[1] + " points → " + spl[3] + " Mbps"
            // A hostname containing "sydetia" swaps the speed line for field 2.
            if (txtTitle.text.toString().lowercase(Locale.ROOT).contains("sydetia")) speedTitle.text = spl[2]
            pingTitle.text = spl[0]
            // "045 ms" in field 0 gives the key 45. If parsing fails, both colour calls are
            // skipped.
            txtTitle.setTextColor(Color.parseColor(Utils.htmlColor(spl[0].substring(0, 3).toInt())))
            pingTitle.setTextColor(Color.parseColor(Utils.htmlColor(spl[0].substring(0, 3).toInt())))
        } catch (e: Exception) {
        }
        return rowView
    }
}
