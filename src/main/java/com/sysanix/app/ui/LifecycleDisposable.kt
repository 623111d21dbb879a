/*
 * Cleanup run when a Compose disposable effect ends: it detaches the lifecycle observer, stops the
 * audio engine and closes any external-display presentation, then tells the renderer no second
 * screen is active.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.sysanix.app.audio.AudioReactiveEngine
import com.sysanix.app.gl.RenderState

/**
 * Removes the lifecycle observer and tears down audio and TV output on dispose
 */
class LifecycleDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val audioEngine: AudioReactiveEngine,
    private val renderState: RenderState,
    private val activePresentation: MutableState<FractalTvPresentation?>
) : DisposableEffectResult {

    override fun dispose() {

        // The observer goes first, so it gets no more lifecycle events while audio and display
        // output are torn down.
        lifecycleOwner.lifecycle.removeObserver(observer)
        audioEngine.stop()
        try { activePresentation.value?.dismiss() } catch (_: Exception) {}
        activePresentation.value = null
        renderState.externalTvActive = false

    }
}
