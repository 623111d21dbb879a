/*
 * Handles a user choosing a fractal type by changing the renderer first and then copying the
 * renderer's values back into the Compose state holders. The camera is reset for the new type
 * before the UI type is set, and syncStateFromRenderState then refreshes every held value, so the
 * UI shows what resetCamera chose rather than the previous view. The class is passed around as a
 * plain (FractalType) -> Unit callback.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType
import com.sysanix.app.gl.RenderState

/**
 * Select fractal type with JULIA morph reset
 */
class FractalTypeSelection(
    private val renderState: RenderState,
    private val juliaMorphMode: MutableState<Boolean>,
    private val fractalType: MutableState<FractalType>,
    private val centerX: MutableDoubleState,
    private val centerY: MutableDoubleState,
    private val zoom: MutableDoubleState,
    private val iterations: MutableIntState,
    private val autoIterations: MutableState<Boolean>,
    private val currentPalette: MutableState<PaletteType>,
    private val juliaC_Re: MutableDoubleState,
    private val juliaC_Im: MutableDoubleState,
    private val tripModeEnabled: MutableState<Boolean>,
    private val tripIntensity: MutableFloatState,
    private val kaleidoscopeFolds: MutableIntState,
    private val autoRotateEnabled: MutableState<Boolean>,
    private val rotationSpeed: MutableFloatState,
    private val colorCycleEnabled: MutableState<Boolean>,
    private val colorCycleSpeed: MutableFloatState,
    private val boundaryLockEnabled: MutableState<Boolean>,
    private val perturbationEnabled: MutableState<Boolean>,
    private val audioReactiveEnabled: MutableState<Boolean>,
    private val audioGain: MutableFloatState,
    private val tvPresentationEnabled: MutableState<Boolean>,
    private val tvCastTurboMode: MutableState<Boolean>,
    private val castQualityPreset: MutableIntState,
    private val dimPhoneWhileCasting: MutableState<Boolean>,
    private val autoDjEnabled: MutableState<Boolean>,
    private val autoDjIntervalSec: MutableIntState
) : (FractalType) -> Unit {

    override fun invoke(type: FractalType) {

        // switching away from Julia turns the Julia morph off
        if (type != FractalType.JULIA && renderState.juliaMorphMode) {
            // The morph check reads the renderer, not the UI state; both are cleared together, and
            // choosing JULIA leaves the morph setting untouched.
            renderState.juliaMorphMode = false
            juliaMorphMode.value = false
        }
        // The reset must come before the sync below, or the old center and zoom would be copied
        // back into the UI.
        renderState.resetCamera(type)
        fractalType.value = type
        // Every state holder is passed, so settings unrelated to the fractal type are also
        // overwritten with the renderer's current values.
        syncStateFromRenderState(
            renderState,
            centerX, centerY, zoom, iterations, autoIterations, fractalType,
            currentPalette, juliaC_Re, juliaC_Im, juliaMorphMode,
            tripModeEnabled, tripIntensity, kaleidoscopeFolds,
            autoRotateEnabled, rotationSpeed, colorCycleEnabled, colorCycleSpeed,
            boundaryLockEnabled, perturbationEnabled, audioReactiveEnabled,
            audioGain, tvPresentationEnabled, tvCastTurboMode,
            castQualityPreset, dimPhoneWhileCasting, autoDjEnabled, autoDjIntervalSec
        )
    }
}
