package com.sydetia.hongkongvpn

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.sydetia.hongkongvpn.ui.ext.LocalDialogData

/** The activity's view model: the one dialog on screen, shared by every screen. */
class viewMain : ViewModel() {
    var showDialog by mutableStateOf(false)
        private set
    var localDialogData by mutableStateOf(LocalDialogData())
        private set

    fun triggerDialog(data: LocalDialogData) {
        // The data is set before the flag, so the dialog never appears with the previous request's
        // fields.
        localDialogData = data
        showDialog = true
    }

    fun dismissDialog() {
        // localDialogData is kept, so the last request stays until the next trigger replaces it.
        showDialog = false
    }
}
