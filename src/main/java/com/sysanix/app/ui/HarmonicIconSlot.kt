/*
 * Draws an 18 dp harmonic console icon whose glyph never changes; only the tint follows the flag,
 * AmberGlow when set and WarmChampagne otherwise.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.WarmChampagne

private class HarmonicIconSlot(
    private val harmonicActive: Boolean
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Filled.GraphicEq,
            contentDescription = "Harmonic Console",
            modifier = Modifier.size(18.dp),
            tint = if (harmonicActive) AmberGlow else WarmChampagne
        )
    }
}
