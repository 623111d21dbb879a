/*
 * Draws an animated brass crosshair over a full-size canvas at a remembered anchor point. The
 * caller's coordinates are copied into remembered float state only while visible, so a hiding
 * reticle animates out where it last stood. An alpha tween and a scale spring each move toward a
 * target chosen by visible. Every color multiplies its own base opacity by the animated alpha, and
 * every radius except the two center dots grows with the scale.
 */
package com.sysanix.app.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.brassBright
import com.sysanix.app.ui.theme.satinBrass
import com.sysanix.app.ui.theme.vintageAmber

/**
 * Brass crosshair reticle drawn at the stored anchor point ([xPx], [yPx]).
 * The anchor is updated while [visible]; the reticle fades and scales out when hidden.
 */
@Composable
fun BrassCrosshairReticle(
    xPx: Float,
    yPx: Float,
    visible: Boolean,
    modifier: Modifier = Modifier
) {
    // Remember last known position; a (0, 0) position does not move the anchor.
    var lastAnchorX by remember { mutableFloatStateOf(xPx) }
    // The state starts from the first coordinates passed, even if the reticle starts hidden; the
    // update below then ignores any point where neither coordinate is positive, such as (0, 0) or
    // (-5, -3), while (0, 120) is taken because y is positive.
    var lastAnchorY by remember { mutableFloatStateOf(yPx) }
    if (visible && (xPx > 0f || yPx > 0f)) {
        lastAnchorX = xPx
        lastAnchorY = yPx
    }
    // Fading in takes 160 ms and fading out takes 240 ms.
    val targetAlpha = if (visible) 1f else 0f
    // On the first composition the animated alpha starts at its first target, so a reticle first
    // composed hidden draws nothing.
    val alpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(
            durationMillis = if (visible) 160 else 240,
            easing = FastOutSlowInEasing
        ),
        label = "reticleAlpha"
    )
    // Slight scale-up on hide for tactile feel.
    val scale by animateFloatAsState(
        targetValue = if (visible) 1f else 1.24f,
        animationSpec = spring(dampingRatio = 0.78f, stiffness = 400f),
        label = "reticleScale"
    )
    // Once alpha is at or below 0.01 the Canvas is left out of composition entirely, which cuts
    // off the last faint frames of a fade-out.
    if (alpha <= 0.01f) return

    Canvas(modifier = modifier.fillMaxSize()) {
        // A canvas with no area draws nothing, so the clamps below always get an upper bound of at
        // least zero.
        if (size.width <= 0f || size.height <= 0f) return@Canvas
        // Clamp drawn center to canvas bounds.
        val cx = lastAnchorX.coerceIn(0f, size.width)
        // An anchor outside the canvas is drawn at the nearest edge; for example, x = 500 on a 400
        // px wide canvas gives cx = 400.
        val cy = lastAnchorY.coerceIn(0f, size.height)
        val center = Offset(cx, cy)

        // At the hide scale of 1.24, the 42 dp outer ring grows to about 52 dp and the bloom to
        // about 60 dp.
        val outerR = 42.dp.toPx() * scale // soft glow outer ring
        val innerR = 17.dp.toPx() * scale    // crisp crosshair ring
        val tickInner = 9.dp.toPx() * scale
        val tickOuter = 11.dp.toPx() * scale

        // 1. Soft amber bloom
        drawCircle(
            brush = Brush.radialGradient(
                0f to amberGlow.copy(alpha = 0.28f * alpha),
                0.45f to vintageAmber.copy(alpha = 0.09f * alpha),
                1f to Color.Transparent,
                center = center,
                radius = (outerR * 1.15f).coerceAtLeast(1f)
            ),
            radius = outerR * 1.15f,
            center = center
        )

        // 2. Brass circle rings (device control aesthetic)
        // Subtle depth ring
        drawCircle(
            color = Color.Black.copy(alpha = 0.42f * alpha),
            radius = outerR,
            center = center,
            style = Stroke(width = 2.4f.dp.toPx())
        )
        // Bright crisp rim (brassBright)
        drawCircle(
            color = brassBright.copy(alpha = 0.86f * alpha),
            radius = outerR,
            center = center,
            style = Stroke(width = 1.1f.dp.toPx())
        )
        // Inner satin ring
        drawCircle(
            color = satinBrass.copy(alpha = 0.56f * alpha),
            radius = innerR,
            center = center,
            style = Stroke(width = 0.8f.dp.toPx())
        )

        // 3. Crosshair ticks (cardinal + diagonal minimal lines)
        val angles = floatArrayOf(0f, 90f, 180f, 270f)
        // Angles are in degrees with 0 pointing right; screen y grows downward, so 90 points down.
        // At scale 1 each tick runs from 9 dp to 53 dp out, crossing both rings.
        angles.forEach { a ->
            val rad = a * (Math.PI / 180.0)
            val cos = Math.cos(rad).toFloat()
            val sin = Math.sin(rad).toFloat()
            val p1 = Offset(cx + tickInner * cos, cy + tickInner * sin)
            // The dark line is drawn first so the thinner brass line sits on top of it.
            val p2 = Offset(cx + (outerR + tickOuter) * cos, cy + (outerR + tickOuter) * sin)
            // dark under-stroke for visibility over glow
            drawLine(
                color = Color.Black.copy(alpha = 0.42f * alpha),
                start = p1, end = p2,
                strokeWidth = 2.2f.dp.toPx(), cap = StrokeCap.Round
            )
            // bright brass tick
            drawLine(
                color = brassBright.copy(alpha = 0.9f * alpha),
                start = p1, end = p2,
                strokeWidth = 1.0f.dp.toPx(), cap = StrokeCap.Round
            )
        }
        // short diagonal marks across the outer ring
        val diag = floatArrayOf(45f, 135f, 225f, 315f)
        // Each diagonal mark straddles the outer ring, running 4 dp inside it and 4 dp outside, so
        // it is 8 dp long at scale 1.
        val diagLen = 4.dp.toPx() * scale
        diag.forEach { a ->
            val rad = a * (Math.PI / 180.0)
            val cos = Math.cos(rad).toFloat()
            val sin = Math.sin(rad).toFloat()
            // At 45 degrees and scale 1, the inner end sits about 26.9 dp right of and below the
            // center, since 38 dp times 0.707 is about 26.9 dp.
            val p1 = Offset(cx + (outerR - diagLen) * cos, cy + (outerR - diagLen) * sin)
            val p2 = Offset(cx + (outerR + diagLen) * cos, cy + (outerR + diagLen) * sin)
            // The center dot and specular that follow use fixed radii, so they do not grow during
            // the hide animation.
            drawLine(
                color = satinBrass.copy(alpha = 0.65f * alpha),
                start = p1, end = p2,
                strokeWidth = 0.9f.dp.toPx(), cap = StrokeCap.Round
            )
        }

        // 4. Central point (tiny amber dot)
        drawCircle(
            color = amberGlow.copy(alpha = 0.95f * alpha),
            radius = 2.6f.dp.toPx(),
            center = center
        )
        // tiny white specular for polish
        drawCircle(
            color = Color.White.copy(alpha = 0.72f * alpha),
            radius = 1f.dp.toPx(),
            center = center
        )
    }
}
