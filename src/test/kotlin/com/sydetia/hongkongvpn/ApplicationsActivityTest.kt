/*
 * Exercises the View-based ApplicationsActivity with one standard and one system package
 * installed. Results are read from the default shared preferences and from the ListView adapter.
 * Dialogs are reached through ShadowDialog's latest dialog. Each button press idles the main
 * looper, so the press's follow-up work runs before the next check. The second test walks the
 * first-run information dialog, the manual package dialogs and the reset confirmation in order,
 * each step acting on whatever dialog is newest.
 */
package com.sydetia.hongkongvpn

import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The rows themselves are not drawn here: their colours are blanked in ListAdapterApplications (README).
@RunWith(RobolectricTestRunner::class)
class ApplicationsActivityTest {
    /**
     * Default shared preferences of the application context. The activity's DONOTSHOWAGAIN, MANUAL
     * and APPS values are read and seeded here.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)

    /**
     * The second package carries FLAG_SYSTEM, which is what makes the all list and the standard
     * list differ by one.
     */
    @Before
    fun installApps() = listOf(Triple("Beta", "com.example.beta", 0), Triple("System", "com.example.system", ApplicationInfo.FLAG_SYSTEM))
        .forEach { (label, name, flags) ->
            shadowOf(appContext.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label; this.flags = flags }
            })
        }

    /**
     * Lazy, so the controller is built on first use inside a test, after installApps has run. The
     * same controller is later paused and resumed.
     */
    private val controller by lazy { Robolectric.buildActivity(ApplicationsActivity::class.java) }
    private fun open() = controller.create().start().resume().get()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        // Lets work posted by the click handler, such as the next dialog or a preference write,
        // finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun count(activity: ApplicationsActivity) = activity.findViewById<ListView>(R.id.listView).adapter.count

    @Test
    fun listsSearchesAndSwitchesBetweenAllAndStandardApps() {
        // Stores the don't-show-again choice up front, so the information dialog seen in the other
        // test does not appear here.
        prefs.edit().putString("DONOTSHOWAGAIN", "1").commit()
        val activity = open()
        assertEquals("Application filter (2)", activity.supportActionBar!!.title)
        shadowOf(activity).clickMenuItem(R.id.action_listall)
        assertEquals(3, count(activity))
        shadowOf(activity).clickMenuItem(R.id.action_liststd)
        assertEquals(2, count(activity))
        val menu = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarApps).menu
        // Inflates the toolbar menu by hand so the search item's SearchView exists. Setting the
        // query without submitting it still filters the list.
        activity.onCreateOptionsMenu(menu)
        (menu.findItem(R.id.action_search).actionView as SearchView).setQuery("beta", false)
        assertEquals(1, count(activity))
    }

    @Test
    fun manualPackagesAreAddedDeletedAndWipedAndResetClearsTheChoice() {
        val activity = open()
        assertEquals("Information", shadowOf(dialog()).title)
        // The negative button of the information dialog stores the don't-show-again choice as "1".
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("1", prefs.getString("DONOTSHOWAGAIN", ""))
        val information = dialog()
        // A pause and resume must not open a second information dialog, so the latest dialog is
        // still the same one.
        controller.pause().resume()
        assertEquals(information, ShadowDialog.getLatestDialog())

        shadowOf(activity).clickMenuItem(R.id.action_manual)
        press(DialogInterface.BUTTON_POSITIVE)
        fun find(view: android.view.View): EditText? = view as? EditText
            ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val input = find(dialog().window!!.decorView)!!
        input.setText("com.custom.one")
        press(DialogInterface.BUTTON_POSITIVE)
        // Each manual package is saved followed by a "•" separator, so even a single entry ends
        // with it.
        assertEquals("com.custom.one•", prefs.getString("MANUAL", ""))
        // A negative press followed by a positive one takes the single entry out again, leaving
        // the preference empty.
        press(DialogInterface.BUTTON_NEGATIVE)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("", prefs.getString("MANUAL", ""))

        prefs.edit().putString("MANUAL", "a.b•c.d•").commit()
        shadowOf(activity).clickMenuItem(R.id.action_manual)
        // With two stored entries, the neutral button followed by confirmation wipes them all at
        // once.
        press(DialogInterface.BUTTON_NEUTRAL)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("", prefs.getString("MANUAL", ""))

        prefs.edit().putString("APPS", "com.example.beta").commit()
        val before = activity.findViewById<ListView>(R.id.listView).adapter
        shadowOf(activity).clickMenuItem(R.id.action_reset)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("", prefs.getString("APPS", ""))
        // Reset clears the saved choice and gives the list a new adapter object.
        assertNotSame(before, activity.findViewById<ListView>(R.id.listView).adapter)
    }
}
