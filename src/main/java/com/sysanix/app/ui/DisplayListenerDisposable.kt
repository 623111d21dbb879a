/*
 * Tears down external-display output when a Compose disposable effect ends: display callbacks
 * stop, any shown presentation is closed and the renderer's second-screen flag is cleared.
 */
package com.sysanix.app.ui

import android.hardware.display.DisplayManager

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.sysanix.app.gl.RenderState

/**
 * Handles external display cleanup
 */
class DisplayListenerDisposable(
    private val displayManager: DisplayManager?,
    private val listener: ExternalDisplayListener,
    private val renderState: RenderState,
    private val activePresentation: MutableState<FractalTvPresentation?>
) : DisposableEffectResult {

    override fun dispose() {

        displayManager?.unregisterDisplayListener(listener)
        // A failing dismiss is ignored, so the reference and flag below are still cleared.
        try { activePresentation.value?.dismiss() } catch (_: Exception) {}
        activePresentation.value = null
        renderState.externalTvActive = false

    }
}
