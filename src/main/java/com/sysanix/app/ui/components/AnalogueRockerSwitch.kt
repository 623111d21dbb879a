/*
 * Renders a settings-style row with a label, an optional subtitle, a jewel pilot lamp and a drawn
 * rocker paddle. A tap anywhere on the row becomes onCheckedChange(!checked), and the caller owns
 * checked. A single spring-driven toggleProgress feeds the lamp and most of the paddle colours and
 * positions, while the label colour and the paddle outline follow checked directly. Paddle
 * geometry comes from the canvas size minus fixed dp insets. The drawing order is housing, paddle
 * fill, edge highlight, pivot crease, slot marks, and finally the outline on top.
 * drawJewelPilotLamp and lerpColor are shared with the push button and clamp their inputs, which
 * absorbs spring overshoot.
 */
package com.sysanix.app.ui.components

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.BrassBright
import com.sysanix.app.ui.theme.BrassHairline
import com.sysanix.app.ui.theme.MeterGlassDark
import com.sysanix.app.ui.theme.SurfaceBevel
import com.sysanix.app.ui.theme.TextPrimary
import com.sysanix.app.ui.theme.TextSecondary
import com.sysanix.app.ui.theme.WalnutDark
import com.sysanix.app.ui.theme.WalnutHighlight
import com.sysanix.app.ui.theme.WarmChampagne

