/*
 * Sets trip mode in render and UI state, raising a near-zero intensity when enabling.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.RenderState

internal class TripModeToggled(
    private val renderState: RenderState,
    private val tripModeEnabledState: MutableState<Boolean>,
    private val tripIntensityState: MutableFloatState,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        renderState.tripModeEnabled = enabled
        setTripModeEnabled(tripModeEnabledState, enabled)
        // Enabling with an intensity at or below 0.01, for example 0, bumps it to 1; disabling
        // leaves the intensity untouched.
        if (enabled && renderState.tripIntensity <= 0.01f) {
            renderState.tripIntensity = 1f
            setTripIntensity(tripIntensityState, 1f)
        }
    }
}
