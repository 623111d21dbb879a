/*
 * Holds the shared, mutable view state of a fractal renderer. This covers the camera center (kept
 * as both Doubles and 40-digit BigDecimals), zoom, iteration counts, palette, effect, audio and
 * casting settings, and at most one eased camera animation. Fields are @Volatile so other threads
 * see writes, centerLock keeps the BigDecimal and Double center in step, and animLock guards the
 * active animation. A caller starts a move with animateTo or animateToOffset, then calls
 * stepAnimation once per frame with the elapsed seconds until it returns false. resetCamera
 * cancels any running move.
 */
package com.sysanix.app.gl

import android.content.Context
import com.sysanix.app.math.DoubleSingle
import com.sysanix.app.math.FractalMath
import java.math.BigDecimal
import java.math.MathContext
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.pow

class RenderState {

    companion object {
        /**
         * Forty significant digits are used for every rounding and addition on the center, far
         * beyond a Double's roughly 16, so pans and animations stay exact at the deep zoom limits
         * below.
         */
        val MC_40 = MathContext(40)

        const val MAX_ZOOM_2D = 1.0e14
        const val MAX_ZOOM_3D = 500.0
        const val MAX_ZOOM_PERTURBATION = 1.0e25
        const val MAX_ZOOM_VISUALIZER = 1.0e12
    }

    /**
     * The result is the upper clamp (lower clamp 0.1) used by both animation entry points and by
     * each animation step. Mandelbrot's limit reads perturbationEnabled at call time, so toggling
     * it changes the clamp for later moves.
     */
    fun maxZoomForFractal(type: FractalType = fractalType): Double {
        return when (type) {
            FractalType.MILKDROP_VORTEX,
            FractalType.GEISS_OSCILLOSCOPE,
            FractalType.AVS_SUPERSCOPE,
            FractalType.ELECTRIC_SHEEP,
            FractalType.CYMATICS_CHLADNI,
            FractalType.CTHUGHA_FLAME,
            FractalType.KALEIDOSYNC_NOVA,
            FractalType.PLASMA_MATRIX,
            FractalType.VORONOI_CELLULAR,
            FractalType.WORMHOLE_VORTEX,
            FractalType.SYNTHWAVE_HORIZON,
            FractalType.APOLLONIAN_NEON -> MAX_ZOOM_VISUALIZER
            FractalType.MANDELBROT -> if (perturbationEnabled) MAX_ZOOM_PERTURBATION else MAX_ZOOM_2D
            FractalType.MANDELBULB_3D -> MAX_ZOOM_3D
            else -> MAX_ZOOM_2D
        }
    }

    @Volatile var centerX: Double = -0.5
    @Volatile var centerY: Double = 0.0
    @Volatile var zoom: Double = 1.0
    @Volatile var baseIterations: Int = 120
    @Volatile var autoIterations: Boolean = true
    /**
     * Derived by updateIterations from zoom and baseIterations while autoIterations is on;
     * otherwise it mirrors baseIterations.
     */
    @Volatile var currentIterations: Int = 120

    @Volatile var palette: PaletteType = PaletteType.ELECTRIC_PLASMA
    @Volatile var fractalType: FractalType = FractalType.MANDELBROT
    @Volatile var useFP64: Boolean = true
    @Volatile var dynamicResolutionScaling: Boolean = true

    @Volatile var juliaC_Re: Double = -0.7
    @Volatile var juliaC_Im: Double = 0.27015
    @Volatile var colorCycleEnabled: Boolean = true
    @Volatile var colorCycleSpeed: Float = 0.05f
    @Volatile var tripModeEnabled: Boolean = false
    @Volatile var externalTvActive: Boolean = false
    @Volatile var tripIntensity: Float = 1.0f
    @Volatile var rotationAngle: Float = 0f
    @Volatile var rotationSpeed: Float = 0.12f
    @Volatile var autoRotateEnabled: Boolean = false
    @Volatile var juliaMorphMode: Boolean = false
    @Volatile var autoDiveActive: Boolean = false
    @Volatile var autoDiveSpeed: Float = 1.0f
    @Volatile var holdZoomActive: Boolean = false
    @Volatile var holdZoomScreenX: Float = 0f
    @Volatile var holdZoomScreenY: Float = 0f
    @Volatile var isInteracting: Boolean = false

    @Volatile var viewportWidth: Int = 1080
    @Volatile var viewportHeight: Int = 1920
    @Volatile var currentFps: Float = 60f

