/*
 * Applies a new trip intensity to the render state and mirrors it into the Compose state for the
 * UI.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableFloatState
import com.sysanix.app.gl.RenderState

internal class TripIntensityChanged(
    private val renderState: RenderState,
    private val tripIntensityState: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(intensity: Float) {
        renderState.tripIntensity = intensity
        setTripIntensity(tripIntensityState, intensity)
    }
}
