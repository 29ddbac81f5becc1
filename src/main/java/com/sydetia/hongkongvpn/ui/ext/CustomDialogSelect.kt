/*
 * Shows a modal selection dialog: a titled card with a scrolling list of items, each row reporting
 * its item through onItemClick, and an optional underlined button that calls onNegativeClick.
 * isForceDialog decides whether back press or a tap outside can close it. When they can, closing
 * runs the same onNegativeClick callback as the button. Nothing here hides the dialog after a
 * click, so the caller must stop composing it.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1

/**
 * An empty items list leaves only the title and the optional button. onNegativeClick is used both
 * by the button and by dismissal, so it can be supplied without negativeText to handle dismissal
 * alone.
 */
@Composable
fun DialogSelect(
    isForceDialog: Boolean = false, // false: user can dismiss the dialog
    items: List<DialogSelectData>,
    negativeColor: Color = com.sydetia.hongkongvpn.ui.theme.negativeColor,
    negativeText: String? = null,
    onItemClick: (DialogSelectData) -> Unit,
    onNegativeClick: (() -> Unit)? = null,
    title: String,
) {
    Dialog(
        onDismissRequest = {
            if (!isForceDialog) {
                // If onNegativeClick is null, a dismiss request does nothing and the dialog stays
                // on screen for as long as it is composed.
                onNegativeClick?.invoke()
            }
        },
        properties = androidx.compose.ui.window.DialogProperties(
            dismissOnBackPress = !isForceDialog,
            dismissOnClickOutside = !isForceDialog,
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = backgroundColor1.copy(alpha = 0.95f),
                contentColor = foregroundColor1,
            ),
            border = BorderStroke(
                width = 1.dp,
                color = MaterialTheme.colorScheme.primary
            ),
        ) {
            Column(
                Modifier.padding(16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Long titles wrap to at most two lines and then end with an ellipsis.
                    Text(
                        text = title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
                verticalSpace()
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // LazyColumn composes rows as they scroll into view, so long item lists stay
                    // cheap.
                    items(items) { itemData ->
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 8.dp, vertical = 16.dp)
                                .fillMaxWidth()
                                .clickable {
                                    // The padded row is clickable across its full width, and the
                                    // item it was built from is passed back.
                                    onItemClick(itemData)
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = AnnotatedString.fromHtml(itemData.title),
                                fontSize = 14.sp,
                            )
                        }
                        // A divider follows every row, including the last one.
                        Divider(
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                }
                verticalSpace()
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.End,
                ) {
                    // The button appears only when both the label and its callback are given; if
                    // either is missing, the column stays empty.
                    if (negativeText != null && onNegativeClick != null) {
                        TextButton(
                            onClick = onNegativeClick
                        ) {
                            Text(
                                text = negativeText,
                                color = negativeColor,
                                textDecoration = TextDecoration.Underline
                            )
                        }
                    }
                }
            }
        }
    }
}
