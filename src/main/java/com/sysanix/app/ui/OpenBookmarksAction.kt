/*
 * Closes the overflow menu and then runs the bookmarks callback; if that callback throws, the menu
 * has already been closed.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

private class OpenBookmarksAction(
    private val onOpenBookmarks: () -> Unit,
    private val overflowExpanded: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        overflowExpanded.value = false
        onOpenBookmarks()
    }
}
