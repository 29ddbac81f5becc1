package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1
import com.sydetia.hongkongvpn.ui.theme.positiveColor
import kotlinx.coroutines.delay

/**
 * A short message that closes itself after duration milliseconds, then runs onDismiss.
 */
@Composable
fun DialogToast(duration: Long, message: String, onDismiss: () -> Unit) {
    // Keyed on message: a new message restarts the timer, while the same message keeps counting.
    LaunchedEffect(message) {
        delay(duration)
        onDismiss()
    }
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(backgroundColor1.copy(alpha = 0.95f), foregroundColor1),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {
            // The message is parsed as HTML, so tags in it render, and a literal < or & has to be
            // escaped.
            Text(AnnotatedString.fromHtml(message), Modifier.padding(16.dp), fontSize = 14.sp)
        }
    }
}

/**
 * The selected item, which opens the whole list on a tap; a chosen item goes to onItemClick.
 */
@Composable
fun DropdownList(itemList: List<String>, onItemClick: (String) -> Unit, selected: String) {
    // The open state is remembered only while this composable stays in composition.
    var expanded by remember { mutableStateOf(false) }
    Box {
        Text(
            text = "$selected \u25BE",
            fontSize = 14.sp,
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp))
                .clickable { expanded = true }
                .padding(8.dp)
        )
        androidx.compose.material3.DropdownMenu(expanded, { expanded = false }) {
            // Each item closes the menu before onItemClick runs.
            itemList.forEach { item ->
                DropdownMenuItem(text = { Text(item) }, onClick = {
                    expanded = false
                    onItemClick(item)
                })
            }
        }
    }
}

/**
 * The overflow menu of a screen's top bar; a chosen entry closes the menu before its action runs.
 */
@Composable
fun DropdownMenu(isExpanded: Boolean, listItems: List<DropdownMenuData>, onDismiss: () -> Unit) {
    androidx.compose.material3.DropdownMenu(isExpanded, onDismiss) {
        // An entry with no icon gets no leading slot at all.
        listItems.forEach { item ->
            DropdownMenuItem(
                text = { Text(item.text) },
                onClick = {
                    onDismiss()
                    item.onClick()
                },
                leadingIcon = item.icon?.let { icon ->
                    { Icon(painterResource(icon), null, Modifier.size(24.dp), tint = item.iconColor) }
                }
            )
        }
    }
}

/**
 * Full width, outlined and labelled in the positive colour.
 */
@Composable
fun Button1(onClick: () -> Unit, text: String) {
    OutlinedButton(onClick, Modifier.fillMaxWidth(), border = BorderStroke(1.dp, positiveColor)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text, color = positiveColor)
        }
    }
}
