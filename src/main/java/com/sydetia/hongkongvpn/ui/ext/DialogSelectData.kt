/*
 * Holds one option's title and value, compared by value as a data class.
 */
package com.sydetia.hongkongvpn.ui.ext

data class DialogSelectData(
    val title: String,
    val value: String,
)
