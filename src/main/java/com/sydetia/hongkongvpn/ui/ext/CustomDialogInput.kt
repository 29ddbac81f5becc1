/*
 * Shows a modal dialog with a title, an HTML message, a single-line text field and up to three
 * text buttons, and passes the typed text to the positive callback. The field's contents live in a
 * remembered state that starts from the input argument with the cursor at the end. Every edit
 * passes through a filter that enforces a 64-character cap and, when asked, digits only and an
 * upper bound. Focus is requested on the field after a short delay. Closing is left to the caller:
 * the callbacks run, but the dialog stays until the caller stops composing it.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.sydetia.hongkongvpn.ui.theme.backgroundColor1 as BackgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1 as ForegroundColor1
import com.sydetia.hongkongvpn.ui.theme.negativeColor as NegativeColor
import com.sydetia.hongkongvpn.ui.theme.neutralColor as NeutralColor
import com.sydetia.hongkongvpn.ui.theme.positiveColor as PositiveColor

/**
 * isForceDialog blocks closing by back press or by a tap outside. isForceNumber turns on digit
 * filtering and a number keyboard. isForceNumberMax caps the value only when it is above zero.
 */
@Composable
fun DialogInput(
    input: String,
    isForceDialog: Boolean = false,
    isForceNumber: Boolean = false,
    isForceNumberMax: Int = 0,
    message: String,
    negativeColor: Color = NegativeColor,
    negativeText: String? = null,
    neutralColor: Color = NeutralColor,
    neutralText: String? = null,
    onNegativeClick: (() -> Unit)? = null,
    onNeutralClick: (() -> Unit)? = null,
    onPositiveClick: ((String) -> Unit)? = null,
    positiveColor: Color = PositiveColor,
    positiveText: String? = null,
    title: String,
) {
    // The requester is remembered so it is the same instance that is attached to the text field
    // below. Keying the effect on Unit requests focus once, on first composition, and not on every
    // recomposition. The dialog window attaches its field a moment later, as the search bar of
    // ScreenCustom waits for.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        kotlinx.coroutines.delay(100)
        focusRequester.requestFocus()
    }
    // A back press or an outside tap is routed to onNegativeClick, so cancelling acts like the
    // negative button. When no negative callback is given, the request is ignored and the dialog
    // stays on screen.
    Dialog(
        onDismissRequest = {
            if (!isForceDialog && null != onNegativeClick) {
                onNegativeClick()
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = !isForceDialog,
            dismissOnClickOutside = !isForceDialog,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The platform default width is turned off, so the card's fillMaxWidth and 16dp side
        // padding set the dialog width: the full screen minus 16dp on each side. The background is
        // drawn at 95% alpha.
        Card(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = BackgroundColor1.copy(alpha = 0.95f),
                contentColor = ForegroundColor1,
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
            ) {
                // This is keyed on input, so a new input argument throws away whatever was typed
                // and starts again from the new value. The same input across recompositions keeps
                // the user's edits. TextRange(input.length) puts the cursor after the last
                // character, e.g. at offset 3 after "abc".
                val inputState: MutableState<TextFieldValue> = remember(input) {
                    mutableStateOf(TextFieldValue(input, TextRange(input.length)))
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The title is limited to two lines and ends with an ellipsis when cut.
                    Text(
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        text = title,
                    )
                }
                verticalSpace()
                // The message is parsed as HTML, so tags such as <b> render as styling rather than
                // as literal text.
                Text(
                    fontSize = 14.sp,
                    text = AnnotatedString.fromHtml(message),
                )
                verticalSpace()
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            1.dp,
                            MaterialTheme.colorScheme.primary,
                            RoundedCornerShape(8.dp)
                        )
                        .padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The keyboard type is only a hint to the input method. The digit and length
                    // rules are enforced in onValueChange, which is the only place inputState
                    // changes after it is created.
                    BasicTextField(
                        value = inputState.value,
                        // At most 64 chars; digits only when forced, and an out-of-range number is replaced by the max
                        onValueChange = {
                            var isNoErr = true
                            if (isForceNumber) {
                                // Every character is checked, and one non-digit leaves isNoErr
                                // false because nothing sets it back. return@forEach only ends the
                                // lambda for the current character, so the scan goes on but the
                                // outcome is the same.
                                it.text.forEach { _ch ->
                                    if (!_ch.isDigit()) {
                                        isNoErr = false
                                        return@forEach
                                    }
                                }
                            }
                            if (it.text.length <= 64) {
                                // An edit that fails either rule is dropped simply by not
                                // assigning inputState, so the field keeps its previous text. A
                                // paste that would make the text 65 characters long is rejected
                                // whole, not trimmed.
                                if (isNoErr) {
                                    // Clamping applies only with a positive max and non-empty
                                    // text. The field can therefore be cleared to empty even when
                                    // a max is set, and with a max of 0 any digit string of up to
                                    // 64 characters is accepted.
                                    if (isForceNumber && isForceNumberMax > 0 && it.text.isNotEmpty()) {
                                        val value: Int = it.text.toIntOrNull() ?: 0
                                        // With a max of 50, typing "20" keeps "20", while
                                        // "120" or "0" becomes "50" with the cursor at the end.
                                        // Digits that overflow Int make toIntOrNull return null,
                                        // which falls to 0 and is also replaced.
                                        if (value in 1..isForceNumberMax) {
                                            // The edit is kept as typed, leading zeros included:
                                            // with a max of 50, "007" parses to 7 and stays "007".
                                            inputState.value = it
                                        } else {
                                            val v = isForceNumberMax.toString()
                                            // copy keeps the edit's other fields, but the
                                            // selection moves to the end of the replacement text,
                                            // e.g. offset 2 for "50".
                                            inputState.value = it.copy(
                                                text = v,
                                                selection = TextRange(v.length)
                                            )
                                        }
                                    } else inputState.value = it
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.primary,
                            fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = if (isForceNumber) KeyboardType.Number else KeyboardType.Text,
                        ),
                        singleLine = true,
                        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    )
                }
                horizontalLine()
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.End,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The negative button shows only when both its label and its callback are
                        // given.
                        if (null != negativeText && null != onNegativeClick) {
                            TextButton(onClick = onNegativeClick) {
                                Text(
                                    text = negativeText,
                                    color = negativeColor,
                                    textDecoration = TextDecoration.Underline,
                                )
                            }
                        }
                        // The divider depends only on the two labels, not on the callbacks. It
                        // appears whenever both labels are set, even if a button beside it is
                        // hidden.
                        if (null != negativeText && null != positiveText) {
                            verticalLine()
                        }
                        if (null != positiveText && null != onPositiveClick) {
                            // The positive callback gets the text at click time, already filtered;
                            // an empty field passes an empty string.
                            TextButton(onClick = { onPositiveClick(inputState.value.text) }) {
                                Text(
                                    text = positiveText,
                                    color = positiveColor,
                                    textDecoration = TextDecoration.Underline,
                                )
                            }
                        }
                    }
                    // The neutral button sits on its own line below the row, centred, which
                    // overrides the Column's End alignment.
                    if (null != neutralText && null != onNeutralClick) {
                        TextButton(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            onClick = onNeutralClick
                        ) {
                            Text(
                                text = neutralText,
                                color = neutralColor,
                                textDecoration = TextDecoration.Underline,
                            )
                        }
                    }
                }
            }
        }
    }
}
