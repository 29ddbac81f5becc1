/*
 * Runs the main screen, which shows the chosen server and connection state, starts or stops the
 * OpenVPN connection, and links to the other screens. The chosen server and the connection history
 * are kept in preferences as JSON. selectServer and recordHistory write them, and selectedServer
 * and loadHistory read them back. The view model builds the config on connect and records the
 * server in history. The composable shows each dialog request, runs an interstitial ad before
 * connecting, and plays an explosion effect from the button.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Context
import android.net.VpnService
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.sydetia.hongkongvpn.ui.ext.EffectExplotion
import com.sydetia.hongkongvpn.ui.ext.LocalDialogTrigger
import com.sydetia.hongkongvpn.ui.ext.verticalSpace
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor2
import com.sydetia.hongkongvpn.ui.theme.negativeColor
import com.sydetia.hongkongvpn.ui.theme.positiveColor
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** The server chosen on the servers, history or custom screen, kept for the dashboard. */
internal fun selectServer(context: Context, server: ListServersData) =
    Utils.savePrefs(context, "DATA-SELECTED", server.toJson().toString())

/**
 * A missing or malformed saved value gives null, which callers treat as no server chosen.
 */
internal fun selectedServer(context: Context): ListServersData? = try {
    val json = JSONObject(Utils.loadPrefs(context, "DATA-SELECTED"))
    // The type is read from inside the saved JSON, since toJson stores it.
    ListServersData.fromJson(json.optString("type"), json)
} catch (_: Exception) {
    null
}

/** Past connections, newest first. */
internal fun loadHistory(context: Context): List<ScreenHistoryData> = try {
    // A missing or malformed history gives an empty list.
    val array = JSONArray(Utils.loadPrefs(context, "DATA-HISTORY"))
    List(array.length()) {
        val item = array.getJSONObject(it)
        val server = item.getJSONObject("server")
        ScreenHistoryData(ListServersData.fromJson(server.optString("type"), server), item.getLong("time"))
    }
} catch (_: Exception) {
    emptyList()
}

internal fun recordHistory(context: Context, server: ListServersData) {
    // The new entry goes first, followed by at most 99 older ones, so the history never exceeds
    // 100 entries. Repeats of a server are not merged.
    val array = JSONArray().put(JSONObject().put("server", server.toJson()).put("time", System.currentTimeMillis()))
    loadHistory(context).take(99).forEach { array.put(JSONObject().put("server", it.server.toJson()).put("time", it.time)) }
    Utils.savePrefs(context, "DATA-HISTORY", array.toString())
}

class ScreenDashboardViewModel : BaseViewModel() {
    var server by mutableStateOf<ListServersData?>(null)
    var connecting by mutableStateOf(false)
    var connected by mutableStateOf(false)
    /**
     * The two layers are drawn at random once per view model. The top one is drawn at half opacity
     * over the bottom one.
     */
    val background = BackgroundData(LayerData(randomBackground()), LayerData(randomBackground()))

    /**
     * Picks one of 25 ids counting up from background01's id. For example, a roll of 3 gives
     * background01's id plus 3.
     */
    private fun randomBackground() = R.drawable.background01 + (0..24).random()

    fun initialize(context: Context) {
        server = selectedServer(context)
        // The state is read from isConnected on a newly created OpenVPNService.
        connected = OpenVPNService().isConnected
    }

    /**
     * Builds the OpenVPN config from the saved template of the server's type (a custom server
     * brings its own), with its remote and port, and hands it to the VPN engine. Without the VPN
     * permission it only asks for it; connect again once it is granted.
     */
    fun connect(activity: Activity) {
        val server = server ?: return showDialogToast("Choose a server first!")
        val config = if (server.type == "CUSTOM") {
            ViewVpnInBox.readOvpnConfig(activity, server.description)
        } else {
            val port = if (server.tcp) server.tport else server.uport
            // "SE" servers take the SE template. Every other type takes the GP template.
            val template = Utils.loadPrefs(activity, if (server.type == "SE") "DATA-VPNSECFG" else "DATA-VPNGPCFG")
            val proto = if (server.tcp) template.replace("proto udp", "proto tcp") else template.replace("proto tcp", "proto udp")
            // For a TCP server with tport "443", the proto setting becomes tcp, "remote default"
            // becomes "remote " plus the endpoint, and every "1194" becomes "443".
            proto.replace("remote default", "remote " + server.endpoint).replace("1194", port)
        }
        if (config.isEmpty()) return showDialogToast("The server config is missing!")
        // Stored as user:pass. A missing part becomes an empty string when passed to startVpn.
        val userPass = Utils.loadPrefs(activity, "DATA-USERPASSGP").split(":")
        // prepare returns an intent while VPN permission is missing. The request is then started
        // and connect returns, so nothing below runs until the user presses connect again.
        VpnService.prepare(activity)?.let { activity.startActivityForResult(it, 0); return }
        connecting = true
        OpenVpnApi.startVpn(activity.applicationContext, config, server.cc.uppercase(),
            userPass.getOrElse(0) { "" }, userPass.getOrElse(1) { "" })
        // Only connects that reached startVpn are recorded in history.
        recordHistory(activity, server)
        // After one second the connecting state ends and isConnected is read again. If the tunnel
        // is not up by then, the screen shows disconnected.
        viewModelScope.launch {
            delay(1000)
            connecting = false
            connected = OpenVPNService().isConnected
        }
    }

