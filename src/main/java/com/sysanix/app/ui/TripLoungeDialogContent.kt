/*
 * Builds the scrollable body of a settings dialog for the fractal view: a header with a status
 * light and close button, a sideways strip of preset chips, six bordered cards of effect controls,
 * and a closing button. The composable holds no state of its own. Every flag, level and speed
 * comes in as a parameter, and every change goes out through a callback, so the caller must pass
 * the new values back in for switches, faders and borders to update. Most cards tint their border
 * while their effect is on, and each card's body is drawn by a private section composable further
 * down.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.data.FractalPreset
import com.sysanix.app.data.Presets
import com.sysanix.app.ui.components.AnaloguePushButton
import com.sysanix.app.ui.components.AnalogueRockerSwitch
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.GlassBorder
import com.sysanix.app.ui.theme.SurfaceElevated
import com.sysanix.app.ui.theme.TapeTeal
import com.sysanix.app.ui.theme.TextMuted
import com.sysanix.app.ui.theme.TextPrimary
import com.sysanix.app.ui.theme.TextSecondary
import com.sysanix.app.ui.theme.VintageAmber
import com.sysanix.app.ui.theme.WarmChampagne

/**
 * Parameters pair each value with its change callback. onDismiss is wired to both the close icon
 * and the bottom button, and anyHarmonicActive only colours the header light, so the caller
 * decides what counts as active.
 */
