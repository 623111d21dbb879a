/*
 * Draws a stateless Compose panel of Auto-DJ settings: an on/off rocker, a row of interval
 * buttons, a divider, and a rocker for audio-reactive visuals. Values come in as parameters and
 * every user action goes back out through the matching callback, so the caller must keep the state
 * and recompose with new values for changes to show.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sysanix.app.ui.components.AnaloguePushButton
import com.sysanix.app.ui.components.AnalogueRockerSwitch
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.tapeTeal
import com.sysanix.app.ui.theme.vintageAmber

@Composable
internal fun AutoDjPanel(
    autoDjEnabled: Boolean,
    onAutoDjToggled: (Boolean) -> Unit,
    audioReactiveEnabled: Boolean,
    onAudioReactiveToggled: (Boolean) -> Unit,
    autoDjIntervalSec: Int,
    onAutoDjIntervalChanged: (Int) -> Unit,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        AnalogueRockerSwitch(
            checked = autoDjEnabled,
            onCheckedChange = onAutoDjToggled,
            label = "Auto-DJ TV Lounge Carousel",
            subtitle = "Automatically glides through Winamp visualizers & fractals hands-free",
            activeColor = amberGlow,
        )

        // Each button takes an equal share of the row's width through weight(1f).
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A button is highlighted only when autoDjIntervalSec equals its value exactly, so an
            // interval of 30 highlights none; tapping the 25 button sends 25 seconds to
            // onAutoDjIntervalChanged.
            listOf(15, 25, 45).forEach { sec ->
                AnaloguePushButton(
                    active = autoDjIntervalSec == sec,
                    onClick = { onAutoDjIntervalChanged(sec) },
                    label = "${sec}s Cycle",
                    modifier = Modifier.weight(1f),
                    activeColor = vintageAmber,
                )
            }
        }

        // Separates the carousel controls from the audio setting, using the border colour at 40%
        // alpha.
        HorizontalDivider(color = glassBorder.copy(alpha = 0.4f))

        AnalogueRockerSwitch(
            checked = audioReactiveEnabled,
            onCheckedChange = onAudioReactiveToggled,
            label = "Sync Visuals with Room Music",
            subtitle = "Drives TV visuals from your stereo or TV speakers via microphone",
            activeColor = tapeTeal,
        )
    }
}
