/*
 * Reads the typed name, passes it to the save callback, then clears the name input and hides it,
 * so the next save starts with an empty field.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.data.Bookmark

private class SaveBookmarkAction(
    private val onSaveCurrent: (String) -> Unit,
    private val bookmarkNameInput: MutableState<String>,
    private val bookmarks: List<Bookmark>,
    private val showInput: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val name = getBookmarkNameInput(bookmarkNameInput).let {
            // A blank name falls back to a count-based default: with 2 bookmarks it becomes "Track
            // 3"; nothing here checks for duplicate names.
            it.ifBlank { "Track ${bookmarks.size + 1}" }
        }
        onSaveCurrent(name)
        setBookmarkNameInput(bookmarkNameInput, "")
        setShowInput(showInput, false)
    }
}
