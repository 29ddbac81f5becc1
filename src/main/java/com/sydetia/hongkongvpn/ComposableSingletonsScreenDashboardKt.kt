/*
 * Stores two pieces of dashboard content as reusable lambdas: a background layer that passes its
 * image id to `BackgroundImageLayer`, and a loading spinner drawn inside an AnimatedVisibility
 * scope.
 */
package com.sydetia.hongkongvpn

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sydetia.hongkongvpn.ui.theme.positiveColor

object ComposableSingletonsScreenDashboardKt {
  val backgroundImageContent: @Composable (Int) -> Unit = { currentImageId ->
    BackgroundImageLayer(currentImageId)
  }

  /**
   * The arguments go by position to modifier, color, stroke width and track color, giving a 64dp
   * spinner with an 8dp stroke on the surface color at 95% alpha.
   */
  val loadingIndicatorContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    CircularProgressIndicator(
        Modifier.size(64.dp),
        positiveColor,
        8.dp,
        MaterialTheme.colorScheme.surface.copy(0.95f),
    )
  }
}