    @Volatile var boundaryLockEnabled: Boolean = true
    @Volatile var audioReactiveEnabled: Boolean = false
    @Volatile var audioGain: Float = 1.8f
    @Volatile var audioLevel: Float = 0f
    @Volatile var audioBass: Float = 0f
    @Volatile var audioMid: Float = 0f
    @Volatile var audioTreb: Float = 0f
    @Volatile var audioBeatPulse: Float = 0f

    @Volatile var kaleidoscopeFolds: Int = 0
    @Volatile var tvCastTurboMode: Boolean = false
    @Volatile var tvPresentationEnabled: Boolean = true
    @Volatile var castQualityPreset: Int = 1
    @Volatile var dimPhoneWhileCasting: Boolean = true
    @Volatile var autoDjEnabled: Boolean = false
    @Volatile var autoDjIntervalSec: Int = 25
    @Volatile var perturbationEnabled: Boolean = true

    /**
     * High-precision copy of the center; the setters below always set centerX/centerY to the
     * Double value of these after rounding.
     */
    @Volatile var centerXBig: BigDecimal = BigDecimal("-0.5")
    @Volatile var centerYBig: BigDecimal = BigDecimal.ZERO

    @Volatile var activeRenderScale: Float = 1.0f
    @Volatile var pendingSnapshotCallback: ((Boolean, String?) -> Unit)? = null
    /** Set by requestScreenshot; the renderer saves its next frame with it and clears it. */
    @Volatile var pendingSnapshotContext: Context? = null

    fun requestScreenshot(context: Context) {
        pendingSnapshotContext = context
    }

    /**
     * Null when idle. Each new start replaces it rather than queueing, and stepAnimation compares
     * it by identity to detect replacement.
     */
    @Volatile private var activeAnimation: CameraAnimation? = null

    /**
     * Start and target values are captured once when a move begins. Zoom is kept both linearly and
     * as log10 so the step can interpolate in log space. elapsedSec is the only field that
     * changes, advanced by stepAnimation under animLock.
     */
    private data class CameraAnimation(
        val targetFractal: FractalType,
        val startXBig: BigDecimal,
        val startYBig: BigDecimal,
        val targetXBig: BigDecimal,
        val targetYBig: BigDecimal,
        val startZoom: Double,
        val targetZoom: Double,
        val startLogZoom: Double,
        val targetLogZoom: Double,
        val startJuliaRe: Double,
        val startJuliaIm: Double,
        val targetJuliaRe: Double,
        val targetJuliaIm: Double,
        val targetIterations: Int,
        val targetAutoIterations: Boolean,
        val durationSec: Float,
        var elapsedSec: Float = 0f
    )

    /**
     * stepAnimation calls setCenterBig while holding animLock, so the nesting order is animLock
     * then centerLock; startAnimationInternal reads the center before taking animLock, which keeps
     * that order.
     */
    private val centerLock = Any()
    private val animLock = Any()

    fun setCenter(x: Double, y: Double) {
        /**
         * Non-finite input is dropped silently because BigDecimal.valueOf(Double) throws
         * NumberFormatException on NaN or infinity.
         */
        if (x.isNaN() || x.isInfinite() || y.isNaN() || y.isInfinite()) return
        synchronized(centerLock) {
            // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its
            // long binary expansion.
            val xBig = BigDecimal.valueOf(x).round(MC_40)
            val yBig = BigDecimal.valueOf(y).round(MC_40)
            centerXBig = xBig
            centerYBig = yBig
            centerX = x
            centerY = y
        }
    }

    /**
     * No finiteness check is needed because a BigDecimal is always finite; the Doubles are taken
     * from the rounded values so both copies agree.
     */
    fun setCenterBig(x: BigDecimal, y: BigDecimal) {
        synchronized(centerLock) {
            val xr = x.round(MC_40)
            val yr = y.round(MC_40)
            centerXBig = xr
            centerYBig = yr
            centerX = xr.toDouble()
            centerY = yr.toDouble()
        }
    }

    /**
     * The delta is added in BigDecimal, so tiny pans survive. For example, -0.5 + 1e-20 stays -0.5
     * in Double arithmetic but becomes -0.49999999999999999999 here.
     */
    fun offsetCenter(dx: Double, dy: Double) {
        if (dx.isNaN() || dx.isInfinite() || dy.isNaN() || dy.isInfinite()) return
        synchronized(centerLock) {
            // Syncing first means a direct Double write is not overwritten by adding the delta to
            // a stale BigDecimal.
            syncBigIfExternallyModifiedLocked()
            val nx = centerXBig.add(BigDecimal.valueOf(dx), MC_40)
            val ny = centerYBig.add(BigDecimal.valueOf(dy), MC_40)
            centerXBig = nx
            centerYBig = ny
            centerX = nx.toDouble()
            centerY = ny.toDouble()
        }
    }

