package com.sydetia.hongkongvpn

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.graphics.BitmapFactory
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.sydetia.hongkongvpn.ui.theme.backgroundColor1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The app's start: the Compose content of ComposableSingletonsActivityMainKt. */
class ActivityMain : ComponentActivity() {
    /**
     * Set in onCreate before any content is composed. Because it is lateinit, reading it before an
     * ActivityMain has run onCreate throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored before setContent so that code run by the composed content can already read it.
        // The application context is stored rather than the activity itself.
        appContext = applicationContext
        setContent(content = ComposableSingletonsActivityMainKt.themedAppContent)
    }
}

@Composable
fun AppNavigation(view: viewMain) {
    // The controller survives recomposition, and every screen receives this same controller and
    // the same view instance.
    val navController = rememberNavController()

    // Graph builder is rebuilt only when the controller or the view model changes
    val screenBuilder = remember<NavGraphBuilder.() -> Unit>(navController, view) {
        {
            // These route strings are the names that navigation calls must use.
            composable("about") { ScreenAbout(navController, view) }
            composable("appfilter") { ScreenAppFilter(navController, view) }
            composable("custom") { ScreenCustom(navController, view) }
            composable("dashboard") { ScreenDashboard(navController, view) }
            composable("history") { ScreenHistory(navController, view) }
            composable("loading") { ScreenLoading(navController, view) }
            composable("servers") { ScreenServers(navController, view) }
        }
    }

    // Navigation starts at "loading". All four transitions are the same 1000 ms fade, so forward
    // and back navigation look identical.
    NavHost(
        navController = navController,
        startDestination = "loading",
        // 1000 ms fades for every transition
        enterTransition = { fadeIn(animationSpec = tween(durationMillis = 1000)) },
        exitTransition = { fadeOut(animationSpec = tween(durationMillis = 1000)) },
        popEnterTransition = { fadeIn(animationSpec = tween(durationMillis = 1000)) },
        popExitTransition = { fadeOut(animationSpec = tween(durationMillis = 1000)) },
        builder = screenBuilder
    )
}

@Composable
fun BackgroundImageLayer(imageId: Int) {
    val context = LocalContext.current
    // Decoded background, null until loading finishes
    val imageBitmap = remember(imageId) { mutableStateOf<ImageBitmap?>(null) }

    // Random mirroring chosen once per image
    // We use 'rememberSaveable' so the value survives screen rotation
    val flip = rememberSaveable(imageId) { (0..3).random() }
    // A flip of 1 mirrors horizontally, 2 vertically and 3 both. For example, flip 3 gives scaleX
    // -1 and scaleY -1, which is a 180-degree turn.
    val scaleX = if (flip == 1 || flip == 3) -1f else 1f
    val scaleY = if (flip == 2 || flip == 3) -1f else 1f

    // Restarts whenever imageId changes. Decoding runs on Dispatchers.IO so the UI thread is not
    // blocked, and writing the state triggers recomposition.
    LaunchedEffect(imageId) {
        imageBitmap.value = withContext(Dispatchers.IO) {
            try {
                // This first pass only fills outWidth and outHeight and allocates no pixels.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeResource(context.resources, imageId, options)

                val metrics = context.resources.displayMetrics
                val reqWidth = metrics.widthPixels
                val reqHeight = metrics.heightPixels

                var inSampleSize = 1
                // The sample size doubles while both halved dimensions stay at least the screen
                // size. For example, a 4320x7680 image on a 1080x1920 screen gives 2, then 4, then
                // stops, so it decodes at 1080x1920.
                if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
                    val halfHeight: Int = options.outHeight / 2
                    val halfWidth: Int = options.outWidth / 2
                    while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                        inSampleSize *= 2
                    }
                }

                // The same options object is reused. inJustDecodeBounds must be reset, or the
                // second decode returns no bitmap.
                options.apply {
                    this.inSampleSize = inSampleSize
                    inJustDecodeBounds = false
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }

                // A failed decode yields null, and any exception also yields null. In both cases
                // only the background colour shows.
                BitmapFactory.decodeResource(context.resources, imageId, options)?.asImageBitmap()
            } catch (e: Exception) {
                null
            }
        }
    }

    // The solid colour fills the screen while the bitmap is still null.
    Box(modifier = Modifier.fillMaxSize().background(backgroundColor1), contentAlignment = Alignment.TopStart) {
        imageBitmap.value?.let { bitmap ->
            // Apply the mirror logic via graphicsLayer
            // This flips the drawing canvas without re-drawing the bitmap data
            val mirrorModifier = remember(scaleX, scaleY) {
                // Negative scales mirror the layer around its centre, which is the default
                // transform origin.
                Modifier.graphicsLayer {
                    this.scaleX = scaleX
                    this.scaleY = scaleY
                }
            }

            // Crop fills the whole screen while keeping the aspect ratio, trimming whatever
            // overflows.
            Image(
                bitmap = bitmap,
                contentDescription = "Background",
                modifier = Modifier.fillMaxSize().then(mirrorModifier),
                contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
fun BackgroundImageX(
    imageId: Int,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop
) {
    val context = LocalContext.current
    // Unlike BackgroundImageLayer, this state is not keyed on imageId, so the previous bitmap
    // stays visible until the new decode finishes.
    val imageBitmap = remember { mutableStateOf<ImageBitmap?>(null) }

    LaunchedEffect(imageId) {
        // Each decode uses a fixed half resolution with no bounds pass. RGB_565 uses 2 bytes per
        // pixel and has no alpha channel.
        imageBitmap.value = withContext(Dispatchers.IO) {
            try {
                val options = BitmapFactory.Options().apply {
                    inSampleSize = 2 // Decode at half resolution
                    inPreferredConfig = Bitmap.Config.RGB_565
                }

                BitmapFactory.decodeResource(context.resources, imageId, options)?.asImageBitmap()
            } catch (e: Exception) {
                null
            }
        }
    }

    // While nothing is decoded, a Spacer with the same modifier keeps the layout space.
    imageBitmap.value?.let {
        Image(
            bitmap = it,
            contentDescription = null,
            modifier = modifier,
            contentScale = contentScale
        )
    } ?: Spacer(modifier = modifier)
}
