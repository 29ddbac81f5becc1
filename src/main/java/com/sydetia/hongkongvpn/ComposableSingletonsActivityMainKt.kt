/*
 * Builds the app's root screen and shows one shared dialog layer on top of it. It gets the
 * `viewMain` view model and gives `triggerDialog` to the screens through `LocalDialogTrigger`. It
 * draws `AppNavigation` inside a full-size surface padded for the navigation bar. When
 * `showDialog` is true, the dialog matching `localDialogData.type` is drawn over the navigation.
 * Every dialog callback calls `dismissDialog` first and then runs the caller's callback from
 * `localDialogData`, if there is one. `themedAppContent` wraps all of this in `AppTheme`.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sydetia.hongkongvpn.ui.ext.DialogConfirm
import com.sydetia.hongkongvpn.ui.ext.DialogInput
import com.sydetia.hongkongvpn.ui.ext.DialogInputMultiline
import com.sydetia.hongkongvpn.ui.ext.DialogSelect
import com.sydetia.hongkongvpn.ui.ext.DialogToast
import com.sydetia.hongkongvpn.ui.ext.LocalDialogTrigger
import com.sydetia.hongkongvpn.ui.ext.LocalDialogType
import com.sydetia.hongkongvpn.ui.ext.DialogFilterByCc
import com.sydetia.hongkongvpn.ui.ext.DialogInputShare
import com.sydetia.hongkongvpn.ui.theme.AppTheme
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1

/**
 * Each lambda is stored as a property of an object, so it is created once and the same instance is
 * reused wherever it is passed.
 */
