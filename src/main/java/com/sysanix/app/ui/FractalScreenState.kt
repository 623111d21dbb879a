/*
 * Thin get and set functions over the screen's Compose state holders. Each takes the holder and
 * reads or replaces its value, with nothing else done. A write through a setter notifies every
 * composition that read the holder, so UI updates follow from the write alone. Most holders are
 * copies that syncStateFromRenderState overwrites from RenderState, so a setter changes what the
 * renderer draws only if the caller also writes RenderState. Internal functions can be called from
 * elsewhere in the module, while private ones are reachable only from this file.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.sysanix.app.data.Bookmark
import com.sysanix.app.gl.FractalSurfaceView
import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType
import com.sysanix.app.math.InspectionResult
import com.sysanix.app.updater.DownloadProgress
import com.sysanix.app.updater.UpdateInfo

// Small accessor functions that read and write the screen's remembered state values.

internal fun getSurfaceViewRef(surfaceViewRef: MutableState<FractalSurfaceView?>) = surfaceViewRef.value

/**
 * Null is accepted, so getSurfaceViewRef can return null both before a view is stored and after it
 * is cleared. Callers must handle that case.
 */
private fun setSurfaceViewRef(surfaceViewRef: MutableState<FractalSurfaceView?>, value: FractalSurfaceView?) { surfaceViewRef.value = value }

/**
 * Each getter reads .value, so calling it inside a composition or snapshot observer subscribes
 * that scope to later writes through the matching setter.
 */
private fun getCenterX(centerX: MutableDoubleState) = centerX.value

/**
 * The center is kept as Double end to end. Precision holds only while callers also pass Double and
 * never route the value through Float.
 */
internal fun setCenterX(centerX: MutableDoubleState, value: Double) { centerX.value = value }

/**
 * Center X and Y are two separate state writes. Nothing here updates them together, so each setter
 * must be called for a full move.
 */
internal fun setCenterY(centerY: MutableDoubleState, value: Double) { centerY.value = value }

/**
 * The renderer takes the center from RenderState, not from this holder.
 */
private fun getCenterY(centerY: MutableDoubleState) = centerY.value

/**
 * The mirrored RenderState zoom becomes the renderer's scale of 2 / zoom, so a zoom of 4.0 gives
 * 0.5.
 */
private fun getZoom(zoom: MutableDoubleState) = zoom.value

/**
 * The value is stored as given. Zero, negative or non-finite zoom is not rejected here.
 */
internal fun setZoom(zoom: MutableDoubleState, value: Double) { zoom.value = value }

/**
 * This holder is not among the fields syncStateFromRenderState copies. RenderState.currentFps, the
 * renderer's smoothed rate, is a separate value.
 */
private fun getFps(fps: MutableFloatState) = fps.value

private fun setFps(fps: MutableFloatState, value: Float) { fps.value = value }

/**
 * Mirrors currentIterations, which the renderer passes to the shader as uMaxIterations.
 */
private fun getIterations(iterations: MutableIntState) = iterations.value

/**
 * There is no clamping, so any Int, including zero or negative, is stored unchanged.
 */
internal fun setIterations(iterations: MutableIntState, value: Int) { iterations.value = value }

private fun getAutoIterations(autoIterations: MutableState<Boolean>) = autoIterations.value

/**
 * While the RenderState flag is on, the renderer recomputes iterations each frame, so a count set
 * here is replaced at the next sync.
 */
internal fun setAutoIterations(autoIterations: MutableState<Boolean>, value: Boolean) { autoIterations.value = value }

private fun getCurrentPalette(currentPalette: MutableState<PaletteType>) = currentPalette.value

/**
 * The renderer sends RenderState.palette.id as uPalette, so on the GPU the palette is known only
 * by that id.
 */
internal fun setCurrentPalette(currentPalette: MutableState<PaletteType>, value: PaletteType) { currentPalette.value = value }

private fun getFractalType(fractalType: MutableState<FractalType>) = fractalType.value

/**
 * animateToPreset switches the UI type at once, ahead of the animated transition in RenderState.
 */
internal fun setFractalType(fractalType: MutableState<FractalType>, value: FractalType) { fractalType.value = value }

/**
 * syncStateFromRenderState leaves this holder alone, while the renderer clears
 * RenderState.autoDiveActive when the zoom reaches its limit. The two can therefore disagree until
 * this holder is set again.
 */
