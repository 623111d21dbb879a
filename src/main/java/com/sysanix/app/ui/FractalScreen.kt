/*
 * Builds the main fractal viewer: a GL surface view fills the screen, with a top bar, mode badge,
 * inspection overlay, bottom HUD, a zen-mode pill and several dialogs layered over it. The shared
 * RenderState holds the live values, and every mirrored field below is a Compose state holder
 * seeded once from it. Most UI actions write RenderState and the matching holder together. Values
 * the renderer may change itself are pulled back by a polling effect instead. Lifecycle and
 * display-listener effects pause and resume the surface and audio engine, and track an external TV
 * display, while an Auto DJ effect cycles presets on a timer.
 */
package com.sysanix.app.ui

import android.content.Context
import android.hardware.display.DisplayManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.sysanix.app.audio.AudioReactiveEngine
import com.sysanix.app.data.BookmarkManager
import com.sysanix.app.data.Bookmark
import com.sysanix.app.data.FractalPreset
import com.sysanix.app.data.Presets
import com.sysanix.app.gl.FractalSurfaceView
import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.RenderState
import com.sysanix.app.math.InspectionResult
import com.sysanix.app.ui.components.BrassCrosshairReticle
import com.sysanix.app.ui.theme.AmberGlow
import com.sysanix.app.ui.theme.BurntOrange
import com.sysanix.app.ui.theme.SatinBrass
import com.sysanix.app.ui.theme.SurfaceDark
import com.sysanix.app.ui.theme.TextPrimary
import com.sysanix.app.ui.theme.WarmChampagne
import com.sysanix.app.updater.DownloadProgress
import com.sysanix.app.updater.UpdateInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * renderState is read and written from composition, from effects, from the surface view's
 * callbacks and from the audio engine callback, so it is the single place both sides agree on.
 * versionCode is only forwarded to the update check and update action.
 */
