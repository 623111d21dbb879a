/*
 * Flips automatic iteration control and publishes the flag and the recomputed iteration count to
 * the UI.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.RenderState

internal class AutoIterationsToggled(
    private val renderState: RenderState,
    private val autoIterationsState: MutableState<Boolean>,
    private val iterationsState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        renderState.autoIterations = !renderState.autoIterations
        setAutoIterations(autoIterationsState, renderState.autoIterations)
        // Recomputed after the flag changes so currentIterations reflects the new mode before it
        // is copied to the UI.
        renderState.updateIterations()
        setIterations(iterationsState, renderState.currentIterations)
    }
}
