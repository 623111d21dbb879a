/*
 * Draws a toggle-style push button as a clickable row whose background, border, pilot lamp, icon
 * and label all follow the active flag. A 150 ms tween turns active into activeProgress. Only the
 * border colour and the jewel lamp read activeProgress, so those two fade while the fill, icon
 * tint and text colour switch at once. The background painting lives in a remembered lambda handed
 * to drawBehind, and that lambda is rebuilt only when active or activeColor changes.
 * drawJewelPilotLamp and lerpColor do the lamp drawing and colour blending. The caller owns
 * active: a tap only calls onClick, and the visuals change once the caller passes a new active
 * value.
 */
package com.sysanix.app.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.brassBright
import com.sysanix.app.ui.theme.brassHairline
import com.sysanix.app.ui.theme.brushedDarkBottom
import com.sysanix.app.ui.theme.brushedDarkTop
import com.sysanix.app.ui.theme.meterGlassDark
import com.sysanix.app.ui.theme.surfaceBevel
import com.sysanix.app.ui.theme.surfaceDark
import com.sysanix.app.ui.theme.textPrimary
import com.sysanix.app.ui.theme.vintageAmber
import com.sysanix.app.ui.theme.walnutDark
import com.sysanix.app.ui.theme.walnutHighlight
import com.sysanix.app.ui.theme.warmChampagne

/**
 * The button never flips active itself, so nothing changes on screen until the caller updates
 * active in response to onClick. An empty label hides the text, and a null icon hides the icon, so
 * either can be left out.
 */