@Composable
internal fun TripLoungeDialogContent(audioReactiveEnabled: Boolean, tripModeEnabled: Boolean, kaleidoscopeFolds: Int, autoRotateEnabled: Boolean, colorCycleEnabled: Boolean, onDismiss: () -> Unit, anyHarmonicActive: Boolean, onSelectPreset: (FractalPreset) -> Unit, onTripModeToggled: (Boolean) -> Unit, onAudioReactiveToggled: (Boolean) -> Unit, audioLevel: Float, audioGain: Float, onAudioGainChanged: (Float) -> Unit, tripIntensity: Float, onTripIntensityChanged: (Float) -> Unit, onKaleidoscopeFoldsChanged: (Int) -> Unit, onAutoRotateToggled: (Boolean) -> Unit, rotationSpeed: Float, onRotationSpeedChanged: (Float) -> Unit, onColorCycleToggled: (Boolean) -> Unit, colorCycleSpeed: Float, onColorCycleSpeedChanged: (Float) -> Unit, boundaryLockEnabled: Boolean, onBoundaryLockToggled: (Boolean) -> Unit, perturbationEnabled: Boolean, onPerturbationToggled: (Boolean) -> Unit) {
    // The vertical scroll lets the whole stack of cards be reached when it is taller than the
    // dialog, and rememberScrollState keeps the offset across recompositions such as fader moves.
    // The 12.dp spacing applies between every direct child, spacers and the divider included.
    Column(
        modifier = Modifier.fillMaxWidth().padding(18.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Dialoogkop
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives this title group only the width left after the fixed 32.dp close
            // button is measured, so a long title is cut short rather than pushing the button out
            // of the row.
            Row(
                modifier = Modifier.weight(1f).padding(end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Status-LED: amber wanneer actief, anders TextMuted
                Box(
                    modifier = Modifier.size(10.dp).clip(CircleShape).background(
                            if (anyHarmonicActive) AmberGlow else TextMuted,
                        ),
                )
                Spacer(Modifier.width(10.dp))
                // The same weighting one level down: after the 10.dp light and 10.dp spacer, the
                // text column gets the remaining width, which is what lets maxLines = 1 with
                // Ellipsis shorten the titles.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Harmonic Console",
                        color = TextPrimary,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = "ANALOGUE RESONANCE, AUDIO & PRECISION",
                        color = VintageAmber,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 0.6.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Clip comes before background so the fill follows the rounded 8.dp shape, and the
            // border uses the same shape so outline and fill line up.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.size(32.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(SurfaceElevated)
                    .border(1.dp, GlassBorder, RoundedCornerShape(8.dp)),
            ) {
                // The content description gives screen readers a label, and a 16.dp icon inside
                // the 32.dp button leaves 8.dp on every side.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Sluiten",
                    tint = TextSecondary,
                    modifier = Modifier.size(16.dp),
                )
            }
        }
        HorizontalDivider(
            color = GlassBorder.copy(alpha = 0.6f),
        )

        // ── Vintage Analogue Resonance (horizontale presets) ─
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = "MASTER RECORDINGS",
                color = TextSecondary,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                letterSpacing = 0.8.sp,
            )
            // take(6) keeps the first six presets in list order, or fewer if Presets.ALL is
            // shorter; with an empty list the heading shows over an empty strip.
            val harmonicPresets = Presets.ALL.take(6)
            // The strip scrolls instead of wrapping, because six chips with names of varying
            // length can be wider than the dialog.
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each chip's dot colour is built from its preset's palette hexAccent value.
                harmonicPresets.forEach { preset ->
                    val presetColor = Color(preset.palette.hexAccent)
                    // Modifier order matters here: clip and background shape the chip, clickable
                    // comes before padding so the whole chip including its padding is the touch
                    // target, and padding last insets only the contents.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(SurfaceElevated)
                            .border(1.dp, GlassBorder, RoundedCornerShape(8.dp))
                            .clickable {
                                // A pick fires two callbacks in this order: first the selection,
                                // then trip mode is switched on, so choosing a preset always
                                // leaves the Trip Mode card enabled with its fader shown, even if
                                // it was off before.
                                onSelectPreset(preset)
                                onTripModeToggled(true)
                            }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(presetColor))
                        Spacer(Modifier.width(6.dp))
                        // softWrap = false with maxLines = 1 keeps each name on one line at full
                        // width; inside the scrolling strip the chip widens to fit rather than
                        // wrapping the name.
                        Text(
                            text = preset.name,
                            color = TextPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.SansSerif,
                            softWrap = false,
                            maxLines = 1,
                        )
                    }
                }
            }
        }

        // ── Audio-reactive ───────────────────────────────────
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = if (audioReactiveEnabled) AmberGlow.copy(alpha = 0.7f) else GlassBorder,
        ) {
            // audioLevel has no callback here and only flows down to the meter, while gain changes
            // go back out through onAudioGainChanged.
            AudioReactiveSection(enabled = audioReactiveEnabled, onEnabledChange = onAudioReactiveToggled, audioLevel = audioLevel, audioGain = audioGain, onAudioGainChanged = onAudioGainChanged)
        }

        // ── Trip Mode ────────────────────────────────────────
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = if (tripModeEnabled) VintageAmber.copy(alpha = 0.7f) else GlassBorder,
        ) {
            // This switch and the preset chips share onTripModeToggled, so both routes change the
            // one trip-mode flag the caller holds.
            TripModeSection(enabled = tripModeEnabled, onEnabledChange = onTripModeToggled, tripIntensity = tripIntensity, onTripIntensityChanged = onTripIntensityChanged)
        }

        // ── Kaleidoscope ─────────────────────────────────────
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = if (kaleidoscopeFolds > 0) TapeTeal.copy(alpha = 0.7f) else GlassBorder,
        ) {
            // The border goes teal for any fold count above zero, not only the counts offered by
            // the buttons, so a value the buttons do not offer still tints the card.
            KaleidoscopeSection(folds = kaleidoscopeFolds, onFoldsChanged = onKaleidoscopeFoldsChanged)
        }

        // ── Auto-Rotatie ─────────────────────────────────────
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = if (autoRotateEnabled) WarmChampagne.copy(alpha = 0.6f) else GlassBorder,
        ) { AutoRotateSection(enabled = autoRotateEnabled, onEnabledChange = onAutoRotateToggled, rotationSpeed = rotationSpeed, onRotationSpeedChanged = onRotationSpeedChanged) }

        // ── Color Cycling ────────────────────────────────────
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = if (colorCycleEnabled) AmberGlow.copy(alpha = 0.6f) else GlassBorder,
        ) {
            // No clamping or scaling of the speed happens in this file; colorCycleSpeed reaches
            // the fader exactly as received.
            ColorCycleSection(enabled = colorCycleEnabled, onEnabledChange = onColorCycleToggled, colorCycleSpeed = colorCycleSpeed, onColorCycleSpeedChanged = onColorCycleSpeedChanged)
        }

        // ── Boundary lock / Perturbatie ──────────────────────
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = GlassBorder,
        ) {
            // The only card whose border never changes colour, since it holds two independent
            // switches rather than a single effect.
            BoundarySection(
                boundaryLockEnabled = boundaryLockEnabled,
                onBoundaryLockToggled = onBoundaryLockToggled,
                perturbationEnabled = perturbationEnabled,
                onPerturbationToggled = onPerturbationToggled,
            )
        }

        // This spacer adds to the column's 12.dp spacing on both sides, so the gap above the
        // bottom button is 12 + 2 + 12 = 26.dp instead of 12.dp.
        Spacer(Modifier.height(2.dp))
        // active is fixed at false, so this button is always drawn idle; it closes the dialog
        // through the same onDismiss as the close icon.
        AnaloguePushButton(
            active = false,
            label = "RETURN TO INSTRUMENT",
            activeColor = VintageAmber,
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

// ── Sections of the lounge: a rocker switch for each effect, and its fader only while it is on ─

@Composable
private fun AudioReactiveSection(enabled: Boolean, onEnabledChange: (Boolean) -> Unit, audioLevel: Float, audioGain: Float, onAudioGainChanged: (Float) -> Unit) {
    // 12.dp padding inside the card and 8.dp between rows; the other sections use the same values
    // so all cards line up.
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        AnalogueRockerSwitch(enabled, onEnabledChange, "Music & Sound Sync", "React live to music, beats & ambient sound via microphone", activeColor = TapeTeal)
        // When the switch is off, the meter and gain fader animate out and leave the layout, so
        // the card shrinks to the switch alone; switching on animates them back in.
        AnimatedVisibility(visible = enabled) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The meter is placed above the gain fader, and both appear and disappear together
                // with the switch.
                AudioVuMeterBar(audioLevel)
                // The fader object is built from the current gain and callback, and with() brings
                // it into scope so its Content member can be called to draw it. A new object is
                // made each time this block recomposes.
                with(MusicSensitivityFader(audioGain, onAudioGainChanged)) { Content() }
            }
        }
    }
}