private fun getAutoDiveActive(autoDiveActive: MutableState<Boolean>) = autoDiveActive.value

/**
 * animateToPreset sets this to false before every preset transition.
 */
internal fun setAutoDiveActive(autoDiveActive: MutableState<Boolean>, value: Boolean) { autoDiveActive.value = value }

/**
 * In the renderer, RenderState.autoDiveSpeed counts zoom doublings per second. This holder is not
 * synced from it.
 */
internal fun getAutoDiveSpeed(autoDiveSpeed: MutableFloatState) = autoDiveSpeed.value

/**
 * Speed is stored unvalidated, so zero or negative values reach every reader unchanged.
 */
internal fun setAutoDiveSpeed(autoDiveSpeed: MutableFloatState, value: Float) { autoDiveSpeed.value = value }

private fun getBoundaryLockEnabled(boundaryLockEnabled: MutableState<Boolean>) = boundaryLockEnabled.value

/**
 * With the lock on, the renderer steers the diving center toward an estimated boundary direction.
 */
internal fun setBoundaryLockEnabled(boundaryLockEnabled: MutableState<Boolean>, value: Boolean) { boundaryLockEnabled.value = value }

/**
 * The renderer uses perturbation only for Mandelbrot beyond zoom 1e5, so enabling it changes
 * nothing at shallower zooms.
 */
private fun getPerturbationEnabled(perturbationEnabled: MutableState<Boolean>) = perturbationEnabled.value

private fun setPerturbationEnabled(perturbationEnabled: MutableState<Boolean>, value: Boolean) { perturbationEnabled.value = value }

/**
 * The renderer narrows the Julia constant to Float for the shader.
 */
private fun getJuliaCRe(juliaCRe: MutableDoubleState) = juliaCRe.value

internal fun setJuliaCRe(juliaCRe: MutableDoubleState, value: Double) { juliaCRe.value = value }

private fun getJuliaCIm(juliaCIm: MutableDoubleState) = juliaCIm.value

internal fun setJuliaCIm(juliaCIm: MutableDoubleState, value: Double) { juliaCIm.value = value }

private fun getJuliaMorphMode(juliaMorphMode: MutableState<Boolean>) = juliaMorphMode.value

internal fun setJuliaMorphMode(juliaMorphMode: MutableState<Boolean>, value: Boolean) { juliaMorphMode.value = value }

private fun getColorCycleEnabled(colorCycleEnabled: MutableState<Boolean>) = colorCycleEnabled.value

/**
 * Turning the RenderState flag off freezes the renderer's color phase at its current value instead
 * of resetting it.
 */
internal fun setColorCycleEnabled(colorCycleEnabled: MutableState<Boolean>, value: Boolean) { colorCycleEnabled.value = value }

private fun getColorCycleSpeed(colorCycleSpeed: MutableFloatState) = colorCycleSpeed.value

/**
 * The phase advances by speed × dt each frame. Example: a speed of 0.5 over 2 s adds 1.0.
 */
internal fun setColorCycleSpeed(colorCycleSpeed: MutableFloatState, value: Float) { colorCycleSpeed.value = value }

private fun getTripModeEnabled(tripModeEnabled: MutableState<Boolean>) = tripModeEnabled.value

/**
 * With the RenderState flag off, the renderer sends an intensity of 0, so a stored intensity is
 * kept for when the mode is turned back on.
 */
internal fun setTripModeEnabled(tripModeEnabled: MutableState<Boolean>, value: Boolean) { tripModeEnabled.value = value }

private fun getTripIntensity(tripIntensity: MutableFloatState) = tripIntensity.value

/**
 * Intensity is written with no range check.
 */
internal fun setTripIntensity(tripIntensity: MutableFloatState, value: Float) { tripIntensity.value = value }

private fun getKaleidoscopeFolds(kaleidoscopeFolds: MutableIntState) = kaleidoscopeFolds.value

/**
 * The fold count is stored without a range check. Any limit has to be enforced by the caller or by
 * whatever reads it.
 */
internal fun setKaleidoscopeFolds(kaleidoscopeFolds: MutableIntState, value: Int) { kaleidoscopeFolds.value = value }

private fun getAutoRotateEnabled(autoRotateEnabled: MutableState<Boolean>) = autoRotateEnabled.value

/**
 * The angle is stepped only by the driving renderer, so it keeps its value while auto rotation is
 * off.
 */
