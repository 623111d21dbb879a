/*
 * Applies a new colour cycling speed to the render state and mirrors it into the Compose state
 * shown by the UI.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableFloatState
import com.sysanix.app.gl.RenderState

internal class ColorCycleSpeedChanged(
    private val renderState: RenderState,
    private val colorCycleSpeedState: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(speed: Float) {
        renderState.colorCycleSpeed = speed
        setColorCycleSpeed(colorCycleSpeedState, speed)
    }
}
