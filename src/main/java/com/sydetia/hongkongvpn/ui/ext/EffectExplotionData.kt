/*
 * Describes one burst dot: direction in radians, colour, radius and full travel distance.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.ui.graphics.Color

data class EffectExplotionData(
    val angle: Float,
    val color: Color,
    val size: Float,
    val speed: Float
)
