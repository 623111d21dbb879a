/*
 * Writes each edited bookmark name into the shared name input state through the setter.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

private class BookmarkNameChangeAction(
    private val bookmarkNameInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setBookmarkNameInput(bookmarkNameInput, it)
    }
}