@Composable
fun FractalScreen(
    renderState: RenderState,
    versionCode: Int
) {
    // context and lifecycleOwner are read each composition, but only the effects keyed on them
    // react to a change.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // Remembered without a key, so one BookmarkManager survives recompositions even if the context
    // object changes.
    val bookmarkManager = remember { BookmarkManager(context) }

    // The holder, not just the value, is passed to helpers that run later, so they see the view
    // once the AndroidView factory has set it. It stays null until then, which is why every use
    // goes through a safe call.
    val surfaceViewRefState = remember { mutableStateOf<FractalSurfaceView?>(null) }
    var surfaceViewRef by surfaceViewRefState

    // Keyed on renderState, so a different RenderState gets a new engine whose callback writes
    // into it. The callback writes straight into renderState, not Compose state, so the UI's
    // audioLevel only moves when the polling effect copies it across.
    val audioEngine = remember(renderState) {
        AudioReactiveEngine { level, bass, mid, treb, beatPulse ->
            renderState.audioLevel = level
            renderState.audioBass = bass
            renderState.audioMid = mid
            renderState.audioTreb = treb
            renderState.audioBeatPulse = beatPulse
        }
    }

    // UI synchronization state
    val centerXState = remember { mutableDoubleStateOf(renderState.centerX) }
    // Each pair below is one remembered state object: the holder form is passed to helper
    // factories, and the delegated var is read in composition. They are seeded from renderState
    // only on first composition, so a later change to renderState does not reseed them.
    var centerX by centerXState
    val centerYState = remember { mutableDoubleStateOf(renderState.centerY) }
    var centerY by centerYState
    val zoomState = remember { mutableDoubleStateOf(renderState.zoom) }
    var zoom by zoomState
    // fps and iterations are display-only here and change only through the telemetry pull or
    // through the actions that receive their holders.
    val fpsState = remember { mutableFloatStateOf(renderState.currentFps) }
    var fps by fpsState
    // iterations and autoIterations travel together: IterationsChanged and AutoIterationsToggled
    // each receive both holders.
    val iterationsState = remember { mutableIntStateOf(renderState.currentIterations) }
    var iterations by iterationsState
    val autoIterationsState = remember { mutableStateOf(renderState.autoIterations) }
    var autoIterations by autoIterationsState
    val currentPaletteState = remember { mutableStateOf(renderState.palette) }
    var currentPalette by currentPaletteState
    val fractalTypeState = remember { mutableStateOf(renderState.fractalType) }
    var fractalType by fractalTypeState
    val autoDiveActiveState = remember { mutableStateOf(renderState.autoDiveActive) }
    var autoDiveActive by autoDiveActiveState
    val autoDiveSpeedState = remember { mutableFloatStateOf(renderState.autoDiveSpeed) }
    var autoDiveSpeed by autoDiveSpeedState
    val boundaryLockEnabledState = remember { mutableStateOf(renderState.boundaryLockEnabled) }
    var boundaryLockEnabled by boundaryLockEnabledState
    val perturbationEnabledState = remember { mutableStateOf(renderState.perturbationEnabled) }
    var perturbationEnabled by perturbationEnabledState
    // The Julia seed is mirrored in two doubles; the seed lambda passed to BottomHud and the
    // bookmark loader set both, and the telemetry pull refreshes them.
    val juliaC_ReState = remember { mutableDoubleStateOf(renderState.juliaC_Re) }
    var juliaC_Re by juliaC_ReState
    val juliaC_ImState = remember { mutableDoubleStateOf(renderState.juliaC_Im) }
    var juliaC_Im by juliaC_ImState
    val juliaMorphModeState = remember { mutableStateOf(renderState.juliaMorphMode) }
    var juliaMorphMode by juliaMorphModeState
    val colorCycleEnabledState = remember { mutableStateOf(renderState.colorCycleEnabled) }
    var colorCycleEnabled by colorCycleEnabledState
    val colorCycleSpeedState = remember { mutableFloatStateOf(renderState.colorCycleSpeed) }
    var colorCycleSpeed by colorCycleSpeedState
    
    // Trip-mode settings are mirrored here and shared between BottomHud and TripLoungeDialog,
    // which get the same kind of change handlers.
    val tripModeEnabledState = remember { mutableStateOf(renderState.tripModeEnabled) }
    var tripModeEnabled by tripModeEnabledState
    val tripIntensityState = remember { mutableFloatStateOf(renderState.tripIntensity) }
    var tripIntensity by tripIntensityState
    val kaleidoscopeFoldsState = remember { mutableIntStateOf(renderState.kaleidoscopeFolds) }
    var kaleidoscopeFolds by kaleidoscopeFoldsState
    val autoRotateEnabledState = remember { mutableStateOf(renderState.autoRotateEnabled) }
    var autoRotateEnabled by autoRotateEnabledState
    val rotationSpeedState = remember { mutableFloatStateOf(renderState.rotationSpeed) }
    var rotationSpeed by rotationSpeedState
    
    // The enabled flag is also written by the permission result below, so the denied path can turn
    // it back off.
    val audioReactiveEnabledState = remember { mutableStateOf(renderState.audioReactiveEnabled) }
    var audioReactiveEnabled by audioReactiveEnabledState
    // Only refreshed while the Trip Lounge is open, or zeroed on permission denial, so it can be
    // stale while the lounge is closed.
    val audioLevelState = remember { mutableFloatStateOf(renderState.audioLevel) }
    var audioLevel by audioLevelState
    val audioGainState = remember { mutableFloatStateOf(renderState.audioGain) }
    var audioGain by audioGainState
    
    // Starts false on every entry rather than coming from renderState, unlike the cast settings
    // that follow it.
    val showTvCastDialogState = remember { mutableStateOf(false) }
    var showTvCastDialog by showTvCastDialogState
    // Used as a key of the display DisposableEffect, so toggling it tears down and re-registers
    // the display listener.
    val tvPresentationEnabledState = remember { mutableStateOf(renderState.tvPresentationEnabled) }
    var tvPresentationEnabled by tvPresentationEnabledState
    val tvCastTurboModeState = remember { mutableStateOf(renderState.tvCastTurboMode) }
    var tvCastTurboMode by tvCastTurboModeState
    val castQualityPresetState = remember { mutableIntStateOf(renderState.castQualityPreset) }
    var castQualityPreset by castQualityPresetState
    val dimPhoneWhileCastingState = remember { mutableStateOf(renderState.dimPhoneWhileCasting) }
    var dimPhoneWhileCasting by dimPhoneWhileCastingState
    val autoDjEnabledState = remember { mutableStateOf(renderState.autoDjEnabled) }
    var autoDjEnabled by autoDjEnabledState
    val autoDjIntervalSecState = remember { mutableIntStateOf(renderState.autoDjIntervalSec) }
    var autoDjIntervalSec by autoDjIntervalSecState
    // Null means no external display is known; it is written by ExternalDisplayListener and also
    // feeds the top bar's cast indicator flag.
    val connectedTvDisplayNameState = remember { mutableStateOf<String?>(null) }
    var connectedTvDisplayName by connectedTvDisplayNameState
    // Given to both display and lifecycle disposables so either teardown path can reach the
    // current presentation.
    val activePresentationState = remember { mutableStateOf<FractalTvPresentation?>(null) }
    var activePresentation by activePresentationState
    /** Latched when an external display is detected so turbo only auto-enables on first connect. */
    val wasExternalTvConnectedState = remember { mutableStateOf(false) }
    var wasExternalTvConnected by wasExternalTvConnectedState

    // zenMode hides both HUD layers and, with no sheet open, stops the polling effect entirely; a
    // canvas single tap and the SHOW HUD pill are the ways out shown here.
    val zenModeState = remember { mutableStateOf(false) }
    var zenMode by zenModeState
    // Hold-zoom state is written by HoldZoomHandler from the surface view and read only by the
    // crosshair reticle.
    val holdZoomActiveState = remember { mutableStateOf(false) }
    var holdZoomActive by holdZoomActiveState
    val holdZoomXState = remember { mutableFloatStateOf(0f) }
    var holdZoomX by holdZoomXState
    val holdZoomYState = remember { mutableFloatStateOf(0f) }
    var holdZoomY by holdZoomYState
    // Flipped by CaptureSnapshotAction; drives the white full-screen flash overlay.
    val showShutterFlashState = remember { mutableStateOf(false) }
    var showShutterFlash by showShutterFlashState
    // inspectModeActive must agree with the surface view's own inspectModeEnabled flag, which is
    // why each place that changes one also changes the other through the ref holder.
    val inspectModeActiveState = remember { mutableStateOf(false) }
    var inspectModeActive by inspectModeActiveState
    // A non-null result shows the inspection overlay; clearing it to null hides the overlay.
    val inspectionResultState = remember { mutableStateOf<InspectionResult?>(null) }
    var inspectionResult by inspectionResultState
    // Flag for the educational sheet, which is composed only while it is true.
    val showEducationalSheetState = remember { mutableStateOf(false) }
    var showEducationalSheet by showEducationalSheetState

    
    // Dialog visibilities
    val showPresetDialogState = remember { mutableStateOf(false) }
    // Each dialog flag below means the dialog is composed only while it is true and removed
    // entirely when false.
    var showPresetDialog by showPresetDialogState
    val showBookmarkDialogState = remember { mutableStateOf(false) }
    var showBookmarkDialog by showBookmarkDialogState
    val showTripLoungeState = remember { mutableStateOf(false) }
    var showTripLounge by showTripLoungeState
    
    // Bookmarks state
    val bookmarksListState = remember { mutableStateOf(bookmarkManager.getBookmarks()) }
    // Read from storage once at first composition and then re-read after each save or delete, so
    // this list is a copy, not a live view.
    var bookmarksList by bookmarksListState
    
    // Updater Dialog State
    val showUpdateDialogState = remember { mutableStateOf(false) }
    // The updater holders are shared between CheckForUpdateAction, the silent startup check and
    // the download coroutine, which all write them outside composition.
    var showUpdateDialog by showUpdateDialogState
    val isCheckingUpdateState = remember { mutableStateOf(false) }
    var isCheckingUpdate by isCheckingUpdateState
    val isDownloadingUpdateState = remember { mutableStateOf(false) }
    var isDownloadingUpdate by isDownloadingUpdateState
    val updateInfoState = remember { mutableStateOf<UpdateInfo?>(null) }
    var updateInfo by updateInfoState
    // A default DownloadProgress stands for no download yet.
    val downloadProgressState = remember { mutableStateOf(DownloadProgress()) }
    var downloadProgress by downloadProgressState
    // The badge can be set by the silent startup check or by a manual check.
    val hasUpdateAvailableBadgeState = remember { mutableStateOf(false) }
    var hasUpdateAvailableBadge by hasUpdateAvailableBadgeState

    // Microphone runtime permission for Audio-Reactive mode
    val recordAudioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // renderState is set before starting the engine, so the ON_RESUME handler's check of
            // renderState.audioReactiveEnabled already agrees with a fresh grant.
            renderState.audioReactiveEnabled = true
            audioReactiveEnabled = true
            audioEngine.start()
        } else {
            // On denial both the shader-side and UI-side level are zeroed, so neither keeps the
            // last measured level after audio is turned off.
            renderState.audioReactiveEnabled = false
            renderState.audioLevel = 0f
            audioReactiveEnabled = false
            audioLevel = 0f
            // The toast is the only feedback on denial; the toggle simply snaps back off.
            Toast.makeText(
                context,
                "Microphone permission is required for Audio-Reactive mode",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Built on each recomposition and handed to BottomHud, TripLoungeDialog and TvCastDialog, so
    // all three toggles go through the same permission launcher and engine.
    val audioReactiveToggled = AudioReactiveToggled(renderState, audioEngine, context, recordAudioPermissionLauncher, audioReactiveEnabledState, audioLevelState)
    // One preset-transition path shared by the Auto DJ loop, the preset dialog and the Trip
    // Lounge, so each keeps the mirrored type, palette, seed and mode flags in step with
    // renderState.
    val presetAnimator: (FractalPreset) -> Unit = { preset ->
        animateToPreset(renderState, juliaMorphModeState, autoDiveActiveState, fractalTypeState, currentPaletteState, autoIterationsState, juliaC_ReState, juliaC_ImState, preset)
    }

    // Lifecycle observer to manage pause/resume in Jetpack Compose lifecycle
    DisposableEffect(lifecycleOwner, audioEngine) {
        // surfaceViewRef is read when the event arrives, not when the observer is made, so it sees
        // the view assigned later by the AndroidView factory.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Audio restarts on resume only if renderState still has it enabled.
                Lifecycle.Event.ON_RESUME -> {
                    surfaceViewRef?.onResume()
                    if (renderState.audioReactiveEnabled) {
                        audioEngine.start()
                    }
                }
                // On pause the engine is stopped whatever the flag says, so the microphone is not
                // held while the screen is in the background.
                Lifecycle.Event.ON_PAUSE -> {
                    surfaceViewRef?.onPause()
                    audioEngine.stop()
                }
                else -> { /* No-op */ }
            }
        }
        // A newly added observer is brought up to the lifecycle's current state, so if the owner
        // is already resumed the ON_RESUME branch runs right away.
        lifecycleOwner.lifecycle.addObserver(observer)
        // DisposableEffect must end with a DisposableEffectResult; this one is built from the same
        // observer, engine, render state and presentation holder, and its disposal runs when
        // lifecycleOwner or audioEngine changes or the screen leaves composition.
        LifecycleDisposable(lifecycleOwner, observer, audioEngine, renderState, activePresentationState)
    }

    // Secondary display (TV) presentation lifecycle
    DisposableEffect(context, tvPresentationEnabled) {
        // The safe cast yields null if the service is missing or of another type; every later use
        // of dm then becomes a no-op through a safe call.
        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager

        // The listener receives holders rather than values, because it fires later, outside
        // composition, and must write the current state.
        val listener = ExternalDisplayListener(dm, renderState, context, connectedTvDisplayNameState, wasExternalTvConnectedState, tvCastTurboModeState, tvPresentationEnabledState, activePresentationState)
        // With a null handler, DisplayManager delivers callbacks on the looper of the registering
        // thread, here the main thread that runs composition.
        dm?.registerDisplayListener(listener, null)
        // Run the initial synchronization immediately
        listener.onDisplayChanged(0)

        // Its disposal runs when context or tvPresentationEnabled changes, before the next
        // listener is registered, so two listeners never overlap.
        DisplayListenerDisposable(dm, listener, renderState, activePresentationState)
    }

    // Periodic synchronization of HUD values from RenderState to UI during active Render Loop
    LaunchedEffect(zenMode, showTripLounge, showTvCastDialog) {
        // Only these nine fields are pulled back from renderState; all other mirrored values
        // change only where UI actions write them.
        fun syncHudTelemetry() {
            centerX = renderState.centerX
            centerY = renderState.centerY
            zoom = renderState.zoom
            fps = renderState.currentFps
            iterations = renderState.currentIterations
            autoDiveActive = renderState.autoDiveActive
            juliaC_Re = renderState.juliaC_Re
            juliaC_Im = renderState.juliaC_Im
            tvCastTurboMode = renderState.tvCastTurboMode
        }

        // Nothing needs refreshing in zen mode with no sheet open, so the effect ends and polling
        // stops until one of its keys changes.
        if (zenMode && !showTripLounge && !showTvCastDialog) return@LaunchedEffect

        // Pull immediately so the HUD and open sheets match the render state
        if (!zenMode) {
            // Zen mode with a sheet open skips the HUD pull, because the HUD is hidden then.
            syncHudTelemetry()
        }
        // The audio bar shows 0 whenever audio is off, even if renderState still holds an old
        // level.
        if (showTripLounge) {
            audioLevel = if (renderState.audioReactiveEnabled) renderState.audioLevel else 0f
        }
        // The cast dialog settings are pulled only once here, since the loop below never refreshes
        // them.
        if (showTvCastDialog) {
            tvCastTurboMode = renderState.tvCastTurboMode
            castQualityPreset = renderState.castQualityPreset
            dimPhoneWhileCasting = renderState.dimPhoneWhileCasting
        }

        // zenMode, showTripLounge and showTvCastDialog are the effect's keys, so any change
        // restarts it; within one run the branch the loop takes never changes.
        var elapsedHudMs = 0
        while (true) {
            // Tight poll for the audio bar (~12 Hz); the HUD syncs every 200 ms.
            if (showTripLounge) {
                // With the lounge open the HUD is synced on every third tick: 85, 170, then 255 ms
                // reaches the 200 ms threshold, so the HUD actually refreshes about every 255 ms.
                delay(85L)
                audioLevel = if (renderState.audioReactiveEnabled) renderState.audioLevel else 0f
                // In zen mode the HUD is hidden, so only the audio bar keeps updating and the HUD
                // counter is never advanced.
                if (zenMode) continue
                elapsedHudMs += 85
                if (elapsedHudMs >= 200) {
                    elapsedHudMs = 0
                    syncHudTelemetry()
                }
            } else if (zenMode) {
                // Reached in zen mode with only the cast dialog open: its values were already
                // pulled above, so the effect stops.
                return@LaunchedEffect
            } else {
                // The normal case: HUD visible, no lounge, a plain 200 ms poll.
                delay(200L)
                syncHudTelemetry()
            }
        }
    }

    // Check for updates silently on startup
    LaunchedEffect(Unit) {
        // Runs once per entry into composition. A null result means no update and leaves the badge
        // as it is.
        scope.launch {
            // The result is written through the update-info and badge holders, because the check
            // runs in a coroutine outside composition.
            checkForUpdateBadge(versionCode, updateInfoState, hasUpdateAvailableBadgeState)
        }
    }

    // Auto DJ — swap presets on an interval with smooth camera transitions
    LaunchedEffect(autoDjEnabled, autoDjIntervalSec) {
        // A change to either key cancels the running loop and starts a new one, so a new interval
        // takes effect at once and the preset index starts again at 0.
        if (!autoDjEnabled) return@LaunchedEffect
        var presetIdx = 0
        while (autoDjEnabled) {
            // The interval is floored at 10 seconds: a stored 5 waits 10 000 ms, and 30 waits 30
            // 000 ms.
            val intervalMs = autoDjIntervalSec.coerceAtLeast(10) * 1000L
            delay(intervalMs)
            // The flag is checked again after the wait, so a preset is not applied once Auto DJ
            // has been switched off during the delay.
            if (!autoDjEnabled) break
            val presets = Presets.ALL
            // Guards the modulo below, which would throw an ArithmeticException on an empty list.
            if (presets.isNotEmpty()) {
                // The index wraps around: with four presets, index 5 picks presets[1]. presetIdx
                // only ever grows.
                val next = presets[presetIdx % presets.size]
                presetIdx++
                presetAnimator(next)
            }
        }
    }

    // Lights the top bar's harmonic indicator when any of trip mode, audio reactivity or a
    // positive fold count is on.
    val harmonicActive = tripModeEnabled || audioReactiveEnabled || kaleidoscopeFolds > 0

    // Children are stacked in order: renderer first, then reticle, flash, top column, bottom HUD,
    // zen pill and dialogs, so later layers sit on top.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // ── GPU renderer layer ──
        AndroidView(
            factory = { ctx ->
                FractalSurfaceView(ctx, renderState).also { surfaceView ->
                    surfaceViewRef = surfaceView
                    // The factory runs once, so inspectModeEnabled is only seeded here; later
                    // changes go through the ref holder in the inspect actions.
                    surfaceView.inspectModeEnabled = inspectModeActive
                    // Every callback is given state holders rather than current values, because
                    // the view outlives the composition that made it, and captured values would go
                    // stale.
                    surfaceView.onCanvasSingleTap = ZenModeToggle(zenModeState)
                    surfaceView.onHoldZoomChanged = HoldZoomHandler(holdZoomActiveState, holdZoomXState, holdZoomYState)
                    // The camera callback gets the camera, iteration and seed holders, plus
                    // zenModeState, so renderer-driven changes can reach the UI without waiting
                    // for the 200 ms poll.
                    surfaceView.onCameraChangedCallback = RenderStateSync(renderState, zenModeState, centerXState, centerYState, zoomState, iterationsState, juliaC_ReState, juliaC_ImState)
                    // The inspect callback gets the view itself as well as the result holder it
                    // fills.
                    surfaceView.onInspectCallback = TapInspector(surfaceView, renderState, inspectionResultState)
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        // Drawn over the GL view at the point HoldZoomHandler reports; the active flag decides
        // whether it is shown.
        BrassCrosshairReticle(
            holdZoomX,
            holdZoomY,
            holdZoomActive,
            Modifier.fillMaxSize()
        )

        // Flash effect overlay
        AnimatedVisibility(
            visible = showShutterFlash,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(animationSpec = tween(45)),
            exit = fadeOut(animationSpec = tween(220))
        ) {
            // The flash appears in 45 ms and fades out over 220 ms.
            Box(modifier = Modifier.fillMaxSize().background(Color.White))
        }

        // Stacks the top bar, mode badge and inspection overlay under the status bar, 6 dp apart.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(top = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // slideInVertically { -it } starts the bar one full height above its place, so it
            // drops in from the top and leaves the same way.
            AnimatedVisibility(
                visible = !zenMode,
                enter = fadeIn() + slideInVertically { -it },
                exit = fadeOut() + slideOutVertically { -it }
            ) {
                // All arguments are positional, so adding or reordering a TopBar parameter means
                // keeping this call in the same order. FractalTypeSelection receives nearly every
                // mirrored holder.
                TopBar(
                    fractalType,
                    inspectModeActive,
                    harmonicActive,
                    hasUpdateAvailableBadge,
                    FractalTypeSelection(
                        renderState, juliaMorphModeState, fractalTypeState, centerXState, centerYState, zoomState,
                        iterationsState, autoIterationsState, currentPaletteState, juliaC_ReState, juliaC_ImState,
                        tripModeEnabledState, tripIntensityState, kaleidoscopeFoldsState, autoRotateEnabledState,
                        rotationSpeedState, colorCycleEnabledState, colorCycleSpeedState, boundaryLockEnabledState,
                        perturbationEnabledState, audioReactiveEnabledState, audioGainState, tvPresentationEnabledState,
                        tvCastTurboModeState, castQualityPresetState, dimPhoneWhileCastingState, autoDjEnabledState,
                        autoDjIntervalSecState
                    ),
                    InspectModeToggleAction(renderState, context, inspectModeActiveState, surfaceViewRefState, inspectionResultState, juliaMorphModeState),
                    ShowTripLoungeAction(showTripLoungeState),
                    CaptureSnapshotAction(scope, renderState, showShutterFlashState, context),
                    EnableZenModeAction(zenModeState),
                    ShowPresetDialogAction(showPresetDialogState),
                    ShowBookmarksAction(bookmarkManager, bookmarksListState, showBookmarkDialogState),
                    ShowEducationalSheetAction(showEducationalSheetState),
                    CheckForUpdateAction(scope, showUpdateDialogState, isCheckingUpdateState, versionCode, context, updateInfoState, hasUpdateAvailableBadgeState),
                    Modifier,
                    connectedTvDisplayName != null || autoDjEnabled || tvCastTurboMode,
                    ShowTvCastDialogAction(showTvCastDialogState)
                )
            }

            // Morph mode only badges while the type is JULIA, even if the flag stays on for
            // another type.
            val showModeBadge = inspectModeActive || (juliaMorphMode && fractalType == FractalType.JULIA)

            AnimatedVisibility(
                visible = showModeBadge,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // When both modes are on, inspect wins the label and colour, and the close icon
                // exits inspect mode.
                val isInspect = inspectModeActive
                val statusDot = if (isInspect) BurntOrange else AmberGlow
                val statusLabel = if (isInspect) {
                    "Inspect Mode: Tap any point to measure"
                } else {
                    "Morph Mode: Drag canvas to sculpt Julia seed"
                }

                // The border reuses the status dot colour, so the badge's outline and dot always
                // match the active mode.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color(0xFA17120E))
                        .border(1.dp, statusDot.copy(alpha = 0.85f), RoundedCornerShape(20.dp))
                        .padding(horizontal = 13.dp, vertical = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Status dot
                    Box(
                        modifier = Modifier
                            .size(7.dp)
                            .clip(CircleShape)
                            .background(statusDot)
                    )
                    
                    // weight with fill = false lets the label shrink and ellipsize only when space
                    // runs out, so the close icon is never pushed off the row.
                    Text(
                        text = statusLabel,
                        color = TextPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.SansSerif,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.weight(weight = 1f, fill = false)
                    )

                    // Quick exit close icon
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Exit Mode",
                        tint = WarmChampagne,
                        modifier = Modifier
                            .size(16.dp)
                            .clickable(onClick = InspectOrJuliaExitAction(isInspect, renderState, inspectModeActiveState, surfaceViewRefState, inspectionResultState, juliaMorphModeState))
                    )
                }
            }

            // Visible exactly while a result exists; clearing the holder hides it.
            AnimatedVisibility(
                visible = inspectionResult != null,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The let guard is needed because the content lambda still runs during the exit
                // fade, when the result is already null.
                inspectionResult?.let { res ->
                    InspectOverlay(res, ClearInspectionResultAction(inspectionResultState))
                }
            }
        }

        // Mirror of the top bar: slideInVertically { it } brings the HUD up from one full height
        // below.
        AnimatedVisibility(
            visible = !zenMode,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding()
                .padding(bottom = 8.dp),
            enter = fadeIn() + slideInVertically { it },
            exit = fadeOut() + slideOutVertically { it }
        ) {
            // Positional arguments again; the inline lambdas update renderState first and the
            // mirror second, the same order as the factory handlers.
            BottomHud(
                centerX,
                centerY,
                zoom,
                fps,
                iterations,
                autoIterations,
                currentPalette,
                fractalType,
                autoDiveActive,
                autoDiveSpeed,
                boundaryLockEnabled,
                juliaC_Re,
                juliaC_Im,
                juliaMorphMode,
                colorCycleEnabled,
                tripModeEnabled,
                tripIntensity,
                kaleidoscopeFolds,
                autoRotateEnabled,
                rotationSpeed,
                colorCycleSpeed,
                IterationsChanged(renderState, iterationsState, autoIterationsState),
                AutoIterationsToggled(renderState, autoIterationsState, iterationsState),
                PaletteChanged(renderState, currentPaletteState),
                AutoDiveToggled(renderState, autoDiveActiveState),
                AutoDiveSpeedCycled(renderState, autoDiveSpeedState),
                { enabled ->
                    renderState.boundaryLockEnabled = enabled
                    // The boundary-lock lambda here matches the one given to TripLoungeDialog, so
                    // both write the same pair of values.
                    boundaryLockEnabled = enabled
                },
                { re, im ->
                    renderState.juliaC_Re = re
                    // Both seed parts go to renderState before the UI mirrors are updated, so the
                    // renderer never sees half a seed from this path.
                    renderState.juliaC_Im = im
                    juliaC_Re = re
                    juliaC_Im = im
                },
                { enabled ->
                    renderState.juliaMorphMode = enabled
                    // Turning morph mode on clears inspect mode on three fronts, the UI flag, the
                    // view flag and any shown result, so only one mode owns the canvas and the
                    // badge. Turning it off restores nothing.
                    juliaMorphMode = enabled
                    if (enabled) {
                        inspectModeActive = false
                        surfaceViewRef?.inspectModeEnabled = false
                        inspectionResult = null
                    }
                },
                { enabled ->
                    renderState.colorCycleEnabled = enabled
                    colorCycleEnabled = enabled
                },
                TripModeToggled(renderState, tripModeEnabledState, tripIntensityState),
                TripIntensityChanged(renderState, tripIntensityState),
                KaleidoscopeFoldsChanged(renderState, kaleidoscopeFoldsState),
                AutoRotateToggled(renderState, autoRotateEnabledState),
                RotationSpeedChanged(renderState, rotationSpeedState),
                ColorCycleSpeedChanged(renderState, colorCycleSpeedState),
                AutoDiveReset(renderState, autoDiveActiveState, autoIterationsState),
                Modifier,
                inspectionResult != null,
                audioReactiveEnabled,
                audioGain,
                audioReactiveToggled,
                AudioGainChanged(renderState, audioGainState)
            )
        }

        // The only HUD element shown in zen mode, placed bottom-right above the navigation bar.
        AnimatedVisibility(
            visible = zenMode,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .navigationBarsPadding()
                .padding(end = 16.dp, bottom = 18.dp),
            enter = fadeIn(animationSpec = tween(250)),
            exit = fadeOut(animationSpec = tween(180))
        ) {
            // Tapping anywhere on the pill leaves zen mode; that change restarts the polling
            // effect, which pulls the HUD at once.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .background(SurfaceDark.copy(alpha = 0.94f))
                    .border(1.dp, SatinBrass, RoundedCornerShape(18.dp))
                    .clickable { zenMode = false }
                    .padding(horizontal = 12.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Visibility,
                    contentDescription = "Show HUD",
                    tint = AmberGlow,
                    modifier = Modifier.size(14.dp)
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "SHOW HUD",
                    color = WarmChampagne,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 0.7.sp,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }

        // The lounge is composed only while open, and its audioLevel is the polled copy refreshed
        // about every 85 ms.
        if (showTripLounge) {
            TripLoungeDialog(
                tripModeEnabled,
                tripIntensity,
                kaleidoscopeFolds,
                autoRotateEnabled,
                rotationSpeed,
                colorCycleEnabled,
                colorCycleSpeed,
                audioReactiveEnabled,
                audioLevel,
                boundaryLockEnabled,
                perturbationEnabled,
                TripModeToggled(renderState, tripModeEnabledState, tripIntensityState),
                TripIntensityChanged(renderState, tripIntensityState),
                KaleidoscopeFoldsChanged(renderState, kaleidoscopeFoldsState),
                AutoRotateToggled(renderState, autoRotateEnabledState),
                RotationSpeedChanged(renderState, rotationSpeedState),
                { enabled ->
                    renderState.colorCycleEnabled = enabled
                    // The colour-cycle, boundary-lock and perturbation lambdas each set
                    // renderState, then the mirror.
                    colorCycleEnabled = enabled
                },
                ColorCycleSpeedChanged(renderState, colorCycleSpeedState),
                audioReactiveToggled,
                { enabled ->
                    renderState.boundaryLockEnabled = enabled
                    boundaryLockEnabled = enabled
                },
                { enabled ->
                    renderState.perturbationEnabled = enabled
                    perturbationEnabled = enabled
                },
                presetAnimator,
                { showTripLounge = false },
                audioGain,
                AudioGainChanged(renderState, audioGainState)
            )
        }

        // The cast dialog's handlers are positional; each settings lambda writes renderState, then
        // its mirror.
        if (showTvCastDialog) {
            TvCastDialog(
                connectedTvDisplayName,
                tvPresentationEnabled,
                tvCastTurboMode,
                castQualityPreset,
                dimPhoneWhileCasting,
                autoDjEnabled,
                autoDjIntervalSec,
                audioReactiveEnabled,
                {
                    // Opening the system cast settings first switches turbo mode on in both
                    // places.
                    renderState.tvCastTurboMode = true
                    tvCastTurboMode = true
                    openSystemCastSettings(context)
                },
                { enabled ->
                    renderState.tvPresentationEnabled = enabled
                    // Changing this mirror restarts the display DisposableEffect, which is keyed
                    // on it.
                    tvPresentationEnabled = enabled
                },
                { enabled ->
                    renderState.tvCastTurboMode = enabled
                    tvCastTurboMode = enabled
                },
                { preset ->
                    renderState.castQualityPreset = preset
                    castQualityPreset = preset
                },
                { enabled ->
                    renderState.dimPhoneWhileCasting = enabled
                    dimPhoneWhileCasting = enabled
                },
                { enabled ->
                    renderState.autoDjEnabled = enabled
                    autoDjEnabled = enabled
                },
                { sec ->
                    renderState.autoDjIntervalSec = sec
                    autoDjIntervalSec = sec
                },
                audioReactiveToggled,
                {
                    // Fullscreen casting turns turbo on, closes the dialog and enters zen mode.
                    // With zenMode true and no sheet open, the polling effect restarts and then
                    // ends, so nothing polls while casting fullscreen.
                    renderState.tvCastTurboMode = true
                    tvCastTurboMode = true
                    showTvCastDialog = false
                    zenMode = true
                    Toast.makeText(
                        context,
                        "TV Fullscreen Mode Active: Tap screen anytime to restore controls",
                        Toast.LENGTH_SHORT
                    ).show()
                },
                { showTvCastDialog = false }
            )
        }

        // The sheet's own dismiss is the only way to close it shown here.
        if (showEducationalSheet) {
            EducationalBottomSheet(onDismiss = { showEducationalSheet = false })
        }

        // Picking a preset uses the same animator as Auto DJ.
        if (showPresetDialog) {
            PresetDialog(
                presetAnimator,
                { showPresetDialog = false }
            )
        }

        // The save path reads renderState directly, not the UI mirrors, which may lag by up to one
        // poll interval.
        if (showBookmarkDialog) {
            BookmarkDialog(
                bookmarksList,
                { name ->
                    val newBm = Bookmark(
                        UUID.randomUUID().toString(),
                        name,
                        renderState.fractalType,
                        renderState.centerX,
                        renderState.centerY,
                        renderState.zoom,
                        renderState.currentIterations,
                        renderState.palette,
                        renderState.juliaC_Re,
                        renderState.juliaC_Im
                    )
                    // Each save gets a random UUID, so saving the same name twice stores two
                    // entries.
                    bookmarkManager.saveBookmark(newBm)
                    // The list is re-read after the write so the dialog shows what storage now
                    // holds.
                    bookmarksList = bookmarkManager.getBookmarks()
                    Toast.makeText(context, "Saved coordinate: $name", Toast.LENGTH_SHORT).show()
                },
                { bm ->
                    if (bm.fractalType != FractalType.JULIA && renderState.juliaMorphMode) {
                        // Morph mode only applies to Julia, so loading another type turns it off
                        // in both places first.
                        renderState.juliaMorphMode = false
                        juliaMorphMode = false
                    }
                    // Auto dive is stopped before the transition so the camera settles on the
                    // bookmark instead of diving on.
                    renderState.autoDiveActive = false
                    autoDiveActive = false
                    renderState.animateTo(
                        bm.fractalType,
                        bm.centerX,
                        bm.centerY,
                        bm.zoom,
                        bm.iterations,
                        bm.palette,
                        bm.juliaC_Re,
                        bm.juliaC_Im,
                        false
                    )
                    // Only the type, palette, auto-iterations flag and seed mirrors are set here;
                    // center, zoom, iterations and autoDiveActive come back with the next
                    // telemetry pull.
                    fractalType = bm.fractalType
                    currentPalette = bm.palette
                    autoIterations = false
                    juliaC_Re = bm.juliaC_Re
                    juliaC_Im = bm.juliaC_Im
                },
                { id ->
                    bookmarkManager.deleteBookmark(id)
                    // After deleting by id the list is re-read, as after a save.
                    bookmarksList = bookmarkManager.getBookmarks()
                },
                { showBookmarkDialog = false }
            )
        }

        // Shown either by the manual check or by the user; the dialog renders whatever the shared
        // updater holders hold.
        if (showUpdateDialog) {
            UpdateDialog(
                updateInfo,
                isCheckingUpdate,
                isDownloadingUpdate,
                downloadProgress,
                {
                    // Copying the delegated property into a local val lets Kotlin smart-cast it to
                    // non-null, and the coroutine keeps that copy even if updateInfo changes
                    // later.
                    val info = updateInfo
                    if (info != null) {
                        // The busy flag is set before launching, so the dialog shows the download
                        // state at once rather than after the coroutine starts.
                        isDownloadingUpdate = true
                        scope.launch {
                            // downloadUpdate gets the progress, busy and dialog holders, so it can
                            // update them from the coroutine as it runs.
                            downloadUpdate(context, info, downloadProgressState, isDownloadingUpdateState, showUpdateDialogState)
                        }
                    }
                },
                { showUpdateDialog = false }
            )
        }
    }
}
