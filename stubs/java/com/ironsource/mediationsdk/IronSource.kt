// Stand-in for the ironSource SDK (an ad service): the advertiser id of a device that limits tracking.
package com.ironsource.mediationsdk

import android.content.Context

object IronSource {
    @JvmStatic
    fun getAdvertiserId(context: Context): String = "00000000-0000-0000-0000-000000000000"
}
