/*
 * Shows a modal dialog with a title, an HTML-formatted message, a fixed five-line text box and up
 * to two text buttons, and the positive button hands the current text to onPositiveClick. The
 * edited text lives in a TextFieldValue state keyed on input, and edits longer than inputMax are
 * dropped. A FocusRequester is shared with the text field, and a launched effect asks it for focus
 * soon after the dialog first appears. isForceDialog disables back-press and outside-tap dismissal
 * and stops onDismissRequest from calling onNegativeClick.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1
import com.sydetia.hongkongvpn.ui.theme.surfaceColor

/**
 * Nothing in this function removes the dialog by itself, so the caller's callbacks must stop
 * composing it. With isForceDialog true and no button shown, nothing here calls any callback.
 */
@Composable
fun DialogInputMultiline(
    input: String,
    inputMax: Int = 1000,
    isForceDialog: Boolean = false,
    message: String,
    negativeColor: Color = com.sydetia.hongkongvpn.ui.theme.negativeColor,
    negativeText: String? = null,
    onNegativeClick: (() -> Unit)? = null,
    onPositiveClick: ((String) -> Unit)? = null,
    positiveColor: Color = com.sydetia.hongkongvpn.ui.theme.positiveColor,
    positiveText: String? = null,
    title: String,
) {
    // The requester is remembered so that the one focused by the effect below is the same one
    // attached to the BasicTextField across recompositions.
    val focusRequester = remember { FocusRequester() }

    // 在对话框显示时自动请求焦点
    LaunchedEffect(Unit) {
        // The focusRequester modifier must already be attached to the text field before focus can
        // be requested. That field is composed inside the dialog window, so the short wait lets it
        // attach first.
        kotlinx.coroutines.delay(100)
        focusRequester.requestFocus()
    }

    // Dialog calls this on back press or an outside tap. If onNegativeClick is null, nothing
    // happens and the dialog stays open.
    val onDismissRequest: () -> Unit = {
        if (!isForceDialog && onNegativeClick != null) {
            onNegativeClick()
        }
    }
    // Turning off the platform default width lets the Card's fillMaxWidth, minus its 16dp side
    // padding, set the dialog width.
    val dialogProperties = DialogProperties(
        dismissOnBackPress = !isForceDialog,
        dismissOnClickOutside = !isForceDialog,
        usePlatformDefaultWidth = false
    )
    Dialog(onDismissRequest = onDismissRequest, properties = dialogProperties) {
        val customShape = RoundedCornerShape(16.dp)
        val border = BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colorScheme.primary,
        )
        val customCardColors = CardDefaults.cardColors(
            containerColor = backgroundColor1.copy(alpha = 0.95f),
            contentColor = foregroundColor1,
        )

        Card(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = customShape,
            border = border,
            colors = customCardColors,
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
            ) {
                // The state is keyed on input, so a new input from the caller resets the text.
                // Otherwise the user's edits survive recomposition. The selection puts the cursor
                // at the end: for input "abc" it is TextRange(3), after the 'c'.
                var state by remember(input) {
                    mutableStateOf(TextFieldValue(text = input, selection = TextRange(input.length)))
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                verticalSpace()
                // The message is parsed as HTML, so markup in it shows as styled text rather than
                // literal tags.
                Text(
                    text = AnnotatedString.fromHtml(message),
                    fontSize = 14.sp,
                )
                verticalSpace()
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Equal minLines and maxLines of 5 keep the box at a constant five-line
                    // height. Longer text scrolls inside it.
                    BasicTextField(
                        value = state,
                        onValueChange = {
                            if (it.text.length <= inputMax) {
                                state = it
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.primary,
                            fontFamily = MaterialTheme.typography.bodyMedium.fontFamily,
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Text,
                        ),
                        singleLine = false,
                        maxLines = 5,
                        minLines = 5,
                        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                        decorationBox = { innerTextField ->
                            Box(
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The hint appears only while the text is empty and is drawn
                                // beneath innerTextField, so the cursor stays visible over it. It
                                // shows the expected format: entries separated by semicolons.
                                if (state.text.isEmpty()) {
                                    Text(
                                        text = "10.0.0.0/8; 172.16.0.0/12; 192.168.0.0/16; 2401::1;...",
                                        style = TextStyle(
                                            color = surfaceColor,
                                            fontFamily = MaterialTheme.typography.bodyMedium.fontFamily,
                                        ),
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )
                }
                horizontalLine()
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.End
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each button needs both a label and a callback, so a label passed without
                        // a callback shows nothing.
                        if (negativeText != null && onNegativeClick != null) {
                            TextButton(
                                onClick = onNegativeClick,
                                content = {
                                    Text(
                                        text = negativeText,
                                        color = negativeColor,
                                        textDecoration = TextDecoration.Underline
                                    )
                                })
                        }
                        // The spacer checks only the two labels, so it can still appear when a
                        // callback is null and its button is missing.
                        if (negativeText != null && positiveText != null) {
                            horizontalSpace()
                        }
                        if (positiveText != null && onPositiveClick != null) {
                            // The click reads state.text at that moment, so it returns the edited
                            // value rather than the original input.
                            TextButton(
                                onClick = { onPositiveClick(state.text) },
                                content = {
                                    Text(
                                        text = positiveText,
                                        color = positiveColor,
                                        textDecoration = TextDecoration.Underline
                                    )
                                })
                        }
                    }
                }
            }
        }
    }
}
