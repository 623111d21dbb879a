/*
 * Stops auto-dive, zeroes rotation and animates the current fractal back to a per-type default
 * centre at zoom 1 with the base iteration count, keeping the palette and Julia constant.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.RenderState

internal class AutoDiveReset(
    private val renderState: RenderState,
    private val autoDiveActiveState: MutableState<Boolean>,
    private val autoIterationsState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Mandelbrot returns to (-0.5, 0), Burning Ship to (-0.45, -0.5), and every other type to
        // the origin.
        val (defX, defY) = when (renderState.fractalType) {
            FractalType.MANDELBROT -> -0.5 to 0.0
            FractalType.BURNING_SHIP -> -0.45 to -0.5
            else                     -> 0.0 to 0.0
        }
        renderState.autoDiveActive = false
        setAutoDiveActive(autoDiveActiveState, false)
        // Rotation is reset directly because animateTo is given no rotation target.
        renderState.rotationAngle = 0f
        renderState.animateTo(
            targetFractal = renderState.fractalType,
            targetX   = defX,
            targetY   = defY,
            targetZoom      = 1.0,
            targetIterations = renderState.baseIterations,
            targetPalette   = renderState.palette,
            targetJuliaRe   = renderState.juliaC_Re,
            targetJuliaIm   = renderState.juliaC_Im,
            targetAutoIterations = true,
        )
        // Re-enable auto-iterations when returning to the default view
        setAutoIterations(autoIterationsState, true)
    }
}
