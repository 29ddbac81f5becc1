/*
 * Shows a long toast, via the application context, advising that IPv6 be disabled.
 */
package com.sydetia.hongkongvpn

import android.widget.Toast

fun onCreateIpv6Toast(activity: ActivityMain) {
    val toast = Toast.makeText(activity.applicationContext, "It is recommended to disable the IPv6 address on the device to ensure a successful VPN connection!", Toast.LENGTH_LONG)
    toast.show()
}
