/*
 * Holds a callback that takes LocalDialogData; reading it with no value provided throws.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.runtime.compositionLocalOf

val LocalDialogTrigger =
    compositionLocalOf<(data: LocalDialogData) -> Unit> { error("ActivityMain!") }
