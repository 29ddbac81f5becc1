/*
 * Backs the about screen, which shows the stored order id, its expiry and a value derived from the
 * advertising id, and lets the user redeem or revoke an order code or reset ad consent. Order
 * requests run through orderRequest inside viewModelScope. A reply starting with "VALID-" or
 * "REVOKED" updates both the preferences and the observable fields, so the screen and the next
 * start agree. Every outcome reaches the user through showDialogToast.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScreenAboutViewModel : BaseViewModel() {
    var hashed by mutableStateOf("")
        private set
    var orderid by mutableStateOf("")
        private set
    var orderexp by mutableStateOf("")
        private set

    /**
     * The order fields are read at once from preferences. hashed is filled later by a coroutine
     * and stays empty until that coroutine finishes.
     */
    fun initialize(activity: Activity, viewMain: viewMain) {
        orderid = Utils.loadPrefs(activity, "DATA-ORDERID")
        orderexp = Utils.loadPrefs(activity, "DATA-ORDEREXP")
        viewModelScope.launch {
            // Utils.MD5 of advertisingIdBlock runs on Dispatchers.IO so the main thread is not
            // blocked while it works.
            hashed = withContext(Dispatchers.IO) { Utils.MD5(advertisingIdBlock(activity)) }
        }
    }

    fun processRedeemCode(context: Context, code: String, secureNum: String, anti: String) {
        // secureNum must equal the anti value, or the call ends here with a toast and sends no
        // request.
        if (secureNum != anti) return showDialogToast("Wrong secure num!")
        viewModelScope.launch {
            val response = orderRequest(context, "ORDERID-REDEEM-$code", code)
            if (response.startsWith("VALID-")) {
                Utils.savePrefs(context, "DATA-ORDERID", code)
                // The text after "VALID-" is kept as the expiry. For example, the reply "VALID-X"
                // stores "X".
                Utils.savePrefs(context, "DATA-ORDEREXP", response.removePrefix("VALID-"))
                orderid = code
                orderexp = response.removePrefix("VALID-")
                showDialogToast("The code has been redeemed!")
            } else {
                // An empty reply counts as a network failure. Any other unmatched reply is shown
                // as it came.
                showDialogToast(if (response.isEmpty()) "Network connection is not stable!" else "The code was refused: $response")
            }
        }
    }

    fun processRevokeCode(context: Context, secureNum: String, anti: String) {
        if (secureNum != anti) return showDialogToast("Wrong secure num!")
        viewModelScope.launch {
            // Revokes whatever order id is loaded now. With none loaded, the request carries an
            // empty id.
            val response = orderRequest(context, "ORDERID-REVOKE-$orderid", orderid)
            if (response.startsWith("REVOKED")) {
                Utils.savePrefs(context, "DATA-ORDERID", "")
                Utils.savePrefs(context, "DATA-ORDEREXP", "")
                orderid = ""
                orderexp = ""
                showDialogToast("The code has been revoked!")
            } else {
                showDialogToast(if (response.isEmpty()) "Network connection is not stable!" else "The code was refused: $response")
            }
        }
    }

    /** Forgets the consent answer; the consent form is asked again at the next start. */
    fun showDialogConsent(context: Context) {
        UserMessagingPlatform.getConsentInformation(context).reset()
        showDialogToast("Your consent has been reset, it will be asked again at the next start.")
    }
}
