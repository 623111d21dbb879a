/*
 * Sets the shared flag that shows the name input to true; saving a bookmark sets it back to false.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

private class ShowBookmarkInputAction(
    private val showInput: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowInput(showInput, true)
    }
}
