/*
 * Renders a stateless settings panel for wireless TV casting: a rocker switch for turbo mode and a
 * row of push buttons picking the stream resolution preset. The caller owns both values and
 * receives changes through the two callbacks, so the shown state only changes when the caller
 * passes new values back in.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sysanix.app.ui.components.AnaloguePushButton
import com.sysanix.app.ui.components.AnalogueRockerSwitch
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.tapeTeal
import com.sysanix.app.ui.theme.textPrimary

@Composable
internal fun TvCastSettingsContent(
    tvCastTurboMode: Boolean,
    onTvCastTurboModeToggled: (Boolean) -> Unit,
    castQualityPreset: Int,
    onCastQualityPresetChanged: (Int) -> Unit,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The switch hands the new boolean straight to the caller's callback without keeping it,
        // so the caller must update tvCastTurboMode for the switch to move.
        AnalogueRockerSwitch(
            checked = tvCastTurboMode,
            onCheckedChange = onTvCastTurboModeToggled,
            label = "TV Cast Turbo Mode (60Hz Encoder Sync)",
            subtitle = "Locks 60 FPS frame pacing & caps shader resolution for lag-free wireless TV streaming",
            activeColor = tapeTeal,
        )

        // A divider drawn at 40% opacity of the theme border colour separates the toggle from the
        // resolution picker.
        HorizontalDivider(color = glassBorder.copy(alpha = 0.4f))

        Text(
            text = "Wireless Stream Resolution",
            color = textPrimary,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.SansSerif,
        )
        // Preset index paired with its button label
        val streamQualityOptions =
            listOf(
                0 to "720p Fast",
                1 to "900p Bal",
                2 to "1080p HD",
            )
        // Each button gets weight 1f, so the buttons split the row width equally after the 6dp
        // gaps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // At most one button is active, the one whose index equals castQualityPreset: a value
            // of 1 marks "900p Bal", while a value outside 0 to 2 leaves every button inactive. A
            // click passes that button's index to the callback.
            streamQualityOptions.forEach { (preset, presetLabel) ->
                AnaloguePushButton(
                    active = castQualityPreset == preset,
                    onClick = { onCastQualityPresetChanged(preset) },
                    label = presetLabel,
                    modifier = Modifier.weight(1f),
                    activeColor = tapeTeal,
                )
            }
        }
    }
}
