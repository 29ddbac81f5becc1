package com.sydetia.hongkongvpn.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Dark only. error maps to negativeColor, which the delete tint reads. outline maps to
 * surfaceColor, used by the dividers and borders.
 */
private val appColorScheme = darkColorScheme(
    primary = positiveColor,
    onPrimary = backgroundColor1,
    secondary = neutralColor,
    error = negativeColor,
    background = backgroundColor1,
    onBackground = foregroundColor1,
    surface = backgroundColor1,
    onSurface = foregroundColor1,
    surfaceVariant = surfaceColor,
    outline = surfaceColor,
)

@Composable
fun AppTheme(content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = appColorScheme, content = content)
