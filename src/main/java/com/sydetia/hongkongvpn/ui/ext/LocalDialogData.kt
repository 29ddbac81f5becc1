package com.sydetia.hongkongvpn.ui.ext

import androidx.compose.ui.graphics.Color

/**
 * One dialog request for the dispatcher in ComposableSingletonsActivityMainKt; type picks the
 * dialog, and only the fields that dialog reads are used.
 */
data class LocalDialogData(
    val type: LocalDialogType = LocalDialogType.CONFIRM,
    val title: String = "",
    val titleIcon: Int? = null,
    val message: String = "",
    val messageColor: Color = com.sydetia.hongkongvpn.ui.theme.negativeColor,
    val forceDialog: Boolean = false,
    val forceMessageMaxLines: Int = 0,
    val showBannerAds: Boolean = false,
    val showNativeAds: Boolean = false,
    val dropdownItems: List<String>? = null,
    val dropdownSelected: String = "",
    val dropdownSelectedAction: ((String) -> Unit)? = null,
    val positiveText: String? = null,
    val positiveColor: Color = com.sydetia.hongkongvpn.ui.theme.positiveColor,
    val negativeText: String? = null,
    val negativeColor: Color = com.sydetia.hongkongvpn.ui.theme.neutralColor,
    val neutralText: String? = null,
    val onPositiveClick: ((String) -> Unit)? = null,
    val onNegativeClick: (() -> Unit)? = null,
    val onNeutralClick: (() -> Unit)? = null,
    val options: List<DialogFilterByCcData> = emptyList(),
    val selected: Set<String> = emptySet(),
    val onPositiveFilterClick: ((Set<String>) -> Unit)? = null,
    val input: String = "",
    val inputMax: Int = 1000,
    val forceNumber: Boolean = false,
    val forceNumberMax: Int = 0,
    val items: List<DialogSelectData> = emptyList(),
    val onItemClick: ((DialogSelectData) -> Unit)? = null,
    val shareMethod: String = "",
    val sharePass: String = "",
    val sharePort: String = "",
    val sharePrivateKey: String = "",
    val shareProtocol: String = "",
    val sharePublicKey: String = "",
    val shareShortIds: String = "",
    val shareSni: String = "",
    val shareUUID: String = "",
    val shareUser: String = "",
    val onPositiveShareClick: ((String, String, String, String, String, String, String, String, String) -> Unit)? = null,
    val duration: Long = 2000L,
    val onDismiss: (() -> Unit)? = null,
)
