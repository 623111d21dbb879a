/*
 * Closes the overflow menu before running the inspect-mode toggle callback, so choosing this item
 * always dismisses the menu, even if the callback throws.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

private class ToggleInspectModeAction(
    private val onToggleInspectMode: () -> Unit,
    private val overflowExpanded: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        overflowExpanded.value = false
        onToggleInspectMode()
    }
}
