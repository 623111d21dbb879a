/*
 * Binds the audio gain to the shared analogue fader inside an animated visibility scope, with
 * fader moves going straight to the gain callback.
 */
package com.sysanix.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.sysanix.app.ui.components.AnalogueFader
import com.sysanix.app.ui.theme.TapeTeal
import java.util.Locale

internal class MusicSensitivityFader(
    private val audioGain: Float,
    private val onAudioGainChanged: (Float) -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        AnalogueFader(
        value = audioGain.coerceIn(0.5f, 4.0f),
        onValueChange = onAudioGainChanged,
        valueRange = 0.5f..4.0f,
        label = "Music Sensitivity Gain",
        valueText = "${String.format(Locale.US, "%.1f", audioGain)}x",
        accentColor = TapeTeal,
        )
    }
}
