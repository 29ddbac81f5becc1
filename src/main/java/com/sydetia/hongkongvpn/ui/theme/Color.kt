package com.sydetia.hongkongvpn.ui.theme

import androidx.compose.ui.graphics.Color

// One set of colours for the whole app: a dark background with light text.
val backgroundColor1 = Color(0xFF10161C)
val foregroundColor1 = Color(0xFFF0F0F0)
val foregroundColor2 = Color(0xFFB8C2CC)
val surfaceColor = Color(0xFF76828E)
/**
 * Positive, neutral and negative double as the latency colours: below 150, below 500, and 500 up.
 */
val positiveColor = Color(0xFF4CC38A)
val negativeColor = Color(0xFFE5534B)
val neutralColor = Color(0xFFE3B341)