// Rocker switch row: a label with an optional subtitle, a jewel pilot lamp and
// an animated walnut paddle that tilts between its off and on sides.
@Composable
fun AnalogueRockerSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier,
    activeColor: Color = AmberGlow,
) {
    // The spring is underdamped (damping ratio 0.72), so toggleProgress can briefly pass 1 or drop
    // below 0 while settling. Every colour, alpha and threshold below that reads it must tolerate
    // this.
    val toggleProgress by animateFloatAsState(
        targetValue = if (checked) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.72f, stiffness = Spring.StiffnessMediumLow),
        label = "rockerToggle",
    )
    // Modifier order gives three results. fillMaxWidth makes the whole row, text included, the
    // touch target. The clip before clickable keeps the ripple rounded. The padding sits inside
    // the clickable area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(role = Role.Switch) { onCheckedChange(!checked) }
            .padding(horizontal = 2.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // weight(1f) gives the text column whatever width is left after the fixed 14 + 8 + 52 dp
        // controls, so a long label ellipsizes instead of pushing the switch off the row.
        Column(modifier = Modifier.weight(1f).padding(end = 12.dp)) {
            // The label colour follows checked, not the animation, so it changes on the tap
            // itself.
            Text(
                text = label,
                color = if (checked) AmberGlow else TextPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.SansSerif,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A null or blank subtitle drops both the text and its spacer, so the label alone
            // stays centred.
            if (!subtitle.isNullOrBlank()) {
                Spacer(Modifier.height(2.dp))
                // subtitle is smart-cast to String here because the isNullOrBlank contract rules
                // out null inside this branch. Up to two lines are shown before the ellipsis.
                Text(
                    text = subtitle,
                    color = TextSecondary,
                    fontSize = 11.sp,
                    fontFamily = FontFamily.SansSerif,
                    lineHeight = 14.5.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The inner row keeps the lamp and the paddle together at their fixed sizes. The outer
        // SpaceBetween pushes this group to the end.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The pilot lamp fades in step with the paddle because it is driven by the same
            // animated progress.
            Canvas(modifier = Modifier.size(14.dp)) {
                // The 3.8 dp lens plus its 1.3 dp rim reach 5.1 dp from the centre, inside the 7
                // dp half-size of the canvas. drawJewelPilotLamp clamps litAmount, so spring
                // overshoot past 1 never makes the lamp brighter than fully lit.
                drawJewelPilotLamp(
                    center = Offset(size.width * 0.5f, size.height * 0.5f),
                    lensRadius = 3.8.dp.toPx(),
                    litAmount = toggleProgress,
                    activeColor = activeColor,
                )
            }
            Spacer(Modifier.width(8.dp))
            // The size is fixed at 52 by 26 dp, so w and h are zero only when the parent gives no
            // room.
            Canvas(modifier = Modifier.width(52.dp).height(26.dp)) {
                val w = size.width
                val h = size.height
                // This skips drawing when layout gives a zero-size canvas, so no sizes derived
                // below can go negative.
                if (w <= 0f || h <= 0f) return@Canvas

                // bezel is the corner radius of the housing. innerPad is the gap between the
                // housing and the paddle on every side.
                val bezel = 5.5.dp.toPx()
                val innerPad = 2.2.dp.toPx()

                // This is the dark glass base of the housing. The stroke after it frames the base,
                // darkest at the top and brassiest at the bottom.
                drawRoundRect(
                    color = MeterGlassDark.copy(alpha = 0.98f),
                    cornerRadius = CornerRadius(bezel, bezel),
                )
                // The 1 dp stroke is centred on its path. Insetting by half a dp and shrinking the
                // size by 1 dp keeps the whole stroke inside the canvas.
                drawRoundRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = 0.85f),
                        0.5f to BrassHairline.copy(alpha = 0.38f),
                        1f to BrassHairline.copy(alpha = 0.6f),
                    ),
                    cornerRadius = CornerRadius(bezel, bezel),
                    style = Stroke(width = 1.dp.toPx()),
                    topLeft = Offset(0.5.dp.toPx(), 0.5.dp.toPx()),
                    size = Size(w - 1.dp.toPx(), h - 1.dp.toPx()),
                )

                // The paddle is inset by innerPad on every side. In a 52×26 dp canvas that gives
                // about 47.6×21.6 dp.
                val paddleX = innerPad
                val paddleY = innerPad
                val paddleW = w - innerPad * 2f
                val paddleH = h - innerPad * 2f

                // The outer stops swap ends as progress goes from 0 to 1, so the light end of the
                // paddle moves from right to left. The middle stops are fixed, and their narrow
                // 0.48–0.52 band forms the crease at the pivot.
                drawRoundRect(
                    brush = Brush.horizontalGradient(
                        0f to lerpColor(Color(0xFF140F0C), WalnutHighlight, toggleProgress),
                        0.48f to lerpColor(WalnutDark, SurfaceBevel, 0.5f),
                        0.52f to lerpColor(WalnutDark, SurfaceBevel, 0.5f).copy(alpha = 0.92f),
                        1f to lerpColor(WalnutHighlight, Color(0xFF1D1510), toggleProgress),
                    ),
                    topLeft = Offset(paddleX, paddleY),
                    size = Size(paddleW, paddleH),
                    cornerRadius = CornerRadius(3.5.dp.toPx(), 3.5.dp.toPx()),
                )

                // The highlight jumps sides at the halfway point instead of sliding. Below 0.5 it
                // sits on the right edge, and from 0.5 up it sits on the left.
                val topEdgeX = if (toggleProgress < 0.5f) {
                    paddleX + paddleW - 1.4.dp.toPx()
                } else {
                    paddleX + 1.4.dp.toPx()
                }
                // The highlight runs from 2.5 dp below the paddle top to 2.5 dp above its bottom,
                // e.g. 21.6 − 5 = 16.6 dp long before the round caps.
                drawLine(
                    color = BrassBright.copy(alpha = 0.45f),
                    start = Offset(topEdgeX, paddleY + 2.5.dp.toPx()),
                    end = Offset(topEdgeX, paddleY + paddleH - 2.5.dp.toPx()),
                    strokeWidth = 1.2.dp.toPx(),
                    cap = StrokeCap.Round,
                )

                val pivotX = paddleX + paddleW * 0.5f
                drawLine(
                    color = Color.Black.copy(alpha = 0.55f),
                    start = Offset(pivotX, paddleY + 1.5.dp.toPx()),
                    end = Offset(pivotX, paddleY + paddleH - 1.5.dp.toPx()),
                    strokeWidth = 1.dp.toPx(),
                )
                drawLine(
                    color = WarmChampagne.copy(alpha = 0.16f),
                    start = Offset(pivotX + 1.dp.toPx(), paddleY + 1.5.dp.toPx()),
                    end = Offset(pivotX + 1.dp.toPx(), paddleY + paddleH - 1.5.dp.toPx()),
                    strokeWidth = 0.75.dp.toPx(),
                )

                // The off mark sits at a quarter of the paddle width and the on mark at three
                // quarters, both vertically centred.
                val slotX = paddleX + paddleW * 0.25f
                val slotY = paddleY + paddleH * 0.5f
                val slotDotRadius = 2.7.dp.toPx()
                // The off-slot ring is brightest when off: alpha 0.84 at progress 0, falling to
                // 0.48 at progress 1.
                drawCircle(
                    color = TextSecondary.copy(
                        alpha = 0.48f + (1f - toggleProgress) * 0.36f,
                    ),
                    radius = slotDotRadius,
                    center = Offset(slotX, slotY),
                    style = Stroke(1.15.dp.toPx()),
                )

                // The on mark mirrors the off ring at three quarters of the paddle width and is
                // drawn as a vertical bar 2 × 3.6 = 7.2 dp tall.
                val onSlotX = paddleX + paddleW * 0.75f
                val barHeight = 3.6.dp.toPx()
                // Below 0.05 the glow is skipped entirely rather than drawn almost invisible.
                if (toggleProgress > 0.05f) {
                    // The glow is 1 dp longer at each end and wider than the bar drawn over it, so
                    // it shows as a halo. Its alpha scales with progress and is 0.38 at progress
                    // 1. During overshoot it can briefly go slightly higher.
                    drawLine(
                        color = activeColor.copy(alpha = 0.38f * toggleProgress),
                        start = Offset(onSlotX, slotY - barHeight - 1.dp.toPx()),
                        end = Offset(onSlotX, slotY + barHeight + 1.dp.toPx()),
                        strokeWidth = 3.2.dp.toPx(),
                        cap = StrokeCap.Round,
                    )
                }
                // lerpColor clamps the progress, so this bar colour stays between the dim grey and
                // activeColor even while the spring overshoots.
                drawLine(
                    color = lerpColor(
                        TextSecondary.copy(alpha = 0.52f),
                        activeColor,
                        toggleProgress,
                    ),
                    start = Offset(onSlotX, slotY - barHeight),
                    end = Offset(onSlotX, slotY + barHeight),
                    strokeWidth = 1.5.dp.toPx(),
                    cap = StrokeCap.Round,
                )

                // This outline follows checked, not toggleProgress. Its colour therefore snaps on
                // the tap while the paddle is still animating.
                drawRoundRect(
                    color = if (checked) activeColor.copy(alpha = 0.42f) else BrassHairline.copy(alpha = 0.36f),
                    cornerRadius = CornerRadius(3.5.dp.toPx(), 3.5.dp.toPx()),
                    style = Stroke(0.85.dp.toPx()),
                    topLeft = Offset(paddleX, paddleY),
                    size = Size(paddleW, paddleH),
                )
            }
        }
    }
}
