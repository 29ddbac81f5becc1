/*
 * Shows a modal confirmation dialog with a title, an HTML-formatted message, an optional selection
 * list, optional ad slots and up to three text buttons. The list choice is kept in local Compose
 * state and handed to the positive callback when it is tapped. The ad slots observe flows on Ads
 * and redraw as their loading flags and loaded values change. When isForceDialog is set,
 * back-press and outside taps stop dismissing the dialog, and the dismiss request stops reaching
 * the negative callback.
 */
package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.sydetia.hongkongvpn.Ads
import com.sydetia.hongkongvpn.BannerAd
import com.sydetia.hongkongvpn.BannerAdIs
import com.sydetia.hongkongvpn.NativeAd
import com.sydetia.hongkongvpn.NativeAdIs
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import com.sydetia.hongkongvpn.ui.theme.foregroundColor1

@Composable
fun DialogConfirm(
    dropdownItems: List<String>? = null,
    dropdownSelected: String = "",
    dropdownSelectedAction: ((String)->Unit)? = null,
    isForceDialog: Boolean = false,
    isForceMessageMaxLines: Int = 0,
    isShowBannerAds: Boolean = false,
    isShowNativeAds: Boolean = false,
    message: String,
    negativeColor: Color = com.sydetia.hongkongvpn.ui.theme.negativeColor,
    negativeText: String? = null,
    neutralColor: Color = com.sydetia.hongkongvpn.ui.theme.neutralColor,
    neutralText: String? = null,
    onNegativeClick: (()->Unit)? = null,
    onNeutralClick: (()->Unit)? = null,
    onPositiveClick: ((String)->Unit)? = null,
    positiveColor: Color = com.sydetia.hongkongvpn.ui.theme.positiveColor,
    positiveText: String? = null,
    title: String,
    titleIcon: Int? = null
) {
    // This local state shadows the dropdownSelected parameter. Because remember has no keys, the
    // parameter is read only on first composition, and later changes from the caller are ignored.
    var dropdownSelected by remember {
        // Falls back to the first item, then to an empty string. For example, "" with items
        // ["A","B"] starts at "A", and "" with null items starts at "".
        mutableStateOf(if(dropdownSelected.isNotEmpty()) dropdownSelected else dropdownItems?.firstOrNull().orEmpty())
    }
    // The dismiss lambda is remembered per isForceDialog and onNegativeClick, so it is rebuilt
    // only when one of them changes.
    Dialog(
        onDismissRequest = remember(isForceDialog, onNegativeClick) {
            {
                // A back-press or outside tap acts like the negative button only when the dialog
                // is not forced. With no negative callback it does nothing, and the caller must
                // hide the dialog itself.
                if(!isForceDialog && onNegativeClick != null) onNegativeClick.invoke()
                Unit
            }
        },
        properties = DialogProperties(!isForceDialog, !isForceDialog, false),
    ) {
        // The outline color is read once and shared by the card border and the title icon border.
        val borderColor = MaterialTheme.colorScheme.outline
        Card(
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            RoundedCornerShape(16.dp),
            CardDefaults.cardColors(backgroundColor1.copy(0.95f), foregroundColor1),
            border = BorderStroke(1.dp, borderColor)
        ) {
            Column(Modifier.padding(16.dp)) {
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon and its 8dp gap are both left out when titleIcon is null, so the
                    // title then starts at the left edge.
                    if(titleIcon != null) {
                        // titleIcon is used as a drawable resource id. It is cropped into a
                        // 36x24dp rounded frame with a thin border and has no content description.
                        Image(
                            painterResource(titleIcon), null,
                            Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .width(36.dp)
                                .height(24.dp)
                                .border(0.5.dp, borderColor, RoundedCornerShape(4.dp)),
                            contentScale = ContentScale.Crop
                        )
                        horizontalSpace(8.dp)
                    }
                    // Long titles are cut to two lines with an ellipsis.
                    Text(
                        text = title,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }

                verticalSpace()

                // The message is parsed as HTML, so markup in it is rendered as styled text rather
                // than shown literally.
                Text(
                    text = AnnotatedString.fromHtml(message),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if(isForceMessageMaxLines > 0) isForceMessageMaxLines else Int.MAX_VALUE
                )
                // An empty list is treated like null, and no spacing or list is added.
                if(dropdownItems != null && dropdownItems.isNotEmpty()) {
                    verticalSpace()
                    // The handler is remembered per dropdownSelectedAction. It first updates the
                    // local selection, which the positive button reads later, and then notifies
                    // the caller.
                    val onDropdownItemSelected = remember(dropdownSelectedAction) {
                        { item:String ->
                            dropdownSelected = item
                            dropdownSelectedAction?.invoke(item)
                            Unit
                        }
                    }
                    DropdownList(dropdownItems, onDropdownItemSelected, dropdownSelected)
                }

                // The four flows are collected only while this flag is true, because the
                // collection calls sit inside the condition.
                if(isShowBannerAds) {
                    val bannerB = Ads.bannerB.collectAsStateWithLifecycle()
                    val isBannerBLoading = Ads.bannerBLoading.collectAsStateWithLifecycle()
                    val bannerIsB = Ads.bannerIsB.collectAsStateWithLifecycle()
                    val isBannerIsBLoading = Ads.bannerIsBLoading.collectAsStateWithLifecycle()
                    // The slot is reserved while either source is loading or holds a banner, and
                    // it is omitted when both are idle and empty.
                    if(isBannerBLoading.value || bannerB.value != null || isBannerIsBLoading.value || bannerIsB.value != null) {
                        verticalSpace()
                        // The slot is a fixed 300x250dp white rounded box, centered within the
                        // card width.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .wrapContentWidth(Alignment.CenterHorizontally)
                                .size(300.dp, 250.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color.White),
                            contentAlignment = Alignment.Center
                        ) {
                            // The placeholder shows only while something is loading and neither
                            // banner has arrived yet. Once either one is present it replaces the
                            // spinner, even if the other is still loading.
                            if((isBannerBLoading.value || isBannerIsBLoading.value) && bannerB.value == null && bannerIsB.value == null) {
                                Box(
                                    Modifier.size(64.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator(
                                        Modifier.fillMaxSize(),
                                        color = backgroundColor1,
                                        strokeWidth = 8.dp,
                                        trackColor = backgroundColor1.copy(alpha = 0.5f)
                                    )
                                    Text(
                                        text = "Ads",
                                        fontSize = 12.sp,
                                        color = backgroundColor1
                                    )
                                }
                            } else {
                                // bannerB takes precedence, and bannerIsB is used only when
                                // bannerB is null.
                                if(bannerB.value != null) {
                                    BannerAd(bannerB.value)
                                } else if(bannerIsB.value != null) {
                                    BannerAdIs(bannerIsB.value)
                                }
                            }
                        }
                    }
                }
                // Follows the same pattern as the banner slot, using the native flows from Ads.
                if(isShowNativeAds) {
                    val nativeA = Ads.nativeA.collectAsStateWithLifecycle()
                    val isNativeALoading = Ads.nativeALoading.collectAsStateWithLifecycle()
                    val nativeIs = Ads.nativeIs.collectAsStateWithLifecycle()
                    val isNativeIsLoading = Ads.nativeIsLoading.collectAsStateWithLifecycle()
                    if(isNativeALoading.value || nativeA.value != null || isNativeIsLoading.value || nativeIs.value != null) {
                        verticalSpace()
                        // Unlike the banner slot, this box fills the card width and has a minimum
                        // height of 233dp instead of a fixed size.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .heightIn(min = 233.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color.White),
                            contentAlignment = Alignment.Center
                        ) {
                            // The spinner shows only while loading with neither native value
                            // present.
                            if((isNativeALoading.value || isNativeIsLoading.value) && nativeA.value == null && nativeIs.value == null) {
                                Box(
                                    Modifier.size(64.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator(
                                        Modifier.fillMaxSize(),
                                        color = backgroundColor1,
                                        strokeWidth = 8.dp,
                                        trackColor = backgroundColor1.copy(alpha = 0.5f)
                                    )
                                    Text(
                                        text = "Ads",
                                        fontSize = 12.sp,
                                        color = backgroundColor1
                                    )
                                }
                            } else {
                                // nativeA is preferred over nativeIs, and it is passed the "full"
                                // argument.
                                if(nativeA.value != null) {
                                    NativeAd(Modifier.wrapContentSize(), nativeA.value, "full")
                                } else if(nativeIs.value != null) {
                                    NativeAdIs(Modifier.wrapContentSize(), nativeIs.value)
                                }
                            }
                        }
                    }
                }

                horizontalLine()

                // Column with the side-by-side button row on top and the optional neutral button
                // centered beneath it.
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
                    Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, Alignment.CenterVertically) {
                        // Each button needs both its text and its callback. A text without a
                        // callback draws nothing.
                        if(negativeText != null && onNegativeClick != null) {
                            TextButton(onNegativeClick) {
                                Text(negativeText, color = negativeColor, textDecoration = TextDecoration.Underline)
                            }
                        }
                        // The divider depends only on both texts being given, not on the
                        // callbacks.
                        if(negativeText != null && positiveText != null) {
                            verticalLine()
                        }
                        if(positiveText != null && onPositiveClick != null) {
                            // The lambda reads the delegated state when it is clicked, so it
                            // passes the current selection. That is an empty string when there is
                            // no list and no initial selection.
                            TextButton(remember(onPositiveClick) { { onPositiveClick.invoke(dropdownSelected) } }) {
                                Text(positiveText, color = positiveColor, textDecoration = TextDecoration.Underline)
                            }
                        }
                    }
                    // The neutral button sits on its own line, centered below the negative and
                    // positive pair.
                    if (neutralText != null && onNeutralClick != null) {
                        TextButton(onNeutralClick, Modifier.align(Alignment.CenterHorizontally)) {
                            Text(neutralText, color = neutralColor, textDecoration = TextDecoration.Underline)
                        }
                    }
                }
            }
        }
    }
}