/**
 * Same pattern as the audio section: a rocker switch, then one fader for tripIntensity that is
 * shown only while trip mode is on.
 */
@Composable
private fun TripModeSection(enabled: Boolean, onEnabledChange: (Boolean) -> Unit, tripIntensity: Float, onTripIntensityChanged: (Float) -> Unit) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        AnalogueRockerSwitch(enabled, onEnabledChange, "Harmonic Resonance", "Organic space-time breathing & prism dispersion", activeColor = AmberGlow)
        // Only the fader is animated; the switch stays visible, so trip mode can always be turned
        // back on.
        AnimatedVisibility(visible = enabled) { with(WarpAmplitudeFader(tripIntensity, onTripIntensityChanged)) { Content() } }
    }
}

/**
 * Unlike its neighbours, this section has no on/off switch: the fold count itself is the state,
 * and count 0 is the value that keeps the card's border plain.
 */
@Composable
private fun KaleidoscopeSection(folds: Int, onFoldsChanged: (Int) -> Unit) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "RADIAL SYMMETRY",
            color = TextSecondary,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 0.6.sp,
        )
        // Weight 1f on each of the four buttons splits the row width equally after the three 8.dp
        // gaps are taken out.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair maps a fold count to its label, with 0 labelled 1×. A button is lit when
            // folds equals its count: with folds = 8 only 8× lights, while with folds = 4 none
            // lights even though the border is teal. Each click handler is a
            // KaleidoscopeFoldsAction built from the callback and that button's count.
            listOf(0 to "1×", 6 to "6×", 8 to "8×", 12 to "12×").forEach { (count, label) ->
                AnaloguePushButton(
                    active = folds == count,
                    onClick = KaleidoscopeFoldsAction(onFoldsChanged, count),
                    label = label,
                    modifier = Modifier.weight(1f),
                    activeColor = TapeTeal,
                )
            }
        }
    }
}

/**
 * Switch for rotation with a rotationSpeed fader that is shown only while rotation is on; the
 * WarmChampagne border is set by the caller card.
 */
@Composable
private fun AutoRotateSection(enabled: Boolean, onEnabledChange: (Boolean) -> Unit, rotationSpeed: Float, onRotationSpeedChanged: (Float) -> Unit) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        AnalogueRockerSwitch(enabled, onEnabledChange, "Gyro Drift", "Continuous celestial coordinate rotation", activeColor = WarmChampagne)
        // The fader object is rebuilt from rotationSpeed on each recomposition, so it always shows
        // the value the caller last passed in.
        AnimatedVisibility(visible = enabled) { with(AngularVelocityFader(rotationSpeed, onRotationSpeedChanged)) { Content() } }
    }
}

/**
 * Same switch-plus-fader layout for palette cycling, with colorCycleSpeed as the fader value.
 */
@Composable
private fun ColorCycleSection(enabled: Boolean, onEnabledChange: (Boolean) -> Unit, colorCycleSpeed: Float, onColorCycleSpeedChanged: (Float) -> Unit) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        AnalogueRockerSwitch(enabled, onEnabledChange, "Chroma Oscillator", "Continuous palette spectrum phase modulation", activeColor = AmberGlow)
        // Hidden together with the switch state, so a speed change cannot be made while cycling is
        // off.
        AnimatedVisibility(visible = enabled) { with(OscillatorSpeedFader(colorCycleSpeed, onColorCycleSpeedChanged)) { Content() } }
    }
}

/**
 * Both switches stay visible and neither has a fader; they have separate values and callbacks, so
 * either, both or neither can be on.
 */
@Composable
private fun BoundarySection(boundaryLockEnabled: Boolean, onBoundaryLockToggled: (Boolean) -> Unit, perturbationEnabled: Boolean, onPerturbationToggled: (Boolean) -> Unit) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        AnalogueRockerSwitch(boundaryLockEnabled, onBoundaryLockToggled, "Boundary Lock (Auto-Pilot)", "Steers Auto-Dive continuously toward fractal edges", activeColor = TapeTeal)
        // A fainter divider at 0.45 alpha than the dialog's 0.6 one separates the two switches
        // within the card.
        HorizontalDivider(color = GlassBorder.copy(alpha = 0.45f))
        // Toggling only reports the new value through onPerturbationToggled; this file does not
        // change any precision itself.
        AnalogueRockerSwitch(perturbationEnabled, onPerturbationToggled, "Perturbation Deep Zoom", "High-precision reference orbit for zooms beyond float limits", activeColor = VintageAmber)
    }
}
