package com.sysanix.app.ui

import android.content.Context
import android.hardware.display.DisplayManager

import androidx.compose.runtime.MutableState

import com.sysanix.app.gl.RenderState

/**
 * Re-syncs the external presentation whenever a display is added, removed or changed
 */
class ExternalDisplayListener(
    private val displayManager: DisplayManager,
    private val renderState: RenderState,
    private val context: Context,
    private val connectedTvDisplayName: MutableState<String>,
    private val wasExternalTvConnected: MutableState<Boolean>,
    private val tvCastTurboMode: MutableState<Boolean>,
    private val tvPresentationEnabled: MutableState<Boolean>,
    private val activePresentation: MutableState<FractalTvPresentation?>
) : DisplayManager.DisplayListener {

    /**
     * Every callback ignores displayId and runs the same full sync, so the outcome never depends
     * on which display triggered it.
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
     * Losing a display takes the same path as gaining one, so removal is handled inside the shared
     * sync and not here.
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
     * This fires for changes to any display, so the sync can run often and must tolerate calls
     * where nothing relevant changed.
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
