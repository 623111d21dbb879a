/*
 * Expands the overflow menu by writing true into the shared expanded state.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

private class OpenOverflowMenu(
    private val overflowExpanded: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        overflowExpanded.value = true
    }
}
