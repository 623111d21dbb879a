/*
 * Opens the bookmark dialog after loading the current bookmarks from the manager, so the list is
 * refreshed before the dialog is shown.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.data.Bookmark
import com.sysanix.app.data.BookmarkManager

internal class ShowBookmarksAction(private val bookmarkManager: BookmarkManager, private val bookmarksList: MutableState<List<Bookmark>>, private val showBookmarkDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setBookmarksList(bookmarksList, bookmarkManager.getBookmarks())
        setShowBookmarkDialog(showBookmarkDialog, true)
    }
}
