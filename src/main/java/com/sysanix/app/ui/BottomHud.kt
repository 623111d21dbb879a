/*
 * BottomHud draws the control panel along the bottom of the fractal view. It has four parts: a
 * backlit readout of camera and render state, a row of push buttons, an animated rack drawer of
 * parameter controls, and a horizontally scrolling palette picker. It holds no fractal settings of
 * its own. Every value comes in as a parameter, and every change to a setting goes back out
 * through an on... callback, so a button only shows its new state once the caller recomposes it
 * with the updated value. The only state it owns is whether the rack drawer is open, plus the
 * scroll positions. The drawer is closed automatically when inspectOverlayVisible becomes true.
 * MeterReadout, MeterText and ResetCameraIcon are private helpers that only BottomHud calls.
 */
package com.sysanix.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType
import com.sysanix.app.ui.components.AnaloguePushButton
import com.sysanix.app.ui.components.BacklitMeterWindow
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.burntOrange
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.surfaceBevel
import com.sysanix.app.ui.theme.surfaceElevated
import com.sysanix.app.ui.theme.tapeTeal
import com.sysanix.app.ui.theme.textPrimary
import com.sysanix.app.ui.theme.vintageAmber
import java.util.Locale
import kotlin.math.log10

/** Analog meter panel + rack toggle + expandable parameter section. */
@Composable
fun BottomHud(
    centerX: Double,
    centerY: Double,
    zoom: Double,
    fps: Float,
    iterations: Int,
    autoIterations: Boolean,
    currentPalette: PaletteType,
    fractalType: FractalType,
    autoDiveActive: Boolean,
    autoDiveSpeed: Float,
    boundaryLockEnabled: Boolean,
    juliaC_Re: Double,
    juliaC_Im: Double,
    juliaMorphMode: Boolean,
    colorCycleEnabled: Boolean,
    tripModeEnabled: Boolean,
    tripIntensity: Float,
    kaleidoscopeFolds: Int,
    autoRotateEnabled: Boolean,
    rotationSpeed: Float,
    colorCycleSpeed: Float,
    onIterationsChanged: (Int) -> Unit,
    onToggleAutoIterations: () -> Unit,
    onPaletteSelected: (PaletteType) -> Unit,
    onToggleAutoDive: () -> Unit,
    onAutoDiveSpeedCycle: () -> Unit,
    onBoundaryLockToggled: (Boolean) -> Unit,
    onJuliaCChanged: (Double, Double) -> Unit,
    onJuliaMorphModeToggled: (Boolean) -> Unit,
    onColorCycleToggled: (Boolean) -> Unit,
    onTripModeToggled: (Boolean) -> Unit,
    onTripIntensityChanged: (Float) -> Unit,
    onKaleidoscopeFoldsChanged: (Int) -> Unit,
    onAutoRotateToggled: (Boolean) -> Unit,
    onRotationSpeedChanged: (Float) -> Unit,
    onColorCycleSpeedChanged: (Float) -> Unit,
    onResetCamera: () -> Unit,
    modifier: Modifier = Modifier,
    // Hide Rack drawer when inspect overlay open
    inspectOverlayVisible: Boolean = false,
    // Audio-reactive props
    audioReactiveEnabled: Boolean = false,
    audioGain: Float = 1.8f,
    onAudioReactiveToggled: (Boolean) -> Unit = {},
    onAudioGainChanged: (Float) -> Unit = {}
) {
    // Rack drawer state
    var showRackDrawer by remember { mutableStateOf(false) }

    // Auto-close rack when inspect overlay opens
    LaunchedEffect(inspectOverlayVisible) {
        // The effect is keyed on inspectOverlayVisible, so it runs only when that flag changes and
        // closes the drawer on the switch to true. If the overlay stays open, the user can still
        // reopen the rack, because the effect does not run again until the flag changes.
        if (inspectOverlayVisible && showRackDrawer) {
            showRackDrawer = false
        }
    }
    // This scroll state is remembered outside AnimatedVisibility so the drawer keeps its scroll
    // position across close and reopen. State remembered inside the animated content would be
    // discarded once the exit animation removes that content from composition.
    val rackScrollState = rememberScrollState()

    // Zoom is clamped to at least 1, so log10 never sees zero or a negative value and the shown
    // exponent never drops below zero. For example, zoom 250000 gives about 5.398, which shows as
    // "ZOOM 10^5.4", and zoom 0.5 shows as "ZOOM 10^0.0".
    val zoomPower = log10(zoom.coerceAtLeast(1.0))

    // The caller's modifier is applied first, so any size or offset it sets wraps the full-width,
    // padded chassis.
    BrushedChassisSurface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        cornerRadius = 16.dp,
        borderColor = glassBorder
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Analog Meter Window
            BacklitMeterWindow(
                modifier = Modifier.fillMaxWidth(),
                accentColor = vintageAmber
            ) {
                // The readout receives the base-10 exponent rather than raw zoom, so deep zooms
                // stay short on a single meter line.
                MeterReadout(
                    exponent = zoomPower,
                    currentFractalType = fractalType,
                    centerX = centerX,
                    centerY = centerY,
                    fps = fps,
                    iterations = iterations
                )
            }

            // Fixed gap between the meter window and the control row; the drawer and palette row
            // below follow the same column order.
            Spacer(Modifier.height(8.dp))

            // Control row: DIVE + SPEED | MUSIC | RACK | RESET
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The label and icon follow autoDiveActive, showing PAUSE while diving and DIVE
                // otherwise. The button only calls onToggleAutoDive and changes nothing itself, so
                // it flips only after the caller passes the new autoDiveActive back in.
                AnaloguePushButton(
                    active = autoDiveActive,
                    onClick = onToggleAutoDive,
                    label = if (autoDiveActive) "PAUSE" else "DIVE",
                    modifier = Modifier.weight(1f),
                    icon = if (autoDiveActive) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    activeColor = burntOrange
                )

                // Mini Speed Cycler Button
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(surfaceElevated)
                        .border(1.dp, glassBorder, RoundedCornerShape(8.dp))
                        .clickable(onClick = onAutoDiveSpeedCycle)
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The whole surrounding Row is clickable and calls onAutoDiveSpeedCycle. Which
                    // speed comes next is decided by the caller, and this row only displays the
                    // autoDiveSpeed it is given.
                    Icon(
                        imageVector = Icons.Filled.Speed,
                        contentDescription = "Dive Speed",
                        modifier = Modifier.size(14.dp),
                        tint = amberGlow
                    )
                    // Small gap so the speed icon and its multiplier text do not touch.
                    Spacer(Modifier.width(4.dp))
                    // Locale.US keeps the decimal separator a dot on every device locale. One
                    // decimal place is shown, so 2.0f reads "2.0x" and 1.5f reads "1.5x". softWrap
                    // false with maxLines 1 keeps the cycler on one line inside the row.
                    Text(
                        text = String.format(Locale.US, "%.1f", autoDiveSpeed) + "x",
                        color = textPrimary,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        softWrap = false,
                        maxLines = 1
                    )
                }

                // ── MUSIC (audio-reactive) push button ────────────────────
                AnaloguePushButton(
                    active = audioReactiveEnabled,
                    onClick = { onAudioReactiveToggled(!audioReactiveEnabled) },
                    label = "MUSIC",
                    modifier = Modifier.weight(1f),
                    icon = Icons.Filled.GraphicEq,
                    activeColor = tapeTeal
                )

                // ── RACK TOGGLE push button ────────────────────────────────
                AnaloguePushButton(
                    active = showRackDrawer,
                    onClick = { showRackDrawer = !showRackDrawer },
                    label = "RACK",
                    modifier = Modifier.weight(1f),
                    icon = Icons.Filled.Tune,
                    activeColor = vintageAmber
                )

                // Reset camera button
                IconButton(
                    onClick = onResetCamera,
                    modifier = Modifier
                        .size(35.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(surfaceElevated)
                        .border(1.dp, glassBorder, RoundedCornerShape(8.dp))
                ) {
                    // The surrounding IconButton is clipped and given a background at 35dp, so the
                    // 16dp icon sits centred in a square matching the other buttons. A tap only
                    // calls onResetCamera.
                    ResetCameraIcon()
                }
            }

            // ═══════════════════════════════════════════════════════════════════
            // Animated Rack Drawer
            // ═══════════════════════════════════════════════════════════════════
            AnimatedVisibility(
                visible = showRackDrawer,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                // A new BottomHudRackContent is built from the current rack values and callbacks
                // on each recomposition of the drawer, and `with` makes it the receiver for the
                // Content() call. The Julia constant is passed under the names juliaCRe and
                // juliaCIm. AnimatedVisibility composes this block only while the drawer is
                // visible or animating.
                with(BottomHudRackContent(
                    rackScrollState = rackScrollState,
                    audioReactiveEnabled = audioReactiveEnabled,
                    onAudioReactiveToggled = onAudioReactiveToggled,
                    boundaryLockEnabled = boundaryLockEnabled,
                    onBoundaryLockToggled = onBoundaryLockToggled,
                    fractalType = fractalType,
                    audioGain = audioGain,
                    onAudioGainChanged = onAudioGainChanged,
                    iterations = iterations,
                    onIterationsChanged = onIterationsChanged,
                    autoIterations = autoIterations,
                    onToggleAutoIterations = onToggleAutoIterations,
                    tripModeEnabled = tripModeEnabled,
                    onTripModeToggled = onTripModeToggled,
                    tripIntensity = tripIntensity,
                    onTripIntensityChanged = onTripIntensityChanged,
                    kaleidoscopeFolds = kaleidoscopeFolds,
                    onKaleidoscopeFoldsChanged = onKaleidoscopeFoldsChanged,
                    autoRotateEnabled = autoRotateEnabled,
                    onAutoRotateToggled = onAutoRotateToggled,
                    rotationSpeed = rotationSpeed,
                    onRotationSpeedChanged = onRotationSpeedChanged,
                    colorCycleEnabled = colorCycleEnabled,
                    onColorCycleToggled = onColorCycleToggled,
                    colorCycleSpeed = colorCycleSpeed,
                    onColorCycleSpeedChanged = onColorCycleSpeedChanged,
                    juliaMorphMode = juliaMorphMode,
                    onJuliaMorphModeToggled = onJuliaMorphModeToggled,
                    juliaCRe = juliaC_Re,
                    juliaCIm = juliaC_Im,
                    onJuliaCChanged = onJuliaCChanged
                )) { Content() }
            }

            // Spacing above the palette row; it stays in place whether the drawer is open or
            // closed.
            Spacer(Modifier.height(8.dp))

            // Palette selector row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One chip is made per PaletteType entry, in declaration order. A chip is
                // highlighted when it equals currentPalette. The row scrolls horizontally with its
                // own remembered scroll state, so any number of palettes fits without wrapping.
                PaletteType.entries.forEach { palette ->
                    val selected = palette == currentPalette
                    // The palette's hexAccent is turned into a Compose Color and used only for the
                    // small swatch dot.
                    val paletteColor = Color(palette.hexAccent)
                    // The selected chip gets the bevel background, an amber border and bold amber
                    // text. Unselected chips use the elevated background, a glass border at 70%
                    // alpha and medium-weight text. Clicking any chip, including the selected one,
                    // calls onPaletteSelected with that palette.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(if (selected) surfaceBevel else surfaceElevated)
                            .border(
                                1.dp,
                                if (selected) amberGlow else glassBorder.copy(alpha = 0.7f),
                                RoundedCornerShape(8.dp)
                            )
                            .clickable { onPaletteSelected(palette) }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // An 8dp circular swatch filled with the palette's accent colour, clipped
                        // to a circle before the background is drawn.
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(paletteColor)
                        )
                        // Gap between the swatch and the palette name.
                        Spacer(Modifier.width(6.dp))
                        // The name stays on a single unwrapped line, so a long display name widens
                        // the chip and the row scrolls instead of growing taller.
                        Text(
                            text = palette.displayName,
                            color = if (selected) amberGlow else textPrimary,
                            fontSize = 11.5.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                            fontFamily = FontFamily.SansSerif,
                            softWrap = false,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

/** Meter window readout: zoom exponent, FPS, centre coordinates, formula and iterations. */
@Composable
private fun MeterReadout(
    exponent: Double,
    currentFractalType: FractalType,
    centerX: Double,
    centerY: Double,
    fps: Float,
    iterations: Int
) {
    // The readout is three stacked lines with 2dp spacing: zoom and FPS, then centre coordinates,
    // then formula and iteration count.
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // SpaceBetween pins the zoom text to the left edge and FPS to the right edge.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // The exponent is shown to one decimal; the clamping in BottomHud means it is never
            // negative.
            MeterText(String.format(Locale.US, "ZOOM 10^%.1f", exponent), amberGlow)
            // %.0f rounds FPS to a whole number, so 59.6 shows as "60 FPS".
            MeterText(String.format(Locale.US, "%.0f FPS", fps), amberGlow)
        }
        // %+ always prints a sign and ten decimals keep deep-zoom positions readable. For example,
        // centerX -0.75 and centerY 0.1 read "RE -0.7500000000  IM +0.1000000000". A line too wide
        // for the window is cut off with an ellipsis by MeterText.
        MeterText(String.format(Locale.US, "RE %+.10f  IM %+.10f", centerX, centerY), textPrimary)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // weight(1f) gives the formula only the width left after ITER is measured. A long
            // formula is ellipsized, while the iteration count always shows in full.
            MeterText(currentFractalType.formula, vintageAmber, Modifier.weight(1f))
            // The iteration count is printed as a plain integer with no grouping separators.
            MeterText("ITER $iterations", vintageAmber)
        }
    }
}

/**
 * Shared meter text style: monospace at 10.5sp, one line, no wrapping, ellipsis on overflow. Long
 * values are shortened rather than wrapped, so the meter window keeps a fixed number of lines.
 */
@Composable
private fun MeterText(text: String, color: Color, modifier: Modifier = Modifier) {
    // The optional modifier lets callers such as the formula text add a weight while keeping the
    // common style.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 10.5.sp,
        fontFamily = FontFamily.Monospace,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * The reset button's icon, drawn at 16dp in amber to match the other control tints.
 */
@Composable
private fun ResetCameraIcon() {
    // The content description "Reset View" is what accessibility services announce for the reset
    // button.
    Icon(
        imageVector = Icons.Filled.Refresh,
        contentDescription = "Reset View",
        modifier = Modifier.size(16.dp),
        tint = amberGlow
    )
}
