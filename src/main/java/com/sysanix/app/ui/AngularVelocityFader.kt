/*
 * Exposes the rotation speed to the shared analogue fader as a composable extension on an animated
 * visibility scope, so it can sit inside an animated block. Moving the fader hands the new value
 * straight back through the change callback.
 */
package com.sysanix.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.sysanix.app.ui.components.AnalogueFader
import com.sysanix.app.ui.theme.TapeTeal
import java.util.Locale

internal class AngularVelocityFader(
    private val rotationSpeed: Float,
    private val onRotationSpeedChanged: (Float) -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        AnalogueFader(
        value = rotationSpeed.coerceIn(-0.4f, 0.4f),
        onValueChange = onRotationSpeedChanged,
        valueRange = -0.4f..0.4f,
        label = "Angular Velocity",
        valueText = "${String.format(Locale.US, "%.2f", rotationSpeed)} rad/s",
        accentColor = TapeTeal,
        )
    }
}
