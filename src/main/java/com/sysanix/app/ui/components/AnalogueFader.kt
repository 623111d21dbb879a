/*
 * Draws a labelled horizontal fader on a Canvas and turns taps and drags on it into new values
 * reported through onValueChange. The fader is controlled: it never stores the value, so the cap
 * moves only when the caller passes the reported value back in. Drawing maps the value to a 0..1
 * fraction of valueRange, and updateValueForX maps a pointer x back to a value. Both inset the
 * track by half the cap width, so the two must always change together. Ranges that straddle zero
 * fill outward from zero instead of from the left end.
 */
package com.sysanix.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.brassBright
import com.sysanix.app.ui.theme.brassHairline
import com.sysanix.app.ui.theme.meterGlassDark
import com.sysanix.app.ui.theme.satinBrass
import com.sysanix.app.ui.theme.smokedBrown
import com.sysanix.app.ui.theme.textMuted
import com.sysanix.app.ui.theme.textPrimary
import com.sysanix.app.ui.theme.vintageAmber
import com.sysanix.app.ui.theme.walnutDark
import com.sysanix.app.ui.theme.walnutHighlight
import com.sysanix.app.ui.theme.warmChampagne

// The analogue fader: a labelled slider whose value is shown as text,
// drawn as a grooved track with tick marks, a filled span and a cap.

