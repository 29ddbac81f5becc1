/*
 * Lists installed apps plus packages added by hand for the VPN's app filter, and keeps the user's
 * choices in preferences. initialize loads everything once. After that, allApps holds the full
 * list in its current order. Every search, sort or check goes through show, which reapplies the
 * search text to produce listAppFilterData and the count in the title. Changes to checks go
 * through save, which first rewrites "DATA-APPFILTER" from the list being shown, so the stored set
 * follows what is on screen.
 */
package com.sydetia.hongkongvpn

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One app of the filter; appName ".Custom" marks a package added by hand. */
data class ScreenAppFilterData(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable?,
    val isChecked: Boolean,
)

/**
 * The apps the VPN covers: the checked packages are kept in "DATA-APPFILTER", the ones added by
 * hand in "DATA-APPCUSTOM"; the saved config's "DATA-BLAPPFILTER" lists apps that are never covered.
 */
class ScreenAppFilterViewModel : BaseViewModel() {
    /**
     * The unfiltered list in its current order. Searches filter from it, so clearing the search
     * brings every row back in the same order.
     */
    private var allApps = listOf<ScreenAppFilterData>()
    var listAppFilterData by mutableStateOf(listOf<ScreenAppFilterData>())
        private set
    var blackList by mutableStateOf(listOf<String>())
        private set
    var loading by mutableStateOf(false)
        private set
    var titleApps by mutableStateOf("Apps")
        private set
    var showSearch by mutableStateOf(false)
    var showMenu by mutableStateOf(false)
    var searchText by mutableStateOf("")
        private set

    /**
     * Preferences hold comma-joined lists. Empty pieces are dropped, so an empty value gives an
     * empty list rather than one blank entry.
     */
    private fun prefsList(context: Context, key: String) = Utils.loadPrefs(context, key).split(",").filter { it.isNotEmpty() }

    fun initialize(context: Context) {
        loading = true
        viewModelScope.launch {
            // Read once as a set, so each installed app's checked flag is a membership test.
            val checked = prefsList(context, "DATA-APPFILTER").toSet()
            blackList = prefsList(context, "DATA-BLAPPFILTER")
            val apps = withContext(Dispatchers.IO) {
                val pm = context.packageManager
                // The app's own package is left out of the list.
                pm.getInstalledApplications(0).filter { it.packageName != context.packageName }.map {
                    ScreenAppFilterData(it.loadLabel(pm).toString(), it.packageName, it.loadIcon(pm), it.packageName in checked)
                }.sortedBy { it.appName.lowercase() }
            }
            // Hand-added packages come first and have no icon. Their checked state comes from the
            // same "DATA-APPFILTER" set as installed apps.
            val custom = prefsList(context, "DATA-APPCUSTOM").map { ScreenAppFilterData(".Custom", it, null, it in checked) }
            show(custom + apps)
            loading = false
        }
    }

    private fun show(list: List<ScreenAppFilterData>) {
        allApps = list
        // The search matches name or package name, ignoring case. An empty search keeps every row.
        listAppFilterData = list.filter {
            searchText.isEmpty() || it.appName.contains(searchText, true) || it.packageName.contains(searchText, true)
        }
        titleApps = "Apps (${listAppFilterData.size})"
    }

    private fun save(context: Context, list: List<ScreenAppFilterData>) {
        // Only checked packages are stored, in list order. For example, three rows with the first
        // and third checked store "first,third" as their package names.
        Utils.savePrefs(context, "DATA-APPFILTER", list.filter { it.isChecked }.joinToString(",") { it.packageName })
        show(list)
    }

    /**
     * Matches by package name, so every row with that package takes the new state.
     */
    fun setChecked(context: Context, item: ScreenAppFilterData, checked: Boolean) =
        save(context, allApps.map { if (it.packageName == item.packageName) it.copy(isChecked = checked) else it })

    fun onSearchTextChanged(text: String) {
        searchText = text
        show(allApps)
    }

    fun clearSearchText() = onSearchTextChanged("")

    fun shuffleApps(context: Context) = show(allApps.shuffled())

    /**
     * Any order other than "AZ" sorts descending.
     */
    fun sortByName(order: String) =
        show(if (order == "AZ") allApps.sortedBy { it.appName.lowercase() } else allApps.sortedByDescending { it.appName.lowercase() })

    fun sortByPackageName(order: String) =
        show(if (order == "AZ") allApps.sortedBy { it.packageName } else allApps.sortedByDescending { it.packageName })

    /**
     * Packages in blackList end up unchecked even if they were checked before. Every other row
     * becomes checked.
     */
    fun selectAll(context: Context) = save(context, allApps.map { it.copy(isChecked = it.packageName !in blackList) })

    fun unselectAll(context: Context) = save(context, allApps.map { it.copy(isChecked = false) })

    fun addApp(context: Context) {
        localDialogData = LocalDialogData(
            type = LocalDialogType.INPUT,
            title = "Add custom package",
            message = "Enter the package name of the application, for example com.android.chrome",
            negativeText = "Cancel",
            onNegativeClick = {},
            positiveText = "Add",
            onPositiveClick = { input ->
                val packageName = input.trim()
                if (packageName.isEmpty()) {
                    showDialogToast("Invalid package name!")
                } else if (allApps.none { it.packageName == packageName }) {
                    // Appends to the custom list read fresh from preferences. The new row starts
                    // unchecked, so "DATA-APPFILTER" needs no rewrite.
                    Utils.savePrefs(context, "DATA-APPCUSTOM", (prefsList(context, "DATA-APPCUSTOM") + packageName).joinToString(","))
                    show(listOf(ScreenAppFilterData(".Custom", packageName, null, false)) + allApps)
                }
            }
        )
    }

    fun deleteCustomApp(context: Context, item: ScreenAppFilterData) {
        Utils.savePrefs(context, "DATA-APPCUSTOM", (prefsList(context, "DATA-APPCUSTOM") - item.packageName).joinToString(","))
        // Only the custom row is removed, and an installed row with the same package stays. save
        // then stores the checked set without the removed row.
        save(context, allApps.filter { !(it.appName == ".Custom" && it.packageName == item.packageName) })
    }

    fun clearCustomApps(context: Context) {
        Utils.savePrefs(context, "DATA-APPCUSTOM", "")
        // The stored custom list is emptied before the rows go. save then drops their packages
        // from the checked set.
        save(context, allApps.filter { it.appName != ".Custom" })
    }
}

/**
 * Builds a row's delete callback. The deletion is launched in the given scope each time the
 * callback is invoked.
 */
fun deleteClickAction(scope: CoroutineScope, view: ScreenAppFilterViewModel, context: Context, item: ScreenAppFilterData): () -> Unit =
    { scope.launch { view.deleteCustomApp(context, item) } }

/**
 * Builds a row's checkbox callback bound to one item. It forwards the new checked value to
 * setChecked.
 */
fun checkedChangeAction(view: ScreenAppFilterViewModel, context: Context, item: ScreenAppFilterData): (Boolean) -> Unit =
    { checked -> view.setChecked(context, item, checked) }
