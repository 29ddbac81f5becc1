/*
 * Shows the saved server lists and past connections, each row with a latency looked up by
 * hostname. PingViewModel launches one ping coroutine per server and stores each result in a
 * snapshot state map. Rows read that map and show "..." until their result arrives. Tapping a row
 * stores it with selectServer and returns to a fresh dashboard. ListScreen supplies the shared
 * title bar and lazy list.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.sydetia.hongkongvpn.ui.ext.DialogFilterByCcData
import com.sydetia.hongkongvpn.ui.ext.ListHistory
import com.sydetia.hongkongvpn.ui.ext.ListServers
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogTrigger
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import com.sydetia.hongkongvpn.ui.ext.horizontalSpace
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1
import kotlinx.coroutines.launch

/** Latencies of the listed servers by hostname, "999" when unreachable. */
open class PingViewModel : BaseViewModel() {
    /**
     * Keyed by hostname, so servers sharing a hostname share one entry, and the ping that finishes
     * last sets it.
     */
    val latency = mutableStateMapOf<String, String>()

    fun ping(servers: List<ListServersData>) = servers.forEach { server ->
        viewModelScope.launch {
            // The port follows the protocol. A port that is not a number falls back to 443.
            val port = (if (server.tcp) server.tport else server.uport).toIntOrNull() ?: 443
            // The endpoint is pinged, but the result is stored under the hostname the rows look
            // up.
            latency[server.hostname] = Utils.pingIPAddress(server.endpoint, if (server.tcp) "TCP" else "UDP", port)
        }
    }
}

class ScreenServersViewModel : PingViewModel() {
    var servers by mutableStateOf(listOf<ListServersData>())
    var filter by mutableStateOf(setOf<String>())

    fun initialize(context: Context) {
        // "GP" servers come before "SE" servers.
        servers = ListServersData.parseList("GP", Utils.loadPrefs(context, "DATA-SERVERSGP")) +
            ListServersData.parseList("SE", Utils.loadPrefs(context, "DATA-SERVERSSE"))
        // An empty filter means every country is shown.
        filter = Utils.loadPrefs(context, "DATA-FILTERCC").split(",").filter { it.isNotEmpty() }.toSet()
        ping(servers)
    }

    fun setFilter(context: Context, selected: Set<String>) {
        filter = selected
        // Stored comma-joined, so initialize restores the same choice next time.
        Utils.savePrefs(context, "DATA-FILTERCC", selected.joinToString(","))
    }
}

@Composable
fun ScreenServers(navController: NavController, viewMain: viewMain) {
    val model: ScreenServersViewModel = viewModel()
    val showDialog = LocalDialogTrigger.current
    val context = LocalContext.current
    LaunchedEffect(Unit) { model.initialize(context) }
    BackHandler { navController.popBackStack() }
    ListScreen("Servers (${model.servers.size})", {
        Column(
            Modifier.clickable {
                showDialog(LocalDialogData(
                    type = LocalDialogType.FILTER,
                    title = "Filter by country",
                    options = model.servers.distinctBy { it.cc }.map {
                        DialogFilterByCcData(it.cc, Utils.getFlag(context, it.cc), it.location.ifEmpty { it.cc.uppercase() })
                    },
                    selected = model.filter,
                    negativeText = "Cancel",
                    onNegativeClick = {},
                    positiveText = "Apply",
                    onPositiveFilterClick = { model.setFilter(context, it) },
                ))
            }, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(painterResource(R.drawable.ic_filter_list_24dp), "Filter", Modifier.size(24.dp), tint = foregroundColor1)
            Text("Filter", color = foregroundColor1, fontSize = 10.sp, lineHeight = 12.sp)
        }
    }) {
        // The filter is applied here at display time. servers stays unfiltered, so the dialog
        // still offers every country.
        items(model.servers.filter { model.filter.isEmpty() || it.cc in model.filter }) { server ->
            ListServers(server, model.latency[server.hostname] ?: "...") {
                selectServer(context, server)
                val activity = context as? Activity
                // Without an activity no interstitial can be shown, so the screen only pops back.
                // Otherwise the ad runs first and navigation happens in its callback.
                if (activity == null) navController.popBackStack()
                else Ads.showInterB(activity) { navController.navigate("dashboard") { popUpTo("dashboard") { inclusive = true } } }
            }
        }
    }
}

class ScreenHistoryViewModel : PingViewModel() {
    var history by mutableStateOf(listOf<ScreenHistoryData>())

    fun initialize(context: Context) {
        history = loadHistory(context)
        // distinct compares whole server values, so a server connected to many times is pinged
        // once.
        ping(history.map { it.server }.distinct())
    }
}

@Composable
fun ScreenHistory(navController: NavController, viewMain: viewMain) {
    val model: ScreenHistoryViewModel = viewModel()
    val context = LocalContext.current
    LaunchedEffect(Unit) { model.initialize(context) }
    BackHandler { navController.popBackStack() }
    ListScreen("History (${model.history.size})", {}) {
        items(model.history) { item ->
            ListHistory(item, model.latency[item.server.hostname] ?: "...") {
                selectServer(context, item.server)
                // History rows navigate straight away, with no interstitial.
                navController.navigate("dashboard") { popUpTo("dashboard") { inclusive = true } }
            }
        }
    }
}

/** A top bar with a title and actions over a list, as the custom and app filter screens have. */
@Composable
private fun ListScreen(
    title: String,
    actions: @Composable () -> Unit,
    content: androidx.compose.foundation.lazy.LazyListScope.() -> Unit
) {
    Column(Modifier.fillMaxSize().background(backgroundColor1)) {
        Row(
            Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.statusBars).padding(horizontal = 16.dp).height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, color = foregroundColor1)
            // The weighted spacer pushes the actions to the right edge.
            Spacer(Modifier.weight(1f))
            horizontalSpace()
            actions()
        }
        // The caller's content builds the rows inside the LazyColumn.
        LazyColumn(Modifier.fillMaxSize(), content = content)
    }
}