internal fun setAutoRotateEnabled(autoRotateEnabled: MutableState<Boolean>, value: Boolean) { autoRotateEnabled.value = value }

private fun getRotationSpeed(rotationSpeed: MutableFloatState) = rotationSpeed.value

/**
 * The renderer adds speed × dt to the angle in radians and wraps it at 2π. Example: 0.5 for 4 s
 * adds 2.0.
 */
internal fun setRotationSpeed(rotationSpeed: MutableFloatState, value: Float) { rotationSpeed.value = value }

private fun getAudioReactiveEnabled(audioReactiveEnabled: MutableState<Boolean>) = audioReactiveEnabled.value

private fun setAudioReactiveEnabled(audioReactiveEnabled: MutableState<Boolean>, value: Boolean) { audioReactiveEnabled.value = value }

/**
 * handleAudioReactiveToggle zeroes the level when audio is turned off, and
 * syncStateFromRenderState never copies it.
 */
private fun getAudioLevel(audioLevel: MutableFloatState) = audioLevel.value

private fun setAudioLevel(audioLevel: MutableFloatState, value: Float) { audioLevel.value = value }

private fun getAudioGain(audioGain: MutableFloatState) = audioGain.value

/**
 * The renderer multiplies the level by the gain, so a gain of 2 turns a level of 0.3 into 0.6 in
 * the shader.
 */
internal fun setAudioGain(audioGain: MutableFloatState, value: Float) { audioGain.value = value }

private fun getShowTvCastDialog(showTvCastDialog: MutableState<Boolean>) = showTvCastDialog.value

internal fun setShowTvCastDialog(showTvCastDialog: MutableState<Boolean>, value: Boolean) { showTvCastDialog.value = value }

private fun getTvPresentationEnabled(tvPresentationEnabled: MutableState<Boolean>) = tvPresentationEnabled.value

private fun setTvPresentationEnabled(tvPresentationEnabled: MutableState<Boolean>, value: Boolean) { tvPresentationEnabled.value = value }

/**
 * Turbo caps the render scale by the preset's line count. Example: 900 lines on a 1080-wide
 * surface allows a scale of at most 0.833.
 */
private fun getTvCastTurboMode(tvCastTurboMode: MutableState<Boolean>) = tvCastTurboMode.value

private fun setTvCastTurboMode(tvCastTurboMode: MutableState<Boolean>, value: Boolean) { tvCastTurboMode.value = value }

/**
 * The renderer clamps the mirrored value to 0..2 when it indexes its 720, 900 and 1080 line caps.
 */
private fun getCastQualityPreset(castQualityPreset: MutableIntState) = castQualityPreset.value

/**
 * The preset is a plain Int with no bounds check, so out-of-range values pass through.
 */
private fun setCastQualityPreset(castQualityPreset: MutableIntState, value: Int) { castQualityPreset.value = value }

/**
 * Dimming applies to the phone renderer alone, and only while externalTvActive is true.
 */
private fun getDimPhoneWhileCasting(dimPhoneWhileCasting: MutableState<Boolean>) = dimPhoneWhileCasting.value

private fun setDimPhoneWhileCasting(dimPhoneWhileCasting: MutableState<Boolean>, value: Boolean) { dimPhoneWhileCasting.value = value }

private fun getAutoDjEnabled(autoDjEnabled: MutableState<Boolean>) = autoDjEnabled.value

private fun setAutoDjEnabled(autoDjEnabled: MutableState<Boolean>, value: Boolean) { autoDjEnabled.value = value }

/**
 * The interval is not validated. Zero or negative seconds are stored as is.
 */
private fun setAutoDjIntervalSec(autoDjIntervalSec: MutableIntState, value: Int) { autoDjIntervalSec.value = value }

private fun getAutoDjIntervalSec(autoDjIntervalSec: MutableIntState) = autoDjIntervalSec.value

private fun getConnectedTvDisplayName(connectedTvDisplayName: MutableState<String?>) = connectedTvDisplayName.value

/**
 * A null name is a valid stored value and is written through unchanged.
 */
private fun setConnectedTvDisplayName(connectedTvDisplayName: MutableState<String?>, value: String?) { connectedTvDisplayName.value = value }

internal fun getActivePresentation(activePresentation: MutableState<FractalTvPresentation?>) = activePresentation.value

/**
 * Only the reference is replaced. Nothing here dismisses or otherwise touches the presentation
 * that was stored before.
 */
