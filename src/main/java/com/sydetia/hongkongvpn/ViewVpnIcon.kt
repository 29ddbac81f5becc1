package com.sydetia.hongkongvpn

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import com.sydetia.hongkongvpn.ui.ext.horizontalSpace
import com.sydetia.hongkongvpn.ui.theme.foregroundColor2

/** Where a row stands: its index in the list shown, after the change eventType counts, under the search keyword. */
data class ViewVpnList(
    val currentIndex: Long,
    val listCustomData: List<CustomData>,
    val eventType: Int,
    val keyword: String,
)

/**
 * One custom server, in the style of ListServers: a tap chooses it for the dashboard, the bin asks
 * before it deletes the server's row and folder.
 */
@Composable
fun ViewVpnIcon(
    data: CustomData,
    index: Int,
    list: ViewVpnList,
    eventType: Int,
    loadOvpn: () -> Boolean,
    onDeleteStringRequest: (String) -> Unit,
    onRefreshStringRequest: (String) -> Unit,
    onAskLocalDialog: (LocalDialogData) -> Unit,
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .clickable {
                // The single port fills both tport and uport, so the pick holds a port whichever
                // protocol tcp chooses. The folder travels in description.
                selectServer(context, ListServersData("CUSTOM", "", data.hostname, data.hostname, tcp = data.tcp,
                    tport = data.port, uport = data.port, description = data.folder))
                // The result of loadOvpn is not used here.
                loadOvpn()
            }
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Colours follow latencyColor, so a stored "999" shows in the negative colour.
        Text(text = data.latency, color = Utils.latencyColor(data.latency), fontSize = 12.sp)
        horizontalSpace(8.dp)
        Column(Modifier.weight(1f)) {
            Text(
                text = "${list.currentIndex + 1}. " + (if (data.tcp) "[T] " else "[U] ") + "${data.hostname}:${data.port}",
                color = Utils.latencyColor(data.latency),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(text = "${data.folder} ~ ${Utils.formatDateTime(data.time)}", color = foregroundColor2, fontSize = 10.sp)
        }
        Column(
            Modifier.clickable {
                // Nothing is deleted until Delete is pressed in the dialog. Then the row goes,
                // then the folder, and only then is the caller told, so a reload there finds
                // neither.
                onAskLocalDialog(LocalDialogData(
                    type = LocalDialogType.CONFIRM,
                    title = data.hostname,
                    message = "Do you want to delete this server?",
                    positiveText = "Delete",
                    negativeText = "Cancel",
                    onNegativeClick = {},
                    onPositiveClick = {
                        ViewVpnDatabase.getDatabase(context).VpnDao().delete(data.id)
                        ViewVpnInBox.deleteOvpnDirectory(context, data.folder)
                        onDeleteStringRequest(data.folder)
                    }
                ))
            },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(painterResource(R.drawable.ic_delete_24dp), "Delete", Modifier.size(24.dp).clip(CircleShape),
                tint = MaterialTheme.colorScheme.error)
            Text("Delete", color = MaterialTheme.colorScheme.error, fontSize = 10.sp, lineHeight = 12.sp)
        }
    }
    /**
     * Each row draws its own divider below it.
     */
    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline)
}
