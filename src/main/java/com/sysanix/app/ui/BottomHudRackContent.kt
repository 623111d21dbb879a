/*
 * Builds the scrollable bottom control rack for the fractal view from a fixed set of state values
 * and callbacks, and draws a scroll indicator over the rack. The class stores what it is given and
 * never changes it: each switch, fader or button reports through its callback, and new values
 * arrive only when the caller builds the rack again. One `ScrollState` is shared by the scrolling
 * column and the indicator, so the indicator follows the column's position. Some faders appear
 * only while their switch is on, and the Julia seed controls appear only for the Julia fractal
 * type.
 */
package com.sysanix.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sysanix.app.gl.FractalType
import com.sysanix.app.ui.components.AnaloguePushButton
import com.sysanix.app.ui.components.AnalogueFader
import com.sysanix.app.ui.components.AnalogueRockerSwitch
import com.sysanix.app.ui.components.JuliaSeedMiniMap
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.burntOrange
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.tapeTeal
import com.sysanix.app.ui.theme.textSecondary
import com.sysanix.app.ui.theme.vintageAmber
import com.sysanix.app.ui.theme.warmChampagne

import java.util.Locale

/**
 * Each `on…` callback pairs with the value next to it. The rack shows the value exactly as passed,
 * so a control only appears to move once the caller passes back the updated value.
 */
