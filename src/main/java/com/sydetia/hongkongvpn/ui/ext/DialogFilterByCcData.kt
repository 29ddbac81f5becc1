/*
 * Pairs a cc value and its text with an optional flag, which is null by default.
 */
package com.sydetia.hongkongvpn.ui.ext

data class DialogFilterByCcData(
    val cc: String,
    val flag: Int? = null,
    val text: String
)