    fun getCenterBig(): Pair<BigDecimal, BigDecimal> {
        synchronized(centerLock) {
            syncBigIfExternallyModifiedLocked()
            return Pair(centerXBig, centerYBig)
        }
    }

    // Picks up direct writes to centerX/centerY that bypassed the BigDecimal center.
    private fun syncBigIfExternallyModifiedLocked() {
        val cx = centerX
        val cy = centerY
        // Differences up to 1e-15 count as Double rounding of the big value, so the extra digits
        // are kept. In the pan example above centerX reads -0.5, the difference is 0, and the
        // BigDecimal survives. A larger change replaces the big value with the Double.
        if (!cx.isInfinite() && !cx.isNaN() && kotlin.math.abs(cx - centerXBig.toDouble()) > 1e-15) {
            centerXBig = BigDecimal.valueOf(cx).round(MC_40)
        }
        if (!cy.isInfinite() && !cy.isNaN() && kotlin.math.abs(cy - centerYBig.toDouble()) > 1e-15) {
            centerYBig = BigDecimal.valueOf(cy).round(MC_40)
        }
    }

    /**
     * Cancelling first stops a running move from overwriting the reset values on its next step.
     */
    fun resetCamera(type: FractalType = fractalType) {
        cancelAnimation()
        fractalType = type
        when (type) {
            FractalType.MANDELBROT -> { setCenter(-0.5, 0.0); zoom = 1.0 }
            FractalType.JULIA -> { setCenter(0.0, 0.0); zoom = 1.0 }
            FractalType.BURNING_SHIP -> { setCenter(-0.45, -0.5); zoom = 1.0 }
            FractalType.TRICORN -> { setCenter(0.0, 0.0); zoom = 1.0 }
            FractalType.NEWTON -> { setCenter(0.0, 0.0); zoom = 1.0 }
            FractalType.MANDELBULB_3D -> { setCenter(0.0, 0.0); zoom = 1.0 }
            FractalType.MILKDROP_VORTEX -> {
                setCenter(0.0, 0.0)
                zoom = 1.0
            }
            FractalType.GEISS_OSCILLOSCOPE -> {
                setCenter(0.0, 0.0)
                zoom = 1.0
            }
            FractalType.AVS_SUPERSCOPE,
            FractalType.ELECTRIC_SHEEP,
            FractalType.CYMATICS_CHLADNI,
            FractalType.CTHUGHA_FLAME,
            FractalType.KALEIDOSYNC_NOVA,
            FractalType.PLASMA_MATRIX,
            FractalType.VORONOI_CELLULAR,
            FractalType.WORMHOLE_VORTEX,
            FractalType.SYNTHWAVE_HORIZON,
            FractalType.APOLLONIAN_NEON -> {
                setCenter(0.0, 0.0)
                zoom = 1.0
            }
        }
        rotationAngle = 0f
        // Recomputed after zoom returns to 1 so automatic iterations drop back to the unzoomed
        // count.
        updateIterations()
    }

    fun animateTo(
        targetFractal: FractalType = fractalType,
        targetX: Double,
        targetY: Double,
        targetZoom: Double,
        targetIterations: Int = currentIterations,
        targetPalette: PaletteType = palette,
        targetJuliaRe: Double = juliaC_Re,
        targetJuliaIm: Double = juliaC_Im,
        targetAutoIterations: Boolean = autoIterations,
        durationSec: Float = 0.65f
    ) {
        // Non-finite targets map to the origin rather than aborting the move, unlike setCenter,
        // which ignores them.
        val safeTargetX = if (targetX.isNaN() || targetX.isInfinite()) 0.0 else targetX
        val safeTargetY = if (targetY.isNaN() || targetY.isInfinite()) 0.0 else targetY
        // Clamping keeps log10 in startAnimationInternal finite; a target zoom of 0 becomes 0.1,
        // whose log is -1.
        val safeTargetZoom = targetZoom.coerceIn(0.1, maxZoomForFractal(targetFractal))
        val txBig = BigDecimal.valueOf(safeTargetX).round(MC_40)
        val tyBig = BigDecimal.valueOf(safeTargetY).round(MC_40)
        startAnimationInternal(
            targetFractal,
            txBig,
            tyBig,
            safeTargetZoom,
            targetIterations,
            targetPalette,
            targetJuliaRe,
            targetJuliaIm,
            targetAutoIterations,
            durationSec
        )
    }

