/*
 * Turns touch input on a GLES 3 surface into camera changes on a shared RenderState, which a
 * FractalRenderer draws. A one-finger drag pans the view, orbits the Mandelbulb, or moves the
 * Julia constant in morph mode. A pinch zooms about its focus, a held finger zooms in
 * continuously, and a double tap or quick two-finger tap animates a zoom-out. onTouchEvent feeds
 * every event to the scale and gesture detectors first, then runs its own logic over the
 * isDragging, isScaling, isHoldZooming and suppressDragUntilUp flags. Runnables posted on the
 * view's handler drive the hold-zoom loop and the release fling in 16 ms steps, and touch-driven
 * camera changes made by the view itself end with onCameraChangedCallback.
 */
package com.sysanix.app.gl

import android.content.Context
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.os.SystemClock
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * isSecondaryDisplay is only passed on to the renderer; touch handling here does not read it.
 */
class FractalSurfaceView(
    context: Context,
    val renderState: RenderState,
    val isSecondaryDisplay: Boolean = false
) : GLSurfaceView(context) {

    /**
     * Built with the same renderState that the touch code mutates; onDetachedFromWindow calls its
     * onSurfaceDestroyed.
     */
    val renderer: FractalRenderer = FractalRenderer(context, renderState, isSecondaryDisplay)

    /**
     * True from onScaleBegin to onScaleEnd; together with isDragging and isHoldZooming it decides
     * whether renderState.isInteracting may be cleared.
     */
    private var isScaling = false
    /**
     * Set on an unsuppressed ACTION_DOWN and cleared on UP/CANCEL or by a tap zoom-out;
     * holdCheckRunnable and the fling loop both require or check it.
     */
    private var isDragging = false
    /**
     * When true, single taps go to onInspectCallback, and hold-zoom, double-tap zoom-out and
     * two-finger tap are all disabled.
     */
    var inspectModeEnabled: Boolean = false

    /** Invoked after every camera change made by touch input. */
    var onCameraChangedCallback: (() -> Unit)? = null

    /**
     * Set only by holdCheckRunnable and cleared only by stopHoldZoom.
     */
    private var isHoldZooming = false
    /**
     * Captured at ACTION_DOWN so the release still skips the fling if morph mode was switched off
     * mid-gesture.
     */
    private var activeGestureWasJuliaMorph = false
    /** Set after a double-tap or two-finger-tap zoom-out; ignores pan and hold until ACTION_UP. */
    private var suppressDragUntilUp = false
    /**
     * Previous pointer position for per-move deltas; ACTION_POINTER_UP resets it to the remaining
     * finger so the switch is not applied as a pan.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    /**
     * Gesture start point; moving farther than touchSlop from it cancels the pending hold timer.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Latest finger position, used as the hold-zoom focal point.
     */
    private var holdTouchX = 0f
    private var holdTouchY = 0f
    private var twoFingerDownTimeMs = 0L
    private var twoFingerFocusX = 0f
    private var twoFingerFocusY = 0f
    private var twoFingerStartSpan = 0f
    /**
     * Cleared if the focus or span moves more than 48 px, the cumulative pinch scale drifts over
     * 8%, or a third finger lands.
     */
    private var twoFingerCandidate = false
    /**
     * Product of pinch scale factors since the second finger landed, e.g. 1.05 × 1.04 = 1.092,
     * which is past the 0.08 limit.
     */
    private var twoFingerCumulativeScale = 1.0

    var onInspectCallback: ((Float, Float) -> Unit)? = null
    
    /** Notifies the parent when hold-zoom starts, moves or stops, with the touch point in screen px. */
    var onHoldZoomChanged: ((Boolean, Float, Float) -> Unit)? = null

    /** Single tap on canvas when inspect mode is off. */
    var onCanvasSingleTap: (() -> Unit)? = null

    /**
     * Obtained lazily on the first event and recycled on UP/CANCEL, so each gesture measures its
     * own velocity.
     */
    private var velocityTracker: VelocityTracker? = null
    private var velocityX = 0f
    private var velocityY = 0f
    /**
     * Applied once per 16 ms fling step; from 1000 px/s it takes 56 steps (about 0.9 s) to fall
     * under minVelocity (10 px/s).
     */
    private val friction = 0.92f
    private val minVelocity = 10f

    private val holdThresholdMs = 240L
    /** Starts hold-zoom once the finger has been held for [holdThresholdMs]. */
    private val holdCheckRunnable = object : Runnable {
        override fun run() {
            // Rechecked after the delay because the finger may have lifted, a pinch started, or
            // inspect or morph mode been enabled meanwhile.
            if (isDragging && !isScaling && !scaleGestureDetector.isInProgress && !isHoldZoomDisallowed()) {
                isHoldZooming = true
                renderState.holdZoomActive = true
                renderState.holdZoomScreenX = holdTouchX
                renderState.holdZoomScreenY = holdTouchY
                onHoldZoomChanged?.invoke(true, holdTouchX, holdTouchY)
                
                try {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                } catch (e: Exception) {
                    // Haptic feedback is optional
                }
                startContinuousHoldZoom()
            }
        }
    }
    private val holdZoomRunnable = object : Runnable {
        override fun run() {
            // The loop ends itself as soon as a pinch starts or hold-zoom becomes disallowed.
            if (!isHoldZooming || isScaling || scaleGestureDetector.isInProgress ||
                isHoldZoomDisallowed()
            ) {
                stopHoldZoom()
                return
            }
            
            // Zoom in about the held point every 16 ms
            zoomIntoPoint(holdTouchX, holdTouchY, 1.018)
            if (isHoldZooming) {
                postDelayed(this, 16)
            }
        }
    }
    private fun startContinuousHoldZoom() {
        // Removing first keeps at most one chain of holdZoomRunnable queued.
        removeCallbacks(holdZoomRunnable)
        post(holdZoomRunnable)
    }

    private fun isJuliaMorphActive(): Boolean =
        renderState.fractalType == FractalType.JULIA && renderState.juliaMorphMode

    private fun isHoldZoomDisallowed(): Boolean = inspectModeEnabled || isJuliaMorphActive()

    /**
     * Can be called repeatedly; it clears both the local and shared flags, cancels both runnables,
     * and sends the false notification only if hold-zoom was on.
     */
    private fun stopHoldZoom() {
        val wasActive = isHoldZooming || renderState.holdZoomActive
        isHoldZooming = false
        renderState.holdZoomActive = false
        removeCallbacks(holdCheckRunnable)
        removeCallbacks(holdZoomRunnable)
        if (wasActive) {
            onHoldZoomChanged?.invoke(false, holdTouchX, holdTouchY)
        }
    }
    /**
     * In raw px; the hold cancel uses it once, and the two-finger tap test uses twice this value
     * (48 px).
     */
    private val touchSlop = 24f
    /**
     * lateinit because it is assigned in init while the runnables above already refer to it.
     */
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    private val gestureDetector: GestureDetector

    init {
        // GLSurfaceView requires the context version and config chooser to be set before
        // setRenderer; the config is RGB888 with no alpha, depth or stencil.
        setEGLContextClientVersion(3)
        setEGLConfigChooser(8, 8, 8, 0, 0, 0)
        holder.setFormat(PixelFormat.OPAQUE)
        setRenderer(renderer)
        renderMode = RENDERMODE_CONTINUOUSLY

        scaleGestureDetector = ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // A pinch takes over the camera, so any running animation and any hold-zoom are
                // stopped first.
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    isScaling = true
                    renderState.isInteracting = true
                    renderState.cancelAnimation()
                    stopHoldZoom()
                    return true
                }
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val scaleFactor = detector.scaleFactor.toDouble()
                    // Degenerate factors are skipped rather than allowed to drive zoom toward
                    // zero, infinity or NaN.
                    if (scaleFactor <= 0.001 || scaleFactor.isInfinite() || scaleFactor.isNaN()) {
                        return true
                    }
                    twoFingerCumulativeScale *= scaleFactor
                    if (abs(twoFingerCumulativeScale - 1.0) > 0.08) {
                        twoFingerCandidate = false
                    }
                    zoomIntoPoint(detector.focusX, detector.focusY, scaleFactor)
                    return true
                }
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    isScaling = false
                    // isInteracting stays set if a drag or hold-zoom still owns it.
                    if (!isDragging && !isHoldZooming) {
                        renderState.isInteracting = false
                    }
                }
            }
        )

        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Confirmed only after the double-tap timeout, so the first tap of a double tap
                // does not reach here.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    if (inspectModeEnabled) {
                        onInspectCallback?.invoke(e.x, e.y)
                        return true
                    }
                    onCanvasSingleTap?.invoke()
                    return true
                }

                // Called during the second ACTION_DOWN; the flag it sets makes the ACTION_DOWN
                // branch in onTouchEvent return early, so that down neither drags nor starts a
                // hold timer.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    // Double tap zooms out.
                    if (inspectModeEnabled || isJuliaMorphActive()) {
                        return false
                    }
                    suppressDragUntilUp = true
                    isDragging = false
                    stopHoldZoom()
                    velocityX = 0f
                    velocityY = 0f
                    // 0.42 takes zoom 10 to 4.2.
                    animateZoomOutAtPoint(e.x, e.y, 0.42)
                    try {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    } catch (e: Exception) {}
                    return true
                }
            }
        )
    }

    /**
     * Maps screen px to shader `u,v` before pan/zoom deltas.
     * +u right, +v up, relative to the view center and scaled by the shorter side, then rotated.
     * Burning Ship flips v.
     */
    private fun screenToShaderUv(screenX: Float, screenY: Float): Pair<Double, Double> {
        // Clamping to 1 avoids dividing by zero before layout. For a 1080×1920 view, m = 1080 and
        // the point (1080, 960) gives u = 0.5, v = 0.
        val m = minOf(width, height).toFloat().coerceAtLeast(1f)
        var uA = ((screenX - width * 0.5f) / m).toDouble()
        var vA = (-(screenY - height * 0.5f) / m).toDouble()
        if (renderState.fractalType == FractalType.BURNING_SHIP) {
            vA = -vA
        }

        val rot = renderState.rotationAngle
        // Rotates (u, v) counterclockwise by rotationAngle about the view center.
        return if (rot != 0f) {
            val c = cos(rot)
            val s = sin(rot)
            Pair(uA * c - vA * s, uA * s + vA * c)
        } else {
            Pair(uA, vA)
        }
    }

    /**
     * Screen-space pan delta → complex-plane center delta, with the same flip and rotation
     * as [screenToShaderUv].
     */
    private fun screenPanDeltaToComplex(dx: Float, dy: Float): Pair<Double, Double> {
        val m = minOf(width, height).toFloat().coerceAtLeast(1f)
        // One shorter-side length spans 2 / zoom complex units.
        val scale = 2.0 / renderState.zoom

        val dSxA = (dx / m).toDouble()
        var dSyA = (-dy / m).toDouble()
        if (renderState.fractalType == FractalType.BURNING_SHIP) {
            dSyA = -dSyA
        }

        val rot = renderState.rotationAngle
        val dux: Double
        val duv: Double
        if (rot != 0f) {
            val c = cos(rot)
            val s = sin(rot)
            dux = dSxA * c - dSyA * s
            duv = dSxA * s + dSyA * c
        } else {
            dux = dSxA
            duv = dSyA
        }

        // Negated so the content follows the finger: with zoom 1 and m = 1080, dx = 108 gives u =
        // 0.1 and moves the center by -0.2.
        return -dux * scale to -duv * scale
    }

    /**
     * Single-pointer drag / inertia-fling: pan, Mandelbulb orbit or Julia morph. Mutates [renderState] and
     * notifies via [onCameraChangedCallback]. Does not reset velocity, stop hold-zoom, or set
     * [com.sysanix.app.gl.RenderState.isInteracting] — callers own those lifecycle concerns.
     */
    private fun applyPanOrOrbitDelta(dx: Float, dy: Float) {
        val m = minOf(width, height).toFloat().coerceAtLeast(1f)
        if (renderState.fractalType == FractalType.MANDELBULB_3D) {
            // A drag across the full shorter side changes yaw by 1.65; pitch is clamped to ±0.725.
            val orbitSensitivity = 1.65 / m
            val nextYaw = renderState.centerX - dx * orbitSensitivity
            val nextPitch = (renderState.centerY + dy * orbitSensitivity).coerceIn(-0.725, 0.725)
            renderState.setCenter(nextYaw, nextPitch)
        } else if (isJuliaMorphActive()) {
            // A full shorter-side drag moves c by 1.4; dragging up raises the imaginary part, and
            // both parts stay within [-2, 2].
            val morphSens = 1.4 / m
            renderState.juliaC_Re = (renderState.juliaC_Re + dx * morphSens).coerceIn(-2.0, 2.0)
            renderState.juliaC_Im = (renderState.juliaC_Im - dy * morphSens).coerceIn(-2.0, 2.0)
        } else {
            val (dcx, dcy) = screenPanDeltaToComplex(dx, dy)
            renderState.offsetCenter(dcx, dcy)
        }
        onCameraChangedCallback?.invoke()
    }

    /** Zoom about screen focal point; used by pinch and by continuous single-finger hold-zoom. */
    private fun zoomIntoPoint(screenX: Float, screenY: Float, scaleMultiplier: Double) {
        val maxZoom = renderState.maxZoomForFractal()
        // The Mandelbulb only scales zoom (minimum 0.25) with no focal shift; the 2D path below
        // allows a minimum of 0.1.
        if (renderState.fractalType == FractalType.MANDELBULB_3D) {
            renderState.zoom = (renderState.zoom * scaleMultiplier).coerceIn(0.25, maxZoom)
            renderState.updateIterations()
            onCameraChangedCallback?.invoke()
            return
        }

        val (focalUx, focalUv) = screenToShaderUv(screenX, screenY)

        val oldScale = 2.0 / renderState.zoom
        val newZoom = (renderState.zoom * scaleMultiplier).coerceIn(0.1, maxZoom)
        renderState.zoom = newZoom
        renderState.updateIterations()
        val newScale = 2.0 / newZoom

        // Shifting the center by uv × (oldScale − newScale) keeps the touched point fixed. For
        // zoom 1→2 with u = 0.5, the scale goes 2→1 and the center moves 0.5, so the point stays
        // at center + 1.0.
        val dist = oldScale - newScale
        renderState.offsetCenter(focalUx * dist, focalUv * dist)
        onCameraChangedCallback?.invoke()
    }

    /**
     * Animated zoom out about a screen point; used by double tap and two-finger tap.
     */
    private fun animateZoomOutAtPoint(screenX: Float, screenY: Float, multiplier: Double) {
        val maxZoom = renderState.maxZoomForFractal()
        // Here every 3D scene, not just the Mandelbulb, keeps its center and only animates zoom.
        if (renderState.fractalType.is3DScene()) {
            val nextZoom = (renderState.zoom * multiplier).coerceIn(0.25, maxZoom)
            renderState.animateTo(
                targetX = renderState.centerX,
                targetY = renderState.centerY,
                targetZoom = nextZoom,
                durationSec = 0.35f
            )
            onCameraChangedCallback?.invoke()
            return
        }

        val (focalUx, focalUv) = screenToShaderUv(screenX, screenY)

        val oldScale = 2.0 / renderState.zoom
        val nextZoom = (renderState.zoom * multiplier).coerceIn(0.1, maxZoom)
        val newScale = 2.0 / nextZoom
        // Zooming out makes dist negative, e.g. zoom 10→4.2 gives 0.2 − 0.476 = −0.276, so the
        // center animates away from the tapped point.
        val dist = oldScale - newScale
        
        val offsetX = focalUx * dist
        val offsetY = focalUv * dist

        renderState.animateToOffset(offsetX, offsetY, nextZoom, 0.35f)
        onCameraChangedCallback?.invoke()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Reset before the detectors run, so a double tap detected on this same down can set the
        // flag again before the branch below reads it.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            suppressDragUntilUp = false
            activeGestureWasJuliaMorph = isJuliaMorphActive()
            renderState.cancelAnimation()
        }

        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // This down completed a double tap, which has already started the zoom-out.
                if (suppressDragUntilUp) return true
                isDragging = true
                renderState.isInteracting = true
                velocityX = 0f
                velocityY = 0f
                lastTouchX = event.x
                lastTouchY = event.y

                downX = event.x
                downY = event.y
                holdTouchX = event.x
                holdTouchY = event.y

                // start hold timer for hold-zoom
                removeCallbacks(holdCheckRunnable)
                if (!isHoldZoomDisallowed()) {
                    postDelayed(holdCheckRunnable, holdThresholdMs)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (suppressDragUntilUp) return true

                holdTouchX = event.x
                holdTouchY = event.y

                // Indices 0 and 1 are the first two pointers; the candidate is dropped once the
                // fingers visibly pan or pinch.
                if (twoFingerCandidate && event.pointerCount >= 2) {
                    val curFx = (event.getX(0) + event.getX(1)) * 0.5f
                    val curFy = (event.getY(0) + event.getY(1)) * 0.5f
                    val curSpan = hypot(
                        (event.getX(1) - event.getX(0)).toDouble(),
                        (event.getY(1) - event.getY(0)).toDouble()
                    ).toFloat()
                    val focusMove = hypot(
                        (curFx - twoFingerFocusX).toDouble(),
                        (curFy - twoFingerFocusY).toDouble()
                    )
                    if (focusMove > touchSlop * 2.0 ||
                        abs(curSpan - twoFingerStartSpan) > touchSlop * 2.0
                    ) {
                        twoFingerCandidate = false
                    }
                }

                // Only single-finger moves pan, and only while no pinch is in progress.
                if (!scaleGestureDetector.isInProgress && event.pointerCount == 1) {
                    val dx = event.x - lastTouchX
                    val dy = event.y - lastTouchY

                    // During hold-zoom, moves retarget the zoom point instead of panning.
                    if (isHoldZooming) {
                        // Hold-zoom target follows the finger
                        renderState.holdZoomScreenX = holdTouchX
                        renderState.holdZoomScreenY = holdTouchY
                        onHoldZoomChanged?.invoke(true, holdTouchX, holdTouchY)
                        lastTouchX = event.x
                        lastTouchY = event.y
                    } else {
                        // Cancel hold-zoom if pointer moves beyond touch slop (panning instead)
                        val dxTotal = event.x - downX
                        val dyTotal = event.y - downY
                        val dist = hypot(dxTotal.toDouble(), dyTotal.toDouble())
                        // Exceeding the slop cancels the pending hold timer only; panning already
                        // applies from the first move.
                        if (dist > touchSlop) {
                            removeCallbacks(holdCheckRunnable)
                        }

                        applyPanOrOrbitDelta(dx, dy)
                        lastTouchX = event.x
                        lastTouchY = event.y
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                stopHoldZoom()
                // Only exactly two fingers start a tap candidate, and never in inspect or morph
                // mode.
                if (event.pointerCount == 2 && !inspectModeEnabled && !isJuliaMorphActive()) {
                    twoFingerCandidate = true
                    twoFingerDownTimeMs = SystemClock.uptimeMillis()
                    twoFingerFocusX = (event.getX(0) + event.getX(1)) * 0.5f
                    twoFingerFocusY = (event.getY(0) + event.getY(1)) * 0.5f
                    twoFingerStartSpan = hypot(
                        (event.getX(1) - event.getX(0)).toDouble(),
                        (event.getY(1) - event.getY(0)).toDouble()
                    ).toFloat()
                    twoFingerCumulativeScale = 1.0
                } else {
                    twoFingerCandidate = false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val wasSuppressed = suppressDragUntilUp
                suppressDragUntilUp = false
                twoFingerCandidate = false
                isDragging = false

                val wasHoldZooming = isHoldZooming
                // Either the start-of-gesture or the current morph state suppresses the fling.
                val wasMorph = activeGestureWasJuliaMorph || isJuliaMorphActive()
                activeGestureWasJuliaMorph = false
                stopHoldZoom()

                // Fling with the release velocity
                velocityTracker?.computeCurrentVelocity(1000) // pixels per second
                velocityX = velocityTracker?.xVelocity ?: 0f
                velocityY = velocityTracker?.yVelocity ?: 0f
                velocityTracker?.recycle()
                velocityTracker = null

                // A fling needs an unsuppressed, non-hold, non-morph release faster than 10 px/s
                // on some axis.
                if (!wasSuppressed && !wasHoldZooming && !wasMorph &&
                    (abs(velocityX) > minVelocity || abs(velocityY) > minVelocity)) {
                    startInertiaFling()
                } else {
                    if (!isScaling) {
                        renderState.isInteracting = false
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // pointerCount is still 2 while one finger lifts, so this matches a two-finger tap
                // released within 280 ms of the second down.
                if (twoFingerCandidate &&
                    event.pointerCount == 2 &&
                    SystemClock.uptimeMillis() - twoFingerDownTimeMs <= 280L
                ) {
                    twoFingerCandidate = false
                    suppressDragUntilUp = true
                    isDragging = false
                    stopHoldZoom()
                    // Zooms out about the focus where the two fingers first landed, not where they
                    // are now.
                    animateZoomOutAtPoint(twoFingerFocusX, twoFingerFocusY, 0.42)
                    try {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    } catch (e: Exception) {}
                    return true
                }
                twoFingerCandidate = false
                if (event.pointerCount == 2) {
                    // Picks the pointer that stays down.
                    val idx = if (event.actionIndex == 0) 1 else 0
                    lastTouchX = event.getX(idx)
                    lastTouchY = event.getY(idx)
                }
            }
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true
    }

    private fun startInertiaFling() {
        renderState.isInteracting = true
        post(object : Runnable {
            override fun run() {
                // Any new gesture, camera animation or morph mode ends the fling; isInteracting is
                // cleared only if no gesture still owns it.
                if (isDragging || isScaling || isHoldZooming ||
                    renderState.isAnimating() || isJuliaMorphActive()
                ) {
                    if (!isDragging && !isScaling && !isHoldZooming) {
                        renderState.isInteracting = false
                    }
                    return
                }

                // Move viewport based on current inertia velocity
                val dt = 0.016f
                val dx = velocityX * dt
                val dy = velocityY * dt
                applyPanOrOrbitDelta(dx, dy)

                // Apply friction
                velocityX *= friction
                velocityY *= friction

                if (abs(velocityX) > minVelocity || abs(velocityY) > minVelocity) {
                    postDelayed(this, 16)
                } else {
                    renderState.isInteracting = false
                }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the hold-zoom loop so it does not keep reposting itself after the view leaves the
        // window.
        stopHoldZoom()
        renderer.onSurfaceDestroyed()
    }
}
