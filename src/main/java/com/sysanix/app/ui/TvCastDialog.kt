/*
 * Hosts the TV casting controls in a modal and passes every value and callback straight through to
 * TvCastDialogContent. Nothing is stored here: each toggle or picker reports through its callback,
 * and a control changes only once the caller passes the new value back in. Apart from the
 * connection flag, the one value derived here is the display name, which becomes an empty string
 * when it is null. Turbo mode, quality preset and phone dimming default to off, 1 and on, with
 * callbacks that do nothing, so a caller that omits them gets controls whose changes go nowhere.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.GlassBorder

/** Dialog holding the TV casting controls; it can be dismissed. */
@Composable
fun TvCastDialog(
    connectedDisplayName: String?,
    tvPresentationEnabled: Boolean,
    tvCastTurboMode: Boolean = false,
    castQualityPreset: Int = 1,
    dimPhoneWhileCasting: Boolean = true,
    autoDjEnabled: Boolean,
    autoDjIntervalSec: Int,
    audioReactiveEnabled: Boolean,
    onOpenSystemCast: () -> Unit,
    onTvPresentationToggled: (Boolean) -> Unit,
    onTvCastTurboModeToggled: (Boolean) -> Unit = {},
    onCastQualityPresetChanged: (Int) -> Unit = {},
    onDimPhoneWhileCastingToggled: (Boolean) -> Unit = {},
    onAutoDjToggled: (Boolean) -> Unit,
    onAutoDjIntervalChanged: (Int) -> Unit,
    onAudioReactiveToggled: (Boolean) -> Unit,
    onEnterFullscreenTvMode: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Connection status comes only from whether a display name is present. Any non-null name
    // counts as connected, separately from whether TV presentation is switched on.
    val isConnected = connectedDisplayName != null
    // Turning off the platform default width lets the 94% fillMaxWidth below decide the dialog's
    // width. onDismiss doubles as the dismiss request, so tapping outside or pressing back closes
    // the dialog through the same callback.
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        // The surface takes its modifier, the 18dp corner radius and the GlassBorder outline
        // positionally. Its modifier adds 14dp of vertical padding after the 94% width, so the
        // panel keeps clear space above and below inside the dialog window.
        BrushedChassisSurface(
            Modifier
                .fillMaxWidth(0.94f)
                .padding(vertical = 14.dp),
            18.dp,
            GlassBorder,
        ) {
            // isConnected and tvPresentationEnabled are passed separately, so the content
            // can show a display that is connected but not presenting.
            TvCastDialogContent(
                isConnected = isConnected,
                tvCastTurboMode = tvCastTurboMode,
                onOpenSystemCast = onOpenSystemCast,
                tvPresentationEnabled = tvPresentationEnabled,
                autoDjEnabled = autoDjEnabled,
                onDismiss = onDismiss,
                connectedDisplayName = connectedDisplayName.orEmpty(),
                onTvCastTurboModeToggled = onTvCastTurboModeToggled,
                castQualityPreset = castQualityPreset,
                onCastQualityPresetChanged = onCastQualityPresetChanged,
                onTvPresentationToggled = onTvPresentationToggled,
                dimPhoneWhileCasting = dimPhoneWhileCasting,
                onDimPhoneWhileCastingToggled = onDimPhoneWhileCastingToggled,
                onAutoDjToggled = onAutoDjToggled,
                audioReactiveEnabled = audioReactiveEnabled,
                onAudioReactiveToggled = onAudioReactiveToggled,
                autoDjIntervalSec = autoDjIntervalSec,
                onAutoDjIntervalChanged = onAutoDjIntervalChanged,
                onEnterFullscreenTvMode = onEnterFullscreenTvMode,
            )
        }
    }
}
