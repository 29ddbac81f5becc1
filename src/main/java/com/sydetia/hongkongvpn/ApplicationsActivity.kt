/*
 * Lists installed applications on a per-app filter screen, and keeps a separate list of package
 * names that the user types in, stored in default shared preferences. onCreate and the "standard"
 * menu action fill itemList with user apps plus updated system apps, and the "list all" action
 * fills it with every returned app. The search box filters itemList into a fresh adapter on each
 * keystroke without changing itemList. Each entry is a string of label, package name and a status
 * tag joined by '•', and entries are sorted as whole strings. manual() opens a dialog over the
 * MANUAL preference, a '•'-joined list of package names, with add, delete and wipe actions behind
 * further dialogs; onResume may show a notice on API 30 and up.
 */
package com.sydetia.hongkongvpn

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.Layout
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.preference.PreferenceManager

class ApplicationsActivity : AppCompatActivity() {
    /**
     * Holds the current full list behind the screen. Every search pass reads it, and onCreate and
     * the list-all and list-standard actions fill it. The reset action builds its own local list
     * and leaves this one as it was.
     */
    private val itemList = mutableListOf<String>()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_applications)
        // PREPARE TOOLBAR
        setSupportActionBar(findViewById(R.id.toolbarApps))
        // The title color comes from a color resource. The title text is set just below and
        // replaced once the count is known.
        findViewById<Toolbar>(R.id.toolbarApps).setTitleTextColor(ContextCompat.getColor(this, R.color.ic_launcher_background))
        supportActionBar?.apply {
            title = "Application filter"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // BUILD APPS
        val listView: ListView = findViewById(R.id.listView)
        // Flags 0 asks for no extra metadata. On API 30 and up, package visibility can limit the
        // returned set, as the dialogs in manual() and onResume tell the user.
        val packages = packageManager.getInstalledApplications(0)
        for (i in packages.indices) {
            val packageInfo: ApplicationInfo = packages[i]
            // A package passes when it is not a system app. The next check also admits updated
            // system apps, so preinstalled apps that the user updated appear too. Each passing
            // package becomes an entry such as "Chrome•com.android.chrome•OK".
            if (packageInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                val name = packageInfo.loadLabel(packageManager).toString()
                val package2 = packageInfo.packageName
                itemList.add(name + '•' + package2 + "•OK")
            }
            // Updated system apps
            if (packageInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0) {
                val name = packageInfo.loadLabel(packageManager).toString()
                val package2 = packageInfo.packageName
                itemList.add(name + '•' + package2 + "•OK")
            }
        }
        // Sorting uses the natural String order, so entries order by label first,
        // case-sensitively, and then by package name. For example, "Zoom•…" sorts before "app•…"
        // because uppercase letters order before lowercase ones.
        itemList.sort()
        val itemsAdapter = ListAdapterApplications(this, itemList)
        listView.adapter = itemsAdapter
        // The count is the number of entries in itemList; for example, 42 entries gives
        // "Application filter (42)".
        supportActionBar?.title = "Application filter" + " (" + itemList.size + ")"
    }

    /**
     * Two menu resources are inflated into one menu, so it holds the items of both. action_search
     * must be in one of them for findItem and the cast below to work.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.applications, menu)
        menuInflater.inflate(R.menu.search, menu)
        val item: MenuItem = menu.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        // Int.MAX_VALUE lets the expanded search view take the whole toolbar width instead of its
        // default limit.
        searchView.maxWidth = Int.MAX_VALUE
        // The hint is built from HTML so that it shows in grey.
        searchView.queryHint = HtmlCompat.fromHtml("<font color = #AAAAAA>Type search here...</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String?): Boolean {
                // Matching is a case-insensitive substring test over the whole entry, so a query
                // can hit either the label or the package name. For example, "CHROME" matches
                // "Chrome•com.android.chrome•OK", and an empty query keeps every entry. itemList
                // is not changed, so clearing the query brings back the full list.
                val filteredItems = itemList.filter { it.lowercase().contains(query.toString().lowercase()) }
                // A new adapter is built on every keystroke, over the filtered copy.
                val newAdapter = ListAdapterApplications(this@ApplicationsActivity, filteredItems)
                val listView: ListView = findViewById(R.id.listView)
                listView.adapter = null
                listView.adapter = newAdapter
                return true
            }
            // Returning false leaves submit to the SearchView's default handling; filtering
            // already happens on each change.
            override fun onQueryTextSubmit(query: String?) = false
        })
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // Unlike onCreate, this lists every returned package, system apps included, and tags each
        // one "OK".
        R.id.action_listall -> {
            val listView: ListView = findViewById(R.id.listView)
            val packages = packageManager.getInstalledApplications(0)
            itemList.clear()
            for (i in packages.indices) {
                val packageInfo: ApplicationInfo = packages[i]
                val name = packageInfo.loadLabel(packageManager).toString()
                val package2 = packageInfo.packageName
                itemList.add(name + '•' + package2 + "•OK")
            }
            itemList.sort()
            val itemsAdapter = ListAdapterApplications(this, itemList)
            listView.adapter = itemsAdapter
            supportActionBar?.title = "Application filter" + " (" + itemList.size + ")"
            true
        }
        // Uses the same selection as onCreate: non-system apps plus updated system apps. It
        // replaces whatever list-all put in itemList.
        R.id.action_liststd -> {
            val listView: ListView = findViewById(R.id.listView)
            val packages = packageManager.getInstalledApplications(0)
            itemList.clear()
            for (i in packages.indices) {
                val packageInfo: ApplicationInfo = packages[i]
                if (packageInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                    val name = packageInfo.loadLabel(packageManager).toString()
                    val package2 = packageInfo.packageName
                    itemList.add(name + '•' + package2 + "•OK")
                }
                // Updated system apps
                if (packageInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0) {
                    val name = packageInfo.loadLabel(packageManager).toString()
                    val package2 = packageInfo.packageName
                    itemList.add(name + '•' + package2 + "•OK")
                }
            }
            itemList.sort()
            val itemsAdapter = ListAdapterApplications(this, itemList)
            listView.adapter = itemsAdapter
            supportActionBar?.title = "Application filter" + " (" + itemList.size + ")"
            true
        }
        R.id.action_manual -> {
            manual()
            true
        }
        // Reset asks for confirmation first; nothing changes unless the positive button is
        // pressed.
        R.id.action_reset -> {
            val context = this
            val builder = AlertDialog.Builder(context)
            builder.setMessage("Do you want to reset all apps?").setCancelable(false)
            .setPositiveButton("→ Agree") { _, _ ->
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                val prefsEditor = sharedPreferences.edit()
                // Clears the stored APPS preference to an empty string; apply() writes it
                // asynchronously.
                prefsEditor.putString("APPS", "").apply()
                val list = mutableListOf<String>()
                val listView: ListView = findViewById(R.id.listView)
                val packages = packageManager.getInstalledApplications(0)
                for (i in packages.indices) {
                    val packageInfo: ApplicationInfo = packages[i]
                    // Every package is listed with the tag "RESET" instead of "OK", in a local
                    // list. itemList, and so the search box, still holds the earlier entries.
                    list.add(packageInfo.loadLabel(packageManager).toString() + '•' + packageInfo.packageName + "•RESET")
                }
                list.sort()
                val itemsAdapter = ListAdapterApplications(this, list)
                listView.adapter = itemsAdapter
                // The title loses its count here.
                supportActionBar?.title = "Application filter"
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            val alert = builder.create()
            alert.setTitle("Confirm")
            alert.show()
            // Styling happens after show(), since the dialog's window and buttons are set up only
            // once it is shown.
            alert.window?.setBackgroundDrawableResource(R.drawable.custom_dialog)
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorMaster5))
            alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.colorMaster15))
            // The message view is looked up so its text can be justified. justificationMode needs
            // API 26, hence the version check.
            val mHeaderTv = alert.findViewById<View>(android.R.id.message) as TextView?
            if (mHeaderTv != null) {if (Build.VERSION.SDK_INT >= 26) mHeaderTv.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD}
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Builds the Custom dialog from the MANUAL preference each time it runs. Adding a name reopens
     * it by calling itself, while delete and wipe only write the preference.
     */
    private fun manual() {
        val context = this
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val prefsEditor = sharedPreferences.edit()
        // Parsing strips carriage returns, newlines, brackets and spaces, splits on '•' and drops
        // empty pieces. For example, "com.b•com.a•" yields [com.b, com.a], and a missing or empty
        // preference yields an empty list.
        val tmp = sharedPreferences.getString("MANUAL", "").toString().replace("\r", "").replace("\n", "").replace("[", "").replace("]", "").replace(" ", "").split("•").filter {it != ""}
        val array = ArrayAdapter(context, R.layout.support_simple_spinner_dropdown_item, tmp)
        // The spinner is created in code, with an underlined style and dropdown mode, so it can
        // sit inside the dialog as its view.
        val spinner = Spinner(context, null, 0, R.style.Widget_AppCompat_Spinner_Underlined, Spinner.MODE_DROPDOWN)
        spinner.setPadding(48, 0, 48, 0)
        spinner.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        spinner.adapter = array
        // size counts the parsed names and is shown in the dialog message.
        val size = tmp.size
        val builder = AlertDialog.Builder(context)
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // only its three buttons close it.
        builder.setMessage("Since Android 11+, Google has limited access to installed apps on the device. So if the applications you need is not in the list, please add manually. List of packages ($size): ")
        .setView(spinner)
        .setCancelable(false)
        .setPositiveButton("→ Add") { _, _ ->
            val input = EditText(context)
            // Takes plain single-class text input for the package name.
            input.setRawInputType(InputType.TYPE_CLASS_TEXT)
            val dialog = AlertDialog.Builder(context)
            .setTitle("Add custom package")
            .setMessage("Enter the package name of the application, for example com.google.android.youtube, com.android.chrome, org.mozilla.firefox,...")
            .setView(input, 48, 0, 48, 0)
            .setPositiveButton("→ Finish") { _, _ ->
                val text = input.text.toString()
                // An empty entry is ignored, and the Custom dialog is not reopened.
                if(text != "") {
                    // The new name is put in front with a '•' separator, so adding com.b to
                    // "com.a•" stores "com.b•com.a•". The trailing separator does no harm because
                    // parsing drops empty pieces. The text is stored as typed; spaces, brackets
                    // and line breaks are removed only when the list is parsed.
                    prefsEditor.putString("MANUAL", text + '•' + sharedPreferences.getString("MANUAL", "")).apply()
                    // RELOAD
                    manual()
                }
            }
            .setNegativeButton("Cancel", null)
            .setNeutralButton("Search") { _, _ -> startActivity(Intent(context, SearchActivity::class.java)) }
            .create()
            dialog.show()
            dialog.window?.setBackgroundDrawableResource(R.drawable.custom_dialog)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorMaster5))
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.colorMaster15))
            val mHeaderTv = dialog.findViewById<View>(android.R.id.message) as TextView?
            if (mHeaderTv != null) {if (Build.VERSION.SDK_INT >= 26) mHeaderTv.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD}
        }
        // DELETE
        .setNegativeButton("Delete/Cancel") { dialog, _ ->
            try {
                // The spinner shows the parsed MANUAL list, so the selected item is one stored
                // package name, or none when the list is empty. Deleting drops that entry alone.
                val selectedPkg = (spinner.selectedItem ?: "").toString()
                // With nothing selected, as when the list is empty, this button just cancels the
                // dialog.
                if (selectedPkg == "") dialog.cancel()
                else {
                    // Deletion asks for confirmation first. The positive button re-reads MANUAL,
                    // splits it on '•' and keeps every piece that differs from the selected name.
                    // For example, removing com.a from "com.b•com.a•" stores "com.b•", and every
                    // copy of that name goes at once.
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage("Do you want to delete:\n\n\"$selectedPkg\"?").setCancelable(false)
                    .setPositiveButton("→ Delete") { _, _ -> prefsEditor.putString("MANUAL", sharedPreferences.getString("MANUAL", "").toString().split('•').filter { it != selectedPkg }.joinToString("•")).apply() }
                    .setNegativeButton("Close") { dialog, _ -> dialog.cancel() }
                    val alert = builder.create()
                    alert.setTitle("Confirm")
                    alert.show()
                    alert.window?.setBackgroundDrawableResource(R.drawable.custom_dialog)
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorMaster5))
                    alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.colorMaster15))
                    val mHeaderTv = alert.findViewById<View>(android.R.id.message) as TextView?
                    if (mHeaderTv != null) {if (Build.VERSION.SDK_INT >= 26) mHeaderTv.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD}
                }
            } catch (_: Exception) {}
        }
        // WIPE
        .setNeutralButton("Wipe all") { _, _ ->
            val builder = AlertDialog.Builder(context)
            // After confirmation, wipe stores an empty string, which parses to an empty list the
            // next time manual() runs.
            builder.setMessage("Do you want to delete them all?").setCancelable(false)
            .setPositiveButton("→ Agree") { _, _ -> prefsEditor.putString("MANUAL", "").apply() }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            val alert = builder.create()
            alert.setTitle("Confirm")
            alert.show()
            alert.window?.setBackgroundDrawableResource(R.drawable.custom_dialog)
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorMaster5))
            alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.colorMaster15))
            val mHeaderTv = alert.findViewById<View>(android.R.id.message) as TextView?
            if (mHeaderTv != null) {if (Build.VERSION.SDK_INT >= 26) mHeaderTv.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD}
        }
        // The outer dialog is titled "Custom" and is styled after show() like the others.
        val alert = builder.create()
        alert.setTitle("Custom")
        alert.show()
        alert.window?.setBackgroundDrawableResource(R.drawable.custom_dialog)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorMaster5))
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.colorMaster15))
        val mHeaderTv = alert.findViewById<View>(android.R.id.message) as TextView?
        if (mHeaderTv != null) {if (Build.VERSION.SDK_INT >= 26) mHeaderTv.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD}
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation goes through onBackPressed, so both routes end in finish().
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Closes this screen directly instead of calling the superclass.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Applies a fade transition on each resume.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val prefsEditor = sharedPreferences.edit()
        // DO NOT SHOW AGAIN
        if (Build.VERSION.SDK_INT >= 30 && sharedPreferences.getString("DONOTSHOWAGAIN", "").toString() == "") {
            val context = this
            val builder = AlertDialog.Builder(context)
            builder.setMessage("Since Android 11+, Google has limited access to installed apps on the device. So if the applications you need is not in the list, use the feature to manually add the package name (the menu in the upper right corner).").setCancelable(false)
            .setPositiveButton("Close") { dialog, _ -> dialog.cancel() }
            .setNegativeButton("Do not show again") { _, _ -> prefsEditor.putString("DONOTSHOWAGAIN", "1").apply() }
            val alert = builder.create()
            alert.setTitle("Information")
            alert.show()
            alert.window?.setBackgroundDrawableResource(R.drawable.custom_dialog)
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.colorMaster5))
            alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context, R.color.colorMaster15))
            val mHeaderTv = alert.findViewById<View>(android.R.id.message) as TextView?
            if (mHeaderTv != null) {if (Build.VERSION.SDK_INT >= 26) mHeaderTv.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD}
        }
    }
}
