/*
 * Builds one row per entry in a list of installed apps and lets the user switch each app on or
 * off, storing the choice in the default shared preferences. Each entry is split into fields:
 * index 0 is the shown name, index 1 the package and index 2 a marker. Two keys record the choice:
 * the combined string under "APPS" and a per-package flag under "APPS: " plus the package, holding
 * "1" or "0". A "RESET" marker clears the app's stored choice before the row is drawn. Icons are
 * fetched on the IO dispatcher and the views are filled on the main thread.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import android.view.ViewGroup

import androidx.preference.PreferenceManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListAdapterApplications(private val context: Activity, private val input: List<String>) : ArrayAdapter<String>( context, R.layout.listview_servers, input ) {

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        val inflater = context.layoutInflater
        val row_view = inflater.inflate(R.layout.listview_applications, null, true)

        // Every row reads and writes the same preference keys, so a change in one row is visible
        // to rows drawn later.
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        val preference_edit = preference.edit()

        val button: Button         = row_view.findViewById(R.id.button)
        val appicon: ImageView     = row_view.findViewById(R.id.appicon)
        val appname: TextView      = row_view.findViewById(R.id.appname)
        val apppackage: TextView   = row_view.findViewById(R.id.apppackage)
        // An entry with fewer than three fields throws at the marker check below, before any view
        // is filled.
        val SplitString  = input[position].split("")

        // The reset path writes "0" and removes the package from "APPS" before the row is shown,
        // so the row starts OFF whatever was stored before.
        if(SplitString[2] == "RESET") {

            button?.setText("OFF")
            button?.setBackgroundColor(Color.parseColor(""))

            // replace removes every occurrence of the package text from the combined string, not
            // just the first one.
            preference_edit?.putString(
                "APPS",
                (preference.getString("APPS", ""))
                    .toString()
                    .replace(SplitString[1] + "", "")
            )
            preference_edit?.putString("APPS: " + SplitString[1], "0")
            preference_edit?.apply()

            // The icon lookup runs off the main thread; the views may only be touched inside the
            // Main context that follows.
            GlobalScope.launch( Dispatchers.IO ) {

                // A package removed since the list was built has no icon; its row shows none.
                val drawable = try { context.packageManager.getApplicationIcon( SplitString[1] ) } catch (e: PackageManager.NameNotFoundException) { null }

                withContext(Dispatchers.Main) {

                    appicon?.setImageDrawable( drawable )
                    appname?.text   = SplitString[0]
                    apppackage?.text = SplitString[1]
                }
            }

        } else {

            GlobalScope.launch( Dispatchers.IO ) {

                // A package removed since the list was built has no icon; its row shows none.
                val drawable = try { context.packageManager.getApplicationIcon( SplitString[1] ) } catch (e: PackageManager.NameNotFoundException) { null }

                withContext(Dispatchers.Main) {

                    appicon?.setImageDrawable( drawable )
                    appname?.text   = SplitString[0]
                    apppackage?.text = SplitString[1]

                    // A package whose name contains "sydetia" gets a disabled button, so it cannot
                    // be toggled from this row.
                    if(SplitString[1].toString().contains("sydetia")){

                        button?.isEnabled = false
                    }

                    // Only a stored "1" shows the row as on; a missing flag falls back to "" and
                    // shows OFF.
                    if(preference.getString("APPS: " + SplitString[1], "").toString() == "1") {

                        button?.setText("")
                        button?.setBackgroundColor(Color.parseColor(""))

                    } else {

                        button?.setText("OFF")
                        button?.setBackgroundColor(Color.parseColor(""))
                    }
                }
            }
        }

        // The click handler chooses the new state from the button's current text, not from the
        // stored preference, then writes both keys to match.
        button?.setOnClickListener {

            if( button.text == "OFF" ) {

                button?.setText("")
                button?.setBackgroundColor(Color.parseColor(""))

                preference_edit?.putString(
                    "APPS",
                    preference.getString("APPS", "") + SplitString[1] + ""
                )

                preference_edit?.putString("APPS: " + SplitString[1], "1")
                preference_edit?.apply()

            } else {

                button?.setText("OFF")
                button?.setBackgroundColor(Color.parseColor(""))

                preference_edit?.putString(
                    "APPS",
                    (preference.getString("APPS", ""))
                        .toString()
                        .replace(SplitString[1] + "", "")
                )
                preference_edit?.putString("APPS: " + SplitString[1], "0")
                preference_edit?.apply()
            }
        }

        return row_view
    }
}
