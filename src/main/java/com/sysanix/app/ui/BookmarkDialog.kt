/*
 * Shows a modal bottom sheet that lists saved bookmarks and lets the user name and save the
 * current view, open a saved one, or delete one. Nothing is stored here: saving, loading and
 * deleting all go back to the caller through callbacks, and the caller passes in the list.
 * BookmarkDialog keeps two pieces of local state, the typed label and whether the input row
 * replaces the record button. Each bookmark is drawn by BookmarkItemCard. Tapping a card loads
 * that bookmark and then dismisses the sheet, while its delete button sends only the id back. The
 * card shows the stored centre, the zoom as a base-10 exponent and, when both parts are present,
 * the Julia constant.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.data.Bookmark
import com.sysanix.app.ui.components.AnaloguePushButton
import com.sysanix.app.ui.components.BacklitMeterWindow
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.burntOrange
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.surfaceDark
import com.sysanix.app.ui.theme.surfaceElevated
import com.sysanix.app.ui.theme.tapeTeal
import com.sysanix.app.ui.theme.textPrimary
import com.sysanix.app.ui.theme.textSecondary
import com.sysanix.app.ui.theme.vintageAmber
import kotlin.math.log10

/**
 * Bottom sheet listing the saved bookmarks, with controls to record the current view under a name.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookmarkDialog(
    bookmarks: List<Bookmark>,
    onSaveCurrent: (String) -> Unit,
    onLoadBookmark: (Bookmark) -> Unit,
    onDeleteBookmark: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // With skipPartiallyExpanded set to false, the sheet may settle at a partially expanded height
    // before the user drags it fully open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // The typed label is held with remember, not rememberSaveable. It lasts across recompositions
    // but not across activity recreation, and the SAVE action resets it to empty.
    var bookmarkNameInput by remember { mutableStateOf("") }
    // Switches the control area between the record button and the text field. The record button
    // sets it to true, and within this sheet only the SAVE action sets it back to false.
    var showInput by remember { mutableStateOf(false) }

    // Swiping the sheet away or tapping outside it calls the same onDismiss that the close button
    // uses and that runs after a bookmark is loaded.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = surfaceDark
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Main Header item
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) gives the icon and title whatever width the close button leaves. With
                // maxLines = 1 and ellipsis on both texts, a narrow screen truncates the titles
                // instead of pushing the close button off the row.
                Row(
                    modifier = Modifier.weight(1f).padding(end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        imageVector = Icons.Default.Bookmark,
                        contentDescription = "Bookmarks",
                        modifier = Modifier.size(22.dp),
                        tint = vintageAmber
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "Saved Coordinates",
                            color = textPrimary,
                            fontSize = 19.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Serif,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = "PERSONAL TAPE MEMORY LOG",
                            color = vintageAmber,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Monospace,
                            letterSpacing = 0.7.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
                // Closes the sheet without saving. Any text typed into the label field is simply
                // left unused.
                IconButton(onClick = onDismiss) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Close Log Sheet",
                        tint = textSecondary
                    )
                }
            }

            Spacer(Modifier.height(12.dp))

            // Push area control: dynamic input capability vs button
            if (!showInput) {
                // active is always false, so this button is drawn in its idle style. Tapping it
                // only reveals the input row and does not save anything yet.
                AnaloguePushButton(
                    active = false,
                    label = "RECORD CURRENT COORDINATES",
                    onClick = { showInput = true },
                    activeColor = vintageAmber,
                    icon = Icons.Default.Add,
                    modifier = Modifier.fillMaxWidth()
                )
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // singleLine keeps the label on one line. Whatever the user types is stored
                    // as-is in bookmarkNameInput, with no trimming at this point.
                    OutlinedTextField(
                        value = bookmarkNameInput,
                        onValueChange = { bookmarkNameInput = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Bookmark label", color = textSecondary, fontSize = 12.sp) },
                        placeholder = { Text("E.g., Spiral Vortex Alpha", color = textSecondary.copy(alpha = 0.5f)) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = textPrimary,
                            unfocusedTextColor = textPrimary,
                            focusedContainerColor = surfaceElevated,
                            unfocusedContainerColor = surfaceElevated,
                            cursorColor = amberGlow,
                            focusedBorderColor = vintageAmber,
                            unfocusedBorderColor = glassBorder
                        )
                    )
                    Spacer(Modifier.width(8.dp))
                    // On save, a blank or whitespace-only label is replaced by a numbered default
                    // based on the current list size. For example, with 3 bookmarks an empty field
                    // saves "Recording 4". The number comes from the count, not from the existing
                    // names. A non-blank label is passed through unchanged, surrounding spaces
                    // included, because ifBlank returns the original string. The field is then
                    // cleared and the record button comes back, but the sheet stays open.
                    AnaloguePushButton(
                        active = false,
                        label = "SAVE",
                        onClick = {
                            val name = bookmarkNameInput.ifBlank {
                                "Recording ${bookmarks.size + 1}"
                            }
                            onSaveCurrent(name)
                            bookmarkNameInput = ""
                            showInput = false
                        },
                        activeColor = vintageAmber
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // The empty-state text is shown only when the list passed in has no entries. Once the
            // caller supplies a non-empty list, the LazyColumn takes its place.
            if (bookmarks.isEmpty()) {
                // Empty state
                Text(
                    text = "No recorded coordinates yet. Tap the button above to store your current location on the complex plane.",
                    color = textSecondary,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 20.dp),
                    fontFamily = FontFamily.SansSerif,
                    lineHeight = 19.sp
                )
            } else {
                // fillMaxHeight(0.75f) caps the list at three quarters of the height available
                // inside the sheet, so a long list scrolls within that area.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.75f),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keying items by id keeps each card tied to its bookmark when entries are
                    // deleted or reordered. LazyColumn rejects duplicate keys, so ids must be
                    // unique. A tap loads the bookmark first and only then dismisses the sheet.
                    // Delete sends just the id and leaves the sheet open, so the card disappears
                    // once the caller passes in an updated list.
                    items(bookmarks, key = { it.id }) { bookmark ->
                        BookmarkItemCard(
                            bookmark = bookmark,
                            onClick = {
                                onLoadBookmark(bookmark)
                                onDismiss()
                            },
                            onDelete = {
                                onDeleteBookmark(bookmark.id)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one bookmark as a tappable card. The left column holds the name, type and coordinate
 * readout, and a delete button sits on the right.
 */
