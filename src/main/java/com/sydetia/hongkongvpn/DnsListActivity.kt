/*
 * Lists DNS providers read from the "VPNDNS" preference, pings each one in the background, then
 * redraws the list with ping times in front and lets the user pick one. onCreate shows the raw
 * entries at once. A coroutine tied to the activity collects ping results into itemList, sorts
 * them and swaps the adapter on the main thread. Only after that swap does ping become 1, which
 * unlocks the click handler that saves the chosen pair of servers and returns to ActivityMain.
 */
package com.sydetia.hongkongvpn

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DnsListActivity : AppCompatActivity() {
    /**
     * Rows of the form "<result> ms,<entry>". They are filled from several IO coroutines at once,
     * then sorted and shown.
     */
    var itemList = mutableListOf<String>()
    /**
     * 0 while rows are still raw preference entries, 1 once the ping-prefixed rows are shown;
     * clicks do nothing at 0.
     */
    var ping = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dns)


        val prefs2 = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor2 = prefs2.edit()





        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarDns))
        findViewById<Toolbar>(R.id.toolbarDns).setTitleTextColor(ContextCompat.getColor(this,R.color.ic_launcher_background))
        val ab = supportActionBar
        if (ab != null) {
            ab.title = "DNS Providers"
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
        }

        // Entries are separated by "•", and each is a comma-separated record. An empty preference
        // yields one empty entry, which the ping loop skips.
        val dns = prefs2.getString("VPNDNS","").toString().split("•")

        // Shows the unpinged entries straight away, before any result arrives.
        val adapter = ListAdapterL1(this, dns)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = adapter

        // Tied to this screen, so pings still running when it is destroyed are cancelled with it.
        lifecycleScope.launch(Dispatchers.IO) {
            // Each entry is pinged in its own child coroutine. Joining this parent waits for all
            // of them before sorting. The children finish concurrently, so they add one at a time.
            val asyncJob = async{
                dns.forEach {selectedDNS ->
                    async {

                        try{

                            if(selectedDNS != ""){
                                // Line breaks are removed so the fields compare and display
                                // cleanly. Field 1 is passed to the ping, together with the last
                                // three characters of field 0.
                                val mySelectedDNS = selectedDNS.replace("\r","").replace("\n","").split(",")
                                val pingRS = Utils.pingIPAddress(mySelectedDNS[1],mySelectedDNS[0].takeLast(3))
                                // An entry that throws, for example one with fewer than two
                                // fields, is left out of itemList without notice.
                                synchronized(itemList) { itemList.add(pingRS + " ms" + "," + selectedDNS.replace("\r","").replace("\n","") ) }
                            }

                        }catch (e:Exception){

                        }

                    }
                }
            }

            asyncJob.join()
            asyncJob.cancel()

            try {
                // Strings sort character by character, so rows are ordered by the text of their
                // ping prefix.
                Collections.sort(itemList)
                val adapter2 = ListAdapterL2(this@DnsListActivity, itemList)
                withContext(Dispatchers.Main) {
                    listView.adapter = null
                    listView.adapter = adapter2
                    // Set with the adapter swap on the main thread, so clicks start being handled
                    // once rows carry the ping prefix.
                    ping = 1
                }


            }catch (e:Exception){

                // Runs when sorting or building the adapter fails. Every entry gets a "999 ms"
                // prefix so the click handler's field indexes still line up, and the order is
                // shuffled.
                dns.forEach {selectedDNS ->
                    itemList.add("999 ms" + "," + selectedDNS.replace("\r","").replace("\n",""))

                }

                Collections.shuffle(itemList)
                val adapter2 = ListAdapterL2(this@DnsListActivity, itemList)
                withContext(Dispatchers.Main) {
                    listView.adapter = null
                    listView.adapter = adapter2
                    ping = 1
                    Toast.makeText(applicationContext,"Network connection is not stable!",Toast.LENGTH_SHORT).show()
                }
            }

        }




        listView.onItemClickListener =
            OnItemClickListener { parent, view, position, id ->
                val selectedDNS = parent.getItemAtPosition(position).toString().replace("\r","").replace("\n","").split(",")
                if(ping == 1){
                    val dnsServer1 = selectedDNS[2]
                    val dnsServer2 = selectedDNS[3]

                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("Do you want choose 2 DNS:\n\n→" + dnsServer1 + "\n→" + dnsServer2)
                        .setCancelable(false)
                        .setPositiveButton("→ Agree") { dialog, id ->

                            setupdns1 = dnsServer1
                            setupdns2 = dnsServer2

                            // Saved so the choice outlives this screen; apply writes the change
                            // asynchronously.
                            editor2.putString("SETUPDNS1",dnsServer1)
                            editor2.putString("SETUPDNS2",dnsServer2)
                            editor2.apply()

                            // REORDER_TO_FRONT brings an existing ActivityMain to the top instead
                            // of stacking a new one, and finish then removes this screen.
                            val i = Intent(this@DnsListActivity, ActivityMain::class.java)
                            i.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT

                            this.startActivity(i)
                            this.finish()
                        }
                        .setNegativeButton("Cancel") { dialog, id ->
                            dialog.cancel()
                        }
                    val alert = builder.create()
                    alert.setTitle("Confirm")
                    alert.show()
                    // Set after show, once the dialog window exists.
                    alert.window?.setBackgroundDrawableResource(R.drawable.custom_dialog)
                    alert.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(this,R.color.colorAccent))
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(this,R.color.colorMaster5))
                    alert.getButton(AlertDialog.BUTTON_NEUTRAL)
                        .setTextColor(ContextCompat.getColor(this,R.color.colorMaster15))




                    // The dialog's built-in message view, looked up after show; it can be null,
                    // hence the check.
                    val textView = alert.findViewById<TextView>(android.R.id.message)
                    /*For API 26+*/
                    if (textView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) textView.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
                    }
                }
            }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Back only closes this screen; the toolbar's up arrow is routed here too.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Applies a fade animation each time the screen returns to the foreground.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

}
