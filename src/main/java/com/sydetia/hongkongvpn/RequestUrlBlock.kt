/*
 * Performs a blocking GET with a browser User-Agent through Utils.okHttpClient. It returns the
 * body for a successful status and an empty string for any other status or exception.
 */
package com.sydetia.hongkongvpn

import okhttp3.Request

internal fun requestUrlBlock(url: String): String = 
    try {
        Utils.okHttpClient.newCall(
            Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/148.0.0.0 Safari/537.36 Edg/148.0.0.0")
                .build()
        ).execute().use { response ->
            if (response.isSuccessful) response.body.string() else ""
        }
    } catch(_: Exception) { "" }
