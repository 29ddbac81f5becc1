/*
 * Parses one "•"-separated server entry, pings its host and port, and records it with the latency
 * appended in itemList1 and prefixed in itemList2.
 */
package com.sydetia.hongkongvpn

fun ServersActivity.pingEntry(value: String) {
    try {
        if (value != "") {
            val data = value.replace("\r", "").replace("\n", "").split("•")
            val ipaddress = data[5]
            // The port is the text after ":" in field 3, so "x:1194" gives 1194; without a colon
            // it falls back to 443.
            val port = if (data[3].contains(":")) data[3].split(":")[1] else "443"
            val latency = Utils.pingIPAddress(ipaddress, port)
            itemList1.add(value.replace("\r", "").replace("\n", "") + "•" + latency + " ms")
            itemList2.add("$latency ms•" + value.replace("\r", "").replace("\n", ""))
        }
    } catch (e: java.lang.Exception) {
        // Malformed or unreachable entries are skipped
    }
}
