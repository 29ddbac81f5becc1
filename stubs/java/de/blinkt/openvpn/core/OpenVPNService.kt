// Stand-in for the OpenVPN engine (see OpenVpnApi.kt).
package de.blinkt.openvpn.core

class OpenVPNService {
    val isConnected: Boolean get() = connected

    companion object {
        @JvmStatic var config = ""
        @JvmStatic var country = ""
        @JvmStatic var username = ""
        @JvmStatic var password = ""
        @JvmStatic var connected = false
    }
}

class OpenVPNThread {
    /**
     * Sets flag only; real one kills process.
     */
    fun stopProcess() { OpenVPNService.connected = false }
}