    fun disconnect(context: Context) {
        Utils.forceStopVpn(context)
        // Reads the state again after the forced stop, so the label follows the engine rather than
        // assuming success.
        connected = OpenVPNService().isConnected
    }
}

@Composable
fun ScreenDashboard(navController: NavController, viewMain: viewMain) {
    val model: ScreenDashboardViewModel = viewModel()
    val showDialog = LocalDialogTrigger.current
    val context = LocalContext.current
    val activity = context as? Activity
    var buttonCenter by remember { mutableStateOf(Offset.Zero) }
    var isExploding by remember { mutableStateOf(false) }
    // Runs once when the screen enters composition.
    LaunchedEffect(Unit) {
        model.initialize(context)
    }
    // Each new dialog request is shown once and then cleared, so a recomposition does not show it
    // again.
    LaunchedEffect(model.localDialogData) {
        model.localDialogData?.let {
            showDialog(it)
            model.clearLocalDialogData()
        }
    }
    // The explosion plays for one second from each press of connect.
    LaunchedEffect(isExploding) {
        if (isExploding) {
            delay(1000)
            isExploding = false
        }
    }
    BackHandler {
        // Back sends the task to the background instead of leaving the dashboard.
        activity?.moveTaskToBack(true)
    }
    Box(modifier = Modifier.fillMaxSize()) {
        ComposableSingletonsScreenDashboardKt.backgroundImageContent(model.background.layerBot.imageId)
        Box(Modifier.fillMaxSize().alpha(0.5f)) {
            ComposableSingletonsScreenDashboardKt.backgroundImageContent(model.background.layerTop.imageId)
        }
        // A dark layer over both backgrounds keeps the text readable.
        Box(Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.6f)))
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val server = model.server
            Text(
                text = server?.let { "${it.cc.uppercase()} \u2192 ${it.hostname}" } ?: "No server chosen",
                color = foregroundColor1,
                fontSize = 16.sp
            )
            // connecting takes precedence over connected in the label.
            Text(
                text = if (model.connecting) "CONNECTING" else if (model.connected) "CONNECTED" else "DISCONNECTED",
                color = if (model.connected) positiveColor else negativeColor,
                fontSize = 24.sp
            )
            verticalSpace(32.dp)
            Box(contentAlignment = Alignment.Center) {
                OutlinedButton(
                    onClick = {
                        if (activity == null) return@OutlinedButton
                        if (model.connected) {
                            model.disconnect(context)
                        } else {
                            isExploding = true
                            // connect runs in the ad's callback, so the VPN starts only once
                            // showInterA calls back.
                            Ads.showInterA(activity) { model.connect(activity) }
                        }
                    },
                    modifier = Modifier.size(160.dp).onGloballyPositioned {
                        // The button's center in root coordinates, which EffectExplotion uses as
                        // its origin.
                        buttonCenter = it.boundsInRoot().center
                    },
                    shape = CircleShape
                ) {
                    Text(if (model.connected) "Disconnect" else "Connect", color = positiveColor)
                }
            }
            verticalSpace(32.dp)
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly) {
                // Each route string must name a destination in the NavController's graph.
                listOf(
                    Triple("servers", R.drawable.ic_globe_location_pin_24dp, "Servers"),
                    Triple("history", R.drawable.ic_history_24dp, "History"),
                    Triple("custom", R.drawable.ic_build_24dp, "Custom"),
                    Triple("appfilter", R.drawable.ic_android_24dp, "Apps"),
                    Triple("about", R.drawable.ic_help_24dp, "About"),
                ).forEach { (route, icon, label) ->
                    Column(
                        Modifier.clickable { navController.navigate(route) }.padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(painterResource(icon), route, tint = foregroundColor2)
                        Text(label, color = foregroundColor2, fontSize = 12.sp)
                    }
                }
            }
            verticalSpace()
            DashboardAds()
        }
        // The loading indicator covers the center of the screen while connecting is true.
        AnimatedVisibility(model.connecting, Modifier.align(Alignment.Center),
            content = ComposableSingletonsScreenDashboardKt.loadingIndicatorContent)
        EffectExplotion(buttonCenter, isExploding)
    }
}

/** The "Dashboard" banner and native slots: AdMob first, LevelPlay when AdMob has none. */
@Composable
private fun DashboardAds() {
    // Each flow is collected only while the lifecycle is at least started.
    val bannerA = Ads.bannerA.collectAsStateWithLifecycle()
    val bannerIsA = Ads.bannerIsA.collectAsStateWithLifecycle()
    val nativeA = Ads.nativeA.collectAsStateWithLifecycle()
    val nativeIs = Ads.nativeIs.collectAsStateWithLifecycle()
    if (bannerA.value != null) {
        BannerAd(bannerA.value)
    } else if (bannerIsA.value != null) {
        BannerAdIs(bannerIsA.value)
    }
    if (nativeA.value != null) {
        NativeAd(Modifier.fillMaxWidth(), nativeA.value, "standard")
    } else if (nativeIs.value != null) {
        NativeAdIs(Modifier.fillMaxWidth(), nativeIs.value)
    }
}
