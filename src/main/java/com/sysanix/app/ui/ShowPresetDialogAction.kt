/*
 * Passes true to setShowPresetDialog for the held flag when invoked.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

internal class ShowPresetDialogAction(private val showPresetDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setShowPresetDialog(showPresetDialog, true)
}