@Composable
fun AnalogueFader(
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    label: String,
    valueText: String,
    modifier: Modifier = Modifier,
    accentColor: Color = vintageAmber,
    tickCount: Int = 11,
) {
    // Gesture detectors are keyed on Unit and never restart, so they read the callback and range
    // through these State holders to always see the latest ones.
    val currentOnValueChange = rememberUpdatedState(onValueChange)
    // Reading the range through State here too keeps the drawn position and the touch mapping on
    // the same range after a recomposition.
    val currentRange = rememberUpdatedState(valueRange)
    // Example: range 0..10 gives span 10, and value 12 gives 1.2, which is clamped to 1. An
    // out-of-range value therefore pins the cap at the right end without being reported back to
    // the caller.
    val span = currentRange.value.endInclusive - currentRange.value.start
    // An empty or inverted range (span <= 0) pins the cap to the left end instead of dividing by
    // zero.
    val normalized = if (span > 0f) {
        ((value - currentRange.value.start) / span).coerceIn(0f, 1f)
    } else {
        0f
    }
    // The range is bipolar only when it strictly straddles zero; the fill then grows outward from
    // zero rather than from the left end.
    val isBipolar =
        currentRange.value.start < 0f && currentRange.value.endInclusive > 0f
    // Example: range -2..6 gives span 8 and zeroFraction 2/8 = 0.25, so zero sits a quarter of the
    // way along the track.
    val zeroFraction = if (isBipolar && span > 0f) {
        ((0f - currentRange.value.start) / span).coerceIn(0f, 1f)
    } else {
        0f
    }
    // The cap width feeds both the drawing and updateValueForX, so changing it moves the track
    // ends for drawing and hit-testing together.
    val capWidthDp = 22.dp
    // Cap height is used only for drawing; touches anywhere in the 38dp canvas height move the
    // value, since hit-testing reads only x.
    val capHeightDp = 20.dp

    // fillMaxWidth is appended to the caller's modifier, so the fader always takes the full width
    // it is offered.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The label takes the leftover width and ends in an ellipsis, while the readout never
        // wraps, so a long value text shortens the label instead.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                color = textPrimary,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Only the default accent is swapped for the brighter amberGlow in the readout; any
            // other accent colour is used unchanged.
            Text(
                text = valueText,
                color = if (accentColor == vintageAmber) amberGlow else accentColor,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                letterSpacing = 0.4.sp,
                softWrap = false,
                maxLines = 1,
            )
        }
        Spacer(Modifier.height(6.dp))
        // The canvas is 38dp tall, and both pointerInput blocks measure it, so scope.size in
        // updateValueForX is the same size the drawing uses.
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp)
                .pointerInput(Unit) {
                    // Taps and drags use separate pointerInput blocks, so a single tap also jumps
                    // the value to the touched point.
                    detectTapGestures { offset ->
                        updateValueForX(
                            this,
                            capWidthDp,
                            currentRange,
                            currentOnValueChange,
                            offset.x,
                        )
                    }
                }
                .pointerInput(Unit) {
                    // Drag start reports the value too, so the cap snaps under the finger before
                    // any movement.
                    detectHorizontalDragGestures(
                        onDragStart = { offset ->
                            updateValueForX(
                                this,
                                capWidthDp,
                                currentRange,
                                currentOnValueChange,
                                offset.x,
                            )
                        },
                        onHorizontalDrag = { change, _ ->
                            updateValueForX(
                                this,
                                capWidthDp,
                                currentRange,
                                currentOnValueChange,
                                change.position.x,
                            )
                        },
                    )
                },
        ) {
            // A zero-size canvas (e.g. before layout) draws nothing.
            if (size.width <= 0f || size.height <= 0f) return@Canvas

            // Sizes here are converted with the canvas density, matching the pointer scope's
            // conversion in updateValueForX.
            val capW = capWidthDp.toPx()
            val capH = capHeightDp.toPx()
            val halfCap = capW * 0.5f
            // The track is inset by half a cap on each side so the cap stays inside the canvas at
            // both ends; updateValueForX uses the same inset for hit-testing.
            val trackLeft = halfCap
            // On a canvas narrower than one cap, the track is kept at least 1px wide so positions
            // stay finite.
            val trackRight =
                (size.width - halfCap).coerceAtLeast(trackLeft + 1f)
            val trackWidth = trackRight - trackLeft
            // Vertical positions are fixed offsets from the top, not fractions of the 38dp height,
            // so changing that height leaves the drawing where it is.
            val trackCenterY = 14.dp.toPx()
            val grooveHeight = 5.5.dp.toPx()
            // With the 5.5dp groove centred on 14dp, its top sits at 11.25dp and its bottom at
            // 16.75dp. A corner radius of half the height gives it fully rounded ends.
            val grooveTop = trackCenterY - grooveHeight / 2f
            val grooveRadius = CornerRadius(grooveHeight / 2f, grooveHeight / 2f)

            // Scale markings along the axis.
            val safeTicks = tickCount.coerceAtLeast(2)
            // Ticks start 5dp below the groove, at 16.75 + 5 = 21.75dp, so the longest tick ends
            // at 27.75dp.
            val tickTopY = trackCenterY + grooveHeight / 2f + 5.dp.toPx()
            for (i in 0 until safeTicks) {
                // safeTicks is at least 2, so the divisor is never zero; with 11 ticks the marks
                // fall at steps of 0.1.
                val frac = i.toFloat() / (safeTicks - 1)
                // Example: with trackLeft 33px and trackWidth 234px, tick 5 of 11 (frac 0.5) lands
                // at 150px, under the cap at the middle value.
                val x = trackLeft + frac * trackWidth
                // Index 0 and the last index are the endpoints, at frac 0 and 1, exactly under the
                // cap's two extreme positions.
                val isEndpoint = i == 0 || i == safeTicks - 1
                // A centre tick exists only for an odd count, e.g. index 5 of 11.
                val isMidpoint = (safeTicks % 2 == 1) && i == safeTicks / 2
                // Endpoints and the centre tick are long (6dp) and all others short (3.5dp); the
                // stroke width below follows the same split.
                val tickH = when {
                    isEndpoint -> 6.dp.toPx()
                    isMidpoint -> 6.dp.toPx()
                    else -> 3.5.dp.toPx()
                }
                val tickColor = when {
                    // Endpoints share the muted brass of a non-bipolar centre tick, so the centre
                    // stands out only in a bipolar range.
                    isEndpoint -> satinBrass.copy(alpha = 0.55f)
                    // Endpoints are tested first, so they never take the accent colour; the centre
                    // tick is accented only for a bipolar range.
                    isMidpoint && isBipolar -> accentColor.copy(alpha = 0.65f)
                    isMidpoint -> satinBrass.copy(alpha = 0.55f)
                    else -> textMuted.copy(alpha = 0.42f)
                }
                drawLine(
                    color = tickColor,
                    start = Offset(x, tickTopY),
                    end = Offset(x, tickTopY + tickH),
                    strokeWidth =
                        if (isEndpoint || isMidpoint) 1.1.dp.toPx() else 0.75.dp.toPx(),
                )
            }

            // Groove housing with inset lip for depth.
            drawRoundRect(
                color = meterGlassDark,
                topLeft = Offset(trackLeft - 2.dp.toPx(), grooveTop),
                size = Size(trackWidth + 4.dp.toPx(), grooveHeight),
                cornerRadius = grooveRadius,
            )
            // The housing above reaches 2dp past each track end. This faint brass hairline sits
            // 0.6dp below the groove's bottom edge.
            drawLine(
                color = brassHairline.copy(alpha = 0.35f),
                start = Offset(trackLeft, grooveTop + grooveHeight + 0.6.dp.toPx()),
                end = Offset(trackRight, grooveTop + grooveHeight + 0.6.dp.toPx()),
                strokeWidth = 0.7.dp.toPx(),
            )
            drawLine(
                color = Color.Black.copy(alpha = 0.85f),
                start = Offset(trackLeft, grooveTop + 0.7.dp.toPx()),
                end = Offset(trackRight, grooveTop + 0.7.dp.toPx()),
                strokeWidth = 1.dp.toPx(),
            )

            // Active fill span (bipolar: from zero outward).
            val thumbX = trackLeft + normalized * trackWidth
            // Example: range -1..1 with value -0.5 gives normalized 0.25 and originX at 0.5, so
            // the fill covers 0.25..0.5 of the track.
            val originX =
                if (isBipolar) trackLeft + zeroFraction * trackWidth else trackLeft
            // minOf and maxOf let the fill span either side of the origin, so a bipolar value
            // below zero fills leftward from zero.
            val activeLeft = minOf(originX, thumbX)
            val activeWidth = (maxOf(originX, thumbX) - activeLeft).coerceAtLeast(0f)

            // The fill is skipped when it would be under 1px wide, e.g. when the value sits
            // exactly at the origin.
            if (activeWidth > 1f) {
                // Underglow on the filled travel.
                drawRoundRect(
                    color = accentColor.copy(alpha = 0.24f),
                    topLeft = Offset(activeLeft, grooveTop - 1.5.dp.toPx()),
                    size = Size(activeWidth, grooveHeight + 3.dp.toPx()),
                    cornerRadius = CornerRadius(4.dp.toPx(), 4.dp.toPx()),
                )
                // The fill reaches the full accent colour at 55% of its height and fades most
                // toward the bottom.
                val activeBrush = Brush.verticalGradient(
                    colorStops = arrayOf(
                        0f to accentColor.copy(alpha = 0.95f),
                        0.55f to accentColor,
                        1f to accentColor.copy(alpha = 0.65f),
                    ),
                )
                // The fill sits 1dp inside the groove top and is 2dp shorter than the groove, with
                // a floor of 1.5dp so a thin groove still shows it.
                drawRoundRect(
                    brush = activeBrush,
                    topLeft = Offset(activeLeft, grooveTop + 1.dp.toPx()),
                    size = Size(
                        activeWidth,
                        (grooveHeight - 2.dp.toPx()).coerceAtLeast(1.5.dp.toPx()),
                    ),
                    cornerRadius = grooveRadius,
                )
            }

            // Travel knob cap.
            val capLeft = thumbX - halfCap
            // The cap is centred on the groove line at 14dp; with a 20dp cap its top is at 4dp and
            // its shadow ends at 26.5dp, inside the 38dp canvas.
            val capTop = trackCenterY - capH / 2f
            // Shadow, body, shading and outline share this corner radius and the cap's size, so
            // the layers stack exactly.
            val capCorner = CornerRadius(3.5.dp.toPx(), 3.5.dp.toPx())

            // Cast shadow under the cap.
            drawRoundRect(
                color = Color.Black.copy(alpha = 0.62f),
                topLeft = Offset(capLeft + 1.dp.toPx(), capTop + 2.5.dp.toPx()),
                size = Size(capW, capH),
                cornerRadius = capCorner,
            )
            // Layers paint in order: shadow, wood body, side shading, then outline, each over the
            // last.
            drawRoundRect(
                brush = Brush.verticalGradient(
                    colorStops = arrayOf(
                        0f to warmChampagne.copy(alpha = 0.85f),
                        0.16f to walnutHighlight,
                        0.5f to walnutDark,
                        0.82f to smokedBrown,
                        1f to Color(0xFF17110D),
                    ),
                ),
                topLeft = Offset(capLeft, capTop),
                size = Size(capW, capH),
                cornerRadius = capCorner,
            )
            // The horizontal gradient bevels the cap's sides: a brass tint at both edges,
            // darkening toward 28% and 72%, and clear in the middle.
            drawRoundRect(
                brush = Brush.horizontalGradient(
                    colorStops = arrayOf(
                        0f to brassBright.copy(alpha = 0.25f),
                        0.28f to Color.Black.copy(alpha = 0.22f),
                        0.5f to Color.Transparent,
                        0.72f to Color.Black.copy(alpha = 0.22f),
                        1f to brassBright.copy(alpha = 0.22f),
                    ),
                ),
                topLeft = Offset(capLeft, capTop),
                size = Size(capW, capH),
                cornerRadius = capCorner,
            )
            val capBrush = Brush.verticalGradient(
                colorStops = arrayOf(
                    0f to brassBright.copy(alpha = 0.72f),
                    0.5f to satinBrass.copy(alpha = 0.45f),
                    1f to Color.Black.copy(alpha = 0.65f),
                ),
            )
            // The outline is a 0.9dp stroke, brass at the top fading to dark at the bottom.
            drawRoundRect(
                brush = capBrush,
                topLeft = Offset(capLeft, capTop),
                size = Size(capW, capH),
                cornerRadius = capCorner,
                style = Stroke(width = 0.9.dp.toPx()),
            )

            // Grip groove and accent indicator line.
            drawLine(
                color = Color.Black.copy(alpha = 0.7f),
                start = Offset(thumbX + 0.9.dp.toPx(), capTop + 3.dp.toPx()),
                end = Offset(thumbX + 0.9.dp.toPx(), capTop + capH - 3.dp.toPx()),
                strokeWidth = 1.dp.toPx(),
                cap = StrokeCap.Round,
            )
            // The accent line is drawn after the grip groove, which is offset 0.9dp to the right,
            // so it stays on top.
            drawLine(
                color = accentColor,
                start = Offset(thumbX, capTop + 2.5.dp.toPx()),
                end = Offset(thumbX, capTop + capH - 2.5.dp.toPx()),
                strokeWidth = 1.6.dp.toPx(),
                cap = StrokeCap.Round,
            )
        }
    }
}

