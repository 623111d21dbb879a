/*
 * Applies a new rotation speed to the render state and mirrors it into the Compose state for the
 * UI.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableFloatState
import com.sysanix.app.gl.RenderState

internal class RotationSpeedChanged(
    private val renderState: RenderState,
    private val rotationSpeedState: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(speed: Float) {
        renderState.rotationSpeed = speed
        setRotationSpeed(rotationSpeedState, speed)
    }
}
