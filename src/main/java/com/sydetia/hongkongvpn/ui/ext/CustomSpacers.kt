/*
 * Supplies composable gaps and separator lines built from Spacer. Plain gaps set only a width or a
 * height, while lines fill their box with the theme's outline color or draw a dashed stroke behind
 * it. In every line, padding across the line sets the space around it, and width or height sets
 * the line's own box. The dashed versions read the color during composition and draw one line
 * through the box's center with a dash path effect.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun horizontalSpace(size: Dp = 16.dp) =
    Spacer(modifier = Modifier.width(size))

/**
 * The vertical padding adds size above and below the line, so with the defaults the Spacer takes
 * 16 + 1 + 16 = 33dp of height.
 */
@Composable
fun horizontalLine(
    size: Dp = 16.dp,
    height: Dp = 1.dp
) = Spacer(
    modifier = Modifier
        .padding(horizontal = 0.dp, vertical = size)
        .fillMaxWidth()
        .height(height)
        .background(MaterialTheme.colorScheme.outline)
)

@Composable
fun horizontalDashedLine(
    size: Dp = 16.dp,
    height: Dp = 1.dp,
    dash: Dp = 4.dp,
    gap: Dp = 4.dp
) {
    // The color is read here because the drawBehind lambda is not composable and cannot access
    // MaterialTheme.
    val color = MaterialTheme.colorScheme.outline
    Spacer(modifier = Modifier
        .padding(horizontal = 0.dp, vertical = size)
        .fillMaxWidth()
        .height(height)
        .drawBehind {
            // the size parameter shadows DrawScope.size here
            val centerY = this.size.height / 2f
            val start = Offset(0f, centerY)
            val end = Offset(this.size.width, centerY)

            // Dash and gap become pixels at the current density. The array alternates on and off
            // lengths, and phase 0 starts with a full dash.
            val dashWidth = dash.toPx()
            val gapWidth = gap.toPx()

            val pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(dashWidth, gapWidth),
                0f,
            )

            drawLine(
                color = color,
                start = start,
                end = end,
                strokeWidth = 1.dp.toPx(),
                pathEffect = pathEffect
            )
        }
    )
}

@Composable
fun verticalSpace(size: Dp = 16.dp) =
    Spacer(modifier = Modifier.height(size))

/**
 * The length is fixed at 24dp, and size pads left and right, so with the defaults the Spacer takes
 * 33dp of width.
 */
@Composable
fun verticalLine(
    size: Dp = 16.dp,
    width: Dp = 1.dp
) = Spacer(
    modifier = Modifier
        .padding(horizontal = size, vertical = 0.dp)
        .width(width)
        .height(24.dp)
        .background(MaterialTheme.colorScheme.outline)
)

@Composable
fun verticalDashedLine(
    dash: Dp = 4.dp,
    gap: Dp = 4.dp,
    height: Dp = 24.dp,
    size: Dp = 16.dp,
    width: Dp = 1.dp
) {
    val color = MaterialTheme.colorScheme.outline
    Spacer(modifier = Modifier
        .padding(horizontal = size, vertical = 0.dp)
        .width(width)
        .height(height)
        .drawBehind {
            // the size parameter shadows DrawScope.size here
            val centerX = this.size.width / 2f
            val start = Offset(centerX, 0f)
            val end = Offset(centerX, this.size.height)

            val dashWidth = dash.toPx()
            val gapWidth = gap.toPx()

            val pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(dashWidth, gapWidth),
                0f,
            )

            // The stroke width matches the box width, so the dashes fill the box horizontally.
            drawLine(
                color = color,
                start = start,
                end = end,
                strokeWidth = width.toPx(),
                pathEffect = pathEffect
            )
        }
    )
}
