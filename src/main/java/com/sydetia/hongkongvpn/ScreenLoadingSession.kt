package com.sydetia.hongkongvpn

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.sydetia.security.Crypto
import org.json.JSONObject

/**
 * The session start: the workers URL, the session config from the API (kept from the last
 * session when no server answers), the stored order, then the anti-robot check and consent.
 */
internal suspend fun initializeSession(context: Context, model: ScreenLoadingViewModel, activity: Activity, viewMain: viewMain) {
    // The workers URL is fetched before the session request that may depend on it.
    fetchWorkersData(context)
    val plain = "magicnum=1&${Utils.getParams(context)}&note=SESSION-START"
    val response = Utils.requestUrlX(Crypto.encryptAes(plain).replace("+", "CRYPTO"))
    // An empty reply, or one that is not JSON, leaves the saved config of the last session in
    // place.
    if (response.isNotEmpty()) {
        try {
            saveServerData(context, response, JSONObject(response))
        } catch (_: Exception) {
        }
    }
    val orderId = Utils.loadPrefs(context, "DATA-ORDERID")
    // The order is checked only when a code is stored.
    if (orderId.isNotEmpty()) verifyOrder(context, orderId, model)
    checkAntiRobotAndConsent(model, activity, viewMain, context)
}

/** Ads start once the consent service has answered, whatever it answered. */
internal fun requestConsent(activity: Activity, model: ScreenLoadingViewModel, viewMain: viewMain) {
    val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
    consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
            model.initializeAdMobSdk(activity, viewMain)
        }
    }, {
        model.initializeAdMobSdk(activity, viewMain)
    })
}

internal fun adMobSdkCheck(context: Context, model: ScreenLoadingViewModel, activity: Activity, viewMain: viewMain) {
    // LevelPlay starts only after AdMob reports it is initialized.
    MobileAds.initialize(context) {
        model.initializeIronSourceSdk(activity, viewMain)
    }
}

internal fun onInitSuccessWork(model: ScreenLoadingViewModel) {
    model.navigateToScreen = "dashboard"
}

/**
 * Failure leads to the dashboard too, so a failed start never leaves the loading screen stuck.
 */
internal fun onInitFailedWork(model: ScreenLoadingViewModel) {
    model.navigateToScreen = "dashboard"
}

/** A paid order (an order id that the order check answered with its expiry) shows no ads. */
internal fun isZeroAds(context: Context) =
    Utils.loadPrefs(context, "DATA-ORDERID").isNotEmpty() && Utils.loadPrefs(context, "DATA-ORDEREXP").isNotEmpty()

/**
 * Only the exact string "1" enables it; an empty or missing pref disables it.
 */
internal fun canShowAdMob(context: Context) = Utils.loadPrefs(context, "DATA-SHOWADMOB") == "1"

internal fun canShowUnity(context: Context) = Utils.loadPrefs(context, "DATA-SHOWUNITY") == "1"
