/*
 * Renders one row of an app list for a filter screen: the app's icon, name and package name, a
 * delete control for custom entries, and an on/off switch. The class keeps the list, view model,
 * context and coroutine scope, and a lazy list calls it once per index as a function. Click and
 * toggle handlers come from deleteClickAction and checkedChangeAction, which are built from the
 * same view model, context and item. The switch state reads view.blackList on each composition
 * alongside the item's own flag.
 */
package com.sydetia.hongkongvpn

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.sydetia.hongkongvpn.ui.ext.horizontalSpace
import com.sydetia.hongkongvpn.ui.theme.foregroundColor2
import com.sydetia.hongkongvpn.ui.theme.surfaceColor
import kotlinx.coroutines.CoroutineScope

class ScreenAppFilterItemContent(
    private val items: List<ScreenAppFilterData>,
    private val view: ScreenAppFilterViewModel,
    private val context: Context,
    private val scope: CoroutineScope
) {
    /**
     * Called with an index into items, so the caller must take indices from this same list.
     */
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException here, before
        // anything is drawn.
        val app = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Membership in view.blackList overrides the item's own isChecked, so the switch below
            // shows unchecked and disabled whatever app.isChecked holds.
            val isInverted = view.blackList.contains(app.packageName)
            // An item with no icon falls back to the bundled app_icon drawable. If that lookup
            // also yields null, no image is drawn and the row starts with the spacer.
            val icon = app.appIcon ?: ContextCompat.getDrawable(context, R.drawable.app_icon)
            // The drawable is turned into a 96×96 ARGB_8888 bitmap on every recomposition, then
            // scaled into a 48dp box.
            icon?.let { drawable ->
                Image(
                    bitmap = drawable.toBitmap(
                        width = 96, height = 96, config = Bitmap.Config.ARGB_8888
                    ).asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(48.dp)
                )
            }
            horizontalSpace(size = 8.dp)
            // weight(1f) gives the text column all width left over, which keeps the delete control
            // and switch at the right edge. Single-line ellipsis keeps long names from growing the
            // row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = app.appName,
                    color = foregroundColor2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = app.packageName,
                    color = surfaceColor,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            horizontalSpace(size = 8.dp)
            // Only items whose appName equals ".Custom" exactly, case included, get a delete
            // control. Other rows go straight from the text to the switch.
            if(app.appName == ".Custom") {
                // deleteClickAction runs during composition to build the click lambda. Unlike the
                // switch handler, it also receives the coroutine scope.
                Column(
                    modifier = Modifier
                        .clickable(
                            onClick = deleteClickAction(
                                scope = scope,
                                view = view,
                                context = context,
                                item = app
                            )
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        painter = painterResource(
                            R.drawable.ic_delete_24dp
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape),
                        tint = MaterialTheme.colorScheme.error,
                    )
                    Text(text = "Delete", color = MaterialTheme.colorScheme.error, fontSize = 10.sp, lineHeight = 12.sp)
                }
                // Spacing at its default size separates the delete control from the switch; it is
                // only added when the delete control is shown.
                horizontalSpace()
            }
            // Blacklisted apps are shown unchecked and cannot be toggled
            Switch(
                checked = if (isInverted) false else app.isChecked,
                onCheckedChange = checkedChangeAction(
                    view = view,
                    context = context,
                    item = app
                ),
                enabled = !isInverted
            )
        }
        // A thin divider follows every row, the last one included.
        HorizontalDivider(
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}
