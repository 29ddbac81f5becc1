package com.sydetia.hongkongvpn.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow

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

// Short names the screens use for members that the sibling files call by their own names.
val ColorScheme.ae: Color get() = outline
fun ColorScheme.ae(): Color = outline
fun ColorScheme.af(): Color = primary
fun ColorScheme.h(): Color = primary
fun TextOverflow.Companion.g(): TextOverflow = TextOverflow.Ellipsis
fun KeyboardType.Companion.al(): KeyboardType = KeyboardType.Number
fun KeyboardType.Companion.ap(): KeyboardType = KeyboardType.Password
fun KeyboardType.Companion.aw(): KeyboardType = KeyboardType.Uri
