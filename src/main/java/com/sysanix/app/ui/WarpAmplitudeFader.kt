/*
 * Binds the trip intensity to the shared analogue fader inside an animated visibility scope, with
 * fader moves going straight to its callback.
 */
package com.sysanix.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.sysanix.app.ui.components.AnalogueFader
import com.sysanix.app.ui.theme.AmberGlow
import java.util.Locale

internal class WarpAmplitudeFader(
    private val tripIntensity: Float,
    private val onTripIntensityChanged: (Float) -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        AnalogueFader(
        value = tripIntensity.coerceIn(0.2f, 2.0f),
        onValueChange = onTripIntensityChanged,
        valueRange = 0.2f..2.0f,
        label = "Warp Amplitude",
        valueText = "${String.format(Locale.US, "%.2f", tripIntensity)}x",
        accentColor = AmberGlow,
        )
    }
}
