package com.sydetia.hongkongvpn

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType

/** What a screen's view model asks of its screen: a dialog, a route, going back or closing the app. */
open class BaseViewModel : ViewModel() {
    /**
     * Each of these is a request from the model to its screen; the screen acts on it and clears
     * it, as with clearLocalDialogData.
     */
    var localDialogData by mutableStateOf<LocalDialogData?>(null)
    var navigateToScreen by mutableStateOf<String?>(null)
    var finishAffinity by mutableStateOf(false)
    var popBackStack by mutableStateOf(false)

    fun clearLocalDialogData() {
        localDialogData = null
    }

    fun clearNavigateToScreen() {
        navigateToScreen = null
    }

    /**
     * Only sets the flag; no method here sets it back to false.
     */
    fun finishAffinity() {
        finishAffinity = true
    }

    /**
     * A toast replaces any dialog still waiting in localDialogData.
     */
    fun showDialogToast(message: String) {
        localDialogData = LocalDialogData(type = LocalDialogType.TOAST, message = message)
    }
}
