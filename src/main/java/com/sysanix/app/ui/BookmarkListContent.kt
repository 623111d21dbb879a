/*
 * Builds the rows of a lazy list from a list of bookmarks, giving each card callbacks bound to its
 * own bookmark.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.sysanix.app.data.Bookmark

private class BookmarkListContent(
    private val bookmarks: List<Bookmark>,
    private val onLoadBookmark: (Bookmark) -> Unit,
    private val onDismiss: () -> Unit,
    private val onDeleteBookmark: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Choosing a card loads that bookmark and only then calls the dismiss callback; deleting a
        // card passes on just the bookmark's id.
        lazyColumn.items(bookmarks) { b ->
            BookmarkItemCard(b, { onLoadBookmark(b); onDismiss() }, { onDeleteBookmark(b.id) })
        }
    }
}
