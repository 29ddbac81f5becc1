/*
 * Shows "•"-separated server entries with the same field layout as ListAdapterS1, plus a latency
 * in field 6. That value fills the latency cell and, through Utils.htmlColor, sets the colour of
 * both the hostname and the latency.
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

class ListAdapterS2(private val context: Activity, private val input: List<String>) : ArrayAdapter<String?>(context, R.layout.listview_servers, input) {
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater
        val rowView = inflater.inflate(R.layout.listview_servers, null, true)
        val imageFlag = rowView.findViewById<ImageView>(R.id.flags)
        val txtTitle = rowView.findViewById<TextView>(R.id.hostname)
        val country = rowView.findViewById<TextView>(R.id.location)
        val speedTitle = rowView.findViewById<TextView>(R.id.strength)
        val pingTitle = rowView.findViewById<TextView>(R.id.latency)
        try {
            // Splitting sits inside the try, so a bad entry still yields a row instead of an
            // exception. Which cells get filled depends on how far the code gets before it fails.
            val spl = input[position].replace("\r", "").replace("\n", "").split("•").toTypedArray()
            if (spl[4].length > 2) Picasso.get().load(Utils.getFlags(context, spl[4].substring(0, 2))).into(imageFlag)
            txtTitle.text = spl[3]
            country.text = spl[4] + " " + spl[5]
            speedTitle.text = spl[0] + " points → " + spl[2] + " Mbps"
            // This is the same hostname override as in ListAdapterS1: field 1 replaces the points
            // and speed text.
            if (txtTitle.text.toString().lowercase(Locale.ROOT).contains("sydetia")) speedTitle.text = spl[1]
            pingTitle.text = spl[6]
            // The colour key is the first three characters of field 6 read as an Int: "120 ms"
            // gives 120. Text shorter than three characters throws, and the row then keeps its
            // default colours.
            txtTitle.setTextColor(Color.parseColor(Utils.htmlColor(spl[6].substring(0, 3).toInt())))
            pingTitle.setTextColor(Color.parseColor(Utils.htmlColor(spl[6].substring(0, 3).toInt())))
        } catch (e: Exception) {
        }
        return rowView
    }
}
