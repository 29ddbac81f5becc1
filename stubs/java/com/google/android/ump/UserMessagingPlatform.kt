// Stand-in for Google's consent service (UMP), a sign-in/consent service not rebuilt here: the
// information update succeeds, no form is required, and a reset is counted.
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val errorCode: Int, val message: String)
class ConsentRequestParameters private constructor() {
    class Builder { fun build() = ConsentRequestParameters() }
}

class ConsentInformation internal constructor() {
    fun interface OnConsentInfoUpdateSuccessListener { fun onConsentInfoUpdateSuccess() }
    fun interface OnConsentInfoUpdateFailureListener { fun onConsentInfoUpdateFailure(error: FormError) }

    var resetCount = 0
        private set

    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters,
                                 onSuccess: OnConsentInfoUpdateSuccessListener, onFailure: OnConsentInfoUpdateFailureListener) {
        // Succeeds at once and never contacts a server, unlike UMP, which updates asynchronously
        // and may fail.
        onSuccess.onConsentInfoUpdateSuccess()
    }
    /**
     * Only counts here, whereas UMP clears the stored consent.
     */
    fun reset() { resetCount++ }
}

object UserMessagingPlatform {
    fun interface OnConsentFormDismissedListener { fun onConsentFormDismissed(error: FormError?) }
    private val information = ConsentInformation()
    @JvmStatic fun getConsentInformation(context: Context) = information
    @JvmStatic fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) =
        listener.onConsentFormDismissed(null)
}
