package com.sydetia.hongkongvpn

import org.json.JSONArray
import org.json.JSONObject

/**
 * One VPN server. type is "GP" or "SE" (the saved config's two lists) or "CUSTOM" (a server of the
 * custom screen, whose description is the folder of its .ovpn config).
 */
data class ListServersData(
    val type: String,
    val cc: String,
    val hostname: String,
    val endpoint: String,
    val dualstack: String = "",
    val tcp: Boolean = true,
    val tport: String = "443",
    val uport: String = "1194",
    val score: String = "",
    val speed: String = "",
    val location: String = "",
    val description: String = "",
) {
    /**
     * type is written too, so readers of DATA-SELECTED and DATA-HISTORY can read it back from the
     * JSON.
     */
    fun toJson(): JSONObject = JSONObject().put("type", type).put("cc", cc).put("hostname", hostname)
        .put("endpoint", endpoint).put("dualstack", dualstack).put("tcp", tcp).put("tport", tport)
        .put("uport", uport).put("score", score).put("speed", speed).put("location", location)
        .put("description", description)

    companion object {
        // Missing fields take the constructor defaults ("" text, tcp true, tport "443", uport
        // "1194"), so toJson then fromJson gives back an equal value.
        fun fromJson(type: String, json: JSONObject) = ListServersData(
            type, json.optString("cc"), json.optString("hostname"), json.optString("endpoint"),
            json.optString("dualstack"), json.optBoolean("tcp", true), json.optString("tport", "443"),
            json.optString("uport", "1194"), json.optString("score"), json.optString("speed"),
            json.optString("location"), json.optString("description"))

        /** The servers of a saved list ("DATA-SERVERSGP" or "DATA-SERVERSSE"), a JSON array. */
        fun parseList(type: String, text: String): List<ListServersData> = try {
            // Malformed JSON or an entry that is not an object gives an empty list, never a
            // partial one.
            val array = JSONArray(text)
            List(array.length()) { fromJson(type, array.getJSONObject(it)) }
        } catch (_: Exception) {
            emptyList()
        }
    }
}

data class ScreenHistoryData(val server: ListServersData, val time: Long)

data class LayerData(val imageId: Int)
