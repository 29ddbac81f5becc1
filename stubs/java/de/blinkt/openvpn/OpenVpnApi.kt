// Stand-in for the OpenVPN engine (a device-level VPN service, not rebuilt here): it records the
// config and credentials it was handed and reports the tunnel as connected until stopped.
package de.blinkt.openvpn

import android.content.Context
import de.blinkt.openvpn.core.OpenVPNService

object OpenVpnApi {
    @JvmStatic
    fun startVpn(context: Context, config: String, country: String, username: String, password: String) {
        OpenVPNService.config = config
        OpenVPNService.country = country
        OpenVPNService.username = username
        OpenVPNService.password = password
        // Marks connected at once; no tunnel starts.
        OpenVPNService.connected = true
    }
}
