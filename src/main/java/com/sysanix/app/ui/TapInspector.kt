/*
 * Turns a tap into an inspection of the fractal point under it. The screen position is mapped to a
 * complex number using the view's current size and the renderer's camera, type and rotation. That
 * point is then inspected with the renderer's iteration count and Julia constant, and the result
 * is stored in inspectionResult.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

import com.sysanix.app.gl.FractalSurfaceView
import com.sysanix.app.gl.RenderState
import com.sysanix.app.math.ComplexNumber
import com.sysanix.app.math.FractalMath
import com.sysanix.app.math.InspectionResult

/**
 * Inspect point on fractal surface
 */
class TapInspector(
    private val view: FractalSurfaceView,
    private val renderState: RenderState,
    private val inspectionResult: MutableState<InspectionResult?>
) : (Float, Float) -> Unit {

    override fun invoke(screenX: Float, screenY: Float) {

        val pt = FractalMath.screenToComplex(
            screenX, screenY,
            view.width.toFloat(), view.height.toFloat(),
            renderState.centerX, renderState.centerY,
            renderState.zoom, renderState.fractalType,
            renderState.rotationAngle
        )
        val res = FractalMath.inspectPoint(
            pt, renderState.fractalType,
            renderState.currentIterations,
            ComplexNumber(renderState.juliaC_Re, renderState.juliaC_Im)
        )
        inspectionResult.value = res
    }
}
