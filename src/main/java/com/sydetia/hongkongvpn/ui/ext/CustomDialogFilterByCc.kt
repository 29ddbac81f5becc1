/*
 * Shows a modal dialog where the user searches a list of country-coded options and picks several
 * of them, then hands the chosen codes back through a callback. The search text drives a
 * remembered, filtered copy of the options, and a separate set of selected codes starts from the
 * caller's value and changes locally as rows are tapped. The set reaches the caller only when the
 * positive button is pressed. The dialog never hides itself, so the caller must drop it from
 * composition in its callbacks to close it.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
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
import com.sydetia.hongkongvpn.ui.theme.positiveColor as PositiveColor
import com.sydetia.hongkongvpn.ui.theme.surfaceColor as SurfaceColor

/**
 * Selection is keyed by each option's cc, so the returned set holds codes rather than display
 * texts.
 */
@Composable
fun DialogFilterByCc(
    isForceDialog: Boolean = false,
    negativeColor: Color = NegativeColor,
    negativeText: String?=null,
    onNegativeClick: (() -> Unit)?=null,
    onPositiveFilterClick: (Set<String>) -> Unit,
    options: List<DialogFilterByCcData>,
    positiveColor: Color = PositiveColor,
    positiveText: String?=null,
    selected: Set<String>,
    title: String
) {
    // Read from the current configuration so the list's height cap follows the device's screen
    // height in dp.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    var searchQuery by remember { mutableStateOf("") }  // Search query state
    // Recomputed only when the query or the options list changes. For example, the query "hk"
    // keeps an option whose cc is "HK" even when its text lacks those letters, because both fields
    // are matched ignoring case.
    val filterOptions = remember(searchQuery, options) {
        if (searchQuery.isEmpty()) {
            options  // If no query, show all options
        } else {
            // Show options whose text or cc contains the search query (case insensitive)
            options.filter { data -> data.text.contains(searchQuery, ignoreCase = true) || data.cc.contains(searchQuery, ignoreCase = true)  }
        }
    }
    // Multi-select state: Track selected values
    var selectedItems by remember { mutableStateOf(selected) }
    // With isForceDialog set, back press and outside taps are turned off and the dismiss callback
    // is also guarded. When the dialog is not forced but onNegativeClick is null, a dismiss
    // request does nothing and the dialog stays.
    Dialog(
        onDismissRequest = {
            if(!isForceDialog && onNegativeClick!=null){
                onNegativeClick.invoke()
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = !isForceDialog,
            dismissOnClickOutside = !isForceDialog,
            usePlatformDefaultWidth = false,

        )
    ) {
        // usePlatformDefaultWidth is false, so the card's fillMaxWidth with 16dp side padding sets
        // the width instead of the platform's default dialog width.
        Card(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = BackgroundColor1.copy(alpha = 0.95f),
                contentColor = ForegroundColor1
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ){
            Column(modifier = Modifier.padding(16.dp)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically, // Align vertically in the center
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                verticalSpace()

                // Holds the cursor position as well as the text, and is created once with the
                // cursor after the last character of searchQuery. It is kept in step with
                // searchQuery by every edit and by the clear action.
                var textFieldValue by remember { mutableStateOf(
                    TextFieldValue(
                        searchQuery, selection = TextRange(searchQuery.length)
                    )
                )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(BackgroundColor1)
                        .border(1.dp, color = MaterialTheme.colorScheme.onSurface, shape = RoundedCornerShape(8.dp))
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Each edit writes both states, so the placeholder and clear button follow
                    // textFieldValue while the filtered list follows searchQuery.
                    BasicTextField(
                        value = textFieldValue,

                        onValueChange = {
                            textFieldValue = it
                            searchQuery = it.text
                        },
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                        textStyle = TextStyle(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                        ),
                        cursorBrush = SolidColor(MaterialTheme.colorScheme.onSurface),
                        decorationBox = { innerTextField ->
                            Box(contentAlignment = Alignment.TopStart) {
                                // The placeholder appears only while the field is empty and is
                                // drawn under the real text field in the same box.
                                if (textFieldValue.text.isEmpty()) {
                                    Text(
                                        "Search here...",
                                        style = TextStyle(
                                            color = SurfaceColor,
                                            fontFamily = MaterialTheme.typography.bodyMedium.fontFamily
                                        )
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )
                    // The clear mark shows only when there is text to remove.
                    if (textFieldValue.text.isNotEmpty()) {
                        Text(
                            text = "\u2715",
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .clickable {
                                    // Both states are reset together, because clearing only one
                                    // would leave the list filtered by stale text or the field
                                    // showing old text.
                                    textFieldValue = TextFieldValue("")
                                    searchQuery = ""
                                }
                        )
                    }
                }

                verticalSpace()
                // Uncheck all
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxWidth().clickable {
                        // Clears every selected code, including codes whose rows are hidden by the
                        // current search.
                        selectedItems = setOf()
                    }
                ) {
                    // onCheckedChange is null, so taps go to the row's clickable; the box reads as
                    // checked whenever nothing is selected.
                    Checkbox(
                        checked = selectedItems.isEmpty(),
                        onCheckedChange = null,
                    )
                    horizontalSpace(8.dp)
                    Text("UNCHECK ALL", fontSize = 14.sp, color = MaterialTheme.colorScheme.primary)
                }
                horizontalLine(8.dp, 0.5.dp)

                // The height is capped at a third of the screen, e.g. 800dp × 0.33 = 264dp, and
                // the list scrolls beyond that.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = screenHeight * 0.33f)

                ) {
                    // Rows are indexed into the filtered list, so positions shift as the query
                    // changes while selection stays tied to cc values.
                    items(filterOptions.size) { index ->
                        val data = filterOptions[index]
                        // isChecked is captured when the row is composed, and the click handler
                        // uses that captured value to decide whether to add or remove.
                        val isChecked = selectedItems.contains(data.cc)
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp)
                                .clickable {
                                    // A new immutable set is assigned rather than mutated, which
                                    // is what makes Compose recompose the rows. Options sharing
                                    // one cc toggle together.
                                    selectedItems =
                                        if (isChecked) selectedItems - data.cc else selectedItems + data.cc
                                }
                        ) {
                            // Checkbox
                            Checkbox(
                                checked = isChecked,
                                onCheckedChange = null,
                            )
                            // The flag image and its leading gap are drawn only when the option
                            // has a flag resource; otherwise the text sits directly after the
                            // checkbox.
                            if(data.flag!=null) {
                                horizontalSpace(8.dp)
                                Image(
                                    painter = painterResource(data.flag),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(4.dp))
                                        .width(36.dp)
                                        .height(24.dp)
                                        .border(
                                            0.5.dp,
                                            MaterialTheme.colorScheme.outline,
                                            shape = RoundedCornerShape(4.dp)
                                        ),
                                    contentScale = ContentScale.Crop // Crop the image to fill the area
                                )
                            }
                            horizontalSpace(8.dp)
                            Text(data.text, fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                        }
                    }
                }
                horizontalLine()
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.End
                ){
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly, // Add spacing between buttons
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Negative Button (Decline)
                        if (negativeText != null && onNegativeClick != null) {
                            TextButton(
                                onClick = {
                                    onNegativeClick?.invoke()
                                }) {
                                Text(text = negativeText, color = negativeColor, textDecoration = TextDecoration.Underline)
                            }
                        }

                        // The divider depends only on both labels being present, not on
                        // onNegativeClick.
                        if(negativeText!=null && positiveText!=null){
                            verticalLine()
                        }

                        // Positive Button (Accept)
                        if (positiveText != null) {
                            // Passes the current local set, not the original selected argument.
                            // Without positiveText there is no button, and the selection cannot be
                            // returned.
                            TextButton(onClick = {onPositiveFilterClick(selectedItems)}, ) {
                                Text(
                                    text = positiveText,
                                    color = positiveColor,
                                    textDecoration = TextDecoration.Underline
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
