/*
 * Draws the 18 dp vertical-dots menu icon labelled Instrument Menu. Its tint follows inspect mode
 * rather than the menu state: AmberGlow while the mode is active and WarmChampagne otherwise.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.WarmChampagne

private class InstrumentMenuIconSlot(
    private val inspectModeActive: Boolean
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Filled.MoreVert,
            contentDescription = "Instrument Menu",
            modifier = Modifier.size(18.dp),
            tint = if (inspectModeActive) AmberGlow else WarmChampagne
        )
    }
}
