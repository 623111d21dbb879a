/*
 * Renders a compact card describing one inspected point from an InspectionResult, with a close
 * button that reports through onClose. The card holds no state and reads only the result it is
 * given, so the caller decides when to show or remove it. A header row puts the formatted
 * coordinate beside the close control. Below it, one line gives the iteration count with the
 * interior-or-escaped status and the magnitude, and a last line gives the free-text notes.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.math.InspectionResult
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.GlassBorder
import com.sysanix.app.ui.theme.SurfaceDark
import com.sysanix.app.ui.theme.TextPrimary
import com.sysanix.app.ui.theme.TextSecondary
import com.sysanix.app.ui.theme.WarmChampagne

/**
 * Metrics of the inspected point: its coordinate, iterations of the maximum, whether it stayed
 * inside or escaped, the final magnitude and the notes.
 */
@Composable
internal fun InspectOverlay(result: InspectionResult, onClose: () -> Unit) {
    // Modifier order matters here. The outer padding leaves a margin outside the card, then clip,
    // background and border share the same 12dp rounded shape, and the inner padding keeps the
    // content off the border.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(SurfaceDark)
            .border(1.dp, GlassBorder, RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The sign is chosen separately and the imaginary part is printed through abs. Re
            // -0.75 with im -0.1 therefore reads POINT -0.750000 - 0.100000i rather than +
            // -0.100000i, and weight(1f) gives the text all the width the close button leaves.
            Text(
                text = "POINT ${"%.6f".format(result.coordinate.re)} ${if (result.coordinate.im < 0) "-" else "+"} ${"%.6f".format(kotlin.math.abs(result.coordinate.im))}i",
                color = AmberGlow,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                modifier = Modifier.weight(1f)
            )
            IconButton(onClick = onClose, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Default.Close, contentDescription = "Close Inspection", tint = WarmChampagne)
            }
        }
        // Example: 37 iterations of 500 on an escaped point with magnitude 2.31 reads ITER 37 /
        // 500 · ESCAPED · |z| 2.3100.
        Text(
            text = "ITER ${result.iterations} / ${result.maxIterations}  ·  ${if (result.isInterior) "INTERIOR" else "ESCAPED"}  ·  |z| ${"%.4f".format(result.magnitude)}",
            color = TextPrimary,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace
        )
        Text(text = result.notes, color = TextSecondary, fontSize = 11.sp)
    }
}
