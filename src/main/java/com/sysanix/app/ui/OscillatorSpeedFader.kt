/*
 * Binds the colour cycle speed to the shared analogue fader inside an animated visibility scope,
 * with fader moves going straight to its callback.
 */
package com.sysanix.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.sysanix.app.ui.components.AnalogueFader
import com.sysanix.app.ui.theme.WarmChampagne
import java.util.Locale

internal class OscillatorSpeedFader(
    private val colorCycleSpeed: Float,
    private val onColorCycleSpeedChanged: (Float) -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        AnalogueFader(
        value = colorCycleSpeed.coerceIn(0.01f, 0.25f),
        onValueChange = onColorCycleSpeedChanged,
        valueRange = 0.01f..0.25f,
        label = "Oscillator Speed",
        valueText = String.format(Locale.US, "%.3f", colorCycleSpeed),
        accentColor = WarmChampagne,
        )
    }
}
