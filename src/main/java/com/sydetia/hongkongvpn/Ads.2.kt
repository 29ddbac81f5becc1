package com.sydetia.hongkongvpn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import java.util.WeakHashMap

@Composable
fun BannerAd(
    view: AdView?,
    modifier: Modifier = Modifier
) {
    // The alpha survives recomposition. It is reset only by the effect below.
    val alphaAnim = remember { Animatable(0f) }

    // Restarts whenever a different view instance arrives, so each new ad fades in from
    // transparent over one second. A null view leaves the alpha where it was.
    LaunchedEffect(view) {
        if (view == null) return@LaunchedEffect

        alphaAnim.snapTo(0f)
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000)
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The ad view is created outside composition and may still sit in another container from
        // an earlier screen. The factory detaches it before reuse.
        view?.let { adView ->
            AndroidView(
                factory = {
                    // 关键：如果 View 之前被添加到其他容器里，要先移除
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    adView
                },
                modifier = Modifier.graphicsLayer {
                    // Reading the animated value inside graphicsLayer updates only the layer on
                    // each frame, with no recomposition of the tree.
                    alpha = alphaAnim.value
                }
            )
        }
    }
}

/**
 * Same fade-in and detach-before-reuse behaviour as BannerAd, for a LevelPlay banner view.
 */
@Composable
fun BannerAdIs(
    view: LevelPlayBannerAdView?,
    modifier: Modifier = Modifier
) {
    val alphaAnim = remember { Animatable(0f) }

    LaunchedEffect(view) {
        if (view == null) return@LaunchedEffect

        alphaAnim.snapTo(0f)
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000)
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        view?.let { adView ->
            AndroidView(
                factory = {
                    // 关键：如果 View 之前被添加到其他容器里，要先移除
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    adView
                },
                modifier = Modifier.graphicsLayer {
                    alpha = alphaAnim.value
                }
            )
        }
    }
}

/**
 * Renders an AdMob native ad in one of two layouts. Only "full" and "standard" draw anything. Any
 * other style, or a null ad, leaves the box empty.
 */
