/*
 * Sets auto-rotation to the caller's value rather than toggling it, in the render state and then
 * the UI state.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.RenderState

internal class AutoRotateToggled(
    private val renderState: RenderState,
    private val autoRotateEnabledState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        renderState.autoRotateEnabled = enabled
        setAutoRotateEnabled(autoRotateEnabledState, enabled)
    }
}
