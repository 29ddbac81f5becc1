/*
 * Draws one tappable server row: a latency column, a flag image, and three single-line texts built
 * from the ListServersData fields, with a thin divider after it. The caller passes latency as a
 * string and a click callback. The row keeps only a remembered flag id and an interaction source.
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
import com.sydetia.hongkongvpn.ListServersData
import com.sydetia.hongkongvpn.Utils
import com.sydetia.hongkongvpn.ui.theme.foregroundColor2
import com.sydetia.hongkongvpn.ui.theme.surfaceColor

@Composable
fun ListServers(
    data: ListServersData,
    latency: String,
    onItemClick: () -> Unit,
) {
    val context = LocalContext.current
    // Looked up again only when data.cc changes, so recompositions caused by new latency values
    // reuse the same drawable id for painterResource below.
    val cc = remember(data.cc) {
        Utils.getFlag(context, data.cc)
    }
    // Remembered so the ripple's interaction state survives recomposition; it is passed to
    // clickable together with a surfaceColor ripple.
    val remember = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = remember,
                indication = ripple(
                    color = surfaceColor
                ),
                onClick = { onItemClick() }
            )
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            horizontalAlignment = Alignment.End
        ) {
            // The latency string is shown unchanged and also picks the colour through
            // Utils.latencyColor, which the hostname line reuses.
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
        val shape = RoundedCornerShape(8.dp)
        // Clip and border share one shape so the border follows the rounded corners; Crop fills
        // the fixed 72x48 box.
        Image(
            modifier = Modifier
                .clip(shape)
                .width(72.dp)
                .height(48.dp)
                .border(0.5.dp, MaterialTheme.colorScheme.outline, shape),
            contentScale =  ContentScale.Crop,
            painter = painterResource(id = cc),
            contentDescription = null
        )

        horizontalSpace(8.dp)
        // weight(1f) gives this column whatever width the fixed latency column and image leave, so
        // long lines can be cut short with an ellipsis.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {
            // Type "GP" shows only the hostname, with " [::]" added when the endpoint contains a
            // colon; any other type shows a tag and a port, e.g. tcp true, hostname "a", tport 443
            // gives "[T] a:443".
            Text(
                text = when (data.type){
                    "GP" -> if (data.endpoint.contains(":")) "${data.hostname} [::]" else data.hostname
                    else -> if (data.tcp)
                        "[T] ${data.hostname}:${data.tport}"
                    else
                        "[U] ${data.hostname}:${data.uport}"

                },
                color = Utils.latencyColor(latency),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = "${data.score} \u2192 ${data.endpoint} ~${data.speed}Mbps",
                color = foregroundColor2,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // Keeps the trimmed text after the first hyphen, so "HK - Central" becomes "Central";
            // with no hyphen, the whole location is kept.
            Text(
                text = "${data.location.substringAfter("-").trim()} ~ ${data.description}",
                color = foregroundColor2,
                fontSize = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
    HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline)
}
