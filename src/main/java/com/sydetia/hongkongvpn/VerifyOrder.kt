/*
 * orderRequest encrypts the order fields and sends them. verifyOrder reads the reply: a "VALID-"
 * reply stores the expiry, and any other reply goes to handleAuthFailure.
 */
package com.sydetia.hongkongvpn

import android.content.Context
import com.sydetia.security.Crypto
import kotlinx.coroutines.delay

/** Sends one order request, encrypted as the session request is; "" when no server answered. */
internal suspend fun orderRequest(context: Context, note: String, orderId: String): String {
    val params = Utils.getParams(context)
    val plain = "magicnum=3&$params&note=$note&orderid=$orderId"
    val cipher = Crypto.encryptAes(plain)
    val safeCipher = cipher.replace("+", "CRYPTO")
    return Utils.requestUrlX(safeCipher)
}

internal suspend fun verifyOrder(context: Context, orderId: String, viewModel: ScreenLoadingViewModel) {
    val response = orderRequest(context, "ORDERID-VERIFY-$orderId", orderId)
    if (response.isEmpty()) return

    if (response.contains("VALID-")) {
        // Removes every "VALID-" in the reply, so "VALID-123" stores "123".
        val expiry = response.replace("VALID-", "")
        Utils.savePrefs(context, "DATA-ORDEREXP", expiry)
    } else {
        // When handleAuthFailure returns true, the app waits one second and then sets
        // finishAffinity.
        if (!Utils.handleAuthFailure(context, response)) return
        delay(1000)
        viewModel.finishAffinity = true
    }
}
