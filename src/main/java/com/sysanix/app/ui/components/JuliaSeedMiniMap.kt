/*
 * Draws a small map of the complex plane, re −2.0 to 0.8 and im −1.25 to 1.25, with a grid, an
 * outline of the Mandelbrot set's main body and bulbs, and a reticle at the current seed, and
 * turns taps and drags on it into new seeds. The seed is not held here. juliaRe and juliaIm come
 * from the caller, and pointer events go through mapOffsetToSeed to onSeedSelected. The reticle
 * moves only when the caller passes the new values back. The drawing's toX and toY use the same
 * four bounds as the pointer mapping, so the point drawn at a pixel is the seed a touch there
 * selects.
 */
package com.sysanix.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.BrassBright
import com.sysanix.app.ui.theme.BrassHairline
import com.sysanix.app.ui.theme.MeterBacklight
import com.sysanix.app.ui.theme.MeterGlassDark
import com.sysanix.app.ui.theme.TapeTeal
import com.sysanix.app.ui.theme.VintageAmber
import com.sysanix.app.ui.theme.WarmChampagne
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

// Julia seed mini-map: draws the complex plane, handles taps and drags to pick a seed,
// and shows the seed readout.
@Composable
fun JuliaSeedMiniMap(
    juliaRe: Double,
    juliaIm: Double,
    onSeedSelected: (Double, Double) -> Unit,
    modifier: Modifier = Modifier
) {
    // The window is 2.8 units wide and 2.5 tall. The same four values go to the draw mapping and
    // to every mapOffsetToSeed call, so changing them here moves both together.
    val minRe = -2.0
    val maxRe = 0.8
    val minIm = -1.25
    val maxIm = 1.25
    // The pointerInput(Unit) blocks never restart, so they read the callback through this state to
    // always call the latest one.
    val currentOnSeedSelected = rememberUpdatedState(onSeedSelected)
    // One radius serves the Box clip and, as rPx, every rounded rect painted in the canvas, so the
    // painted layers line up with the clipped edge.
    val corner = 10.dp
    val shape = RoundedCornerShape(corner)
    // Children stack in order, so the two Text chips declared after the Canvas draw over it. The
    // height is fixed at 114.dp and the width follows the parent.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(114.dp)
            .clip(shape)
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // Here this is the PointerInputScope, whose size lets mapOffsetToSeed turn the
                    // tap position into a fraction of the map.
                    detectTapGestures(onTap = { offset ->
                        mapOffsetToSeed(this, minRe, maxRe, maxIm, minIm, currentOnSeedSelected, offset)
                    })
                }
                .pointerInput(Unit) {
                    // Tap and drag detectors each suspend their pointerInput coroutine for as long
                    // as it lives, so they need separate blocks. In one block the second detector
                    // would never run.
                    // The seed also jumps to the touch-down point, before any drag movement
                    // arrives.
                    detectDragGestures(
                        onDragStart = { offset ->
                            mapOffsetToSeed(this, minRe, maxRe, maxIm, minIm, currentOnSeedSelected, offset)
                        },
                        onDrag = { change, _ ->
                            mapOffsetToSeed(this, minRe, maxRe, maxIm, minIm, currentOnSeedSelected, change.position)
                        }
                    )
                }
        ) {
            // Nothing is drawn while the canvas has no area.
            if (size.width > 0.0f && size.height > 0.0f) {
                val w = size.width
                val h = size.height
                val rPx = corner.toPx()
                val rr = CornerRadius(rPx, rPx)
                // These are the inverse of the pointer mapping. toX(−2.0) = 0, toX(0.8) = w,
                // toY(1.25) = 0 and toY(−1.25) = h.
                fun toX(re: Double): Float = ((re - minRe) / (maxRe - minRe) * w).toFloat()
                fun toY(im: Double): Float = ((maxIm - im) / (maxIm - minIm) * h).toFloat()

                // Phosphor CRT-style map: dark glass, teal rulings, brass bezel.
                val coldGlass = Color(0xFF0A0806).copy(alpha = 0.98f)
                // Every phosphor shape uses one hue at rising alpha: a faint fill, then a wide dim
                // stroke, then a narrow bright stroke on top. Together they read as a glow around
                // a sharp trace.
                val phosphorFill = TapeTeal.copy(alpha = 0.13f)
                val phosphorGlow = TapeTeal.copy(alpha = 0.26f)
                val phosphorTrace = TapeTeal.copy(alpha = 0.78f)
                val gridLine = TapeTeal.copy(alpha = 0.14f)
                val axisLine = TapeTeal.copy(alpha = 0.34f)
                val phosphorHigh = Color.White.copy(alpha = 0.85f)

                // Draw order sets the layering: glass, grid, shapes, reticle, sheen, then bezel,
                // with each layer painting over the ones before it.
                drawRoundRect(color = coldGlass, cornerRadius = rr)
                drawRoundRect(color = MeterGlassDark.copy(alpha = 0.98f), cornerRadius = rr)
                // A radial backlight centred just left of the middle, at 0.48 of the width, fades
                // out at 0.62 of the width. coerceAtLeast keeps the gradient radius positive on a
                // very narrow canvas.
                drawRoundRect(
                    brush = Brush.radialGradient(
                        0f to TapeTeal.copy(alpha = 0.13f),
                        0.55f to MeterBacklight.copy(alpha = 0.08f),
                        1f to Color.Transparent,
                        center = Offset(w * 0.48f, h * 0.50f),
                        radius = (w * 0.62f).coerceAtLeast(1f)
                    ),
                    cornerRadius = rr
                )

                // Dashes are 3dp on and 4dp off, starting at phase 0.
                val gridPathEffect = PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 4.dp.toPx()), 0f)
                // Vertical rulings fall every 0.5 in re. For example, toX(−1.0) = (−1.0 + 2.0) /
                // 2.8 × w ≈ 0.357w. The line at re = 0 is the imaginary axis and is drawn solid
                // and thicker.
                doubleArrayOf(-1.5, -1.0, -0.5, 0.0, 0.5).forEach { re ->
                    val x = toX(re)
                    // Exact comparison works here because the values come straight from the
                    // literal array.
                    val axis = re == 0.0
                    drawLine(
                        color = if (axis) axisLine else gridLine,
                        start = Offset(x, 0f),
                        end = Offset(x, h),
                        strokeWidth = if (axis) 0.9.dp.toPx() else 0.6.dp.toPx(),
                        pathEffect = if (axis) null else gridPathEffect
                    )
                }
                // Horizontal rulings fall every 0.5 in im. toY(0.0) = 1.25 / 2.5 × h = h/2, so the
                // real axis sits in the middle and is drawn solid.
                doubleArrayOf(-1.0, -0.5, 0.0, 0.5, 1.0).forEach { im ->
                    val y = toY(im)
                    val axis = im == 0.0
                    drawLine(
                        color = if (axis) axisLine else gridLine,
                        start = Offset(0f, y),
                        end = Offset(w, y),
                        strokeWidth = if (axis) 0.9.dp.toPx() else 0.6.dp.toPx(),
                        pathEffect = if (axis) null else gridPathEffect
                    )
                }

                // The one radius is applied on both axes. Re maps 2.8 units to w and Im maps 2.5
                // units to h, so the disk only looks round when w:h is 2.8:2.5. Each side is kept
                // at least 1px.
                fun complexDisk(centerRe: Double, centerIm: Double, radiusIm: Double) {
                    // For the bulb at −1 with radius 0.25, left = toX(−1.25) ≈ 0.268w and right =
                    // toX(−0.75) ≈ 0.446w. Top uses centerIm + radius because toY flips the axis.
                    val left = toX(centerRe - radiusIm)
                    val right = toX(centerRe + radiusIm)
                    val top = toY(centerIm + radiusIm)
                    val bottom = toY(centerIm - radiusIm)
                    val diskTopLeft = Offset(left, top)
                    val diskSize = Size((right - left).coerceAtLeast(1f), (bottom - top).coerceAtLeast(1f))
                    drawOval(color = phosphorFill, topLeft = diskTopLeft, size = diskSize)
                    drawOval(
                        color = phosphorGlow,
                        topLeft = diskTopLeft,
                        size = diskSize,
                        style = Stroke(width = 2.6.dp.toPx())
                    )
                    drawOval(
                        color = phosphorTrace,
                        topLeft = diskTopLeft,
                        size = diskSize,
                        style = Stroke(width = 1.1.dp.toPx())
                    )
                }

                // These are the main cardioid boundary points c = e^{it}/2 − e^{2it}/4, sampled in
                // 84 segments. At t = 0 the cusp is at 0.25, and at t = π the point is −0.75.
                val n = 84
                val mandelbrotBody = Path().apply {
                    var i = 0
                    // i runs to n inclusive, so the last point repeats the first and the outline
                    // closes without a gap.
                    while (i <= n) {
                        // t steps by 2π/84 each time. At t = π/2, re = 0 − 0.25·cos π = 0.25 and
                        // im = 0.5 − 0 = 0.5, which is the top of the outline.
                        val t = i.toDouble() / n * (2.0 * PI)
                        val re = 0.5 * cos(t) - 0.25 * cos(2.0 * t)
                        val im = 0.5 * sin(t) - 0.25 * sin(2.0 * t)
                        val x = toX(re)
                        val y = toY(im)
                        if (i == 0) moveTo(x, y) else lineTo(x, y)
                        i++
                    }
                    // Closing makes the contour closed, so the stroke meets itself with a join at
                    // the start point instead of two line ends.
                    close()
                }
                // These are the same three layers as complexDisk: fill, glow, then trace.
                drawPath(mandelbrotBody, color = phosphorFill)
                // Round joins smooth the corners between the 84 straight segments.
                drawPath(mandelbrotBody, color = phosphorGlow, style = Stroke(width = 3.dp.toPx(), join = StrokeJoin.Round))
                drawPath(mandelbrotBody, color = phosphorTrace, style = Stroke(width = 1.15.dp.toPx(), join = StrokeJoin.Round))

                // This is the period-2 bulb, centred at −1 with radius 0.25. The disks are drawn
                // after the body so their traces sit on top of it.
                complexDisk(centerRe = -1.0, centerIm = 0.0, radiusIm = 0.25)
                // A small disk sits left of the period-2 bulb, followed by a pair mirrored across
                // the real axis at im ±0.744.
                complexDisk(centerRe = -1.31, centerIm = 0.0, radiusIm = 0.058)
                complexDisk(centerRe = -0.125, centerIm = 0.744, radiusIm = 0.094)
                complexDisk(centerRe = -0.125, centerIm = -0.744, radiusIm = 0.094)

                // A line along the real axis runs from −1.37 to −1.98, stopping just short of the
                // map's left edge at −2.0, with round caps on both ends.
                drawLine(
                    color = phosphorTrace.copy(alpha = 0.58f),
                    start = Offset(toX(-1.37), toY(0.0)),
                    end = Offset(toX(-1.98), toY(0.0)),
                    strokeWidth = 1.dp.toPx(),
                    cap = StrokeCap.Round
                )

                // The reticle is clamped so an out-of-range seed stays on the map edge. The
                // readout text still shows the unclamped value.
                val px = toX(juliaRe.coerceIn(minRe, maxRe))
                val py = toY(juliaIm.coerceIn(minIm, maxIm))
                val reticleCenter = Offset(px, py)
                // Faint crosshair lines run through the reticle across the whole width and height.
                drawLine(VintageAmber.copy(alpha = 0.26f), Offset(px, 0f), Offset(px, h), strokeWidth = 0.75.dp.toPx())
                drawLine(VintageAmber.copy(alpha = 0.26f), Offset(0f, py), Offset(w, py), strokeWidth = 0.75.dp.toPx())
                // The gradient radius equals the circle radius, so the halo fades to transparent
                // exactly at its rim.
                val reticleHalo = 15.dp.toPx()
                drawCircle(
                    brush = Brush.radialGradient(
                        0f to AmberGlow.copy(alpha = 0.65f),
                        0.45f to VintageAmber.copy(alpha = 0.22f),
                        1f to Color.Transparent,
                        center = reticleCenter,
                        radius = reticleHalo.coerceAtLeast(1f)
                    ),
                    radius = reticleHalo,
                    center = reticleCenter
                )
                // Ring, dot and core are drawn largest first, so each smaller one sits on top.
                drawCircle(color = BrassBright.copy(alpha = 0.90f), radius = 6.5.dp.toPx(), center = reticleCenter, style = Stroke(width = 1.dp.toPx()))
                drawCircle(color = AmberGlow, radius = 2.6.dp.toPx(), center = reticleCenter)
                drawCircle(color = phosphorHigh, radius = 1.0.dp.toPx(), center = reticleCenter)

                // The sheen fades out by 28% of the height, so it only lights the top band.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        0f to WarmChampagne.copy(alpha = 0.065f),
                        0.28f to Color.Transparent
                    ),
                    cornerRadius = rr
                )
                val strokePx = 1.dp.toPx()
                // The stroke is inset by half its width so it stays inside the bounds. The corner
                // radius shrinks by the same amount to keep the curve concentric with the clip.
                val inset = strokePx * 0.5f
                // Drawn last, the bezel lies over every other layer, darkest at the top and brass
                // toward the bottom. At a density of 2, strokePx is 2, the inset is 1, the rect is
                // (w − 2) × (h − 2) and the corner radius is 20 − 1 = 19.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = 0.85f),
                        0.5f to BrassHairline.copy(alpha = 0.45f),
                        1f to BrassHairline.copy(alpha = 0.70f)
                    ),
                    topLeft = Offset(inset, inset),
                    size = Size(w - strokePx, h - strokePx),
                    cornerRadius = CornerRadius((rPx - inset).coerceAtLeast(0f), (rPx - inset).coerceAtLeast(0f)),
                    style = Stroke(width = strokePx)
                )
            }
        }
        // Each chip's modifiers run outside in. The first padding is its margin from the Box
        // corner, clip and background then make the rounded plate, and the last padding spaces the
        // text inside it. The readout chip repeats this at TopEnd, so for juliaRe = −0.8 and
        // juliaIm = 0.156 it shows "-0.800 + 0.156i".
        Text(
            text = "M-SET SEED",
            color = TapeTeal,
            fontSize = 9.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 0.6.sp,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(horizontal = 6.dp, vertical = 5.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xD90A0806))
                .padding(horizontal = 5.dp, vertical = 2.dp)
        )
        // The sign is chosen separately and abs() prints the magnitude, so −0.1 reads "… - 0.100i"
        // rather than "+ -0.100". Since −0.0 >= 0 is true, it reads "+".
        val sign = if (juliaIm >= 0) "+" else "-"
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        Text(
            text = "%.3f %s %.3fi".format(Locale.US, juliaRe, sign, abs(juliaIm)),
            color = AmberGlow,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(horizontal = 6.dp, vertical = 5.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xD90A0806))
                .padding(horizontal = 5.dp, vertical = 2.dp)
        )
    }
}

