/*
 * Flips auto-dive in the render state, then copies the result to the UI state, so the UI follows
 * the render state's value.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.RenderState

internal class AutoDiveToggled(
    private val renderState: RenderState,
    private val autoDiveActiveState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        renderState.autoDiveActive = !renderState.autoDiveActive
        setAutoDiveActive(autoDiveActiveState, renderState.autoDiveActive)
    }
}