object ComposableSingletonsActivityMainKt {
  /**
   * `viewModel()` needs a ViewModelStoreOwner in composition, and it returns the same `viewMain`
   * instance across recompositions for that owner.
   */
  val appContent: @Composable () -> Unit = {
    val mainViewModel = viewModel<viewMain>()
    val context       = LocalContext.current
    val activityLocal = context as? Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    // Use light status and navigation bar icons whenever the activity is resumed.
    if (activityLocal != null) {
      // The effect runs only when the context is an Activity, and it restarts only if the
      // lifecycle object changes. `repeatOnLifecycle` runs the block each time the state reaches
      // RESUMED and cancels it when the state drops below.
      LaunchedEffect(key1 = lifecycleOwner.lifecycle) {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
          // Setting both flags to false asks for icons styled for dark bars, and doing it on each
          // resume applies them again whenever the activity comes back.
          WindowCompat.getInsetsController(activityLocal.window, activityLocal.window.decorView)
              .apply {
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = false
              }
        }
      }
    }
    CompositionLocalProvider(
        LocalDialogTrigger provides mainViewModel::triggerDialog,
        content = {
          Surface(
              color = backgroundColor1,
              modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars).fillMaxSize(),
              content = { AppNavigation(mainViewModel) },
          )
        },
    )
    if (mainViewModel.showDialog) {
      // The callbacks below capture this local value, so a click runs the callbacks of the dialog
      // that was actually shown, even after `dismissDialog` has run.
      val localDialogData = mainViewModel.localDialogData
      val type = localDialogData.type
      // Each branch passes arguments by position, so their order must match the parameter list of
      // the dialog being called.
      when (type) {
        LocalDialogType.CONFIRM -> {
          DialogConfirm(
              localDialogData.dropdownItems,
              localDialogData.dropdownSelected,
              localDialogData.dropdownSelectedAction,
              localDialogData.forceDialog,
              localDialogData.forceMessageMaxLines,
              localDialogData.showBannerAds,
              localDialogData.showNativeAds,
              localDialogData.message,
              localDialogData.messageColor,
              localDialogData.negativeText,
              localDialogData.negativeColor,
              localDialogData.neutralText,
              {
                // In every branch, dismissal comes before the caller's callback; when that
                // callback is null, the click only closes the dialog.
                mainViewModel.dismissDialog()
                localDialogData.onNegativeClick?.invoke()
              },
              {
                mainViewModel.dismissDialog()
                localDialogData.onNeutralClick?.invoke()
              },
              { value ->
                mainViewModel.dismissDialog()
                // The value reported by `DialogConfirm` is passed through unchanged to
                // `onPositiveClick`.
                localDialogData.onPositiveClick?.invoke(value)
              },
              localDialogData.positiveColor,
              localDialogData.positiveText,
              localDialogData.title,
              localDialogData.titleIcon,
          )
        }
        LocalDialogType.FILTER -> {
          // Confirming a filter reports the chosen items through `onPositiveFilterClick`, not
          // `onPositiveClick`, and it starts from `options` and `selected`.
          DialogFilterByCc(
              localDialogData.forceDialog,
              localDialogData.messageColor,
              localDialogData.negativeText,
              {
                mainViewModel.dismissDialog()
                localDialogData.onNegativeClick?.invoke()
              },
              { selectedItems ->
                mainViewModel.dismissDialog()
                localDialogData.onPositiveFilterClick?.invoke(selectedItems)
              },
              localDialogData.options,
              localDialogData.positiveColor,
              localDialogData.positiveText,
              localDialogData.selected,
              localDialogData.title,
          )
        }
        LocalDialogType.INPUT -> {
          // Keying on the title means a new title recreates `DialogInput` and drops any state it
          // remembered from an earlier input dialog; with the same title, that state is kept.
          key(localDialogData.title) {
            DialogInput(
                localDialogData.input,
                localDialogData.forceDialog,
                localDialogData.forceNumber,
                localDialogData.forceNumberMax,
                localDialogData.message,
                localDialogData.messageColor,
                localDialogData.negativeText,
                localDialogData.negativeColor,
                localDialogData.neutralText,
                {
                  mainViewModel.dismissDialog()
                  localDialogData.onNegativeClick?.invoke()
                },
                {
                  mainViewModel.dismissDialog()
                  localDialogData.onNeutralClick?.invoke()
                },
                { input ->
                  mainViewModel.dismissDialog()
                  localDialogData.onPositiveClick?.invoke(input)
                },
                localDialogData.positiveColor,
                localDialogData.positiveText,
                localDialogData.title,
            )
          }
        }
        LocalDialogType.MULTI -> {
          // The same title key applies here, so multiline dialogs with different titles do not
          // share remembered state.
          key(localDialogData.title) {
            DialogInputMultiline(
                localDialogData.input,
                localDialogData.inputMax,
                localDialogData.forceDialog,
                localDialogData.message,
                localDialogData.messageColor,
                localDialogData.negativeText,
                {
                  mainViewModel.dismissDialog()
                  localDialogData.onNegativeClick?.invoke()
                },
                { input ->
                  mainViewModel.dismissDialog()
                  localDialogData.onPositiveClick?.invoke(input)
                },
                localDialogData.positiveColor,
                localDialogData.positiveText,
                localDialogData.title,
            )
          }
        }
        LocalDialogType.SELECT -> {
          // A select dialog has no positive button: choosing an item closes it and sends that item
          // to `onItemClick`.
          DialogSelect(
              localDialogData.forceDialog,
              localDialogData.items,
              localDialogData.messageColor,
              localDialogData.negativeText,
              { item ->
                mainViewModel.dismissDialog()
                localDialogData.onItemClick?.invoke(item)
              },
              {
                mainViewModel.dismissDialog()
                localDialogData.onNegativeClick?.invoke()
              },
              localDialogData.title,
          )
        }
        LocalDialogType.SHARE -> {
          DialogInputShare(
              localDialogData.forceDialog,
              localDialogData.messageColor,
              localDialogData.negativeText,
              {
                mainViewModel.dismissDialog()
                localDialogData.onNegativeClick?.invoke()
              },
              { port, user, pass, method, privateKey, publicKey, uuid, shortIds, sni ->
                mainViewModel.dismissDialog()
                localDialogData.onPositiveShareClick?.invoke(
                    port,
                    user,
                    pass,
                    method,
                    privateKey,
                    publicKey,
                    uuid,
                    shortIds,
                    sni,
                )
              },
              localDialogData.positiveColor,
              localDialogData.positiveText,
              localDialogData.shareMethod,
              localDialogData.sharePass,
              localDialogData.sharePort,
              localDialogData.sharePrivateKey,
              localDialogData.shareProtocol,
              localDialogData.sharePublicKey,
              localDialogData.shareShortIds,
              localDialogData.shareSni,
              localDialogData.shareUUID,
              localDialogData.shareUser,
              localDialogData.title,
          )
        }
        LocalDialogType.TOAST -> {
          // The single callback given to `DialogToast` both closes the dialog and runs
          // `onDismiss`.
          DialogToast(
              localDialogData.duration,
              localDialogData.message,
              {
                mainViewModel.dismissDialog()
                localDialogData.onDismiss?.invoke()
              },
          )
        }
      }
    }
  }

  /**
   * Wrapping `appContent` in `AppTheme` makes the theme's values available to the navigation and
   * to every dialog drawn inside it.
   */
  val themedAppContent: @Composable () -> Unit = {
    AppTheme(appContent)
  }
}