class BottomHudRackContent(
    val rackScrollState: ScrollState,
    val audioReactiveEnabled: Boolean,
    val onAudioReactiveToggled: (Boolean) -> Unit,
    val boundaryLockEnabled: Boolean,
    val onBoundaryLockToggled: (Boolean) -> Unit,
    val fractalType: FractalType,
    val audioGain: Float,
    val onAudioGainChanged: (Float) -> Unit,
    val iterations: Int,
    val onIterationsChanged: (Int) -> Unit,
    val autoIterations: Boolean,
    val onToggleAutoIterations: () -> Unit,
    val tripModeEnabled: Boolean,
    val onTripModeToggled: (Boolean) -> Unit,
    val tripIntensity: Float,
    val onTripIntensityChanged: (Float) -> Unit,
    val kaleidoscopeFolds: Int,
    val onKaleidoscopeFoldsChanged: (Int) -> Unit,
    val autoRotateEnabled: Boolean,
    val onAutoRotateToggled: (Boolean) -> Unit,
    val rotationSpeed: Float,
    val onRotationSpeedChanged: (Float) -> Unit,
    val colorCycleEnabled: Boolean,
    val onColorCycleToggled: (Boolean) -> Unit,
    val colorCycleSpeed: Float,
    val onColorCycleSpeedChanged: (Float) -> Unit,
    val juliaMorphMode: Boolean,
    val onJuliaMorphModeToggled: (Boolean) -> Unit,
    val juliaCRe: Double,
    val juliaCIm: Double,
    val onJuliaCChanged: (Double, Double) -> Unit
) {

    /**
     * As an extension on `AnimatedVisibilityScope`, this can only be called where that scope is
     * the receiver, such as inside an `AnimatedVisibility` content block.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The first item of each pair is the fold count sent to `onKaleidoscopeFoldsChanged`, and
        // the second is its button label; a count of 0 is labelled "1×".
        val symmetryOptions = listOf(0 to "1×", 6 to "6×", 8 to "8×", 12 to "12×")
        // The same colour is used to paint the panel and is handed to the indicator, so the custom
        // drawing shares the rack's background colour.
        val rackBg = Color(0xFA17120E)

        // `heightIn(max = 280.dp)` caps the panel, and anything taller scrolls inside the inner
        // column. `clip` comes before `background`, `border` and `drawWithContent`, so all of them
        // stay inside the rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .heightIn(max = 280.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(rackBg)
                .border(1.dp, glassBorder, RoundedCornerShape(10.dp))
                // Custom backplate drawing tied to the rack scroll state
                .drawWithContent(
                    remember(rackScrollState) {
                        // `remember` is keyed on the scroll state, so the draw lambda is rebuilt
                        // only when a different `ScrollState` object is passed in, not on every
                        // recomposition.
                        RackScrollIndicator(
                            rackScrollState = rackScrollState,
                            rackBg = rackBg
                        )
                    }
                )
        ) {
            // `verticalScroll` uses the same `rackScrollState` as the indicator. Because it comes
            // before `padding`, the padding scrolls along with the controls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rackScrollState)
                    .padding(end = 14.dp, start = 12.dp, top = 12.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
            // 1. Music & Sound Sync Toggle
            AnalogueRockerSwitch(
                checked = audioReactiveEnabled,
                onCheckedChange = onAudioReactiveToggled,
                label = "Music & Sound Sync",
                subtitle = "React live to music, beats & ambient sound via microphone",
                activeColor = tapeTeal
            )

            // Audio Gain Fader (Visible only when enabled)
            AnimatedVisibility(visible = audioReactiveEnabled) {
                Column(modifier = Modifier.padding(bottom = 4.dp)) {
                    // Gain is shown to one decimal with `Locale.US`, so the separator is always a
                    // dot; a gain of 1.5 reads "1.5×".
                    AnalogueFader(
                        label = "Microphone Input Gain",
                        valueText = "${String.format(Locale.US, "%.1f", audioGain)}×",
                        value = audioGain,
                        onValueChange = onAudioGainChanged,
                        valueRange = 0.5f..3.0f,
                        accentColor = vintageAmber
                    )
                }
            }

            // The dividers separate the sections; this one is slightly more opaque (0.5 alpha)
            // than the 0.45 used below.
            HorizontalDivider(color = glassBorder.copy(alpha = 0.5f))

            // 2. Iterations Fader
            Column {
                // With the label weighted, the AUTO button is measured first and the label takes
                // whatever width is left. A long label is cut with an ellipsis rather than pushing
                // the button out of the row.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = "BANDWIDTH / ITERATIONS",
                        color = textSecondary,
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 0.6.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .weight(1f)                // let it claim space, then give back for AUTO
                            .padding(end = 8.dp)
                    )
                    // Auto toggle button for iterations (compact pill mode)
                    AnaloguePushButton(
                        label = "AUTO",
                        active = autoIterations,
                        activeColor = vintageAmber,
                        onClick = onToggleAutoIterations
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
                // The slider position is clamped to 40–1500 so it always lies inside `valueRange`,
                // but the text shows the raw count. For example, 2000 puts the thumb at the right
                // end while the text reads "2000 iters". Dragged values are truncated, not
                // rounded: 812.7 is sent as 812.
                AnalogueFader(
                    label = "Precision Depth",
                    valueText = "$iterations iters",
                    value = iterations.toFloat().coerceIn(40f, 1500f),
                    onValueChange = { onIterationsChanged(it.toInt()) },
                    valueRange = 40f..1500f,
                    accentColor = vintageAmber
                )
            }

            HorizontalDivider(color = glassBorder.copy(alpha = 0.45f))

            // 3. Boundary Lock Auto-Pilot
            AnalogueRockerSwitch(
                checked = boundaryLockEnabled,
                onCheckedChange = onBoundaryLockToggled,
                label = "Boundary Lock (Auto-Pilot)",
                subtitle = "Steers Auto-Dive continuously toward fractal edges",
                activeColor = tapeTeal
            )

            HorizontalDivider(color = glassBorder.copy(alpha = 0.45f))

            // 4. Psychedelic Trip Resonance Mode
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Only the intensity fader below depends on this switch.
                AnalogueRockerSwitch(
                    checked = tripModeEnabled,
                    onCheckedChange = onTripModeToggled,
                    label = "Harmonic Resonance",
                    subtitle = "Organic space-time breathing & prism dispersion",
                    activeColor = amberGlow
                )

                AnimatedVisibility(visible = tripModeEnabled) {
                    Column(modifier = Modifier.padding(bottom = 8.dp)) {
                        // The percentage is intensity times 100, truncated toward zero: 0.75 shows
                        // "75%", 3.0 shows "300%", and 1.239 shows "123%".
                        AnalogueFader(
                            label = "Resonance Intensity",
                            valueText = "${(tripIntensity * 100).toInt()}%",
                            value = tripIntensity,
                            onValueChange = onTripIntensityChanged,
                            valueRange = 0.2f..3.0f,
                            accentColor = amberGlow
                        )
                    }
                }
            }

            HorizontalDivider(color = glassBorder.copy(alpha = 0.45f))

            // 5. Kaleidoscope Symmetry Folds
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // `softWrap = false` with `maxLines = 1` keeps the heading on one line whatever
                // the width.
                Text(
                    text = "RADIAL SYMMETRY",
                    color = textSecondary,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 0.6.sp,
                    softWrap = false,
                    maxLines = 1
                )
                // Mechanical discrete analog selectors for Folds
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // A button is lit only when `kaleidoscopeFolds` equals its count exactly. A
                    // value outside 0, 6, 8 and 12 leaves all four unlit. The shared weight gives
                    // the four buttons equal widths.
                    symmetryOptions.forEach { (folds, label) ->
                        AnaloguePushButton(
                            label = label,
                            active = kaleidoscopeFolds == folds,
                            activeColor = tapeTeal,
                            modifier = Modifier.weight(1f),
                            onClick = { onKaleidoscopeFoldsChanged(folds) }
                        )
                    }
                }
            }

            HorizontalDivider(color = glassBorder.copy(alpha = 0.45f))

            // 6. Gyro Drift Auto-Rotate
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // When this switch is off, the speed fader is removed, but `rotationSpeed` keeps
                // its value for the next time the switch is turned on.
                AnalogueRockerSwitch(
                    checked = autoRotateEnabled,
                    onCheckedChange = onAutoRotateToggled,
                    label = "Gyro Drift",
                    subtitle = "Continuous celestial coordinate rotation",
                    activeColor = warmChampagne
                )
                AnimatedVisibility(visible = autoRotateEnabled) {
                    Column(modifier = Modifier.padding(bottom = 8.dp)) {
                        // Speed is formatted to one decimal with a lowercase "x" suffix, so 2.0
                        // reads "2.0x". The gain fader above uses "×" instead.
                        AnalogueFader(
                            label = "Drift Spin Kinetics",
                            valueText = "${String.format(Locale.US, "%.1fx", rotationSpeed)}",
                            value = rotationSpeed,
                            onValueChange = onRotationSpeedChanged,
                            valueRange = 0.1f..5.0f,
                            accentColor = warmChampagne
                        )
                    }
                }
            }

            HorizontalDivider(color = glassBorder.copy(alpha = 0.45f))

            // 7. Color spectrum Shift Modulation
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // This switch controls only whether the rate fader below is shown; the rate value
                // itself is passed in unchanged.
                AnalogueRockerSwitch(
                    checked = colorCycleEnabled,
                    onCheckedChange = onColorCycleToggled,
                    label = "Chroma Oscillator",
                    subtitle = "Continuous palette spectrum phase modulation",
                    activeColor = amberGlow
                )
                AnimatedVisibility(visible = colorCycleEnabled) {
                    Column(modifier = Modifier.padding(bottom = 8.dp)) {
                        // The rate uses the same 0.1–5.0 range and text format as the rotation
                        // fader; 0.5 reads "0.5x".
                        AnalogueFader(
                            label = "Hue Oscillation Rate",
                            valueText = "${String.format(Locale.US, "%.1fx", colorCycleSpeed)}",
                            value = colorCycleSpeed,
                            onValueChange = onColorCycleSpeedChanged,
                            valueRange = 0.1f..5.0f,
                            accentColor = amberGlow
                        )
                    }
                }
            }

            // 8. Julia Touch-Morph Switch & Live Seed Mapping Grid (Conditional View)
            if (fractalType == FractalType.JULIA) {
                // The divider sits inside the branch, so for non-Julia types the rack ends at the
                // Chroma section with no trailing divider.
                HorizontalDivider(color = glassBorder.copy(alpha = 0.45f))

                // The mini-map and both faders all report through `onJuliaCChanged`. Whichever one
                // is used last sets both parts of c, and each one shows the latest
                // `juliaCRe`/`juliaCIm` on the next composition.
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    AnalogueRockerSwitch(
                        checked = juliaMorphMode,
                        onCheckedChange = onJuliaMorphModeToggled,
                        label = "Live Touch-Morph Seed",
                        subtitle = "Drag directly on the canvas to sculpt c in real time",
                        activeColor = burntOrange
                    )

                    // The mini-map receives both parts of c together and reports a chosen seed as
                    // a (real, imaginary) pair through the same callback as the faders.
                    JuliaSeedMiniMap(
                        juliaRe = juliaCRe,
                        juliaIm = juliaCIm,
                        onSeedSelected = onJuliaCChanged,
                        modifier = Modifier.fillMaxWidth()
                    )

                    // Only the real part changes here; the current `juliaCIm` is passed through
                    // unchanged. The thumb is clamped to −2..2 while the text shows the unclamped
                    // value to three decimals, so 2.5 reads "2.500" with the thumb at the right
                    // end. Values pass through `Float`, so dragging gives only float precision.
                    AnalogueFader(
                        label = "Re(c)",
                        valueText = String.format(Locale.US, "%.3f", juliaCRe),
                        value = juliaCRe.toFloat().coerceIn(-2.0f, 2.0f),
                        onValueChange = { newVal -> onJuliaCChanged(newVal.toDouble(), juliaCIm) },
                        valueRange = -2.0f..2.0f,
                        accentColor = burntOrange
                    )

                    // This mirrors the Re(c) fader: only the imaginary part changes, and
                    // `juliaCRe` is sent back as it is.
                    AnalogueFader(
                        label = "Im(c)",
                        valueText = String.format(Locale.US, "%.3f", juliaCIm),
                        value = juliaCIm.toFloat().coerceIn(-2.0f, 2.0f),
                        onValueChange = { newVal -> onJuliaCChanged(juliaCRe, newVal.toDouble()) },
                        valueRange = -2.0f..2.0f,
                        accentColor = burntOrange
                    )
                }
            }
            } // end inner Column
        } // end Box
    }
}