@Composable
fun NativeAd(
    modifier: Modifier = Modifier,
    ad: NativeAd?,
    style: String
) {
    val alphaAnim = remember { Animatable(0f) }

    // Restarts the one-second fade from zero each time a different ad is passed.
    LaunchedEffect(ad) {
        if (ad == null) return@LaunchedEffect

        alphaAnim.snapTo(0f)
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000)
        )
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The factory runs once per AndroidView. Text and visibility are bound only there, and
        // update just re-attaches the ad to the existing view. If the ad changes while the same
        // style stays, the bound text fields are not refreshed.
        if (ad != null && style == "full") {
            AndroidView(
                factory = { context ->

                    val adView = LayoutInflater.from(context)
                        .inflate(R.layout.ad_unified_full, null) as NativeAdView

                    val iconView = adView.findViewById<ImageView>(R.id.ad_icon)
                    val headlineView = adView.findViewById<TextView>(R.id.ad_headline)
                    val advertiserView = adView.findViewById<TextView>(R.id.ad_advertiser)
                    val bodyView = adView.findViewById<TextView>(R.id.ad_body)
                    val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
                    val callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)
                    val starRatingView = adView.findViewById<RatingBar>(R.id.ad_star_rating)
                    val priceView = adView.findViewById<TextView>(R.id.ad_price)
                    val storeView = adView.findViewById<TextView>(R.id.ad_store)

                    adView.iconView = iconView
                    adView.headlineView = headlineView
                    adView.advertiserView = advertiserView
                    adView.bodyView = bodyView
                    adView.mediaView = mediaView
                    adView.callToActionView = callToActionView
                    adView.starRatingView = starRatingView
                    adView.priceView = priceView
                    adView.storeView = storeView

                    ad.icon?.drawable?.let { drawable ->
                        iconView.visibility = android.view.View.VISIBLE
                        // Each optional asset is shown only when present and collapsed with GONE
                        // otherwise, so a missing field takes no space.
                        iconView.setImageDrawable(drawable)
                    } ?: run {
                        iconView.visibility = android.view.View.GONE
                    }

                    headlineView.text = ad.headline

                    ad.advertiser?.let { advertiser ->
                        advertiserView.visibility = android.view.View.VISIBLE
                        advertiserView.text = advertiser
                    } ?: run {
                        advertiserView.visibility = android.view.View.GONE
                    }

                    ad.body?.let { body ->
                        bodyView.visibility = android.view.View.VISIBLE
                        bodyView.text = body
                    } ?: run {
                        bodyView.visibility = android.view.View.GONE
                    }

                    ad.mediaContent?.let { mediaContent ->
                        mediaView.visibility = android.view.View.VISIBLE
                        mediaView.setMediaContent(mediaContent)
                    } ?: run {
                        mediaView.visibility = android.view.View.GONE
                    }

                    ad.callToAction?.let { callToAction ->
                        callToActionView.visibility = android.view.View.VISIBLE
                        callToActionView.text = callToAction
                    } ?: run {
                        callToActionView.visibility = android.view.View.GONE
                    }

                    ad.starRating?.let { starRating ->
                        starRatingView.visibility = android.view.View.VISIBLE
                        // starRating comes as a Double, while RatingBar takes a Float.
                        starRatingView.rating = starRating.toFloat()
                    } ?: run {
                        starRatingView.visibility = android.view.View.GONE
                    }

                    ad.price?.let { price ->
                        priceView.visibility = android.view.View.VISIBLE
                        priceView.text = price
                    } ?: run {
                        priceView.visibility = android.view.View.GONE
                    }

                    ad.store?.let { store ->
                        storeView.visibility = android.view.View.VISIBLE
                        storeView.text = store
                    } ?: run {
                        storeView.visibility = android.view.View.GONE
                    }

                    adView.setNativeAd(ad)
                    adView
                },
                update = { adView ->
                    adView.setNativeAd(ad)
                },
                modifier = Modifier.graphicsLayer {
                    alpha = alphaAnim.value
                }
            )
        } else if (ad != null && style == "standard") {
            // The standard layout has no media, price or store views. Only these six assets are
            // bound.
            AndroidView(
                factory = { context ->
                    val adView = LayoutInflater.from(context)
                        .inflate(R.layout.ad_unified_standard, null) as NativeAdView

                    val iconView = adView.findViewById<ImageView>(R.id.ad_icon)
                    val headlineView = adView.findViewById<TextView>(R.id.ad_headline)
                    val advertiserView = adView.findViewById<TextView>(R.id.ad_advertiser)
                    val bodyView = adView.findViewById<TextView>(R.id.ad_body)
                    val starRatingView = adView.findViewById<RatingBar>(R.id.ad_star_rating)
                    val callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)

                    adView.iconView = iconView
                    adView.headlineView = headlineView
                    adView.advertiserView = advertiserView
                    adView.bodyView = bodyView
                    adView.starRatingView = starRatingView
                    adView.callToActionView = callToActionView

                    ad.icon?.drawable?.let { drawable ->
                        iconView.visibility = android.view.View.VISIBLE
                        iconView.setImageDrawable(drawable)
                    } ?: run {
                        iconView.visibility = android.view.View.GONE
                    }

                    headlineView.text = ad.headline

                    ad.advertiser?.let { advertiser ->
                        advertiserView.visibility = android.view.View.VISIBLE
                        advertiserView.text = advertiser
                    } ?: run {
                        advertiserView.visibility = android.view.View.GONE
                    }

                    ad.body?.let { body ->
                        bodyView.visibility = android.view.View.VISIBLE
                        bodyView.text = body
                    } ?: run {
                        bodyView.visibility = android.view.View.GONE
                    }

                    ad.starRating?.let { starRating ->
                        starRatingView.visibility = android.view.View.VISIBLE
                        starRatingView.rating = starRating.toFloat()
                    } ?: run {
                        starRatingView.visibility = android.view.View.GONE
                    }

                    ad.callToAction?.let { callToAction ->
                        callToActionView.visibility = android.view.View.VISIBLE
                        callToActionView.text = callToAction
                    } ?: run {
                        callToActionView.visibility = android.view.View.GONE
                    }

                    adView.setNativeAd(ad)
                    adView
                },
                update = { ad_view ->
                    ad_view.setNativeAd(ad)
                },
                modifier = Modifier.graphicsLayer {
                    alpha = alphaAnim.value
                }
            )
        }
    }
}