// Maps a pointer x position onto the value range and reports the clamped value.
internal fun updateValueForX(
    scope: PointerInputScope,
    capWidthDp: Dp,
    currentRange: State<ClosedFloatingPointRange<Float>>,
    currentOnValueChange: State<(Float) -> Unit>,
    xPx: Float,
) {
    // Density comes from the pointer scope; the geometry must match the drawing so a touch lands
    // where the cap is drawn.
    val halfCap = with(scope) { capWidthDp.toPx() } * 0.5f
    // usableWidth equals the drawn trackWidth, which is the width minus one whole cap and at least
    // 1. A touch at the track's left end therefore maps to 0 and one at its right end to 1.
    val usableWidth = (scope.size.width - 2f * halfCap).coerceAtLeast(1f)
    // Example: a 300px width and a 66px cap give halfCap 33 and usable 234; x = 150 maps to 117 /
    // 234 = 0.5.
    val frac = ((xPx - halfCap) / usableWidth).coerceIn(0f, 1f)
    // The range is read at event time, so a drag that spans a range change is mapped against the
    // newest range.
    val range = currentRange.value
    // Example: range -1..1 with frac 0.25 gives -1 + 2 × 0.25 = -0.5. Values are continuous, with
    // no snapping to the ticks.
    val next = range.start + (range.endInclusive - range.start) * frac
    // coerceIn requires start <= endInclusive and throws otherwise, so the range must not be
    // inverted.
    currentOnValueChange.value(next.coerceIn(range.start, range.endInclusive))
}
