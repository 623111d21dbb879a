/*
 * Draws an 18 dp cast icon whose glyph and tint both follow one flag. When the flag is set it
 * shows the connected glyph in TapeTeal, and otherwise the plain glyph in WarmChampagne.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.CastConnected
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sysanix.app.ui.theme.TapeTeal
import com.sysanix.app.ui.theme.WarmChampagne

/**
 * The flag is a fixed val, so a change in cast state needs a new instance to change the icon.
 */
private class CastIconSlot(
    private val tvCastActive: Boolean
) {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = if (tvCastActive) Icons.Filled.CastConnected else Icons.Filled.Cast,
            contentDescription = "Cast to Television",
            modifier = Modifier.size(18.dp),
            tint = if (tvCastActive) TapeTeal else WarmChampagne
        )
    }
}
