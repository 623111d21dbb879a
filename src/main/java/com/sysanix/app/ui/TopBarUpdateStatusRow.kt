/*
 * Builds a full-width row for the "System Calibration" entry. When an update is pending, the label
 * turns bold AmberGlow and a small amber dot follows it. The pending flag is captured at
 * construction, so the row changes its look only when a new instance is made with a different
 * value.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.TextPrimary

internal class TopBarUpdateStatusRow(
    private val hasUpdateAvailable: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    ,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the label all the width the dot does not use, and one unwrapped line
            // keeps the row at a single text height.
            Text(
                text = "System Calibration",
                modifier = Modifier.weight(1f),
                color = if (hasUpdateAvailable) AmberGlow else TextPrimary,
                fontSize = 13.5.sp,
                fontWeight = if (hasUpdateAvailable) FontWeight.Bold else FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                softWrap = false,
                maxLines = 1
            )
            // Small dot marking a pending update
            if (hasUpdateAvailable) {
                // The 8 dp spacer sits inside the condition, so with no update pending the label
                // reaches the row's end.
                Spacer(modifier = Modifier.width(8.dp))
                // The 7 dp box is clipped to a circle before the background is painted, so the
                // amber fill comes out round.
                Box(
                    modifier =
                        Modifier
                            .size(7.dp)
                            .clip(CircleShape)
                            .background(AmberGlow)
                )
            }
        }
    }
}
