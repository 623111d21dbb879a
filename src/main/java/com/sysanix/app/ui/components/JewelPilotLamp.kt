/*
 * Provides the drawing helpers shared by the push button and the rocker switch: a DrawScope
 * extension that paints a jewel pilot lamp from a lit fraction, and a channel-by-channel colour
 * blend. The lamp is drawn in four passes, glow, rim, glass and glint, each painted over the one
 * before. Every pass takes its strength from the clamped lit value, so callers can pass raw
 * animation progress. lerpColor clamps its fraction too, which is what lets the components feed it
 * spring values that overshoot.
 */
package com.sysanix.app.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.sysanix.app.ui.theme.BrassHairline

/**
 * Returns the latest seed-selected callback held by the state.
 *
 * @param currentOnSeedSelected State containing the latest callback from composition.
 */
private fun seedSelectedCallback(
    currentOnSeedSelected: State<(Double, Double) -> Unit>,
): (Double, Double) -> Unit = currentOnSeedSelected.value

/**
 * Draws the round "jewel pilot lamp": a lens set into the faceplate with a
 * glow of [litAmount] in [activeColor]; 0 = dark glass (idle), 1 = fully lit.
 */
internal fun DrawScope.drawJewelPilotLamp(
    center: Offset,
    lensRadius: Float,
    litAmount: Float,
    activeColor: Color,
) {
    // Clamped so the alpha factors below, such as 0.65f * lit, stay within 0..1 when the input is
    // out of range.
    val lit = litAmount.coerceIn(0f, 1f)

    // Glow spilling onto the faceplate around a lit lens.
    if (lit > 0.02f) {
        // The glow reaches 2.5 lens radii, e.g. 20px for an 8px lens. The 1px floor keeps the
        // gradient radius positive even for a zero-size lens.
        val glowR = (lensRadius * 2.5f).coerceAtLeast(1f)
        // Drawn before the rim and glass so they paint over its centre and only the spill stays
        // visible.
        drawCircle(
            brush = Brush.radialGradient(
                0f to activeColor.copy(alpha = 0.65f * lit),
                0.5f to activeColor.copy(alpha = 0.22f * lit),
                1f to Color.Transparent,
                center = center,
                radius = glowR,
            ),
            radius = glowR,
            center = center,
        )
    }

    // Lamp body rim: a dark gasket ring + a faint brass bevel.
    drawCircle(
        color = Color.Black.copy(alpha = 0.75f),
        radius = lensRadius + 1.3.dp.toPx(),
        center = center,
    )
    // A stroke centred 0.9dp out with 0.85dp width spans about 0.48 to 1.33dp beyond the lens, so
    // it lies along the gasket's outer edge.
    drawCircle(
        color = BrassHairline.copy(alpha = 0.65f),
        radius = lensRadius + 0.9.dp.toPx(),
        center = center,
        style = Stroke(width = 0.85.dp.toPx()),
    )

    // Glass: dark when off, saturated in the lamp's colour when lit.
    // Offset gradient reads as a convex bead.
    val offCore = Color(0xFF33261D)
    val offEdge = Color(0xFF150F0B)
    // litCore blends 35% towards white, so the lit centre is a paler tint of activeColor, e.g.
    // pure red becomes red 1, green 0.35, blue 0.35.
    val litCore = lerpColor(activeColor, Color.White, 0.35f)
    // litEdge keeps the hue but drops to 0.82 alpha, so whatever lies beneath the lens edge shows
    // through slightly.
    val litEdge = activeColor.copy(alpha = 0.82f)
    // At lit = 0.5 each glass colour sits halfway between its off shade and its lit shade.
    val glassCore = lerpColor(offCore, litCore, lit)
    val glassEdge = lerpColor(offEdge, litEdge, lit)
    // The gradient centre sits up and to the left by 0.22 lens radii, and its radius is 1.25 lens
    // radii. The lower-right edge therefore stays close to glassEdge, while the side near the
    // glint is closer to glassCore.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(glassCore, glassEdge),
            center = Offset(center.x - lensRadius * 0.22f, center.y - lensRadius * 0.22f),
            radius = (lensRadius * 1.25f).coerceAtLeast(1f),
        ),
        radius = lensRadius,
        center = center,
    )

    // Specular glint upper-left; brighter on a lit bulb, a faint one on idle glass.
    val glint = 0.22f + 0.65f * lit
    // Alpha runs from 0.22 on idle glass to 0.87 when fully lit. The 0.7px floor keeps the glint
    // visible on tiny lenses.
    drawCircle(
        color = Color.White.copy(alpha = glint),
        radius = (lensRadius * 0.28f).coerceAtLeast(0.7f),
        center = Offset(center.x - lensRadius * 0.30f, center.y - lensRadius * 0.30f),
    )
}

/** Linear interpolation between two colors, [fraction] in `0f..1f`. */
internal fun lerpColor(start: Color, stop: Color, fraction: Float): Color {
    // Clamped so every channel stays between the two inputs; a fraction of 0.35 towards white
    // lightens a colour without overshooting.
    val t = fraction.coerceIn(0f, 1f)
    // Each channel, alpha included, moves by the same fraction, e.g. t = 0.5 between alpha 1 and
    // 0.82 gives 0.91. The result is built in sRGB.
    return Color(
        red = start.red + (stop.red - start.red) * t,
        green = start.green + (stop.green - start.green) * t,
        blue = start.blue + (stop.blue - start.blue) * t,
        alpha = start.alpha + (stop.alpha - start.alpha) * t,
    )
}
