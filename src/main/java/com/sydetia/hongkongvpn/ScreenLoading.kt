/*
 * Shows a full-screen splash while a view model does its start-up work, and turns that view
 * model's outputs into one-off UI actions. Initialization runs once with the hosting Activity.
 * After that, three effects watch a pending dialog, a navigation target and an exit flag. Each
 * dialog or navigation request is acted on and then cleared in the view model, so it is not
 * repeated. The back key goes to onBack, which either closes the task or backgrounds it, depending
 * on the view model's ad-SDK flag.
 */
package com.sydetia.hongkongvpn

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.sydetia.hongkongvpn.ui.ext.LocalDialogTrigger
import com.sydetia.hongkongvpn.ui.ext.verticalSpace
import com.sydetia.hongkongvpn.ui.theme.positiveColor

@Composable
fun ScreenLoading(
    navController: NavController,
    viewMain: viewMain
) {
    val viewmodel: ScreenLoadingViewModel = viewModel()
    val showDialog = LocalDialogTrigger.current
    val context = LocalContext.current
    // The safe cast gives null when the context is not an Activity. In that case initialization,
    // finishAffinity and moveTaskToBack are all skipped.
    val activity = context as? Activity

    // Keyed on Unit, so initialize runs once when this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        if (activity != null)
            viewmodel.initialize(activity, viewMain)
    }

    val localDialogData = viewmodel.localDialogData
    // Keyed on the value read just above, so the effect restarts only when that value differs
    // between compositions. Clearing it after showing leaves null, which re-runs the effect but
    // shows nothing.
    LaunchedEffect(localDialogData) {
        viewmodel.localDialogData?.let {
            showDialog(it)
            viewmodel.clearLocalDialogData()
        }
    }

    val navigateToScreen = viewmodel.navigateToScreen
    LaunchedEffect(navigateToScreen) {
        // An empty string is treated like null, so it never triggers navigation and is not cleared
        // here.
        viewmodel.navigateToScreen?.takeIf { it.isNotEmpty() }?.let {
            Utils.navigateToScreen(navController, it, true)
            viewmodel.clearNavigateToScreen()
        }
    }

    val finishAffinity = viewmodel.finishAffinity
    // Only a true flag acts. finishAffinity closes this activity and those beneath it in the same
    // task.
    LaunchedEffect(finishAffinity) {
        if (viewmodel.finishAffinity)
            activity?.finishAffinity()
    }

    // Replaces the default back behaviour, so pressing back never just pops this screen off the
    // navigation stack.
    BackHandler {
        onBack(viewmodel, activity)
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        BackgroundImageX(
            imageId = R.drawable.app_background,
            modifier = Modifier.fillMaxSize()
        )
        // A black layer at 95% opacity sits over the background image and leaves only a faint
        // trace of it visible.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Color.Black.copy(alpha = .95f))
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.app_icon),
                contentDescription = null,
                modifier = Modifier.size(128.dp)
            )
            verticalSpace(32.dp)
            Text(
                text = "HONG KONG",
                color = positiveColor,
                fontSize = 36.sp,
                textDecoration = TextDecoration.Underline
            )
            Text(
                text = "VPN PROXY EXTREME",
                color = positiveColor,
                fontSize = 24.sp,
            )
            verticalSpace(32.dp)
            CircularProgressIndicator(
                modifier = Modifier
                    .size(64.dp),
                color = positiveColor,
                strokeWidth = 8.dp,
                trackColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = .95f)
            )
        }
        // Aligned inside the outer Box rather than the centred Column, so it stays pinned to the
        // bottom edge whatever the column's content height.
        Text(
            text = "Enabling Private DNS will help secure your queries!\n" +
                    "Copyright © 2008~2026 Example Labs. All rights reserved.",
            modifier = Modifier
                .padding(bottom = 8.dp)
                .align(Alignment.BottomCenter),
            color = positiveColor,
            fontSize = 8.sp,
            textAlign = TextAlign.Center
        )
    }
}

// Leaves the app while the ad SDK is not yet initialised, otherwise only sends the task to the background.
private fun onBack(
    viewmodel: ScreenLoadingViewModel, activity: Activity?
) {
    // The flag is read at the moment back is pressed, so the same key press exits before the SDK
    // flag is set and backgrounds the app after.
    if (!viewmodel.initializeAdMobSdk.get())
        viewmodel.finishAffinity()

    else
        activity?.moveTaskToBack(true)
}
