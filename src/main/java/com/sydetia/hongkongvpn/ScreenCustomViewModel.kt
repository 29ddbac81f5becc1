/*
 * Backs the custom servers screen. Servers added by hand are rows in the database from
 * ViewVpnDatabase, and each has an OpenVPN config saved in its own folder. refreshList reloads
 * every row, and show applies the hostname search, updates the title count and bumps eventType.
 * Every action ends in show or refreshList. initialize must run first, because dao() needs the
 * context it stores.
 */
package com.sydetia.hongkongvpn

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ScreenCustomViewModel : BaseViewModel() {
    /**
     * Holds the application context, so the view model keeps no reference to the activity.
     */
    private lateinit var context: Context
    private var allCustomData = listOf<CustomData>()
    var listCustomData by mutableStateOf(listOf<CustomData>())
        private set
    var titleServers by mutableStateOf("Custom")
        private set
    var showSearch by mutableStateOf(false)
    var showMenu by mutableStateOf(false)
    var showDialogAdd by mutableStateOf(false)
    var searchText by mutableStateOf("")
        private set
    // Counts the changes of the list, so the rows can tell a reordering or a new ping apart.
    var eventType by mutableIntStateOf(0)
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
        refreshList()
    }

    /**
     * Looked up on each call. It fails if initialize has not set context yet.
     */
    private fun dao() = ViewVpnDatabase.getDatabase(context).VpnDao()

    private fun show(list: List<CustomData>) {
        allCustomData = list
        listCustomData = list.filter { searchText.isEmpty() || it.hostname.contains(searchText, ignoreCase = true) }
        titleServers = "Custom (${listCustomData.size})"
        eventType++
    }

    /**
     * getAll runs on the calling thread.
     */
    fun refreshList() = show(dao().getAll())

    fun onSearchTextChanged(text: String) {
        searchText = text
        show(allCustomData)
    }

    fun clearSearchText() = onSearchTextChanged("")

    fun shuffleServers() = show(allCustomData.shuffled())

    /** "NO": newest first, "ON": oldest first. */
    fun sortByTime(order: String) = show(if (order == "NO") allCustomData.sortedByDescending { it.time } else allCustomData.sortedBy { it.time })

    /**
     * Launches one coroutine per server. Each result is written to the database and then merged
     * into allCustomData by id, so pings may finish in any order and each changes only its own
     * row.
     */
    fun pingAllServers() = allCustomData.forEach { data ->
        viewModelScope.launch {
            // A port that is not a number falls back to 443.
            val latency = Utils.pingIPAddress(data.hostname, if (data.tcp) "TCP" else "UDP", data.port.toIntOrNull() ?: 443)
            dao().updateLatency(data.id, latency)
            show(allCustomData.map { if (it.id == data.id) it.copy(latency = latency) else it })
        }
    }

    fun addServer() {
        showDialogAdd = true
    }

    /** A VPN Gate server from the add dialog: the saved VPN Gate template with its remote, port and protocol. */
    fun confirmAddServer(context: Context, hostname: String, useTcp: Boolean, port: String) {
        if (hostname.isBlank()) return showDialogToast("Invalid hostname!")
        // An empty port becomes 443 for TCP and 1194 for UDP.
        val serverPort = port.ifEmpty { if (useTcp) "443" else "1194" }
        // The template is forced to UDP first so the TCP branch can switch it back, which leaves a
        // single protocol setting either way.
        val template = Utils.loadPrefs(context, "DATA-VPNGPCFG").replace("proto tcp", "proto udp")
        val config = (if (useTcp) template.replace("proto udp", "proto tcp") else template)
            .replace("remote default", "remote ${hostname.trim()}").replace("1194", serverPort)
        val time = System.currentTimeMillis()
        // The millisecond time names the config folder, "Custom-" plus the time. The same time is
        // stored as the row's time for sortByTime.
        val folder = "Custom-$time"
        ViewVpnInBox.saveOvpnConfig(context, folder, config)
        dao().insert(folder, hostname.trim(), useTcp, serverPort, time)
        showDialogAdd = false
        refreshList()
    }

    /** The row tapped last was chosen for the dashboard: go back there once its config is saved. */
    fun loadOvpnConfig(context: Context) {
        // For a custom server, description holds its config folder. An empty config read from that
        // folder counts as missing.
        val server = selectedServer(context)
        if (server == null || ViewVpnInBox.readOvpnConfig(context, server.description).isEmpty())
            showDialogToast("The server config is missing!")
        else popBackStack = true
    }

    fun onDeleteServer() = refreshList()
}
