/*
 * Shows every entry of Presets.ALL in a modal, scrollable list of cards, each giving a preset's
 * name above its description. Tapping a card calls onSelect with that preset and then onDismiss,
 * so the caller receives the choice before it is asked to close the dialog. Back or an outside tap
 * calls onDismiss alone. The dialog keeps no state, so whether it is shown is entirely up to the
 * caller.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.sysanix.app.data.FractalPreset
import com.sysanix.app.data.Presets
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.GlassBorder
import com.sysanix.app.ui.theme.SurfaceDark
import com.sysanix.app.ui.theme.SurfaceElevated
import com.sysanix.app.ui.theme.TextPrimary
import com.sysanix.app.ui.theme.TextSecondary

/**
 * Lists Presets.ALL by name and description. Choosing one hands it on and closes the dialog.
 */
@Composable
internal fun PresetDialog(onSelect: (FractalPreset) -> Unit, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(SurfaceDark)
                .border(1.dp, GlassBorder, RoundedCornerShape(14.dp))
                .padding(14.dp)
        ) {
            Text("PRESETS", color = AmberGlow, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
            // The 520dp cap keeps a long preset list scrolling inside the dialog instead of
            // letting the dialog grow with every added preset.
            LazyColumn(modifier = Modifier.heightIn(max = 520.dp).padding(top = 8.dp)) {
                // On each card, clickable sits after clip and background, so its ripple follows
                // the rounded shape. It sits before the inner padding, so the padded area of the
                // card is tappable too.
                items(Presets.ALL) { preset ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(SurfaceElevated)
                            .clickable {
                                // onSelect runs first, so the chosen preset is already handed over
                                // when the dismiss callback hides the dialog.
                                onSelect(preset)
                                onDismiss()
                            }
                            .padding(10.dp)
                    ) {
                        Text(preset.name, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Text(preset.description, color = TextSecondary, fontSize = 11.sp)
                    }
                }
            }
        }
    }
}
