/*
 * Collapses the overflow menu first and then calls the presets callback, so that callback runs
 * with the menu already closed.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

private class OpenPresetsAction(
    private val onOpenPresets: () -> Unit,
    private val overflowExpanded: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        overflowExpanded.value = false
        onOpenPresets()
    }
}
