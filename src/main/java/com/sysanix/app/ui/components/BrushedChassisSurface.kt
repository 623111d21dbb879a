/*
 * Wraps any content in a rounded panel painted in layers. drawBehind lays the base, brushed
 * gradient, central sheen, grain lines and bottom shadow under the content. drawWithContent then
 * adds the top bevel and the border over it. Both draw blocks derive their geometry from the same
 * cornerRadius that shapes the clip, so the painted corners match the cut outline. The Box adds no
 * padding of its own, and the content is laid out from the top-left edge to edge.
 */
package com.sysanix.app.ui.components

import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sysanix.app.ui.theme.BrassBright
import com.sysanix.app.ui.theme.BrushedDarkBottom
import com.sysanix.app.ui.theme.BrushedDarkTop
import com.sysanix.app.ui.theme.GlassBorder
import com.sysanix.app.ui.theme.SurfaceDark
import com.sysanix.app.ui.theme.WalnutDark
import com.sysanix.app.ui.theme.WarmChampagne

/**
 * A brushed-dark hardware chassis: vertical brushed-alloy gradient, fine horizontal grain,
 * a warm central sheen, a top highlight edge and a subtle border. The content sits on top.
 */
@Composable
fun BrushedChassisSurface(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 14.dp,
    borderColor: Color = GlassBorder,
    content: @Composable () -> Unit,
) {
    // One shape drives the clip, so every background layer is cut to the same rounded outline.
    val shape = RoundedCornerShape(cornerRadius)
    // The caller's modifier comes first, so any size or padding it sets applies outside the clip.
    // The layers below fill only what remains.
    Box(
        modifier = modifier
            .clip(shape)
            // --- brushed hardware background, drawn fully inside the clip ---
            .drawBehind {
                // An unmeasured or collapsed box has nothing to paint, and the size-derived
                // offsets below would go negative.
                if (size.width <= 0f || size.height <= 0f) return@drawBehind
                // r is the corner radius in pixels and also sets how far the grain and shadow
                // lines stop from the sides. For example, the default 14 dp at 2 px per dp gives
                // 28 px, so grain lines start 11.2 px in and the shadow 16.8 px in.
                val r = cornerRadius.toPx()
                val corner = CornerRadius(r, r)

                // 1) Anodised-dark base.
                drawRoundRect(
                    color = Color(0xFF14100D).copy(alpha = 0.97f),
                    cornerRadius = corner,
                )
                // 2) Vertical brushed gradient — lighter at the top, walnut
                //    towards the lower part, deep graphite at the bottom.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        0.0f to BrushedDarkTop.copy(alpha = 0.97f),
                        0.28f to SurfaceDark.copy(alpha = 0.97f),
                        0.78f to WalnutDark.copy(alpha = 0.97f),
                        1.0f to BrushedDarkBottom.copy(alpha = 0.98f),
                    ),
                    cornerRadius = corner,
                )
                // 3) Warm central falloff so the centre of the panel reads lit and
                //    premium rather than flat.
                drawRoundRect(
                    brush = Brush.horizontalGradient(
                        0.0f to Color.Transparent,
                        0.30f to WarmChampagne.copy(alpha = 0.035f),
                        0.50f to BrassBright.copy(alpha = 0.05f),
                        0.72f to WarmChampagne.copy(alpha = 0.025f),
                        1.0f to Color.Transparent,
                    ),
                    cornerRadius = corner,
                )
                // 4) Fine horizontal grain — alternating faint champagne hairlines
                //    keep the brushed-metal texture alive on close look.
                val grain = 3.dp.toPx()
                // Counting starts one grain below the top, so no hairline is drawn on the top
                // edge.
                var gy = grain
                // stripe is used only to pick the even or odd alpha.
                var stripe = 0
                // Lines stop one grain short of the bottom, leaving the last band clear for the
                // shadow line. With grain = 9px and height = 30px, lines land at 9 and 18 only.
                while (gy < size.height - grain) {
                    // Even and odd hairlines alternate in strength so the grain reads as texture
                    // rather than a uniform tint.
                    val a = if (stripe % 2 == 0) 0.018f else 0.010f
                    // Hairlines are inset by 0.4r from each side so their ends stay clear of the
                    // rounded corners.
                    drawLine(
                        color = WarmChampagne.copy(alpha = a),
                        start = Offset(r * 0.4f, gy),
                        end = Offset(size.width - r * 0.4f, gy),
                        strokeWidth = 0.5.dp.toPx(),
                    )
                    gy += grain
                    stripe++
                }
                // 5) Inner shadow band along the bottom edge anchors the chassis.
                drawLine(
                    brush = Brush.horizontalGradient(
                        0.0f to Color.Transparent,
                        0.12f to Color.Black.copy(alpha = 0.55f),
                        0.88f to Color.Black.copy(alpha = 0.55f),
                        1.0f to Color.Transparent,
                    ),
                    start = Offset(r * 0.6f, size.height - 1.dp.toPx()),
                    end = Offset(size.width - r * 0.6f, size.height - 1.dp.toPx()),
                    strokeWidth = 1.dp.toPx(),
                )
            }
            // --- bevelled border, drawn over the content so it rings cleanly ---
            .drawWithContent {
                // Content is drawn first so the highlight and border paint over it and are never
                // hidden by child backgrounds.
                drawContent()
                // The size check is repeated after drawContent, so a collapsed box still draws its
                // children but skips the bevel and the border.
                if (size.width <= 0f || size.height <= 0f) return@drawWithContent
                val r = cornerRadius.toPx()
                val stroke = 1.dp.toPx()
                // A stroke is centred on its path, so insetting the rect by half the stroke keeps
                // the whole 1dp line inside the clip. The corner radius shrinks by the same amount
                // to follow the clipped outline, e.g. r = 14dp gives a 13.5dp radius. It is
                // floored at zero when r is smaller than half the stroke.
                val half = stroke / 2f
                // Top bevel highlight just inside the border.
                drawLine(
                    brush = Brush.horizontalGradient(
                        0.0f to Color.Transparent,
                        0.15f to BrassBright.copy(alpha = 0.36f),
                        0.5f to BrassBright.copy(alpha = 0.52f),
                        0.85f to BrassBright.copy(alpha = 0.36f),
                        1.0f to Color.Transparent,
                    ),
                    start = Offset(r, stroke),
                    end = Offset(size.width - r, stroke),
                    strokeWidth = 0.85.dp.toPx(),
                )
                // Main border.
                drawRoundRect(
                    color = borderColor,
                    topLeft = Offset(half, half),
                    size = Size(size.width - stroke, size.height - stroke),
                    cornerRadius = CornerRadius((r - half).coerceAtLeast(0f), (r - half).coerceAtLeast(0f)),
                    style = Stroke(width = stroke),
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // Content sits between the brushed background and the border.
        content()
    }
}