/**
 * Caches one inflated layout per LevelPlay ad, so a recomposition or a new composable instance
 * showing the same ad reuses its registered views instead of inflating and registering again. Weak
 * keys let an entry go once nothing else holds the ad.
 */
private val cacheNativeAdIs = WeakHashMap<LevelPlayNativeAd, NativeAdLayout>()

@Composable
fun NativeAdIs(
    modifier: Modifier = Modifier,
    ad: LevelPlayNativeAd?
) {
    // The alpha is kept across recompositions and reset only when the ad changes.
    val alphaAnim = remember { Animatable(0f) }
    val context = LocalContext.current

    LaunchedEffect(ad) {
        if (ad == null) return@LaunchedEffect
        alphaAnim.snapTo(0f)
        alphaAnim.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 1000)
        )
    }

    // Keyed on the ad, so a new ad gives a new layout, while recomposition with the same ad reuses
    // this one. A null ad yields null and nothing is drawn.
    val nativeAdLayout = remember(ad) {
        ad?.let { currentAd ->
            cacheNativeAdIs.getOrPut(currentAd) {
                val layout = LayoutInflater.from(context)
                    .inflate(R.layout.ad_unified_full_is, null) as NativeAdLayout

                // Inflating with a null parent leaves the root without layout params. These give
                // it full width and content height before it is handed to AndroidView.
                layout.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val iconView = layout.findViewById<ImageView>(R.id.ad_icon)
                val headlineView = layout.findViewById<TextView>(R.id.ad_headline)
                val advertiserView = layout.findViewById<TextView>(R.id.ad_advertiser)
                val bodyView = layout.findViewById<TextView>(R.id.ad_body)
                val mediaView = layout.findViewById<LevelPlayMediaView>(R.id.ad_media)
                val callToActionView = layout.findViewById<Button>(R.id.ad_call_to_action)

                // This layout has no slots for rating, price or store, so those views are always
                // hidden. The safe calls tolerate the ids being absent from the layout.
                layout.findViewById<RatingBar>(R.id.ad_star_rating)?.visibility = View.GONE
                layout.findViewById<TextView>(R.id.ad_price)?.visibility = View.GONE
                layout.findViewById<TextView>(R.id.ad_store)?.visibility = View.GONE

                currentAd.icon?.drawable?.let { drawable ->
                    iconView.setImageDrawable(drawable)
                    iconView.visibility = View.VISIBLE
                } ?: run {
                    iconView.visibility = View.GONE
                }

                // Unlike the AdMob path, a missing title hides the headline view rather than
                // setting it to null text.
                currentAd.title?.let { title ->
                    headlineView.text = title
                    headlineView.visibility = View.VISIBLE
                } ?: run {
                    headlineView.visibility = View.GONE
                }

                currentAd.advertiser?.let { advertiser ->
                    advertiserView.text = advertiser
                    advertiserView.visibility = View.VISIBLE
                } ?: run {
                    advertiserView.visibility = View.GONE
                }

                currentAd.body?.let { body ->
                    bodyView.text = body
                    bodyView.visibility = View.VISIBLE
                } ?: run {
                    bodyView.visibility = View.GONE
                }

                currentAd.callToAction?.let { callToAction ->
                    callToActionView.text = callToAction
                    callToActionView.visibility = View.VISIBLE
                } ?: run {
                    callToActionView.visibility = View.GONE
                }

                layout.apply {
                    titleView = headlineView
                    setAdvertiserView(advertiserView)
                    this.bodyView = bodyView
                    this.mediaView = mediaView
                    this.iconView = iconView
                    this.callToActionView = callToActionView
                    // Registration comes after every view slot above is assigned. Views assigned
                    // after this call would not be part of the registration.
                    registerNativeAdViews(currentAd)
                }

                layout
            }
        }
    }

    // With a null ad the box stays empty but keeps its modifier, so it still occupies its given
    // size.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        nativeAdLayout?.let { layout ->
            AndroidView(
                factory = {
                    val parent = layout.parent as? ViewGroup
                    parent?.removeView(layout)
                    layout
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer { alpha = alphaAnim.value }
            )
        }
    }
}
