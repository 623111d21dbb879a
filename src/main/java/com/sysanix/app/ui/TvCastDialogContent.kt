/*
 * Builds the body of a TV cast dialog as a stateless Compose tree. Every shown value arrives as a
 * parameter, and every user action leaves through a callback, so the caller owns all state and
 * must pass new values back before the controls change. The main composable lays out a scrolling
 * column in this order: header, status meter window, cast picker button, three bordered control
 * panels and a bottom toolbar. Each panel gets a matching value and callback pair, and its border
 * colour follows one on/off flag. Both isConnected and tvCastTurboMode switch several accents from
 * amber to teal.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.CastConnected
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sysanix.app.ui.components.AnaloguePushButton
import com.sysanix.app.ui.components.AnalogueRockerSwitch
import com.sysanix.app.ui.components.BacklitMeterWindow
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.GlassBorder
import com.sysanix.app.ui.theme.SurfaceElevated
import com.sysanix.app.ui.theme.TapeTeal
import com.sysanix.app.ui.theme.TextPrimary
import com.sysanix.app.ui.theme.TextSecondary
import com.sysanix.app.ui.theme.VintageAmber
import com.sysanix.app.ui.theme.WarmChampagne

/**
 * 電視投放設定對話框內容 (TV Cast Dialog content):
 * 標題列、投放狀態面板、連接按鈕，以及 Turbo、TV 展示與 Auto DJ 控制面板。
 */
@Composable
internal fun TvCastDialogContent(
    isConnected: Boolean,
    tvCastTurboMode: Boolean,
    onOpenSystemCast: () -> Unit,
    tvPresentationEnabled: Boolean,
    autoDjEnabled: Boolean,
    onDismiss: () -> Unit,
    onTvCastTurboModeToggled: (Boolean) -> Unit,
    castQualityPreset: Int,
    onCastQualityPresetChanged: (Int) -> Unit,
    onTvPresentationToggled: (Boolean) -> Unit,
    dimPhoneWhileCasting: Boolean,
    onDimPhoneWhileCastingToggled: (Boolean) -> Unit,
    onAutoDjToggled: (Boolean) -> Unit,
    audioReactiveEnabled: Boolean,
    onAudioReactiveToggled: (Boolean) -> Unit,
    autoDjIntervalSec: Int,
    onAutoDjIntervalChanged: (Int) -> Unit,
    connectedDisplayName: String,
    onEnterFullscreenTvMode: () -> Unit
) {
    // heightIn caps the dialog at 620dp, and verticalScroll lets the rest of the content scroll
    // inside that cap. Padding comes after the scroll modifier, so the 18dp inset belongs to the
    // scrolled content and moves with it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 620.dp)
            .verticalScroll(rememberScrollState())
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // ------------------------------------------------------
        // Dialog Header: Title & Close Button
        // ------------------------------------------------------
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this row only the width left after the 32dp close button, so a long
            // title shrinks and ellipsizes instead of pushing the button out of the header.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon shape depends only on isConnected, but the tint also turns teal in
                // turbo mode. For example, turbo on with no TV shows the plain Cast icon in teal.
                Icon(
                    imageVector = if (isConnected) Icons.Filled.CastConnected else Icons.Filled.Cast,
                    contentDescription = "Television Cast",
                    modifier = Modifier.size(22.dp),
                    tint = if (isConnected || tvCastTurboMode) TapeTeal else AmberGlow
                )
                // Spacer keeps a 10dp gap between the cast icon and the title column.
                Spacer(Modifier.width(10.dp))
                // A second weight inside the inner row bounds the text column to the space after
                // the icon and spacer, which maxLines = 1 and Ellipsis need in order to truncate.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    // Title line is held to one line and cut with an ellipsis on narrow screens.
                    Text(
                        text = "Television Broadcast & Cast",
                        color = TextPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Subtitle uses tight monospace type at 9.5sp with letter spacing, and is also
                    // cut to one line.
                    Text(
                        text = "CHROMECAST, MIRACAST, SMART VIEW & HDMI",
                        color = VintageAmber,
                        fontSize = 9.5.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 0.6.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // clip runs before background so the fill takes the 8dp rounded shape, and the border
            // is drawn with the same shape so the edges line up.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(SurfaceElevated)
                    .border(1.dp, GlassBorder, RoundedCornerShape(8.dp))
            ) {
                // contentDescription "Close" gives the icon-only button a label for accessibility
                // services.
                Icon(Icons.Filled.Close, "Close", tint = TextSecondary, modifier = Modifier.size(18.dp))
            }
        }

        // Divider at 60% alpha; the divider inside the presentation panel uses a fainter 40%.
        HorizontalDivider(color = GlassBorder.copy(alpha = 0.6f))

        // ------------------------------------------------------
        // Cast status meter
        // ------------------------------------------------------
        BacklitMeterWindow(
            modifier = Modifier.fillMaxWidth(),
            accentColor = if (isConnected || tvCastTurboMode) TapeTeal else VintageAmber
        ) {
            // The display name goes to the status panel unchanged, even when it is empty.
            // Arguments are positional, so their order must match the status function's parameter
            // order.
            TvCastDialogStatus(isConnected, connectedDisplayName, tvCastTurboMode)
        }

        // ------------------------------------------------------
        // Push button opening the system cast picker
        // ------------------------------------------------------
        val projectionBtnTitle = if (isConnected) "CHANGE WIRELESS TV / CAST DEVICE" else "CONNECT TO TV (CHROMECAST / SMART VIEW)"
        // The button always calls onOpenSystemCast. Only its active look, label and icon change
        // with isConnected, so one action serves both connecting and switching devices.
        AnaloguePushButton(
            active = isConnected,
            modifier = Modifier.fillMaxWidth(),
            onClick = onOpenSystemCast,
            label = projectionBtnTitle,
            icon = if (isConnected) Icons.Filled.CastConnected else Icons.Filled.Cast,
            activeColor = TapeTeal
        )

        // ------------------------------------------------------
        // TV cast control panels
        // ------------------------------------------------------
        // 1. Turbo mode and cast quality preset
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = if (tvCastTurboMode) TapeTeal.copy(alpha = 0.65f) else GlassBorder
        ) {
            // Turbo values and callbacks go through in pairs. The panel border turns teal at 65%
            // alpha only while tvCastTurboMode is true, and the quality preset has no effect on
            // it.
            TvCastSettingsContent(tvCastTurboMode, onTvCastTurboModeToggled, castQualityPreset, onCastQualityPresetChanged)
        }

        // 2. TV presentation and dim phone while casting
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = if (tvPresentationEnabled) TapeTeal.copy(alpha = 0.6f) else GlassBorder
        ) {
            // The border follows tvPresentationEnabled alone, teal at 60% alpha;
            // dimPhoneWhileCasting does not change it.
            TvCastDialogPresentationSection(tvPresentationEnabled, onTvPresentationToggled, dimPhoneWhileCasting, onDimPhoneWhileCastingToggled)
        }

        // 3. Auto DJ, audio-reactive mode and interval
        BrushedChassisSurface(
            modifier = Modifier.fillMaxWidth(),
            cornerRadius = 12.dp,
            borderColor = if (autoDjEnabled) AmberGlow.copy(alpha = 0.7f) else GlassBorder
        ) {
            // The border uses amber glow at 70% alpha only when autoDjEnabled is true; the
            // audio-reactive flag and the interval do not change it.
            AutoDjPanel(
                autoDjEnabled, onAutoDjToggled, audioReactiveEnabled, onAudioReactiveToggled, autoDjIntervalSec, onAutoDjIntervalChanged
            )
        }

        // --- Bottom control toolbar ---
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Weights 1.3 and 0.7 split the row width left after the 8dp gap 65% to 35% (1.3 / 2.0
            // = 0.65). This button is always drawn active, even when no TV is linked.
            AnaloguePushButton(
                active = true,
                modifier = Modifier.weight(1.3f),
                onClick = onEnterFullscreenTvMode,
                label = "TV FULLSCREEN (HIDE HUD)",
                activeColor = VintageAmber
            )
            // CLOSE calls the same onDismiss as the header close button, so both ways out take one
            // path.
            AnaloguePushButton(
                active = false,
                modifier = Modifier.weight(0.7f),
                onClick = onDismiss,
                label = "CLOSE",
                activeColor = WarmChampagne
            )
        }
    }
}

