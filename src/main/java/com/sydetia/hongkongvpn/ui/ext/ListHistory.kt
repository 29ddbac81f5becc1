/*
 * Draws one clickable history entry for a server: a latency column, a country flag, and a text
 * column with the server label, the endpoint and the formatted time. A divider follows the row.
 * The latency string is shown as given, and it sets the colour of both the latency number and the
 * server label through Utils.latencyColor. The flag resource id is looked up once per country
 * code. Each click is handed straight to onItemClick.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sydetia.hongkongvpn.ScreenHistoryData
import com.sydetia.hongkongvpn.Utils
import com.sydetia.hongkongvpn.ui.theme.foregroundColor2
import com.sydetia.hongkongvpn.ui.theme.surfaceColor

@Composable
fun ListHistory(dataH: ScreenHistoryData, latency: String, onItemClick: () -> Unit) {
    val context = LocalContext.current
    val server = dataH.server
    // The lookup is keyed on server.cc, so recompositions with the same country code reuse the
    // cached resId, and a new code triggers a fresh Utils.getFlag call.
    val resId = remember(server.cc) { Utils.getFlag(context, server.cc) }
    // The interaction source is remembered so it survives recomposition, and the ripple uses it
    // with surfaceColor as its tint.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(color = surfaceColor)

    // Modifier order matters here: clickable comes before padding, so the touch area and ripple
    // cover the padding as well as the content.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = { onItemClick() },
            )
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The end-aligned column stacks the raw latency value above a fixed "ms" unit label in a
        // smaller, muted colour.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
            Text(
                text = latency,
                color = Utils.latencyColor(latency),
                fontSize = 12.sp,
                textAlign = TextAlign.End
            )
            Text(
                text = "ms",
                color = foregroundColor2,
                fontSize = 10.sp,
                textAlign = TextAlign.End
            )
        }
        horizontalSpace(8.dp)
        // The 72×48 box is clipped and bordered with the same 8dp rounded shape. Crop scales the
        // flag to fill the box and cuts off the overflow. The null contentDescription marks the
        // image as decorative.
        Image(
            painter = painterResource(resId),
            contentDescription = null,
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .width(72.dp)
                .height(48.dp)
                .border(0.5.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        horizontalSpace(8.dp)
        // weight(1f) gives this column all remaining row width, which is what lets the single-line
        // texts ellipsize instead of pushing the row wider.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // For type "GP", the label is the hostname, plus " [::]" when dualstack is exactly
            // "IPv6". Any other type shows a protocol tag and port: tcp true with tport 443 gives
            // "[T] host:443", and tcp false with uport 53 gives "[U] host:53".
            Text(
                text = when (server.type) {
                    "GP" -> {
                        if (server.dualstack == "IPv6") {
                            server.hostname + " " + "[::]"
                        } else {
                            server.hostname
                        }
                    }

                    else -> {
                        if (server.tcp) {
                            "[T] ${server.hostname}:${server.tport}"
                        } else {
                            "[U] ${server.hostname}:${server.uport}"
                        }
                    }
                },
                color = Utils.latencyColor(latency),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = "→ ${server.endpoint}",
                color = foregroundColor2,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // dataH.time goes through Utils.formatDateTime and gets the same arrow prefix as the
            // endpoint line.
            Text(
                text = "→ ${Utils.formatDateTime(dataH.time)}",
                color = foregroundColor2,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
    // The divider is emitted after the Row as a second child of the caller's layout, so it appears
    // under the row only when that layout stacks children vertically.
    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline)
}
