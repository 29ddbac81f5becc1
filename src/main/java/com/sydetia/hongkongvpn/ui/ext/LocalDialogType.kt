/*
 * Seven constants naming the dialog variants, CONFIRM through TOAST.
 */
package com.sydetia.hongkongvpn.ui.ext

enum class LocalDialogType {
    CONFIRM, FILTER, INPUT, MULTI, SELECT, SHARE, TOAST
}