@Composable
fun BookmarkItemCard(
    bookmark: Bookmark,
    onClick: () -> Unit,
    onDelete: () -> Unit
) {
    // coerceAtLeast(1.0) keeps the exponent at zero or above. A zoom of 0 or 0.5 is treated as 1
    // and shows 10^0.0, while a zoom of 2500 gives log10 ≈ 3.398 and shows 10^3.4.
    val zoomPower = log10(bookmark.zoom.coerceAtLeast(1.0))

    // The whole card is clickable to load the bookmark. The delete IconButton handles its own
    // taps, so pressing it does not also trigger the card's onClick.
    BrushedChassisSurface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        cornerRadius = 12.dp,
        borderColor = glassBorder
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Metadata details
            Column(
                modifier = Modifier.weight(1f).padding(end = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The name takes the remaining width and ends in an ellipsis. This lets the
                    // fractal type label beside it keep its full width.
                    Text(
                        text = bookmark.name,
                        modifier = Modifier.weight(1f).padding(end = 8.dp),
                        color = textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The type's displayName is shown in upper case. softWrap = false stops this
                    // label from breaking across lines, since its width is not limited by a
                    // weight.
                    Text(
                        text = bookmark.fractalType.displayName.uppercase(),
                        color = vintageAmber,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        softWrap = false,
                        maxLines = 1
                    )
                }

                // Data analog gauge preview block
                BacklitMeterWindow(
                    modifier = Modifier.fillMaxWidth(),
                    accentColor = vintageAmber
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            // "%.5f" rounds to five decimals using the default locale, so the
                            // decimal separator can be a comma. For example, -0.7436438 shows as
                            // -0.74364.
                            Text(
                                text = "CENTER X: ${"%.5f".format(bookmark.centerX)}",
                                color = textPrimary,
                                fontSize = 10.sp,
                                fontFamily = FontFamily.Monospace
                            )
                            // Same formatting as the X line. The readout is rounded for display
                            // only, and the full value is what gets passed to onLoadBookmark.
                            Text(
                                text = "CENTER Y: ${"%.5f".format(bookmark.centerY)}",
                                color = textPrimary,
                                fontSize = 10.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                        Column(modifier = Modifier.weight(1f)) {
                            // The exponent is shown to one decimal place. zoom 1e6 gives exactly
                            // 10^6.0, and zoom 3e7 gives log10 ≈ 7.477 and shows 10^7.5.
                            Text(
                                text = "ZOOM EXP: 10^${"%.1f".format(zoomPower)}",
                                color = amberGlow,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace
                            )
                            // The constant is shown only when both the real and imaginary parts
                            // are non-null. If either is missing, the line is omitted. Each part
                            // is rounded to three decimals, so 0.285 and 0.01 show as "C: 0.285,
                            // 0.010i".
                            if (bookmark.juliaC_Re != null && bookmark.juliaC_Im != null) {
                                Text(
                                    text = "C: ${"%.3f".format(bookmark.juliaC_Re)}, ${"%.3f".format(bookmark.juliaC_Im)}i",
                                    color = tapeTeal,
                                    fontSize = 10.sp,
                                    fontFamily = FontFamily.Monospace
                                )
                            }
                        }
                    }
                }
            }

            // Keeps a small gap between the readout column and the delete button, on top of the
            // column's own end padding.
            Spacer(Modifier.width(6.dp))

            // Secondary controls: Delete
            IconButton(onClick = onDelete) {
                // The icon is drawn at 18dp inside the IconButton. The button itself keeps its
                // default touch target size.
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Erase Recording",
                    modifier = Modifier.size(18.dp),
                    tint = burntOrange
                )
            }
        }
    }
}
