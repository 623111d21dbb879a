/*
 * Flips inspect mode and keeps the surface view, the inspection result and Julia morph mode
 * consistent with the new value.
 */
package com.sysanix.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.FractalSurfaceView
import com.sysanix.app.gl.RenderState
import com.sysanix.app.math.InspectionResult

internal class InspectModeToggleAction(private val renderState: RenderState, private val context: Context, private val inspectModeActive: MutableState<Boolean>, private val surfaceViewRef: MutableState<FractalSurfaceView?>, private val inspectionResult: MutableState<InspectionResult?>, private val juliaMorphMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setInspectModeActive(inspectModeActive, !getInspectModeActive(inspectModeActive))
        // Reads the flag again after the flip. If no surface view is held, the view update is
        // skipped.
        getSurfaceViewRef(surfaceViewRef)?.inspectModeEnabled = getInspectModeActive(inspectModeActive)
        if (!getInspectModeActive(inspectModeActive)) {
            // Leaving inspect mode drops any previous measurement.
            setInspectionResult(inspectionResult, null)
        } else {
            // Entering inspect mode turns Julia morph mode off
            if (renderState.juliaMorphMode) {
                // Both the render state and the UI flag are cleared so they stay in step.
                renderState.juliaMorphMode = false
                setJuliaMorphMode(juliaMorphMode, false)
            }
            Toast.makeText(context, "Inspect Mode ON: Tap any point to measure", Toast.LENGTH_SHORT).show()
        }
    }
}
