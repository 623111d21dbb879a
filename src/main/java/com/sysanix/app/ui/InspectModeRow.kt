/*
 * Lays out one full-width line with the Inspect Point Mode name and its ON or OFF status at the
 * far end. While the mode is active, both texts turn AmberGlow and the name also turns bold.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.TextPrimary
import com.sysanix.app.ui.theme.TextSecondary

internal class InspectModeRow(
    private val inspectModeActive: Boolean
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name only the width left after the unweighted status text,
            // minus 8 dp of end padding. A name too long for that space is cut to one line with an
            // ellipsis rather than pushing the status out of the row.
            Text(
                text = "Inspect Point Mode",
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                color = if (inspectModeActive) AmberGlow else TextPrimary,
                fontSize = 13.5.sp,
                fontWeight = if (inspectModeActive) FontWeight.Bold else FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            // This text is measured at its natural width. In monospace, OFF is one glyph wider
            // than ON, so the name gets slightly less room while the mode is off.
            Text(
                text = if (inspectModeActive) "ON" else "OFF",
                color = if (inspectModeActive) AmberGlow else TextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}