/** Status lines of the cast meter window: link state, connected display and turbo state. */
@Composable
private fun TvCastDialogStatus(isConnected: Boolean, displayName: String, tvCastTurboMode: Boolean) {
    // Three status lines are stacked with 2dp spacing inside the meter window.
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // A filled or hollow dot plus teal or amber colour marks link state at a glance.
        TvCastStatusLine(if (isConnected) "● TV LINKED" else "○ NO TV LINKED", if (isConnected) TapeTeal else AmberGlow)
        // displayName is shown only while connected. Otherwise a fixed hint replaces it, so a
        // stale name is never shown for a dropped link.
        TvCastStatusLine(if (isConnected) displayName else "Open the cast picker to connect a display", TextPrimary)
        // The turbo line has its own colour rule (teal or secondary text), independent of the link
        // state.
        TvCastStatusLine(if (tvCastTurboMode) "TURBO 60Hz ENCODER SYNC: ON" else "TURBO: OFF", if (tvCastTurboMode) TapeTeal else TextSecondary)
    }
}

/**
 * Shared style for every meter line: bold 11sp monospace on one line.
 */
@Composable
private fun TvCastStatusLine(text: String, color: Color) {
    // maxLines = 1 with an ellipsis keeps a long display name from wrapping and making the meter
    // window taller.
    Text(
        text = text,
        color = color,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/** TV presentation and dim-phone switches. */
@Composable
private fun TvCastDialogPresentationSection(
    tvPresentationEnabled: Boolean,
    onTvPresentationToggled: (Boolean) -> Unit,
    dimPhoneWhileCasting: Boolean,
    onDimPhoneWhileCastingToggled: (Boolean) -> Unit
) {
    // The 12dp padding insets both switches from the chassis border drawn by the caller's surface.
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // checked mirrors the parameter, and the callback is passed straight through, so the
        // switch only moves once the caller sends back an updated tvPresentationEnabled.
        AnalogueRockerSwitch(
            checked = tvPresentationEnabled,
            onCheckedChange = onTvPresentationToggled,
            label = "TV Presentation Mode",
            subtitle = "Renders the fractal full-screen on the connected TV display",
            activeColor = TapeTeal
        )
        // A fainter divider separates the two switches inside the panel.
        HorizontalDivider(color = GlassBorder.copy(alpha = 0.4f))
        // The dim switch is not tied to presentation mode here; any on/off mix of the two can be
        // shown and reported.
        AnalogueRockerSwitch(
            checked = dimPhoneWhileCasting,
            onCheckedChange = onDimPhoneWhileCastingToggled,
            label = "Dim Phone While Casting",
            subtitle = "Saves battery while the TV shows the picture",
            activeColor = WarmChampagne
        )
    }
}
