/*
 * Renders the About screen: a dimmed background with the app icon, title lines and version, a
 * column of buttons, and a footer. All state lives in ScreenAboutViewModel. The screen initializes
 * the model once with the hosting Activity and viewMain. It then watches two model properties: a
 * pending localDialogData, which is handed to the shared dialog trigger, and a finishAffinity
 * flag, which ends the activity. The Console button opens a selection dialog whose five choices
 * lead to redeeming or revoking an order ID, notification settings, a consent reset or a Private
 * DNS note. Redeem and revoke both make the user type back a number from Utils.generateSecureNum
 * before the model's process methods get the typed value and the expected one.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.sydetia.hongkongvpn.ui.ext.Button1
import com.sydetia.hongkongvpn.ui.ext.DialogSelectData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import com.sydetia.hongkongvpn.ui.ext.LocalDialogTrigger
import com.sydetia.hongkongvpn.ui.ext.verticalSpace
import com.sydetia.hongkongvpn.ui.theme.negativeColor
import com.sydetia.hongkongvpn.ui.theme.positiveColor

@Composable
fun ScreenAbout(navController: androidx.navigation.NavController, viewMain: viewMain) {
    // viewModel() scopes the model to the nearest ViewModelStoreOwner, so the same instance
    // survives recomposition and is shared by the effects and every click handler below.
    val model: ScreenAboutViewModel = viewModel()
    val showDialog = LocalDialogTrigger.current
    val context = LocalContext.current
    // The cast is nullable, so when the context is not an Activity, both initialization and
    // finishAffinity are skipped without error.
    val activity = context as? Activity
    // Keyed on Unit, so initialize runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        activity?.let {
            model.initialize(it, viewMain)
        }
    }
    // Reading the property here makes it the effect key, so the effect restarts each time the
    // model publishes a different dialog request.
    val localDialogData = model.localDialogData
    LaunchedEffect(localDialogData) {
        // Re-reads the model instead of the captured key, forwards any pending dialog to the
        // shared trigger, then asks the model to clear it so the same request is not shown again.
        model.localDialogData?.let {
            showDialog(it)
            model.clearLocalDialogData()
        }
    }
    val finishAffinity = model.finishAffinity
    LaunchedEffect(finishAffinity) {
        // The flag is checked inside the effect because the effect also runs on first composition,
        // when the flag can still be false.
        if (model.finishAffinity) {
            activity?.finishAffinity()
        }
    }
    // Back press pops the navigation stack rather than leaving the activity's default back
    // behaviour in place.
    BackHandler {
        navController.popBackStack()
    }
    // UI
    Box(modifier = Modifier.fillMaxSize()) {
        //背景
        BackgroundImageX(R.drawable.app_background, Modifier.fillMaxSize())
        //遮罩
        Box(Modifier.matchParentSize().background(Color.Black.copy(alpha = 0.95f)))
        //内容
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.app_icon),
                contentDescription = null,
                modifier = Modifier.size(128.dp)
            )
            // verticalSpace is a helper from ui.ext that puts a fixed gap between the icon and the
            // title lines.
            verticalSpace(32.dp)
            // 主标题
            Text(
                text = "HONG KONG",
                color = positiveColor,
                fontSize = 36.sp,
                textDecoration = TextDecoration.Underline
            )
            // 副标题
            Text(
                text = "VPN PROXY EXTREME",
                color = positiveColor,
                fontSize = 24.sp
            )
            // 版本
            Text(
                text = "Current version: " + stringResource(id = R.string.version) + " Stable",
                color = negativeColor,
                fontSize = 12.sp
            )
            //按钮
            Column(
                modifier = Modifier.padding(16.dp).width(IntrinsicSize.Max),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The store link is built from the running package name, so it always points at
                // the listing for whichever application ID this build has.
                Button1(onClick = {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                        )
                    )
                }, text = "Google Play Store")
                verticalSpace(8.dp)
                // Terms and license pages are opened through Utils.launchCTI with a fixed address;
                // how the page is shown is decided inside that helper.
                Button1(onClick = {
                    Utils.launchCTI(context, "https://vendor.example/repository/zlegal.php")
                }, text = "Terms and Policies")
                verticalSpace(8.dp)
                Button1(onClick = {
                    Utils.launchCTI(context, "https://vendor.example/repository/oss_licenses.html")
                }, text = "Third Party Licenses")
                verticalSpace(8.dp)
                // The selection dialog passes back the chosen DialogSelectData, and its value
                // string, "1" to "5", picks one of the separate if blocks below, so only the
                // matching branch runs.
                Button1(onClick = {
                    showDialog(LocalDialogData(
                        items = listOf(
                            DialogSelectData("→ Redeem code (GPA...)", "1"),
                            DialogSelectData("→ Revoke code", "2"),
                            DialogSelectData("→ Show notifications", "3"),
                            DialogSelectData("→ Reset GPDR consent", "4"),
                            DialogSelectData("→ Set Private DNS", "5"),
                        ),
                        negativeText = "Close",
                        onItemClick = { select ->
                            //Redeem
                            if (select.value == "1") {
                                // Redeem is refused while an order ID is already stored: any
                                // non-empty orderid produces the toast and no dialog, so a code
                                // must be revoked before another is redeemed.
                                val revokeCode = model.orderid
                                if (revokeCode.isNotEmpty()) {
                                    model.showDialogToast("You need to revoke the code first!")
                                } else {
                                    // First step collects the order ID; an empty entry ends in an
                                    // "Invalid data!" toast, and only non-empty input reaches the
                                    // second step.
                                    showDialog(LocalDialogData(
                                        input = "",
                                        message =
                                            "Input Google Play order ID:<br>(GPA.XXXX-XXXX-XXXX-XXXXX)",
                                        negativeText = "Cancel",
                                        onNegativeClick = {},
                                        onPositiveClick = { inputRedeemCode ->
                                            if (inputRedeemCode.isNotEmpty()) {
                                                // The number is generated once per attempt and
                                                // captured by the closures. The value shown
                                                // underlined in the message is the same one passed
                                                // as the expected value to processRedeemCode, next
                                                // to the number the user typed.
                                                val anti = Utils.generateSecureNum()
                                                // second step
                                                showDialog(LocalDialogData(
                                                    input = "",
                                                    forceNumber = true,
                                                    message =
                                                        "Code: <i>${inputRedeemCode}</i><br>Input secure num below: <u>${anti}</u>",
                                                    negativeText = "Cancel",
                                                    onNegativeClick = {},
                                                    onPositiveClick = { inputSecureNum ->
                                                        model.processRedeemCode(context, inputRedeemCode, inputSecureNum, anti)
                                                    },
                                                    positiveText = "Redeem now",
                                                    title = "Anti robot",
                                                    type = LocalDialogType.INPUT
                                                ))
                                            } else {
                                                // Empty input only shows a toast; the model is not
                                                // called, so nothing is redeemed.
                                                showDialog(LocalDialogData(
                                                    message = "Invalid data!",
                                                    type = LocalDialogType.TOAST
                                                ))
                                            }
                                        },
                                        positiveText = "Next",
                                        title = "Redeem",
                                        type = LocalDialogType.INPUT
                                    ))
                                }
                            }
                            // Revoke
                            if (select.value == "2") {
                                // Revoke mirrors redeem in reverse: it needs a stored orderid.
                                // Otherwise the toast explains there is nothing to revoke and no
                                // dialog opens.
                                val revokeCode = model.orderid
                                if (revokeCode.isEmpty()) {
                                    model.showDialogToast("You don't have the code to revoke!")
                                } else {
                                    // A confirmation titled with the stored code comes first.
                                    // Cancel does nothing, and only Next generates the secure
                                    // number. The second dialog reads model.orderid again when it
                                    // is built, rather than the revokeCode captured earlier.
                                    showDialog(LocalDialogData(
                                        message =
                                            "The code can be reused at will, but to prevent abuse, each time it is revoked, its validity will be reduced by 1 day. Please carefully record the code before revoking it. If you encounter any problems, please do not hesitate to contact us.",
                                        negativeText = "Cancel",
                                        onNegativeClick = {},
                                        onPositiveClick = {
                                            val anti = Utils.generateSecureNum()
                                            showDialog(LocalDialogData(
                                                input = "",
                                                forceNumber = true,
                                                message =
                                                    "Code: <i>${model.orderid}</i><br>Input secure num below: <u>${anti}</u>",
                                                negativeText = "Cancel",
                                                onNegativeClick = {},
                                                onPositiveClick = { inputSecureNum ->
                                                    model.processRevokeCode(context, inputSecureNum, anti)
                                                },
                                                positiveText = "Revoke now",
                                                title = "Anti robot",
                                                type = LocalDialogType.INPUT
                                            ))
                                        },
                                        positiveText = "Next",
                                        title = revokeCode,
                                        type = LocalDialogType.CONFIRM
                                    ))
                                }
                            }
                            // noti
                            if (select.value == "3") {
                                // API 26 and later have a per-app notification settings screen
                                // addressed by a package extra. Older versions open the app
                                // details screen, addressed by a package URI instead.
                                try {
                                    val intent = Intent()
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                        intent.putExtra(
                                            "android.provider.extra.APP_PACKAGE",
                                            context.packageName
                                        )
                                    } else {
                                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                        intent.data = Uri.fromParts("package", context.packageName, null)
                                    }
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                    // the context is not an Activity.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    context.startActivity(intent)
                                } catch (ex: Exception) {
                                    // If the first intent throws, for example because no activity
                                    // handles it, the app details screen is tried once. A second
                                    // failure is swallowed, so the menu item then has no visible
                                    // effect.
                                    try {
                                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                        intent.data = Uri.fromParts("package", context.packageName, null)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivity(intent)
                                    } catch (_: Exception) { }
                                }
                            }
                            // gdpr
                            if (select.value == "4") {
                                // Resetting consent is left to the model, which gets the current
                                // context.
                                model.showDialogConsent(context)
                            }
                            //Private dns
                            if (select.value == "5") {
                                // Informational only: the dialog has a single negative button with
                                // an empty handler, so closing it changes no state.
                                showDialog(LocalDialogData(
                                    message =
                                        "Your connections to our API servers are secured using DoH (DNS over HTTPS); however, when you connect to a VPN server (via legacy protocols), it will use your local DNS (if the endpoint uses a domain name instead of an IPv6/IPv4 address). You should enable Private DNS (find it in settings, input 'dns.google' or any DNS over TLS server working) on your device to secure your DNS queries and prevent connection from being blocked via nulled DNS!<br><br>The good news is that starting with Android 17+, Google plans to integrate ECH (Encrypted Client Hello) into the kernel, so you won't have to worry about being blocked through domain name access anymore.",
                                    negativeText = "Understood",
                                    onNegativeClick = {},
                                    title = "Private DNS",
                                    type = LocalDialogType.CONFIRM
                                ))
                            }
                        },
                        onNegativeClick = {},
                        title = "Choose an action:",
                        type = LocalDialogType.SELECT
                    ))
                }, text = "Console")
            }
        }
        //other
        Column(
            modifier = Modifier.padding(bottom = 8.dp).align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This column is aligned to the bottom centre of the outer Box, apart from the centred
            // content column, so the footer stays at the screen's bottom edge whatever the content
            // height.
            Text(
                text = "Copyright © 2008~2026 Example Co. All rights reserved.",
                color = positiveColor,
                fontSize = 8.sp,
                textAlign = TextAlign.Center
            )
            // Each footer line below appears only when its model string is non-empty, so the
            // footer shows between one and four lines depending on model state.
            if (model.hashed.isNotEmpty()) {
                Text(
                    text = model.hashed,
                    color = positiveColor,
                    fontSize = 8.sp,
                    textAlign = TextAlign.Center
                )
            }
            // The order ID line is the same orderid that the Redeem and Revoke branches check, so
            // it shows exactly when Revoke is allowed and Redeem is refused.
            if (model.orderid.isNotEmpty()) {
                Text(
                    text = model.orderid,
                    color = positiveColor,
                    fontSize = 8.sp,
                    textAlign = TextAlign.Center
                )
            }
            // The expiry text comes straight from orderexp and is shown as given, with no
            // formatting or date parsing on this screen.
            if (model.orderexp.isNotEmpty()) {
                Text(
                    text = model.orderexp,
                    color = positiveColor,
                    fontSize = 8.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
