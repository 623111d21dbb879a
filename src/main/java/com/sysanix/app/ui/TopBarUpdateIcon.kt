/*
 * Draws an 18 dp system-update icon whose tint shows the update state: AmberGlow when an update is
 * pending, WarmChampagne otherwise.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.WarmChampagne

internal class TopBarUpdateIcon(
    private val hasUpdateAvailable: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The flag is read only from the constructor, so a changed state needs a new instance to
        // recolor the icon.
        Icon(
            imageVector = Icons.Default.SystemUpdate,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (hasUpdateAvailable) AmberGlow else WarmChampagne
        )
    }
}
