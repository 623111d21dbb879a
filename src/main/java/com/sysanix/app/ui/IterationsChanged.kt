/*
 * Applies a manual iteration count and turns automatic iterations off in render and UI state.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.RenderState

internal class IterationsChanged(
    private val renderState: RenderState,
    private val iterationsState: MutableIntState,
    private val autoIterationsState: MutableState<Boolean>,
) : (Int) -> Unit {
    override fun invoke(iters: Int) {
        // Both base and current counts are set: current takes effect now, and base is what
        // AutoDiveReset animates back to.
        renderState.baseIterations = iters
        renderState.autoIterations = false
        renderState.currentIterations = iters
        setIterations(iterationsState, iters)
        setAutoIterations(autoIterationsState, false)
    }
}
