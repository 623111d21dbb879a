/*
 * Closes the overflow menu through its shared expanded state before running the supplied education
 * callback.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

internal class TopBarOpenEducationClick(
    private val onOpenEducation: () -> Unit,
    private val overflowExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        overflowExpanded.value = false
        onOpenEducation()
    }
}