    /**
     * The target is the current 40-digit center plus the delta, and a non-finite delta becomes
     * zero. baseIterations is passed as the target, which only matters when autoIterations is off.
     */
    fun animateToOffset(dx: Double, dy: Double, targetZoom: Double, durationSec: Float = 0.35f) {
        val (cx, cy) = getCenterBig()
        val dxBig = if (dx.isNaN() || dx.isInfinite()) BigDecimal.ZERO else BigDecimal.valueOf(dx)
        val dyBig = if (dy.isNaN() || dy.isInfinite()) BigDecimal.ZERO else BigDecimal.valueOf(dy)
        val safeTargetZoom = targetZoom.coerceIn(0.1, maxZoomForFractal(fractalType))
        startAnimationInternal(
            fractalType,
            cx.add(dxBig, MC_40),
            cy.add(dyBig, MC_40),
            safeTargetZoom,
            baseIterations,
            palette,
            juliaC_Re,
            juliaC_Im,
            autoIterations,
            durationSec
        )
    }

    private fun startAnimationInternal(
        targetFractal: FractalType,
        targetXBig: BigDecimal,
        targetYBig: BigDecimal,
        targetZoom: Double,
        targetIterations: Int,
        targetPalette: PaletteType,
        targetJuliaRe: Double,
        targetJuliaIm: Double,
        targetAutoIterations: Boolean,
        durationSec: Float
    ) {
        // The start center is read before animLock is taken. The start zoom is clamped to the
        // target type's range, so switching to a type with a lower limit pulls the start down.
        val (sxBig, syBig) = getCenterBig()
        val startZoomDbl = zoom.coerceIn(0.1, maxZoomForFractal(targetFractal))
        val safeDuration = durationSec.coerceAtLeast(0.01f)

        synchronized(animLock) {
            // Type, palette and the auto flag switch immediately and are never animated; manual
            // iterations also apply at once.
            fractalType = targetFractal
            palette = targetPalette
            autoIterations = targetAutoIterations
            if (!targetAutoIterations) {
                baseIterations = targetIterations.coerceIn(40, 3000)
                currentIterations = baseIterations
            }

            // Durations of 0.01 s or less jump straight to the target with no animation object.
            // For longer moves safeDuration keeps the divisor in stepAnimation at or above 0.01.
            if (durationSec <= 0.01f) {
                activeAnimation = null
                setCenterBig(targetXBig, targetYBig)
                zoom = targetZoom
                juliaC_Re = targetJuliaRe
                juliaC_Im = targetJuliaIm
                if (targetAutoIterations) {
                    updateIterations()
                } else {
                    baseIterations = targetIterations.coerceIn(40, 3000)
                    currentIterations = baseIterations
                }
                return
            }

            // Interpolating log10 gives equal time per decade: zooming 1 to 1e6 passes 1e3 at the
            // eased midpoint.
            val startLogZoom = log10(startZoomDbl)
            val targetLogZoom = log10(targetZoom)
            activeAnimation = CameraAnimation(
                targetFractal = targetFractal,
                startXBig = sxBig,
                startYBig = syBig,
                targetXBig = targetXBig,
                targetYBig = targetYBig,
                startZoom = startZoomDbl,
                targetZoom = targetZoom,
                startLogZoom = startLogZoom,
                targetLogZoom = targetLogZoom,
                startJuliaRe = juliaC_Re,
                startJuliaIm = juliaC_Im,
                targetJuliaRe = targetJuliaRe,
                targetJuliaIm = targetJuliaIm,
                targetIterations = targetIterations.coerceIn(40, 3000),
                targetAutoIterations = targetAutoIterations,
                durationSec = safeDuration
            )
        }
    }

    fun cancelAnimation() {
        synchronized(animLock) { activeAnimation = null }
    }

    /**
     * Reads the volatile field without the lock, so the answer can be stale by the time it is
     * used.
     */
    fun isAnimating(): Boolean = activeAnimation != null

