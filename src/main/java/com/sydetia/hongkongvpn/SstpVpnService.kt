package com.sydetia.hongkongvpn

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The SSTP engine's service: takes the VpnAction values; the tunnel itself is a device service
 * that this build does not carry, so a disconnect just stops the service.
 */
class SstpVpnService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any other action, or a null intent, leaves the service running.
        if (intent?.action == VpnAction.ACTION_DISCONNECT.value) stopSelf()
        // Not sticky: the system does not restart the service after killing it.
        return START_NOT_STICKY
    }
}