internal fun setActivePresentation(activePresentation: MutableState<FractalTvPresentation?>, value: FractalTvPresentation?) { activePresentation.value = value }

private fun getWasExternalTvConnected(wasExternalTvConnected: MutableState<Boolean>) = wasExternalTvConnected.value

private fun setWasExternalTvConnected(wasExternalTvConnected: MutableState<Boolean>, value: Boolean) { wasExternalTvConnected.value = value }

internal fun getZenMode(zenMode: MutableState<Boolean>) = zenMode.value

internal fun setZenMode(zenMode: MutableState<Boolean>, value: Boolean) { zenMode.value = value }

private fun getHoldZoomActive(holdZoomActive: MutableState<Boolean>) = holdZoomActive.value

internal fun setHoldZoomActive(holdZoomActive: MutableState<Boolean>, value: Boolean) { holdZoomActive.value = value }

private fun getHoldZoomX(holdZoomX: MutableFloatState) = holdZoomX.value

/**
 * Like the center, hold-zoom X and Y are independent writes with no pairing between them.
 */
internal fun setHoldZoomX(holdZoomX: MutableFloatState, value: Float) { holdZoomX.value = value }

private fun getHoldZoomY(holdZoomY: MutableFloatState) = holdZoomY.value

internal fun setHoldZoomY(holdZoomY: MutableFloatState, value: Float) { holdZoomY.value = value }

private fun getShowShutterFlash(showShutterFlash: MutableState<Boolean>) = showShutterFlash.value

private fun setShowShutterFlash(showShutterFlash: MutableState<Boolean>, value: Boolean) { showShutterFlash.value = value }

internal fun getInspectModeActive(inspectModeActive: MutableState<Boolean>) = inspectModeActive.value

internal fun setInspectModeActive(inspectModeActive: MutableState<Boolean>, value: Boolean) { inspectModeActive.value = value }

internal fun setInspectionResult(inspectionResult: MutableState<InspectionResult?>, value: InspectionResult?) { inspectionResult.value = value }

internal fun getBookmarkNameInput(bookmarkNameInput: MutableState<String>) = bookmarkNameInput.value

internal fun setBookmarkNameInput(bookmarkNameInput: MutableState<String>, value: String) { bookmarkNameInput.value = value }

internal fun setShowInput(showInput: MutableState<Boolean>, value: Boolean) { showInput.value = value }

internal fun setBookmarksList(bookmarksList: MutableState<List<Bookmark>>, value: List<Bookmark>) { bookmarksList.value = value }

internal fun setShowBookmarkDialog(showBookmarkDialog: MutableState<Boolean>, value: Boolean) { showBookmarkDialog.value = value }

internal fun setShowEducationalSheet(showEducationalSheet: MutableState<Boolean>, value: Boolean) { showEducationalSheet.value = value }

internal fun setShowPresetDialog(showPresetDialog: MutableState<Boolean>, value: Boolean) { showPresetDialog.value = value }

internal fun setShowTripLounge(showTripLounge: MutableState<Boolean>, value: Boolean) { showTripLounge.value = value }

internal fun setShowUpdateDialog(showUpdateDialog: MutableState<Boolean>, value: Boolean) { showUpdateDialog.value = value }

/**
 * Checking and downloading are separate flags, so nothing here stops both from being true at once.
 */
internal fun setIsCheckingUpdate(isCheckingUpdate: MutableState<Boolean>, value: Boolean) { isCheckingUpdate.value = value }

internal fun setIsDownloadingUpdate(isDownloadingUpdate: MutableState<Boolean>, value: Boolean) { isDownloadingUpdate.value = value }

internal fun getUpdateInfo(updateInfo: MutableState<UpdateInfo?>) = updateInfo.value

/**
 * Null is a valid value, so readers of getUpdateInfo must handle it.
 */
internal fun setUpdateInfo(updateInfo: MutableState<UpdateInfo?>, value: UpdateInfo?) { updateInfo.value = value }

internal fun setHasUpdateAvailableBadge(hasUpdateAvailableBadge: MutableState<Boolean>, value: Boolean) { hasUpdateAvailableBadge.value = value }

/**
 * Progress is replaced as a whole value in one write, so readers never see a partly updated
 * progress.
 */
internal fun setDownloadProgress(downloadProgress: MutableState<DownloadProgress>, value: DownloadProgress) { downloadProgress.value = value }