    /**
     * Advances by dtSec (negative values count as 0), then computes the frame outside the lock. It
     * returns true while frames remain, and false on the final frame, when idle, or when the move
     * was cancelled or replaced meanwhile.
     */
    fun stepAnimation(dtSec: Float): Boolean {
        val anim = synchronized(animLock) { activeAnimation } ?: return false
        val nextElapsed = anim.elapsedSec + dtSec.coerceAtLeast(0f)
        val rawU = (nextElapsed / anim.durationSec).coerceIn(0f, 1f).toDouble()
        // Cubic ease-in-out: raw progress 0.25 gives 0.0625, 0.5 gives 0.5, and 0.75 gives 1 -
        // 0.5³/2 = 0.9375.
        val u = if (rawU < 0.5) 4.0 * rawU * rawU * rawU else 1.0 - (-2.0 * rawU + 2.0).pow(3.0) / 2.0

        val nextLogZoom = anim.startLogZoom + (anim.targetLogZoom - anim.startLogZoom) * u
        // Zoom 1 to 100 at u = 0.5 gives log 0 to 2, so the midpoint log is 1 and the zoom is 10.
        val nextZoom = 10.0.pow(nextLogZoom).coerceIn(0.1, maxZoomForFractal(anim.targetFractal))

        // For 2D scenes the center moves in proportion to the change in view scale (1 / zoom).
        val tPos = if (!anim.targetFractal.is3DScene()) {
            // tPos is the share of the view-width change done so far. For zoom 1 to 100 at zoom
            // 10: a = 1, b = 0.01, c = 0.1, so tPos = (0.1 - 1) / (0.01 - 1) ≈ 0.909. The center
            // is then about 91% of the way there while zoom is halfway in log terms.
            val a = 1.0 / anim.startZoom
            val b = 1.0 / anim.targetZoom
            val c = 1.0 / nextZoom
            val den = b - a
            // When start and target zoom match, as in a pure pan, the denominator is near zero and
            // the eased progress is used instead of dividing.
            if (kotlin.math.abs(den) < max(a, b) * 1e-9) u else ((c - a) / den).coerceIn(0.0, 1.0)
        } else {
            u
        }
        // tPos lies in [0, 1], and the interpolation runs in 40-digit arithmetic so targets that
        // differ beyond Double precision are still reached.
        val u40 = BigDecimal.valueOf(tPos)
        val nextXBig = anim.startXBig.add(
            anim.targetXBig.subtract(anim.startXBig, MC_40).multiply(u40, MC_40),
            MC_40
        )
        val nextYBig = anim.startYBig.add(
            anim.targetYBig.subtract(anim.startYBig, MC_40).multiply(u40, MC_40),
            MC_40
        )
        // Decided from unclamped progress before taking the lock; if the move was replaced, the
        // early return below reports false regardless.
        val finished = rawU >= 1.0
        synchronized(animLock) {
            // The animation may have been cancelled or replaced while this frame ran without the
            // lock. Only the animation still active may write its frame, snap to its target or
            // record elapsed time, so a stale frame cannot undo a reset or a new start.
            if (activeAnimation !== anim) return false
            setCenterBig(nextXBig, nextYBig)
            zoom = nextZoom

            juliaC_Re = anim.startJuliaRe + (anim.targetJuliaRe - anim.startJuliaRe) * u
            juliaC_Im = anim.startJuliaIm + (anim.targetJuliaIm - anim.startJuliaIm) * u
            // With manual iterations only currentIterations follows each frame; baseIterations
            // changes when the move finishes.
            if (anim.targetAutoIterations) updateIterations() else currentIterations = anim.targetIterations
            if (finished) {
                // The final frame snaps exactly to the stored targets, so no residue from the
                // 10^log10 round trip or from easing remains.
                setCenterBig(anim.targetXBig, anim.targetYBig)
                zoom = anim.targetZoom
                juliaC_Re = anim.targetJuliaRe
                juliaC_Im = anim.targetJuliaIm
                if (anim.targetAutoIterations) {
                    updateIterations()
                } else {
                    baseIterations = anim.targetIterations
                    currentIterations = anim.targetIterations
                }
                activeAnimation = null
            } else {
                anim.elapsedSec = nextElapsed
            }
        }
        return !finished
    }

    /**
     * Reads zoom and baseIterations without a lock, so a concurrent animation step may change zoom
     * between calls.
     */
    fun updateIterations() {
        currentIterations = if (autoIterations) {
            FractalMath.computeDynamicIterations(zoom, baseIterations)
        } else {
            baseIterations
        }
    }

    /**
     * Built from the Double center, not the BigDecimal one, and without syncing, so precision is
     * limited to a Double.
     */
    fun getCenterDoubleSingle(): Pair<DoubleSingle, DoubleSingle> {
        return Pair(
            DoubleSingle.fromDouble(centerX),
            DoubleSingle.fromDouble(centerY)
        )
    }
}