// Maps a pointer position in the map to a point of the complex plane.
internal fun mapOffsetToSeed(
    scope: PointerInputScope,
    minRe: Double,
    maxRe: Double,
    maxIm: Double,
    minIm: Double,
    currentOnSeedSelected: State<(Double, Double) -> Unit>,
    offset: Offset,
) {
    // The 1px floor avoids dividing by zero before the first layout.
    val w = scope.size.width.toFloat().coerceAtLeast(1f)
    val h = scope.size.height.toFloat().coerceAtLeast(1f)
    // Clamping pins drags that leave the map to the nearest edge, so a seed
    // never falls outside [minRe, maxRe] × [minIm, maxIm].
    val fx = (offset.x / w).coerceIn(0.0f, 1.0f).toDouble()
    // A drag to y = −20 gives fy = 0 and so im = 1.25. A drag past the bottom gives fy = 1 and im
    // = −1.25.
    val fy = (offset.y / h).coerceIn(0.0f, 1.0f).toDouble()
    // The width spans 2.8 units. For example, fx = 0.5 gives re = 2.8 × 0.5 −
    // 2.0 = −0.6.
    val re = (maxRe - minRe) * fx + minRe
    // Screen y grows downward while the imaginary axis grows upward. So fy = 0
    // gives 1.25 and fy = 1 gives −1.25.
    val im = maxIm - (maxIm - minIm) * fy
    // value is read at call time, so the handler passed at the latest recomposition gets the seed.
    // A drag calls this on every move event, so the caller sees many seeds per gesture.
    currentOnSeedSelected.value(re, im)
}
