/*
 * Serves as a draw-with-content callback. It paints the rack, then adds overlays only when the
 * scroll state can move and the area has height. Those overlays are a fade in the background
 * colour at each end that still has content beyond it, and a brass thumb on the right whose size
 * and position follow the scroll state.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import com.sysanix.app.ui.theme.SatinBrass

// Draws edge fades and a scroll thumb over the rack content when it can scroll.
internal class RackScrollIndicator(
    private val rackScrollState: ScrollState,
    private val rackBg: Color,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) = with(scope) {
        // Content is drawn first so the fades and thumb paint over it.
        drawContent()
        val maxScroll = rackScrollState.maxValue
        if (maxScroll > 0 && size.height > 0f) {
            val fadeH = 14.dp.toPx()
            // The 4-pixel margin keeps the top fade hidden while resting at or near the top.
            if (rackScrollState.value > 4) {
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to rackBg,
                        1f to Color.Transparent,
                        startY = 0f, endY = fadeH,
                    ),
                    topLeft = Offset.Zero, size = Size(size.width, fadeH),
                )
            }
            if (rackScrollState.value < maxScroll - 4) {
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to rackBg,
                        startY = size.height - fadeH, endY = size.height,
                    ),
                    topLeft = Offset(0f, size.height - fadeH), size = Size(size.width, fadeH),
                )
            }
            val trackPad = 6.dp.toPx()
            // The track is the height minus padding at both ends, with a 16 px floor for very
            // short areas.
            val trackH = (size.height - 2f * trackPad).coerceAtLeast(16f)
            // The thumb share is visible height over total height. For example, 400 px visible
            // with 1200 px max scroll gives 400 / 1600 = 0.25, kept between 0.18 and 0.85.
            val thumbFrac = (size.height / (size.height + maxScroll)).coerceIn(0.18f, 0.85f)
            val thumbH = (trackH * thumbFrac).coerceAtLeast(18.dp.toPx())
            val scrollFrac = (rackScrollState.value.toFloat() / maxScroll.toFloat()).coerceIn(0f, 1f)
            // The thumb moves over the track length minus its own height, so at full scroll its
            // bottom meets the track end.
            val thumbTop = trackPad + (trackH - thumbH) * scrollFrac
            val barW = 3.dp.toPx()
            val barX = size.width - barW - 3.dp.toPx()
            drawRoundRect(
                color = SatinBrass.copy(alpha = 0.55f),
                topLeft = Offset(barX, thumbTop),
                size = Size(barW, thumbH),
                cornerRadius = CornerRadius(barW * 0.5f, barW * 0.5f),
            )
        }
    }
}
