/*
 * Draws a rounded meter panel and lays out caller content in a row over it. Everything painted in
 * drawBehind sits under the children: a dark base, a backlight glow, a top sheen and shadow, and a
 * tick scale. drawWithContent paints the bottom hairline and the brass rim after the children, so
 * those stay on top. The clip comes first in the modifier chain, so every layer and child is cut
 * to the same 10dp rounded shape.
 */
package com.sysanix.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.sysanix.app.ui.theme.brassHairline
import com.sysanix.app.ui.theme.meterBacklight
import com.sysanix.app.ui.theme.meterGlassDark
import com.sysanix.app.ui.theme.satinBrass
import com.sysanix.app.ui.theme.vintageAmber
import com.sysanix.app.ui.theme.warmChampagne

// Dark glass window with a backlit glow, a tick scale along the bottom and a brass rim.
@Composable
fun BacklitMeterWindow(
    modifier: Modifier = Modifier,
    accentColor: Color = vintageAmber,
    content: @Composable RowScope.() -> Unit
) {
    // This 10dp radius must match the 10dp corner radii used in both draw blocks, or the painted
    // layers will not line up with the clip.
    val shape = RoundedCornerShape(10.dp)
    Box(
        modifier = modifier
            .clip(shape)
            .drawBehind {
                // A zero-sized layout would give a zero or negative tick width and degenerate
                // gradients, so drawing stops early.
                if (size.width <= 0f || size.height <= 0f) return@drawBehind
                val cr = CornerRadius(10.dp.toPx())
                // Each later layer paints over the ones before it, so the order of these round
                // rects sets the final look.
                drawRoundRect(color = Color(0xFF0A0806).copy(alpha = 0.98f), cornerRadius = cr)
                drawRoundRect(color = meterGlassDark.copy(alpha = 0.98f), cornerRadius = cr)
                // The glow reaches the whole width. For a 300×40 px panel this is max(195, 44) =
                // 195. The floor of 1 keeps the radial gradient radius positive.
                val glowRadius = maxOf(size.width * 0.65f, size.height * 1.1f).coerceAtLeast(1f)
                drawRoundRect(
                    brush = Brush.radialGradient(
                        0f to accentColor.copy(alpha = 0.22f),
                        0.45f to meterBacklight.copy(alpha = 0.14f),
                        1f to Color.Transparent,
                        center = Offset(size.width * 0.5f, size.height * 0.85f),
                        radius = glowRadius
                    ),
                    cornerRadius = cr
                )
                // The top sheen fades out by 36% of the height, so it only brightens the upper
                // third.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        0f to warmChampagne.copy(alpha = 0.08f),
                        0.32f to warmChampagne.copy(alpha = 0.02f),
                        0.36f to Color.Transparent
                    ),
                    cornerRadius = cr
                )
                // This shadow darkens the top edge and is fully transparent by 22% of the height.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = 0.65f),
                        0.22f to Color.Transparent
                    ),
                    cornerRadius = cr
                )
                // Scale ticks along the bottom edge: major every 6, mid every 3
                val tickInset = 12.dp.toPx()
                // The 12dp inset equals the Row's horizontal padding, so the scale spans the same
                // width as the content.
                val tickWidth = (size.width - tickInset * 2f).coerceAtLeast(0f)
                // The 20 threshold is in pixels, not dp. Narrower panels draw no ticks.
                if (tickWidth > 20f) {
                    val tickCount = 24
                    val baseY = size.height - 2.dp.toPx()
                    // The closed range draws 25 ticks, so both end ticks sit on the inset edges.
                    // Of these, 5 are major (i = 0, 6, 12, 18, 24), 4 are mid (3, 9, 15, 21) and
                    // 16 are minor. For example, with a 276 px tick width, i = 6 lands at x = 12 +
                    // 0.25 × 276 = 81.
                    for (i in 0..tickCount) {
                        val frac = i / tickCount.toFloat()
                        val x = tickInset + frac * tickWidth
                        val major = i % 6 == 0
                        val mid = i % 3 == 0 && !major
                        val h = when {
                            major -> 4.5f.dp.toPx()
                            mid -> 3f.dp.toPx()
                            else -> 1.8f.dp.toPx()
                        }
                        drawLine(
                            color = if (major) {
                                accentColor.copy(alpha = 0.42f)
                            } else {
                                satinBrass.copy(alpha = 0.22f)
                            },
                            start = Offset(x, baseY),
                            end = Offset(x, baseY - h),
                            strokeWidth = if (major) 1f.dp.toPx() else 0.7f.dp.toPx()
                        )
                    }
                }
            }
            .drawWithContent {
                // Drawing the children first lets the hairline and rim below overlay them.
                drawContent()
                if (size.width <= 0f || size.height <= 0f) return@drawWithContent
                val cr = 10.dp.toPx()
                val strokePx = 1.dp.toPx()
                // The stroke is inset by half its width so it lies fully inside the bounds;
                // otherwise the clip would cut off its outer half.
                val inset = strokePx / 2f
                // The hairline runs from one corner radius in from each side, so it avoids the
                // curved corners, and its ends fade to transparent.
                drawLine(
                    brush = Brush.horizontalGradient(
                        0f to Color.Transparent,
                        0.12f to brassHairline.copy(alpha = 0.45f),
                        0.88f to brassHairline.copy(alpha = 0.45f),
                        1f to Color.Transparent
                    ),
                    start = Offset(cr, size.height - inset),
                    end = Offset(size.width - cr, size.height - inset),
                    strokeWidth = 0.9f.dp.toPx()
                )
                // The rim fades from near black at the top to brass at the bottom. Its corner
                // radius is reduced by the inset so the stroke follows the clipped 10dp curve.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = 0.85f),
                        0.5f to brassHairline.copy(alpha = 0.35f),
                        1f to brassHairline.copy(alpha = 0.55f)
                    ),
                    topLeft = Offset(inset, inset),
                    size = Size(size.width - strokePx, size.height - strokePx),
                    cornerRadius = CornerRadius((cr - inset).coerceAtLeast(0f), (cr - inset).coerceAtLeast(0f)),
                    style = Stroke(width = strokePx)
                )
            },
    ) {
        // SpaceBetween spreads the caller's children across the full padded width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}
