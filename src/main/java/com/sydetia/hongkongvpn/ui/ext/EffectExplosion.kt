/*
 * Draws a one-second burst of coloured dots spreading out from a point once triggered. Random
 * pieces are remembered, a LaunchedEffect animates a shared progress value from 0 to 1, and each
 * frame the Canvas moves, fades and shrinks every piece by that value.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

@Composable
fun EffectExplotion(buttonCenter: Offset, isExploding: Boolean, total: Int = 64) {
    // Nothing to draw until the button position is known and the explosion is triggered
    if (buttonCenter == Offset.Zero || !isExploding) return

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Travel distance is scaled by the screen width in pixels, so the burst covers a similar share
    // of any screen.
    val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }

    val pieces = remember {
        List(total) {
            val color = Color.hsv(Random.nextFloat() * 360f, 0.85f, 0.95f)
            val angle = Random.nextFloat() * 2f * Math.PI.toFloat()

            // Radius is between 4 and 12 px.
            val pieceSize = Random.nextFloat() * 8f + 4f
            // This is the total travel at full progress, between 20% and 80% of screen width. For
            // example, it is 216 to 864 px on a 1080 px screen.
            val velocity = (screenWidthPx * 0.20f) + (Random.nextFloat() * (screenWidthPx * 0.60f))

            EffectExplotionData(
                angle = angle,
                color = color,
                size = pieceSize,

                speed = velocity
            )
        }
    }

    val explosionProgress = remember { Animatable(0f) }

    LaunchedEffect(isExploding) {
        if (isExploding) {
            // Snapping back first restarts the burst from the centre rather than resuming.
            explosionProgress.snapTo(0f)
            explosionProgress.animateTo(1f, tween(1000, easing = FastOutSlowInEasing))
        }
    }

    // Dots are drawn only strictly between 0 and 1, so none show before the start or after the
    // end.
    if (explosionProgress.value > 0f && explosionProgress.value < 1f) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            pieces.forEach { piece ->
                val currentSpeed = piece.speed * explosionProgress.value
                // Position is the centre plus the direction's unit vector times the distance
                // covered so far.
                val position = Offset(
                    x = buttonCenter.x + cos(piece.angle) * currentSpeed,
                    y = buttonCenter.y + sin(piece.angle) * currentSpeed
                )
                val alpha = (1f - explosionProgress.value).coerceIn(0f, 1f)

                // Radius shrinks linearly to half its starting size by the end.
                val currentSize = piece.size * (1f - explosionProgress.value * 0.5f)

                drawCircle(
                    color = piece.color,
                    radius = currentSize,
                    center = position,
                    alpha = alpha
                )
            }
        }
    }
}
