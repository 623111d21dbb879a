/*
 * Holds the screen's actions that must change both the shared RenderState and the Compose state
 * that mirrors it: toggling audio reaction, copying RenderState into the UI, starting a preset
 * transition and requesting a snapshot. The renderer reads RenderState every frame, so these
 * helpers write it first or alongside the UI values. syncStateFromRenderState then corrects any UI
 * value that has drifted. Snapshot results come back through a callback set here, which the
 * renderer invokes when it serves a pending snapshot context. openSystemCastSettings stands apart
 * and only launches a system screen.
 */
package com.sysanix.app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.sysanix.app.audio.AudioReactiveEngine
import com.sysanix.app.data.FractalPreset
import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType
import com.sysanix.app.gl.RenderState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ============================================================================
// Reusable Audio Toggle Handler
// ============================================================================
internal fun handleAudioReactiveToggle(
    renderState: RenderState,
    audioEngine: AudioReactiveEngine,
    context: Context,
    recordAudioPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    audioReactiveEnabled: MutableState<Boolean>,
    audioLevel: MutableFloatState,
    enabled: Boolean
) {
    // Disabling zeroes the level in both the render state and the UI state. Otherwise the last
    // audio level would stay applied after the engine stops.
    if (!enabled) {
        renderState.audioReactiveEnabled = false
        renderState.audioLevel = 0f
        audioReactiveEnabled.value = false
        audioLevel.floatValue = 0f
        // The renderer multiplies in audioLevel only while audioReactiveEnabled is true, so
        // clearing the flag above already silences the shader before stop() is called.
        audioEngine.stop()
        return
    }

    // Permission is checked on every enable, so a grant revoked in system settings sends the user
    // through the request again.
    val hasPermission = ContextCompat.checkSelfPermission(
        context, Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED

    // The flags are set before the engine starts, in both the render state and the UI state, so
    // the two stay in agreement.
    if (hasPermission) {
        renderState.audioReactiveEnabled = true
        audioReactiveEnabled.value = true
        audioEngine.start()
    } else {
        // Without permission, no enabled flag is set and the engine is not started here. Only the
        // permission request is launched.
        recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}

// ============================================================================
// State Sync Helper
// ============================================================================
internal fun syncStateFromRenderState(
    renderState: RenderState,
    centerX: MutableDoubleState,
    centerY: MutableDoubleState,
    zoom: MutableDoubleState,
    iterations: MutableIntState,
    autoIterations: MutableState<Boolean>,
    fractalType: MutableState<FractalType>,
    currentPalette: MutableState<PaletteType>,
    juliaCRe: MutableDoubleState,
    juliaCIm: MutableDoubleState,
    juliaMorphMode: MutableState<Boolean>,
    tripModeEnabled: MutableState<Boolean>,
    tripIntensity: MutableFloatState,
    kaleidoscopeFolds: MutableIntState,
    autoRotateEnabled: MutableState<Boolean>,
    rotationSpeed: MutableFloatState,
    colorCycleEnabled: MutableState<Boolean>,
    colorCycleSpeed: MutableFloatState,
    boundaryLockEnabled: MutableState<Boolean>,
    perturbationEnabled: MutableState<Boolean>,
    audioReactiveEnabled: MutableState<Boolean>,
    audioGain: MutableFloatState,
    tvPresentationEnabled: MutableState<Boolean>,
    tvCastTurboMode: MutableState<Boolean>,
    castQualityPreset: MutableIntState,
    dimPhoneWhileCasting: MutableState<Boolean>,
    autoDjEnabled: MutableState<Boolean>,
    autoDjIntervalSec: MutableIntState
) {
    // This is a one-way copy in which the render state is the source of truth. Every field it
    // holds overwrites the matching UI state.
    centerX.doubleValue = renderState.centerX
    // Auto-dive state and speed, FPS, audio level and rotation angle are not copied, so those UI
    // values keep whatever was last written to them.
    centerY.doubleValue = renderState.centerY
    zoom.doubleValue = renderState.zoom
    // The UI shows currentIterations, the count the renderer actually uses, which auto iterations
    // may change every frame.
    iterations.intValue = renderState.currentIterations
    autoIterations.value = renderState.autoIterations
    fractalType.value = renderState.fractalType
    // The palette lands in currentPalette, while the renderer sends RenderState.palette.id to the
    // shader as uPalette.
    currentPalette.value = renderState.palette
    juliaCRe.doubleValue = renderState.juliaC_Re
    juliaCIm.doubleValue = renderState.juliaC_Im
    juliaMorphMode.value = renderState.juliaMorphMode
    tripModeEnabled.value = renderState.tripModeEnabled
    tripIntensity.floatValue = renderState.tripIntensity
    kaleidoscopeFolds.intValue = renderState.kaleidoscopeFolds
    autoRotateEnabled.value = renderState.autoRotateEnabled
    rotationSpeed.floatValue = renderState.rotationSpeed
    colorCycleEnabled.value = renderState.colorCycleEnabled
    colorCycleSpeed.floatValue = renderState.colorCycleSpeed
    boundaryLockEnabled.value = renderState.boundaryLockEnabled
    perturbationEnabled.value = renderState.perturbationEnabled
    // This overwrites the UI flag even while a permission request is pending, when RenderState
    // still holds false.
    audioReactiveEnabled.value = renderState.audioReactiveEnabled
    audioGain.floatValue = renderState.audioGain
    // This copies the tvPresentationEnabled setting. Whether a TV is actually showing is
    // externalTvActive, which has no UI state among these parameters.
    tvPresentationEnabled.value = renderState.tvPresentationEnabled
    tvCastTurboMode.value = renderState.tvCastTurboMode
    castQualityPreset.intValue = renderState.castQualityPreset
    dimPhoneWhileCasting.value = renderState.dimPhoneWhileCasting
    autoDjEnabled.value = renderState.autoDjEnabled
    autoDjIntervalSec.intValue = renderState.autoDjIntervalSec
}

// ============================================================================
// Preset Animation
// ============================================================================
internal fun animateToPreset(
    renderState: RenderState,
    juliaMorphMode: MutableState<Boolean>,
    autoDiveActive: MutableState<Boolean>,
    fractalType: MutableState<FractalType>,
    currentPalette: MutableState<PaletteType>,
    autoIterations: MutableState<Boolean>,
    juliaCRe: MutableDoubleState,
    juliaCIm: MutableDoubleState,
    preset: FractalPreset
) {
    // Safely transition out of Julia mode if we are leaving it
    if (preset.fractalType != FractalType.JULIA && renderState.juliaMorphMode) {
        // Julia morph is cleared only when the target is not Julia. A Julia preset keeps the
        // current morph setting.
        renderState.juliaMorphMode = false
        // The UI copy is cleared together with the render state, so the morph toggle does not stay
        // shown as on after Julia is left.
        juliaMorphMode.value = false
    }

    // Auto-dive is stopped in both places before the animation starts, so it does not keep running
    // alongside the preset transition.
    renderState.autoDiveActive = false
    // Both copies are cleared because syncStateFromRenderState does not copy autoDiveActive and so
    // would not correct a stale UI flag.
    autoDiveActive.value = false

    // Execute the unified animation
    renderState.animateTo(
        targetFractal = preset.fractalType,
        targetX = preset.centerX,
        targetY = preset.centerY,
        targetZoom = preset.zoom,
        targetIterations = preset.iterations,
        targetPalette = preset.palette,
        targetJuliaRe = preset.juliaC_Re,
        targetJuliaIm = preset.juliaC_Im,
        targetAutoIterations = false
    )

    // Sync UI state immediately
    fractalType.value = preset.fractalType
    // Center and zoom are not copied here. They stay at their old UI values until a later sync
    // from the render state.
    currentPalette.value = preset.palette
    // The preset supplies an explicit iteration count, so the UI shows automatic iterations as
    // off.
    autoIterations.value = false
    // The Julia constants are copied for every preset, not only Julia ones, so the UI always holds
    // the preset's values.
    juliaCRe.doubleValue = preset.juliaC_Re
    juliaCIm.doubleValue = preset.juliaC_Im
}

// ============================================================================
// HUD-Free Snapshot
// ============================================================================
internal fun captureHudFreeSnapshot(
    coroutineScope: CoroutineScope,
    renderState: RenderState,
    showShutterFlash: MutableState<Boolean>,
    context: Context
) {
    // Show the shutter flash overlay
    showShutterFlash.value = true

    // Hide the flash again after a short delay
    coroutineScope.launch {
        // The flash stays visible for 170 ms.
        delay(170)
        // Each capture launches its own 170 ms timer, so a timer from an earlier capture can end
        // the flash of a later one.
        showShutterFlash.value = false
    }

    // The success flag is ignored, so the message is shown whether or not the capture succeeded.
    renderState.pendingSnapshotCallback = { _: Boolean, message: String? ->
        coroutineScope.launch {
            // The renderer invokes this callback from onDrawFrame on its GL thread, so the Toast
            // is launched through coroutineScope instead of being shown from there.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
    // The callback is stored before the request because the renderer invokes it in the same frame
    // in which it consumes the pending snapshot context.
    renderState.requestScreenshot(context)
}

// ============================================================================
// TV Cast System Bridge
// ============================================================================
fun openSystemCastSettings(context: Context) {
    // Candidates run from most specific to most generic. The vendor-specific action and the
    // general display settings cover devices that lack the standard cast screens.
    val candidates = listOf(
        "android.settings.CAST_SETTINGS",
        "android.settings.WIFI_DISPLAY_SETTINGS",
        "com.samsung.wfd.LAUNCH_WFD_PICKER_DLG",
        "android.settings.DISPLAY_SETTINGS"
    )

    // The first action that starts successfully returns at once. startActivity throws when no
    // activity handles an action, and that exception moves the loop on to the next candidate.
    for (action in candidates) {
        try {
            val intent = Intent(action).apply {
                // NEW_TASK is needed because the context may not be an Activity. Without it,
                // startActivity throws, and every candidate would be skipped.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The first call that returns without throwing ends the search, even if the screen it
            // opens is not a cast picker.
            context.startActivity(intent)
            return
        } catch (_: Exception) {
            // Try next candidate
        }
    }

    // This is reached only when every candidate threw, so the user is guided to cast manually
    // instead.
    Toast.makeText(
        context,
        "Open Quick Settings from the top of your phone and tap Screen Cast / Smart View",
        Toast.LENGTH_LONG
    ).show()
}