@Composable
fun AnaloguePushButton(
    active: Boolean,
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    activeColor: Color = vintageAmber,
    showPilotDot: Boolean = true
) {
    // animateFloatAsState animates from its current value towards 1 or 0, so a quick double tap
    // reverses part-way rather than jumping. FastOutSlowInEasing does not overshoot, so the value
    // stays within 0..1.
    val activeProgress by animateFloatAsState(
        targetValue = if (active) 1f else 0f,
        animationSpec = tween(
            durationMillis = 150,
            easing = FastOutSlowInEasing
        ),
        label = "pushButtonActive"
    )
    // This shape clips the row, but the draw code repeats its 8 dp radius as literals, so changing
    // the radius here means changing those literals too.
    val shape = RoundedCornerShape(8.dp)
    // The animated progress is read at draw time, so the callback only depends on active and colour.
    val drawButtonBackground = remember(active, activeColor) {
        // The label lets the early exit below return from this lambda only, not from the
        // composable.
        drawBackground@{ scope: DrawScope ->
            with(scope) {
                val width = size.width
                val height = size.height
                // Zero or negative bounds draw nothing. This also keeps the border size below
                // (width - strokeWidth) from going negative.
                if (width <= 0f || height <= 0f) return@drawBackground

                // This matches the 8 dp shape used for clipping, so the painted fill and the clip
                // share one outline.
                val cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx())

                // The fill branch reads active, not activeProgress, so the fill layers change in a
                // single frame when the state flips.
                if (active) {
                    // A near-opaque base goes first so the translucent gradients layered on it
                    // stay dark whatever sits behind the button.
                    drawRoundRect(
                        color = Color(0xFF120E0B).copy(alpha = 0.98f),
                        cornerRadius = cornerRadius
                    )
                    // Stops at 0, 0.35 and 1 place the walnut tone about a third of the way down,
                    // e.g. about 16 px into a 46 px tall button.
                    drawRoundRect(
                        brush = Brush.verticalGradient(
                            colorStops = arrayOf(
                                0f to meterGlassDark.copy(alpha = 0.98f),
                                0.35f to walnutDark.copy(alpha = 0.98f),
                                1f to surfaceBevel.copy(alpha = 0.98f)
                            )
                        ),
                        cornerRadius = cornerRadius
                    )
                    // A thin wash of activeColor, at 0.22 alpha at the top and 0.10 at the bottom,
                    // tints the dark fill. A custom activeColor therefore shows in the body as
                    // well as in the border and lamp.
                    drawRoundRect(
                        brush = Brush.verticalGradient(
                            colorStops = arrayOf(
                                0f to activeColor.copy(alpha = 0.22f),
                                1f to activeColor.copy(alpha = 0.10f)
                            )
                        ),
                        cornerRadius = cornerRadius
                    )
                } else {
                    // The idle base is a slightly lighter brown than the active base, so the
                    // pressed state reads darker.
                    drawRoundRect(
                        color = Color(0xFF19130F).copy(alpha = 0.98f),
                        cornerRadius = cornerRadius
                    )
                    // The idle gradient begins with a walnut highlight at the very top and reaches
                    // the brushed top tone by 22% of the height. This gives an upper lip that the
                    // active fill does not have.
                    drawRoundRect(
                        brush = Brush.verticalGradient(
                            colorStops = arrayOf(
                                0f to walnutHighlight.copy(alpha = 0.92f),
                                0.22f to brushedDarkTop.copy(alpha = 0.97f),
                                0.85f to surfaceDark.copy(alpha = 0.97f),
                                1f to brushedDarkBottom.copy(alpha = 0.98f)
                            )
                        ),
                        cornerRadius = cornerRadius
                    )
                    // No start or end x is given, so the gradient spans the whole button width
                    // rather than just the line. The brass therefore reaches its 0.38 alpha at 18%
                    // and 82% of the width.
                    val edgeHighlight = Brush.horizontalGradient(
                        colorStops = arrayOf(
                            0f to Color.Transparent,
                            0.18f to brassBright.copy(alpha = 0.38f),
                            0.82f to brassBright.copy(alpha = 0.38f),
                            1f to Color.Transparent
                        )
                    )
                    // The highlight starts 5.6 dp (8 dp × 0.7) in from each side and runs 1 dp
                    // below the top. This keeps it inside the rounded corners, and its gradient
                    // fades to transparent at both ends.
                    drawLine(
                        brush = edgeHighlight,
                        start = Offset(8.dp.toPx() * 0.7f, 1.dp.toPx()),
                        end = Offset(width - 8.dp.toPx() * 0.7f, 1.dp.toPx()),
                        strokeWidth = 0.85.dp.toPx()
                    )
                }
                // A stroke is centred on its path, so the rectangle is inset by half the stroke
                // width to keep the whole line inside the clip. At 2 px per dp, the stroke is 2
                // px, the inset 1 px, and the size is width - 2 by height - 2.
                val strokeWidth = 1.dp.toPx()
                val inset = strokeWidth * 0.5f
                // The border is the only background layer that reads activeProgress. lerpColor
                // blends brass towards activeColor at 0.92 alpha, so halfway through the tween the
                // colour is an even mix of the two. The corner radius shrinks by the inset to stay
                // concentric with the clip, e.g. 16 − 1 = 15 px at 2 px per dp.
                drawRoundRect(
                    color = lerpColor(
                        brassHairline,
                        activeColor.copy(alpha = 0.92f),
                        activeProgress
                    ),
                    topLeft = Offset(inset, inset),
                    size = Size(width - strokeWidth, height - strokeWidth),
                    cornerRadius = CornerRadius(
                        (8.dp.toPx() - inset).coerceAtLeast(0f),
                        (8.dp.toPx() - inset).coerceAtLeast(0f)
                    ),
                    style = Stroke(width = strokeWidth)
                )
            }
        }
    }

    // Order matters here. clip comes before drawBehind and clickable so the fill and the press
    // indication stay inside the rounded shape. padding comes last so the padded area is still
    // part of the touch target.
    Row(
        modifier = modifier
            .clip(shape)
            .drawBehind(drawButtonBackground)
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // With showPilotDot false, both the lamp and its 6 dp gap are dropped, so the content
        // starts at the icon or the label.
        if (showPilotDot) {
            // The lens and rim reach 2.9 + 1.3 = 4.2 dp from the centre, which fits inside this
            // canvas's 5 dp half-size. The glow reaches 2.5 × 2.9 = 7.25 dp, past that half-size.
            Canvas(modifier = Modifier.size(10.dp)) {
                // litAmount is the animated progress, so the lamp fades over the same 150 ms as
                // the border.
                drawJewelPilotLamp(
                    center = Offset(size.width * 0.5f, size.height * 0.5f),
                    lensRadius = 2.9.dp.toPx(),
                    litAmount = activeProgress,
                    activeColor = activeColor
                )
            }

            Spacer(modifier = Modifier.width(6.dp))
        }

        if (icon != null) {
            // With a null contentDescription the icon gives accessibility services no text of its
            // own. Its tint follows active directly, like the label colour, and does not animate.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = if (active) amberGlow else warmChampagne
            )

            // The gap is added only when both an icon and a label are shown, so an icon-only
            // button has no trailing space.
            if (label.isNotEmpty()) {
                Spacer(modifier = Modifier.width(5.dp))
            }
        }

        if (label.isNotEmpty()) {
            // The label is held to one line without wrapping and is cut with an ellipsis if the
            // button is too narrow.
            Text(
                text = label,
                color = if (active) amberGlow else textPrimary,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                letterSpacing = 0.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false
            )
        }
    }
}
