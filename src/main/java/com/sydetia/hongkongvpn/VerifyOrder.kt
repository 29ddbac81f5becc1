package com.sydetia.hongkongvpn

import android.content.Context
import com.sydetia.security.Crypto
import kotlinx.coroutines.delay

internal suspend fun verifyOrder(context: Context, orderId: String, viewModel: ScreenLoadingViewModel) {
    val params = Utils.getParams(context)
    val plain = "magicnum=3&$params&note=ORDERID-VERIFY-$orderId&orderid=$orderId"
    val cipher = Crypto.encryptAes(plain)
    val safeCipher = cipher.replace("+", "CRYPTO")
    
    val response = Utils.requestUrlX(safeCipher)
    if (response.isEmpty()) return

    if (response.contains("VALID-")) {
        val expiry = response.replace("VALID-", "")
        Utils.savePrefs(context, "DATA-ORDEREXP", expiry)
    } else {
        if (!Utils.handleAuthFailure(context, response)) return
        delay(1000)
        viewModel.finishAffinity = true
    }
}
