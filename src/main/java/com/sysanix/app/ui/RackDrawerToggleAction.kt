/*
 * Flips the shared drawer-visibility state on each call, so anything reading that state sees the
 * new value.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

internal class RackDrawerToggleAction(
    private val showRackDrawer: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRackDrawer.value = !showRackDrawer.value
    }
}
