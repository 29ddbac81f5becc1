/*
 * Holds two underlined text labels for use as row button content: "Cancel" drawn in the negative
 * color and "Add server" drawn in the positive color.
 */
package com.sydetia.hongkongvpn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextDecoration
import com.sydetia.hongkongvpn.ui.theme.negativeColor
import com.sydetia.hongkongvpn.ui.theme.positiveColor

object ComposableSingletonsScreenCustomKt {
  val cancelButtonText: @Composable RowScope.() -> Unit = {
      Text("Cancel", color = negativeColor, textDecoration = TextDecoration.Underline)
  }

  val addServerButtonText: @Composable RowScope.() -> Unit = {
      Text("Add server", color = positiveColor, textDecoration = TextDecoration.Underline)
  }
}
