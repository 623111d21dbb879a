/*
 * Closes the overflow menu through its shared expanded state, then runs the supplied update-check
 * callback.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

internal class TopBarCheckUpdateClick(
    private val onCheckUpdate: () -> Unit,
    private val overflowExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        overflowExpanded.value = false
        onCheckUpdate()
    }
}
