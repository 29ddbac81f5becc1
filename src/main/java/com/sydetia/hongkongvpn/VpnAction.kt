package com.sydetia.hongkongvpn

/**
 * Each value is an intent action. SstpVpnService compares against value, so changing a string
 * changes what the service accepts.
 */
enum class VpnAction(val value: String) {
    ACTION_CONNECT("com.sydetia.hongkongvpn.CONNECT"),
    ACTION_DISCONNECT("com.sydetia.hongkongvpn.DISCONNECT"),
}
