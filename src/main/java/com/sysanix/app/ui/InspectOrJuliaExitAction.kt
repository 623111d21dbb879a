/*
 * Exits one mode, chosen when the action is built: with isInspect it turns off inspect mode on the
 * state and view and drops the result, and otherwise it turns off Julia morph mode in both the
 * render state and the UI flag.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.FractalSurfaceView
import com.sysanix.app.gl.RenderState
import com.sysanix.app.math.InspectionResult

internal class InspectOrJuliaExitAction(private val isInspect: Boolean, private val renderState: RenderState, private val inspectModeActive: MutableState<Boolean>, private val surfaceViewRef: MutableState<FractalSurfaceView?>, private val inspectionResult: MutableState<InspectionResult?>, private val juliaMorphMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        if (isInspect) {
            setInspectModeActive(inspectModeActive, false)
            getSurfaceViewRef(surfaceViewRef)?.inspectModeEnabled = false
            setInspectionResult(inspectionResult, null)
        } else {
            renderState.juliaMorphMode = false
            setJuliaMorphMode(juliaMorphMode, false)
        }
    }
}
