package com.sydetia.hongkongvpn

import android.app.Activity
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import android.view.ViewGroup

import com.squareup.picasso.Picasso

/**
 * Builds history rows by splitting each entry into six fields: description, address, timeline,
 * username, password and a flag code. The flag image is loaded through Picasso from
 * Utils.getFlags, and only when the sixth field is exactly two characters long.
 */
class ListAdapterHistory(private val context: Activity, private val input: List<String>) : ArrayAdapter<String>( context, R.layout.listview_history, input ) {

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        val inflater = context.layoutInflater
        val row_view = inflater.inflate(R.layout.listview_history, null, true)

        val FLAGS: ImageView            = row_view.findViewById(R.id.flags)
        val DESCRIPTION: TextView       = row_view.findViewById(R.id.description)
        val IPADDR: TextView            = row_view.findViewById(R.id.ipaddr)
        val TIMELINE: TextView          = row_view.findViewById(R.id.timeline)
        val USERNAME: TextView          = row_view.findViewById(R.id.username)
        val PASSWORD: TextView          = row_view.findViewById(R.id.password)

        try {

            val Split = input[position].split(*charArrayOf())

            // Any other length leaves the image view as the layout defines it.
            if(Split[5].length == 2) {

                Picasso
                    .get()
                    .load( Utils.getFlags( context , Split[5] ) )
                    .into( FLAGS )

            }

            DESCRIPTION?.text = Split[0]
            IPADDR?.text      = Split[1]
            TIMELINE?.text    = "Timeline → " + Split[2]
            USERNAME?.text    = Split[3]
            PASSWORD?.text    = Split[4]

        } catch (e: Exception){}

        return row_view
    }

}
