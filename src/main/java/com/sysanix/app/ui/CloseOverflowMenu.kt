/*
 * Collapses the overflow menu by writing false into the shared expanded state.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

private class CloseOverflowMenu(
    private val overflowExpanded: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        overflowExpanded.value = false
    }
}
