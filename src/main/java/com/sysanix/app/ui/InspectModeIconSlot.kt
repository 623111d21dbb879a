/*
 * Draws an 18 dp inspect-mode icon, tinted AmberGlow while the mode is active and WarmChampagne
 * otherwise.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.WarmChampagne

internal class InspectModeIconSlot(
    private val inspectModeActive: Boolean
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Filled.CenterFocusStrong,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (inspectModeActive) AmberGlow else WarmChampagne
        )
    }
}
