/*
 * Holds one dropdown menu entry: optional icon and tint, label and click action.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.ui.graphics.Color

data class DropdownMenuData(
    val icon: Int? = null,
    val iconColor: Color = Color.Black,
    val onClick: () -> Unit,
    val text: String,
)
