/*
 * Draws a top bar inside a brushed-metal chassis, with a fractal selector on the left and five
 * round action buttons on the right. The caller supplies what the bar shows: the current fractal
 * and four status flags (inspect mode, harmonic, update available, TV cast). Every user action
 * goes back out through a callback. The only state held here is two remembered booleans that open
 * and close the fractal menu and the overflow menu. Each menu item closes its menu and calls its
 * callback. Both menus render under a local MaterialTheme whose surface colours are replaced with
 * an opaque menu colour, and FractalMenuRow draws one row per fractal type.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sysanix.app.gl.FractalType
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.burntOrange
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.surfaceBevel
import com.sysanix.app.ui.theme.surfaceElevated
import com.sysanix.app.ui.theme.tapeTeal
import com.sysanix.app.ui.theme.textPrimary
import com.sysanix.app.ui.theme.vintageAmber

// Solid dark menu panel background.
internal val MenuBackgroundSolid = Color(0xFF1A1410)

/**
 * Top bar inside a brushed-metal chassis: the fractal selector with its
 * dropdown on the left, and a row of round action buttons (harmonic trip,
 * TV cast, snapshot, zen mode, overflow menu) on the right.
 */
@Composable
fun TopBar(
    currentFractal: FractalType,
    inspectModeActive: Boolean,
    harmonicActive: Boolean,
    hasUpdateAvailable: Boolean,
    onFractalSelected: (FractalType) -> Unit,
    onToggleInspectMode: () -> Unit,
    onOpenTripLounge: () -> Unit,
    onCaptureSnapshot: () -> Unit,
    onEnterZenMode: () -> Unit,
    onOpenPresets: () -> Unit,
    onOpenBookmarks: () -> Unit,
    onOpenEducation: () -> Unit,
    onCheckUpdate: () -> Unit,
    modifier: Modifier = Modifier,
    /** True iff TV cast is currently enabled. Lights up the cast
     *  button with a teal accent + a corner dot. */
    tvCastActive: Boolean = false,
    onOpenTvCast: () -> Unit = {},
) {
    // Set to true by tapping the selector and back to false on dismissal or on picking a type. It
    // is kept with remember rather than rememberSaveable, so an open menu does not survive a
    // configuration change.
    var fractalMenuExpanded by remember { mutableStateOf(false) }
    // Set to true by the overflow button and reset by dismissal or by any item. It is independent
    // of fractalMenuExpanded, so nothing here stops both flags from being true at once.
    var overflowExpanded by remember { mutableStateOf(false) }

    // Dropdown menus get an opaque backdrop: `surface` and
    // `surfaceContainer` are replaced with the solid menu colour, all
    // other tokens come from the current theme.
    val menuColorScheme = MaterialTheme.colorScheme.copy(
        surface = MenuBackgroundSolid,
        surfaceContainer = MenuBackgroundSolid,
    )

    // The caller's modifier starts the chain, and fillMaxWidth and the 12dp by 2dp padding are
    // appended after it. A width or padding passed in by the caller is therefore applied before
    // these fixed values.
    BrushedChassisSurface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 2.dp),
        cornerRadius = 15.dp,
        borderColor = glassBorder,
    ) {
        // SpaceBetween pins the selector to the start and the button cluster to the end. Any spare
        // width opens up between them, beyond the 10dp spacer.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Fractal selector: tapping the name opens the fractal menu.
            Box(modifier = Modifier.weight(1f, fill = false)) {
                // The enclosing Box has weight(1f, fill = false), so the selector takes only the
                // width it needs but can shrink when the buttons claim space. The clip comes
                // before background and clickable so that both the fill and the ripple follow the
                // 10dp rounded shape. The clickable comes before the padding so the padded area is
                // part of the touch target.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(surfaceElevated)
                        .border(1.dp, glassBorder, RoundedCornerShape(10.dp))
                        .clickable { fractalMenuExpanded = true }
                        .padding(horizontal = 11.dp, vertical = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The inner weight(1f, fill = false) lets a long display name shrink and end
                    // in an ellipsis instead of pushing the arrow out of the row. softWrap = false
                    // and maxLines = 1 keep it on a single line.
                    Text(
                        text = currentFractal.displayName,
                        modifier = Modifier.weight(1f, fill = false),
                        color = textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif, // Default / Serif font
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(6.dp))
                    // The arrow only hints that the selector opens a menu. The click handler sits
                    // on the surrounding Row, not on the icon.
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowDown,
                        contentDescription = "Select Fractal",
                        modifier = Modifier.size(18.dp),
                        tint = amberGlow,
                    )
                }

                // The scheme override is scoped to this menu alone, so the chassis and the buttons
                // keep the ambient theme. Both surface and surfaceContainer are replaced so that
                // the menu is opaque whichever of the two tokens its default container colour
                // reads.
                MaterialTheme(colorScheme = menuColorScheme) {
                    // The menu is placed inside the same Box as the selector, which makes it open
                    // anchored to the selector rather than to the whole bar.
                    DropdownMenu(
                        expanded = fractalMenuExpanded,
                        onDismissRequest = { fractalMenuExpanded = false },
                    ) {
                        // The rows follow the declaration order of FractalType.entries, one per
                        // constant. Picking the type that is already current still calls
                        // onFractalSelected. The callback runs before the menu flag is cleared.
                        FractalType.entries.forEach { type ->
                            FractalMenuRow(
                                type = type,
                                isCurrent = type == currentFractal,
                                onClick = {
                                    onFractalSelected(type); fractalMenuExpanded = false
                                },
                            )
                        }
                    }
                }
            }
            // This spacer guarantees at least 10dp between the selector and the buttons when the
            // selector has shrunk to its limit.
            Spacer(Modifier.width(10.dp))
            // The cluster needs a fixed width: five 34dp buttons plus four 5dp gaps come to 5×34 +
            // 4×5 = 190dp. Everything left over goes to the selector.
            Row(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Harmonic trip button: opens the trip lounge. Bevel fill,
                // vintage amber border and an amber corner dot while
                // harmonic mode is active.
                Box {
                    // The fill, border and icon tint all switch on harmonicActive. When active the
                    // button shows a bevel fill, a vintage-amber border and an amber-glow icon;
                    // otherwise it shows an elevated fill, the glass border and the theme's
                    // onSurfaceVariant. Clipping before the background makes the fill circular.
                    IconButton(
                        onClick = onOpenTripLounge,
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(if (harmonicActive) surfaceBevel else surfaceElevated)
                            .border(
                                1.dp,
                                if (harmonicActive) vintageAmber else glassBorder,
                                CircleShape,
                            ),
                    ) {
                        // The 14dp glyph sits centred in the 34dp button, and the tint is the only
                        // part of the icon that reflects state.
                        Icon(
                            Icons.Default.Bolt,
                            contentDescription = "Harmonic Trip lounge",
                            modifier = Modifier.size(14.dp),
                            tint = if (harmonicActive) amberGlow else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // Corner dot when harmonic is engaged.
                    if (harmonicActive) {
                        // The Box wraps the 34dp IconButton, so TopEnd alignment puts this 7dp dot
                        // over the button's top-right corner. It is drawn after the button, so it
                        // appears on top.
                        Box(
                            modifier = Modifier
                                .size(7.dp)
                                .clip(CircleShape)
                                .background(amberGlow)
                                .align(Alignment.TopEnd),
                        )
                    }
                }
                // TV cast button. Teal border and corner dot while
                // casting is active.
                Box {
                    // This button follows the same pattern as the harmonic button, with tapeTeal
                    // as the accent. tvCastActive defaults to false and onOpenTvCast to an empty
                    // lambda. A caller that omits them gets a button that is always unlit and does
                    // nothing when tapped.
                    IconButton(
                        onClick = onOpenTvCast,
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(if (tvCastActive) surfaceBevel else surfaceElevated)
                            .border(
                                1.dp,
                                if (tvCastActive) tapeTeal else glassBorder,
                                CircleShape,
                            ),
                    ) {
                        Icon(
                            Icons.Default.Cast,
                            contentDescription = "TV Cast",
                            modifier = Modifier.size(14.dp),
                            tint = if (tvCastActive) tapeTeal else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // A teal corner dot, laid out exactly like the harmonic dot, is shown only
                    // while tvCastActive is true.
                    if (tvCastActive) {
                        Box(
                            modifier = Modifier
                                .size(7.dp)
                                .clip(CircleShape)
                                .background(tapeTeal)
                                .align(Alignment.TopEnd),
                        )
                    }
                }
                // Capture (snapshot).
                IconButton(
                    onClick = onCaptureSnapshot,
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(surfaceElevated)
                        .border(1.dp, glassBorder, CircleShape),
                ) {
                    // The snapshot and zen buttons have no state, so their styling is fixed and
                    // their clicks are passed straight to the caller.
                    Icon(
                        Icons.Default.PhotoCamera,
                        contentDescription = "Snapshot",
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Zen mode.
                IconButton(
                    onClick = onEnterZenMode,
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(surfaceElevated)
                        .border(1.dp, glassBorder, CircleShape),
                ) {
                    Icon(
                        Icons.Default.SelfImprovement,
                        contentDescription = "Zen Mode",
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Overflow — houses Presets, Bookmarks, the inspect mode
                // toggle, Education and Update. Burnt-orange tint while
                // inspect mode is on; an amber corner dot signals an
                // available update.
                Box {
                    // Tapping this button only opens the menu. Inspect mode is toggled from inside
                    // the menu, never by the button itself.
                    IconButton(
                        onClick = { overflowExpanded = true },
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(
                                if (inspectModeActive) {
                                    // The fill is burntOrange at 28% alpha, so the chassis behind
                                    // it still shows through. The border and icon use the
                                    // full-strength colour.
                                    burntOrange.copy(alpha = 0.28f)
                                } else {
                                    surfaceElevated
                                }
                            )
                            .border(
                                1.dp,
                                if (inspectModeActive) burntOrange else glassBorder,
                                CircleShape,
                            ),
                    ) {
                        // The icon is the same Handyman glyph as the inspect menu item, and it is
                        // tinted by inspect state. The overflow button therefore doubles as the
                        // inspect-mode indicator.
                        Icon(
                            Icons.Default.Handyman,
                            contentDescription = "Inspect mechanics",
                            modifier = Modifier.size(14.dp),
                            tint = if (inspectModeActive) burntOrange else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // The update dot does not depend on inspect mode, so the orange styling and
                    // the amber dot can appear together.
                    if (hasUpdateAvailable) {
                        // Small amber dot — quiet "something new" signal.
                        Box(
                            modifier = Modifier
                                .size(7.dp)
                                .clip(CircleShape)
                                .background(amberGlow)
                                .align(Alignment.TopEnd),
                        )
                    }
                    // This applies the same opaque scheme override to the overflow menu.
                    MaterialTheme(colorScheme = menuColorScheme) {
                        // Only this menu gets a 1dp glass border with 12dp corners. The fractal
                        // menu uses the default outline.
                        DropdownMenu(
                            expanded = overflowExpanded,
                            onDismissRequest = { overflowExpanded = false },
                            modifier = Modifier.border(1.dp, glassBorder, RoundedCornerShape(12.dp)),
                        ) {
                            // Every item in this menu clears overflowExpanded first and then calls
                            // its callback.
                            DropdownMenuItem(
                                text = { Text("Presets") },
                                leadingIcon = { Icon(Icons.Default.Tune, null) },
                                onClick = { overflowExpanded = false; onOpenPresets() },
                            )
                            DropdownMenuItem(
                                text = { Text("Mandala Bookmarks") },
                                leadingIcon = { Icon(Icons.Default.Bookmarks, null) },
                                onClick = { overflowExpanded = false; onOpenBookmarks() },
                            )
                            // The Switch's checked value comes only from inspectModeActive.
                            // onCheckedChange ignores the new boolean and calls the toggle, so the
                            // switch shows a change only after the caller flips the parameter.
                            // Tapping the switch and tapping the row end up doing the same thing.
                            DropdownMenuItem(
                                text = { Text("Inspect mechanics") },
                                leadingIcon = { Icon(Icons.Default.Handyman, null) },
                                // The row and its switch both toggle
                                // inspect mode and close the menu.
                                onClick = { overflowExpanded = false; onToggleInspectMode() },
                                trailingIcon = {
                                    Switch(
                                        checked = inspectModeActive,
                                        onCheckedChange = { overflowExpanded = false; onToggleInspectMode() },
                                    )
                                },
                            )
                            DropdownMenuItem(
                                text = { Text("Learn & Parameters") },
                                leadingIcon = { Icon(Icons.Default.AutoAwesome, null) },
                                onClick = { overflowExpanded = false; onOpenEducation() },
                            )
                            DropdownMenuItem(
                                text = { Text("Check for update") },
                                leadingIcon = { Icon(Icons.Default.SystemUpdate, null) },
                                onClick = { overflowExpanded = false; onCheckUpdate() },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** One row of the fractal type menu; the current type is lit amber with a pilot dot. */
@Composable
private fun FractalMenuRow(type: FractalType, isCurrent: Boolean, onClick: () -> Unit) {
    // A leading dot is always drawn, transparent for every row except the current one. Because of
    // this, all names start at the same indent. The current row is also marked with amberGlow,
    // bold text and a visible dot.
    DropdownMenuItem(
        text = {
            Text(
                text = type.displayName,
                color = if (isCurrent) amberGlow else textPrimary,
                fontSize = 13.5.sp,
                fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                softWrap = false,
                maxLines = 1
            )
        },
        onClick = onClick,
        leadingIcon = {
            Box(
                modifier = Modifier
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(if (isCurrent) amberGlow else Color.Transparent)
            )
        },
    )
}
