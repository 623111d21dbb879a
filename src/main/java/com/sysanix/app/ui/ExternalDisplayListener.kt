/*
 * Keeps a presentation window on an external display in step with the displays the system reports.
 * Each DisplayListener callback ignores its display id and runs the same full re-check,
 * syncExternalPresentation. That check reads the current presentation displays, updates the
 * connected display label and turbo mode, and then shows, replaces or dismisses the presentation.
 * It ends by copying whether a presentation is live into renderState.externalTvActive, so the
 * renderer's flag follows the MutableState after every callback.
 */
package com.sysanix.app.ui

import android.content.Context
import android.hardware.display.DisplayManager

import androidx.compose.runtime.MutableState

import com.sysanix.app.gl.RenderState

/**
 * Re-syncs the external presentation whenever a display is added, removed or changed
 */
class ExternalDisplayListener(
    private val displayManager: DisplayManager?,
    private val renderState: RenderState,
    private val context: Context,
    private val connectedTvDisplayName: MutableState<String?>,
    private val wasExternalTvConnected: MutableState<Boolean>,
    private val tvCastTurboMode: MutableState<Boolean>,
    private val tvPresentationEnabled: MutableState<Boolean>,
    private val activePresentation: MutableState<FractalTvPresentation?>
) : DisplayManager.DisplayListener {

    /**
     * The added display's id is not used; the resync picks the first presentation display, which
     * may be a different one.
     */
    override fun onDisplayAdded(displayId: Int) {

        syncExternalPresentation(
            displayManager = displayManager,
            renderState = renderState,
            context = context,
            connectedTvDisplayName = connectedTvDisplayName,
            wasExternalTvConnected = wasExternalTvConnected,
            tvCastTurboMode = tvCastTurboMode,
            tvPresentationEnabled = tvPresentationEnabled,
            activePresentation = activePresentation
        )
    }

    /**
     * If the removed display carried the presentation, the resync finds either no display and
     * dismisses it, or another display with a different id and replaces it.
     */
    override fun onDisplayRemoved(displayId: Int) {

        syncExternalPresentation(
            displayManager = displayManager,
            renderState = renderState,
            context = context,
            connectedTvDisplayName = connectedTvDisplayName,
            wasExternalTvConnected = wasExternalTvConnected,
            tvCastTurboMode = tvCastTurboMode,
            tvPresentationEnabled = tvPresentationEnabled,
            activePresentation = activePresentation
        )
    }

    /**
     * Changes such as a new mode also resync, which refreshes the name-and-resolution label.
     */
    override fun onDisplayChanged(displayId: Int) {

        syncExternalPresentation(
            displayManager = displayManager,
            renderState = renderState,
            context = context,
            connectedTvDisplayName = connectedTvDisplayName,
            wasExternalTvConnected = wasExternalTvConnected,
            tvCastTurboMode = tvCastTurboMode,
            tvPresentationEnabled = tvPresentationEnabled,
            activePresentation = activePresentation
        )
    }
}

/**
 * Shows the presentation on the first presentation display, or dismisses it when that display is
 * gone or the presentation is switched off. Shared by every ExternalDisplayListener callback.
 */
internal fun syncExternalPresentation(
    displayManager: DisplayManager?,
    renderState: RenderState,
    context: Context,
    connectedTvDisplayName: MutableState<String?>,
    wasExternalTvConnected: MutableState<Boolean>,
    tvCastTurboMode: MutableState<Boolean>,
    tvPresentationEnabled: MutableState<Boolean>,
    activePresentation: MutableState<FractalTvPresentation?>
) {
    // Without a DisplayManager nothing can be queried, so only the flag is cleared and
    // activePresentation is left as it is.
    val dm = displayManager
    if (dm == null) {
        renderState.externalTvActive = false
        return
    }
    val presentationDisplays =
        dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
    // Only the first presentation display is used; any others are ignored.
    val targetDisplay = presentationDisplays.firstOrNull()

    if (targetDisplay != null) {
        val mode = targetDisplay.mode
        // Uses the physical size of the current mode, so a display named TV in 3840×2160 mode
        // gives the label "TV (3840×2160)".
        connectedTvDisplayName.value =
            "${targetDisplay.name} (${mode.physicalWidth}×${mode.physicalHeight})"
        // Turbo mode is forced on only on the change from no display to a display, so turning it
        // off while connected is not undone by later callbacks.
        if (!wasExternalTvConnected.value) {
            wasExternalTvConnected.value = true
            renderState.tvCastTurboMode = true
            tvCastTurboMode.value = true
        }
        if (tvPresentationEnabled.value) {
            val existing = activePresentation.value
            // A presentation already on the target display is kept; one on another display is
            // dismissed first and a new one is built, so at most one is tracked.
            if (existing == null || existing.display.displayId != targetDisplay.displayId) {
                existing?.run {
                    try {
                        dismiss()
                    } catch (_: Exception) {}
                }
                // If building or showing fails, the state is set to null, so the last line reports
                // no external output.
                try {
                    activePresentation.value = FractalTvPresentation(
                        context,
                        targetDisplay,
                        renderState
                    ).apply { show() }
                } catch (e: Exception) {
                    activePresentation.value = null
                }
            }
        } else {
            activePresentation.value?.run {
                try {
                    dismiss()
                } catch (_: Exception) {}
            }
            activePresentation.value = null
        }
    } else {
        // Clearing the connected flag lets the next connection force turbo mode on again.
        wasExternalTvConnected.value = false
        connectedTvDisplayName.value = null
        activePresentation.value?.run {
            try {
                dismiss()
            } catch (_: Exception) {}
        }
        activePresentation.value = null
    }
    // Set last so it matches the outcome of every branch above, including a failed show.
    renderState.externalTvActive = activePresentation.value != null
}
