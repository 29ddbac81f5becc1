/*
 * Runs the launch screen: it blocks restarts less than 30 seconds apart, fetches a configuration
 * string from a remote service on an IO coroutine, and stores its fields in the default shared
 * preferences. If the request fails, it reuses the values saved on the last start. The start time
 * is recorded only after the device was not reported INVALID, and then the main screen opens.
 * Leaving with back or being destroyed sends a disconnect to the SSTP service and stops a
 * connected OpenVPN process.
 */
package com.sydetia.hongkongvpn

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.ironsource.mediationsdk.IronSource
import com.squareup.picasso.Picasso
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNThread
import java.net.URL
import kotlin.system.exitProcess
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@DelicateCoroutinesApi
class LoadingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A launcher intent reaching an activity that is not its task's root means the task
        // already exists, so this copy closes at once instead of stacking a second launch flow on
        // top of it.
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && intent.action != null
            && intent.action.equals(Intent.ACTION_MAIN)
        ) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        val editor = sharedPref.edit()

        val imageView = findViewById<ImageView>(R.id.imageViewLogo)

        Picasso.get().load(R.drawable.appicon).into(imageView)

        // Seeding "0" on the first run lets the toLong calls below parse a number instead of
        // failing on an empty string.
        if (sharedPref.getString("UNIXTIME", "").toString() == "") {
            editor.putString("UNIXTIME", "0")
            editor.apply()
        }

        val now = System.currentTimeMillis() / 1000

        // Refuse to start again within 30 seconds of the last successful start
        if (now - sharedPref.getString("UNIXTIME", "").toString().toLong() < 30) {
            // Remaining wait is last start plus 30 minus now; e.g. stored 1000 and now 1010 gives
            // 1000 - 1010 + 30 = 20 seconds.
            val waitSeconds = sharedPref.getString("UNIXTIME", "").toString().toLong() - now + 30
            Toast.makeText(applicationContext,
                "You open and close app too fast, try opening it again after $waitSeconds seconds!", Toast.LENGTH_LONG)
                .show()
            // The 3-second delay leaves the toast visible before the whole task is finished and
            // the process is killed.
            Handler(Looper.getMainLooper()).postDelayed({
                finishAffinity()
                exitProcess(-1)
            }, 3000)
            return
        }

        // Network and preference work runs off the main thread; each UI call inside switches back
        // with withContext(Dispatchers.Main).
        GlobalScope.launch(Dispatchers.IO) {
            var vpnsetupnew=""
            var vpnextra = ""
            var vpnextraendpoint = ""
            var vpnextrainfo = ""
            var vpnextralist = ""
            var vpnfree = ""
            var vpngate = ""
            var vpndns = ""


            try {
                val packageName = applicationContext.packageName
                // The reflection picks the first static field of VERSION_CODES whose value equals
                // SDK_INT, such as TIRAMISU for 33; if none matches, first throws and the catch
                // block's fallback runs.
                val mobile = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " +
                        Build.VERSION_CODES::class.java.fields.first { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }.name
                val androidid = IronSource.getAdvertiserId(applicationContext)

                // The query holds the encrypted device fields with every "+" removed, and the
                // advertiser ID is sent only as an MD5 hash.
                vpnsetupnew = URL("https://vpnservice.example/repository/vpnrequestnew20220727.php?message="+Utils.encrypt("packagename="+packageName+"&mobilename="+mobile+"&androidid="+Utils.MD5(androidid)+"&note=VPNSETUP","").replace("+","")).readText()
                // On INVALID, the fields below are never filled, and the delayed exit ends the
                // app.
                if (vpnsetupnew=="INVALID") {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(applicationContext, "Your device is banned forever!", Toast.LENGTH_LONG).show()
                        Handler(Looper.getMainLooper()).postDelayed({
                            finishAffinity()
                            exitProcess(-1)
                        }, 3000)
                    }
                } else {
                    val menuList = vpnsetupnew.split(*charArrayOf())

                    vpnextra = menuList[0]
                    vpnextraendpoint = menuList[1]
                    vpnextrainfo = menuList[2]
                    vpnextralist = menuList[3]
                    vpnfree = menuList[4]
                    vpngate = menuList[5]
                    vpndns = menuList[6]
                    // A non-numeric value here throws NumberFormatException, which lands in the
                    // catch block like a network failure.
                    disabledads = menuList[7].toInt()
                    editor.putString("VPNGATECFG", menuList[8])
                    editor.putString("", menuList[9])
                    editor.putString("", menuList[10])
                }
            } catch (e1: Exception) {
                // Fall back to the configuration saved on the last successful start
                withContext(Dispatchers.Main) {
                    // These reads fill the same variables the success path would, so the writes
                    // below re-save the previous values unchanged.
                    vpnextra = sharedPref.getString("VPNEXTRA", "").toString()
                    vpnextraendpoint = sharedPref.getString("VPNEXTRAENDPOINT", "").toString()
                    vpnextrainfo = sharedPref.getString("VPNEXTRAINFO", "").toString()
                    vpnextralist = sharedPref.getString("VPNEXTRALIST", "").toString()
                    vpnfree = sharedPref.getString("", "").toString()
                    vpngate = sharedPref.getString("VPNGATE", "").toString()
                    vpndns = sharedPref.getString("", "").toString()
                    Toast.makeText(applicationContext, "Network connection is not stable!", Toast.LENGTH_SHORT).show()
                }
            }
            editor.putString("VPNEXTRA", vpnextra)
            editor.putString("VPNEXTRAENDPOINT", vpnextraendpoint)
            editor.putString("VPNEXTRAINFO", vpnextrainfo)
            editor.putString("VPNEXTRALIST", vpnextralist)
            editor.putString("", vpnfree)
            // VPNGATE is stored as the concatenation of three fields, not the raw gate field.
            editor.putString("VPNGATE", vpnextra+vpnfree+vpngate)
            editor.putString("", vpndns)

            // Google DNS defaults apply only when both DNS entries are empty; if either one is
            // set, both stored values are kept as they are.
            if (sharedPref.getString("SETUPDNS1","").toString() == "" && sharedPref.getString("SETUPDNS2","").toString() == "") {
                setupdns1 = "8.8.8.8"
                setupdns2 = "8.8.4.4"
                editor.putString("SETUPDNS1", "8.8.8.8")
                editor.putString("SETUPDNS2", "8.8.4.4")
            } else {
                setupdns1 = sharedPref.getString("SETUPDNS1","").toString()
                setupdns2 = sharedPref.getString("SETUPDNS2","").toString()
            }
            // Configuration writes are applied here, before the timestamp, so they are saved even
            // if the screen change never happens.
            editor.apply()
            withContext(Dispatchers.Main) {
                // This is skipped only when the device was reported INVALID; in the fallback path
                // vpnsetupnew stays empty, so the timestamp is still saved and the main screen
                // opens.
                if (vpnsetupnew!="INVALID") {
                    val currentTime = System.currentTimeMillis() / 1000
                    editor.putString("UNIXTIME", currentTime.toString())
                    editor.apply()
                    val intent = Intent(this@LoadingActivity, ActivityMain::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Only the action string is sent; SstpVpnService decides what to do with it.
     */
    private fun startVpnService(action: VpnAction) {
        applicationContext?.startService(
            Intent(applicationContext, SstpVpnService::class.java).setAction(action.value)
        )
    }

    /**
     * Back does not return to a previous screen here; it disconnects and then ends the whole
     * process, with any disconnect errors ignored.
     */
    override fun onBackPressed() {
        try {
            val vpnThread = OpenVPNThread()
            val vpnService = OpenVPNService()
            startVpnService(VpnAction.ACTION_DISCONNECT)
            if (vpnService.isConnected) {
                vpnThread.stopProcess()
            }
        } catch (e:Exception) {
        }
        finishAffinity()
        exitProcess(-1)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * The same disconnect sequence as back runs here, so a VPN session does not outlive this
     * screen; errors are ignored so super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            val vpnThread = OpenVPNThread()
            val vpnService = OpenVPNService()
            startVpnService(VpnAction.ACTION_DISCONNECT)
            if (vpnService.isConnected) {
                vpnThread.stopProcess()
            }
        } catch (e:Exception) {
        }
        super.onDestroy()
    }
}
