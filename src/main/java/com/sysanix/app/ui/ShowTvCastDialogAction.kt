/*
 * Passes true to setShowTvCastDialog for the held flag when invoked.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

internal class ShowTvCastDialogAction(private val showTvCastDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setShowTvCastDialog(showTvCastDialog, true)
}
