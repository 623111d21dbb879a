/*
 * Draws the top bar's overflow dropdown from a callable class whose invoke reads a shared
 * MutableState<Boolean> to decide visibility and writes false back to it on dismissal. The items
 * appear in a fixed order: presets, bookmarks, inspect toggle, a divider, then education and
 * update. The inspect and update items hand their label and icon to separate composable classes,
 * passing the current flag. Each click first runs the caller's callback and then closes the menu.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.surfaceBevel

/**
 * The overflow DropdownMenu of the top bar: presets, bookmarks, the inspect-mode toggle,
 * education and the update check. Each item's click handler also gets the expanded state
 * so it can close the menu.
 */
internal class OverflowMenuContent(
    private val overflowExpanded: MutableState<Boolean>,
    private val onOpenPresets: () -> Unit,
    private val onOpenBookmarks: () -> Unit,
    private val inspectModeActive: Boolean,
    private val onToggleInspectMode: () -> Unit,
    private val onOpenEducation: () -> Unit,
    private val onCheckUpdate: () -> Unit,
    private val hasUpdateAvailable: Boolean,
) {
    /**
     * Must run inside composition; reading overflowExpanded.value here subscribes this scope, so
     * flipping the state from outside recomposes and opens or closes the menu.
     */
    @Composable
    operator fun invoke() {
        val expanded = overflowExpanded.value
        // Remembered with no keys, so it is built once; it captures the MutableState itself rather
        // than its value, so it keeps working across recompositions.
        val onDismiss = remember { { overflowExpanded.value = false } }
        // The menu is at least 230dp wide; the background is applied before the border, so the
        // border draws over it.
        val modifier = Modifier.widthIn(min = 230.dp).background(MenuBackgroundSolid).border(1.dp, glassBorder, RoundedCornerShape(6.dp))
        DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, modifier = modifier) {
            val presetsModifier = Modifier.padding(horizontal = 4.dp)
            val presetsText = @Composable { Text("Presets") }
            // Keyed on onOpenPresets, so a new callback instance rebuilds the handler; the
            // callback runs while expanded is still true, and the menu closes afterwards.
            val onPresetsClick = remember(onOpenPresets) { { onOpenPresets(); overflowExpanded.value = false } }
            DropdownMenuItem(text = presetsText, onClick = onPresetsClick, modifier = presetsModifier, leadingIcon = { Icon(Icons.Default.Tune, null) })
            val bookmarksModifier = Modifier.padding(horizontal = 4.dp)
            val bookmarksText = @Composable { Text("Mandala Bookmarks") }
            val onBookmarksClick = remember(onOpenBookmarks) { { onOpenBookmarks(); overflowExpanded.value = false } }
            DropdownMenuItem(text = bookmarksText, onClick = onBookmarksClick, modifier = bookmarksModifier, leadingIcon = { Icon(Icons.Default.Bookmarks, null) })
            val inspectPadding = Modifier.padding(horizontal = 4.dp, vertical = 1.dp)
            // The inspect item is highlighted while inspect mode is on.
            val inspectModifier = inspectPadding.clip(RoundedCornerShape(6.dp)).background(if (inspectModeActive) surfaceBevel else Color.Transparent)
            // Same pattern as the other items, so a single tap both flips inspect mode and closes
            // the menu.
            val onInspectClick = remember(onToggleInspectMode) { { onToggleInspectMode(); overflowExpanded.value = false } }
            // InspectModeRow and InspectModeIconSlot are built and invoked each time their slots
            // compose, so they always get the current inspectModeActive value.
            DropdownMenuItem(text = { InspectModeRow(inspectModeActive)() }, onClick = onInspectClick, modifier = inspectModifier, leadingIcon = { InspectModeIconSlot(inspectModeActive)() })
            // The divider uses glassBorder at 60% alpha to separate the first three items from
            // education and update.
            HorizontalDivider(modifier = Modifier.padding(vertical = 2.dp), color = glassBorder.copy(alpha = 0.6f))
            val educationModifier = Modifier.padding(horizontal = 4.dp)
            val educationText = @Composable { Text("Learn & Parameters") }
            val onEducationClick = remember(onOpenEducation) { { onOpenEducation(); overflowExpanded.value = false } }
            DropdownMenuItem(text = educationText, onClick = onEducationClick, modifier = educationModifier, leadingIcon = { Icon(Icons.Default.AutoAwesome, null) })
            val updateModifier = Modifier.padding(horizontal = 4.dp)
            val onUpdateClick = remember(onCheckUpdate) { { onCheckUpdate(); overflowExpanded.value = false } }
            // The label and icon are built from hasUpdateAvailable on each composition, but the
            // click always calls onCheckUpdate, whatever that flag is.
            DropdownMenuItem(text = { TopBarUpdateStatusRow(hasUpdateAvailable)() }, onClick = onUpdateClick, modifier = updateModifier, leadingIcon = { TopBarUpdateIcon(hasUpdateAvailable)() })
        }
    }
}
