/*
 * Returns the device's advertising ID, or one fixed ID string whenever ad tracking is limited, the
 * ID is null or the lookup throws.
 */
package com.sydetia.hongkongvpn

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal fun advertisingIdBlock(context: Context): String {
    return try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        if (info.isLimitAdTrackingEnabled)
            "00000000-0000-0000-0000-000000000000"
        else
            info.id ?: "00000000-0000-0000-0000-000000000000"
    } catch (_: Exception) {
        "00000000-0000-0000-0000-000000000000"
    }
}
