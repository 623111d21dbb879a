/*
 * Copies the renderer's center, zoom, current iteration count and Julia constant into Compose
 * state on each call. While Zen Mode is on, nothing is copied, so the held values keep their last
 * copied numbers.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.sysanix.app.gl.RenderState

/**
 * Sync camera state when not in Zen Mode
 */
class RenderStateSync(
    private val renderState: RenderState,
    private val zenMode: MutableState<Boolean>,
    private val centerX: MutableDoubleState,
    private val centerY: MutableDoubleState,
    private val zoom: MutableDoubleState,
    private val iterations: MutableIntState,
    private val juliaCRe: MutableDoubleState,
    private val juliaCIm: MutableDoubleState
) : () -> Unit {

    override fun invoke() {

        // Zen Mode is checked on every call, so turning it off resumes copying at the next
        // invocation.
        if (!zenMode.value) {
            centerX.doubleValue = renderState.centerX
            centerY.doubleValue = renderState.centerY
            zoom.doubleValue = renderState.zoom
            iterations.intValue = renderState.currentIterations
            juliaCRe.doubleValue = renderState.juliaC_Re
            juliaCIm.doubleValue = renderState.juliaC_Im
        }
    }
}
