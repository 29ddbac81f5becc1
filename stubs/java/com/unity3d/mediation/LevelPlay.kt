// Stand-in for the LevelPlay (ironSource) SDK, an ad service not rebuilt here: only the members the
// app calls. Init succeeds; each load answers on the main looper through its listener: loaded when
// LevelPlay.fill is true (a test sets it), failed otherwise. A shown ad reports displayed, then closed.
package com.unity3d.mediation

import android.content.Context
import android.os.Handler
import android.os.Looper

object LevelPlay {
    @JvmStatic var fill = false
    fun init(context: Context, request: LevelPlayInitRequest, listener: LevelPlayInitListener) =
        post { listener.onInitSuccess(LevelPlayConfiguration()) }
    fun post(block: () -> Unit) { Handler(Looper.getMainLooper()).post(block) }
    fun answer(loaded: (LevelPlayAdInfo) -> Unit, failed: (LevelPlayAdError) -> Unit) =
        post { if (fill) loaded(LevelPlayAdInfo()) else failed(LevelPlayAdError(509, "No fill")) }
}

class LevelPlayInitRequest private constructor(val appKey: String) {
    class Builder(private val appKey: String) { fun build() = LevelPlayInitRequest(appKey) }
}
class LevelPlayConfiguration
class LevelPlayInitError(val errorCode: Int, val errorMessage: String)
interface LevelPlayInitListener {
    fun onInitSuccess(configuration: LevelPlayConfiguration)
    fun onInitFailed(error: LevelPlayInitError)
}
class LevelPlayAdInfo
class LevelPlayAdError(val errorCode: Int, val errorMessage: String)

class LevelPlayAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = LevelPlayAdSize(320, 50)
        @JvmField val MEDIUM_RECTANGLE = LevelPlayAdSize(300, 250)
        /**
         * Always BANNER here; the real LevelPlay sizes an adaptive banner to the screen width.
         */
        fun createAdaptiveAdSize(context: Context): LevelPlayAdSize? = BANNER
    }
}
