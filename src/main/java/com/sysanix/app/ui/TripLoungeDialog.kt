/*
 * Shows a wide modal dialog of trip-mode settings and a small animated VU meter for audio level.
 * TripLoungeDialog holds no state of its own: it takes each setting as a value plus a change
 * callback and passes them on to TripLoungeDialogContent inside a chassis surface, so the caller
 * owns the state and must pass updated values back in. AudioVuMeterBar clamps a level to 0..1,
 * animates it, and shows it both as a bar drawn by drawAudioVuBar and as a percentage readout.
 */
package com.sysanix.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.sysanix.app.data.FractalPreset
import com.sysanix.app.ui.components.BacklitMeterWindow
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.burntOrange
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.meterGlassDark
import com.sysanix.app.ui.theme.tapeTeal
import com.sysanix.app.ui.theme.textSecondary

/**
 * audioGain and onAudioGainChanged are the only parameters with defaults, so a caller that does
 * not wire them shows a gain of 1.8 and drops any gain changes through the no-op callback.
 */
@Composable
fun TripLoungeDialog(
    tripModeEnabled: Boolean,
    tripIntensity: Float,
    kaleidoscopeFolds: Int,
    autoRotateEnabled: Boolean,
    rotationSpeed: Float,
    colorCycleEnabled: Boolean,
    colorCycleSpeed: Float,
    audioReactiveEnabled: Boolean,
    audioLevel: Float,
    boundaryLockEnabled: Boolean,
    perturbationEnabled: Boolean,
    onTripModeToggled: (Boolean) -> Unit,
    onTripIntensityChanged: (Float) -> Unit,
    onKaleidoscopeFoldsChanged: (Int) -> Unit,
    onAutoRotateToggled: (Boolean) -> Unit,
    onRotationSpeedChanged: (Float) -> Unit,
    onColorCycleToggled: (Boolean) -> Unit,
    onColorCycleSpeedChanged: (Float) -> Unit,
    onAudioReactiveToggled: (Boolean) -> Unit,
    onBoundaryLockToggled: (Boolean) -> Unit,
    onPerturbationToggled: (Boolean) -> Unit,
    onSelectPreset: (FractalPreset) -> Unit,
    onDismiss: () -> Unit,
    audioGain: Float = 1.8f,
    onAudioGainChanged: (Float) -> Unit = {},
) {
    // Turning off the platform default width lets the 0.94 fillMaxWidth below size the dialog from
    // the window width; back presses and outside taps both go to onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The surface spans 94 percent of the dialog width and at most 640 dp in height, with 12
        // dp of padding above and below.
        BrushedChassisSurface(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .heightIn(max = 640.dp)
                .padding(vertical = 12.dp),
            18.dp,
            glassBorder,
        ) {
            // anyHarmonicActive is derived rather than passed in: it is true if trip mode or audio
            // reactivity is on, or if the fold count is above zero. For example, both toggles off
            // with 0 folds gives false, while 3 folds alone gives true.
            TripLoungeDialogContent(
                audioReactiveEnabled = audioReactiveEnabled,
                tripModeEnabled = tripModeEnabled,
                kaleidoscopeFolds = kaleidoscopeFolds,
                autoRotateEnabled = autoRotateEnabled,
                colorCycleEnabled = colorCycleEnabled,
                onDismiss = onDismiss,
                anyHarmonicActive = tripModeEnabled || audioReactiveEnabled || kaleidoscopeFolds > 0,
                onSelectPreset = onSelectPreset,
                onTripModeToggled = onTripModeToggled,
                onAudioReactiveToggled = onAudioReactiveToggled,
                audioLevel = audioLevel,
                audioGain = audioGain,
                onAudioGainChanged = onAudioGainChanged,
                tripIntensity = tripIntensity,
                onTripIntensityChanged = onTripIntensityChanged,
                onKaleidoscopeFoldsChanged = onKaleidoscopeFoldsChanged,
                onAutoRotateToggled = onAutoRotateToggled,
                rotationSpeed = rotationSpeed,
                onRotationSpeedChanged = onRotationSpeedChanged,
                onColorCycleToggled = onColorCycleToggled,
                colorCycleSpeed = colorCycleSpeed,
                onColorCycleSpeedChanged = onColorCycleSpeedChanged,
                boundaryLockEnabled = boundaryLockEnabled,
                onBoundaryLockToggled = onBoundaryLockToggled,
                perturbationEnabled = perturbationEnabled,
                onPerturbationToggled = onPerturbationToggled,
            )
        }
    }
}

@Composable
internal fun AudioVuMeterBar(level: Float) {
    // Clamping keeps out-of-range input from overfilling the bar or the readout, so 1.4 becomes 1
    // and -0.2 becomes 0.
    val clamped = level.coerceIn(0f, 1f)
    // An 85 ms tween smooths the jumps between frequent level updates; both the bar and the
    // percentage text read this animated value, so they always agree.
    val animatedLevel by animateFloatAsState(
        targetValue = clamped,
        animationSpec = tween(durationMillis = 85),
        label = "audioVu",
    )
    BacklitMeterWindow(
        modifier = Modifier.fillMaxWidth(),
        amberGlow,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                "VU",
                color = textSecondary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                softWrap = false,
                maxLines = 1,
            )
            // weight(1f) gives the bar whatever width remains after the two text labels and the 10
            // dp gaps.
            Canvas(
                modifier = Modifier
                    .weight(1f)
                    .height(10.dp),
            ) {
                drawAudioVuBar(animatedLevel)
            }
            // toInt truncates, so 0.999 shows as 99% and only a full 1.0 shows 100%.
            Text(
                "${(animatedLevel * 100).toInt()}%",
                color = amberGlow,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

/** Horizontal VU bar: a dark track, filled left to right by level (0..1) from teal through amber to red. */
private fun DrawScope.drawAudioVuBar(level: Float) {
    // A radius of half the height gives pill-shaped ends; a 10 dp tall bar gets 5 dp corners.
    val radius = CornerRadius(size.height / 2f, size.height / 2f)
    drawRoundRect(color = meterGlassDark, cornerRadius = radius)
    // The gradient spans the full track width while the fill is cut to level times that width, so
    // a low level shows only teal and the red end appears only near full scale.
    if (level > 0f) {
        drawRoundRect(
            brush = Brush.horizontalGradient(
                0f to tapeTeal, 0.6f to amberGlow, 1f to burntOrange,
                startX = 0f, endX = size.width,
            ),
            size = Size(size.width * level, size.height),
            cornerRadius = radius,
        )
    }
    // The outline is drawn last so it sits on top of both the track and the fill.
    drawRoundRect(color = glassBorder, cornerRadius = radius, style = Stroke(1f))
}
