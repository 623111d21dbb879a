/*
 * Lays out one bookmark card's label as a full-width row, with the center coordinates on the left
 * filling the leftover space and the zoom power as a fixed label on the right.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

import com.sysanix.app.data.Bookmark
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.TextPrimary

import java.util.Locale

/**
 * Renders the label row inside a bookmark card.
 *
 * Left: center coordinates in monospace (truncated with ellipsis if too long).
 * Right: "10^N" zoom power in bold amber.
 */
@Composable
internal fun RowScope.BookmarkItemCardContent(
    bookmark: Bookmark,
    zoomPower: Double
) {
    // SpaceBetween pushes the two texts to opposite edges, and the weighted left text takes
    // whatever width the right one does not need.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Locale.US keeps a dot as the decimal point, so centerX -0.75 and centerY 0.1 give
        // "(-0.75000, 0.10000)". Because of weight(1f), the ellipsis cuts this text rather than
        // the zoom label.
        Text(
            text = String.format(Locale.US, "(%.5f, %.5f)", bookmark.centerX, bookmark.centerY),
            modifier = Modifier.weight(1f).padding(end = 8.dp),
            color = TextPrimary,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The zoom power is shown as an exponent with one decimal, so 3.46 becomes "10^3.5". With
        // softWrap off, it stays on one line.
        Text(
            text = "10^${String.format(Locale.US, "%.1f", zoomPower)}",
            color = AmberGlow,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            softWrap = false,
            maxLines = 1
        )
    }
}
