/*
 * Turns RenderState into pixels once per onDrawFrame. It fills the uniforms of a per-fractal
 * shader program and draws a full-screen quad. Two instances may share one RenderState, one for
 * the phone and one for a TV. Only the instance on the watched display steps animation, dive,
 * rotation, iterations and render scale, and serves pending snapshots. Below full scale, the quad
 * is drawn into a corner of an offscreen renderbuffer, which is then blitted up to the surface.
 * Deep Mandelbrot views upload a PerturbationEngine reference orbit as a texture.
 */
package com.sysanix.app.gl

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.os.SystemClock
import com.sysanix.app.math.ComplexNumber
import com.sysanix.app.math.FractalMath
import com.sysanix.app.math.PerturbationEngine
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.pow

/**
 * Draws renderState.fractalType as a full-screen quad. The renderer whose display the user watches
 * (the TV while a presentation shows, else the phone) also advances the shared RenderState.
 */
class FractalRenderer(
    private val context: Context,
    private val renderState: RenderState,
    private val isSecondaryDisplay: Boolean
) : GLSurfaceView.Renderer {

    companion object {
        /** Mandelbrot zoom beyond which the perturbation path replaces direct iteration. */
        private const val PERTURBATION_ZOOM = 1.0e5
        /** Shorter-side pixel caps of castQualityPreset 0..2 (720p, 900p, 1080p) in turbo mode. */
        private val CAST_LINES = intArrayOf(720, 900, 1080)
    }

    private var shaderManager: ShaderManager? = null
    private val perturbation = PerturbationEngine()
    /**
     * The orbit used by the last draw, or null if that frame was not deep. advance() reads it for
     * the boundary estimate before the next draw replaces it.
     */
    private var orbit: PerturbationEngine.ReferenceOrbit? = null
    private var orbitVersion = -1L
    /** Reference orbit texture, offscreen framebuffer and its colour renderbuffer. */
    private val ids = IntArray(3)
    private var width = 1
    private var height = 1
    private var lastFrameNs = 0L
    private var time = 0f
    private var colorPhase = 0f
    /**
     * Holds four clip-space corners as x,y float pairs (32 bytes), ordered as a triangle strip
     * that covers the viewport.
     */
    private val quad: FloatBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
        .asFloatBuffer().apply { put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)); position(0) }

    /**
     * Example: the phone instance (isSecondaryDisplay false) drives while externalTvActive is
     * false, and the TV instance drives while it is true, so exactly one of the two steps the
     * state.
     */
    private fun drivesState() = isSecondaryDisplay == renderState.externalTvActive

    /**
     * A new GL context holds none of the old objects, so the programs, texture, framebuffer and
     * renderbuffer are all created again.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        shaderManager = ShaderManager(context).apply { init() }
        GLES30.glGenTextures(1, ids, 0)
        GLES30.glGenFramebuffers(1, ids, 1)
        GLES30.glGenRenderbuffers(1, ids, 2)
        orbitVersion = -1L
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        this.width = width.coerceAtLeast(1)
        this.height = height.coerceAtLeast(1)
        if (!isSecondaryDisplay) {
            renderState.viewportWidth = this.width
            renderState.viewportHeight = this.height
        }
        // Reduced-resolution frames are drawn into a corner of this buffer, then stretched out.
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, ids[2])
        // Storage covers the full surface, so any reduced rw by rh area chosen in draw() fits
        // inside it. It is reallocated on every size change.
        GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_RGBA8, this.width, this.height)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, ids[1])
        GLES30.glFramebufferRenderbuffer(
            GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_RENDERBUFFER, ids[2]
        )
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = SystemClock.elapsedRealtimeNanos()
        // Example: a 250 ms gap after a stall gives a dt of 0.1, so animations and dives advance
        // by at most 0.1 s in one frame.
        val dt = if (lastFrameNs == 0L) 0f else ((now - lastFrameNs) / 1e9f).coerceAtMost(0.1f)
        lastFrameNs = now
        time += dt
        if (renderState.colorCycleEnabled) colorPhase += dt * renderState.colorCycleSpeed
        val drives = drivesState()
        if (drives) advance(dt)
        draw()

        // The capture runs after draw(), when the default framebuffer holds the finished frame.
        // The request is cleared first, so it is served only once.
        val snapshotContext = renderState.pendingSnapshotContext
        if (drives && snapshotContext != null) {
            renderState.pendingSnapshotContext = null
            val result = SnapshotHelper.captureCurrentFramebuffer(snapshotContext, width, height)
            renderState.pendingSnapshotCallback?.invoke(result.isSuccess, result.getOrElse { it.message })
        }
    }

    private fun advance(dt: Float) {
        val rs = renderState
        // A true result from stepAnimation, like an ongoing gesture, holds the dive back for this
        // frame.
        val animating = rs.stepAnimation(dt)
        if (rs.autoDiveActive && !animating && !rs.isInteracting) {
            val scale = 2.0 / rs.zoom
            if (rs.boundaryLockEnabled) {
                val o = orbit
                val (dx, dy) = FractalMath.estimateBoundaryDirection(
                    rs.centerX, rs.centerY, scale, rs.fractalType, rs.currentIterations,
                    ComplexNumber(rs.juliaC_Re, rs.juliaC_Im), o?.data, o?.orbitLen ?: 0
                )
                // The center moves 0.3 view scales per second along the estimated direction.
                // Example: at zoom 1000 the scale is 0.002, so in a 1/60 s frame the center shifts
                // by dx times 0.00001.
                rs.offsetCenter(dx * scale * 0.3 * dt, dy * scale * 0.3 * dt)
            }
            // The zoom doubles every second at speed 1, and the dive ends at the type's limit.
            val maxZoom = rs.maxZoomForFractal()
            // Example: speed 1 and dt 0.5 multiply the zoom by 2^0.5, about 1.41.
            rs.zoom = (rs.zoom * 2.0.pow(rs.autoDiveSpeed * dt.toDouble())).coerceAtMost(maxZoom)
            if (rs.zoom >= maxZoom) rs.autoDiveActive = false
        }
        if (rs.autoRotateEnabled) {
            rs.rotationAngle = (rs.rotationAngle + rs.rotationSpeed * dt) % (2f * PI.toFloat())
        }
        if (rs.autoIterations) rs.updateIterations()

        // This is an exponential moving average of 1/dt. At a steady 60 fps each frame adds 0.1 ×
        // 60 = 6, so the average settles at 60.
        if (dt > 0f) rs.currentFps = rs.currentFps * 0.9f + 0.1f / dt
        // While a gesture runs or the frame rate drops, the resolution steps down to half.
        rs.activeRenderScale = if (!rs.dynamicResolutionScaling) 1f else when {
            // Each frame moves the scale by 0.05. At 40 fps, starting from 1.0, it reaches the 0.5
            // floor after 10 frames. Between 45 and 55 fps it holds.
            rs.isInteracting || rs.currentFps < 45f -> rs.activeRenderScale - 0.05f
            rs.currentFps > 55f -> rs.activeRenderScale + 0.05f
            else -> rs.activeRenderScale
        }.coerceIn(0.5f, 1f)
    }

    private fun draw() {
        val rs = renderState
        var scale = rs.activeRenderScale
        if (rs.tvCastTurboMode) {
            // Example: a 1080 × 2400 surface with preset 0 caps the scale at 720 / 1080 ≈ 0.667.
            // An out-of-range preset is clamped to 0..2.
            scale = minOf(scale, CAST_LINES[rs.castQualityPreset.coerceIn(0, 2)] / minOf(width, height).toFloat())
        }
        val rw = (width * scale).toInt().coerceIn(1, width)
        val rh = (height * scale).toInt().coerceIn(1, height)
        val offscreen = rw < width || rh < height
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, if (offscreen) ids[1] else 0)
        GLES30.glViewport(0, 0, rw, rh)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        val p = shaderManager?.getProgram(rs.fractalType)
        if (p != null) {
            GLES30.glUseProgram(p.programId)
            val (cx, cy) = rs.getCenterDoubleSingle()
            GLES30.glUniform2f(p.uResolution, rw.toFloat(), rh.toFloat())
            GLES30.glUniform2f(p.uCenterHi, cx.hi, cy.hi)
            GLES30.glUniform2f(p.uCenterLo, cx.lo, cy.lo)
            GLES30.glUniform1f(p.uScale, (2.0 / rs.zoom).toFloat())
            GLES30.glUniform1i(p.uMaxIterations, rs.currentIterations)
            GLES30.glUniform1i(p.uPalette, rs.palette.id)
            GLES30.glUniform1f(p.uTime, time)
            GLES30.glUniform1f(p.uColorCycle, colorPhase)
            GLES30.glUniform1i(p.uUseFp64, if (rs.useFP64) 1 else 0)
            GLES30.glUniform2f(p.uJuliaC, rs.juliaC_Re.toFloat(), rs.juliaC_Im.toFloat())
            GLES30.glUniform1f(p.uBarrierZero, 0f)
            GLES30.glUniform1f(p.uTripIntensity, if (rs.tripModeEnabled) rs.tripIntensity else 0f)
            GLES30.glUniform1i(p.uKaleidoscopeFolds, rs.kaleidoscopeFolds)
            GLES30.glUniform1f(p.uRotation, rs.rotationAngle)
            GLES30.glUniform1f(p.uAudioLevel, if (rs.audioReactiveEnabled) rs.audioLevel * rs.audioGain else 0f)

            // Perturbation applies only to Mandelbrot, with the option on, beyond zoom 1e5.
            // Example: at zoom 2e5 the scale sent to the engine is 1e-5.
            val deep = rs.perturbationEnabled && rs.fractalType == FractalType.MANDELBROT && rs.zoom > PERTURBATION_ZOOM
            orbit = if (deep) {
                val (bx, by) = rs.getCenterBig()
                perturbation.getReferenceOrbit(bx, by, rs.currentIterations, 2.0 / rs.zoom)
            } else null
            GLES30.glUniform1i(p.uUsePerturbation, if (deep) 1 else 0)
            orbit?.let { o ->
                GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, ids[0])
                // orbitVersion is -1 after surface creation, so the first deep frame in a new
                // context always uploads.
                if (o.version != orbitVersion) {
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST)
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_NEAREST)
                    // Each RG32F texel takes two consecutive floats, so 2000 floats make a 1000 ×
                    // 1 texture. Nearest filtering keeps neighbouring texels from being mixed.
                    GLES30.glTexImage2D(
                        GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RG32F, o.data.size / 2, 1, 0,
                        GLES30.GL_RG, GLES30.GL_FLOAT, FloatBuffer.wrap(o.data)
                    )
                    orbitVersion = o.version
                }
                GLES30.glUniform1i(p.uRefOrbit, 0)
                GLES30.glUniform1i(p.uRefOrbitLen, o.orbitLen)
                GLES30.glUniform2f(p.uRefOffset, o.offsetX, o.offsetY)
            }

            // The phone shows the picture at a quarter of its brightness while the TV has it.
            if (!isSecondaryDisplay && rs.externalTvActive && rs.dimPhoneWhileCasting) {
                // With source factor 0.25 and destination factor zero, each output channel is a
                // quarter of the shader's value, so 0.8 becomes 0.2.
                GLES30.glEnable(GLES30.GL_BLEND)
                GLES30.glBlendColor(0f, 0f, 0f, 0.25f)
                GLES30.glBlendFunc(GLES30.GL_CONSTANT_ALPHA, GLES30.GL_ZERO)
            } else {
                GLES30.glDisable(GLES30.GL_BLEND)
            }
            GLES30.glEnableVertexAttribArray(0)
            GLES30.glVertexAttribPointer(0, 2, GLES30.GL_FLOAT, false, 0, quad)
            GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        }

        if (offscreen) {
            GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, ids[1])
            GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0)
            GLES30.glBlitFramebuffer(
                0, 0, rw, rh, 0, 0, width, height, GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_LINEAR
            )
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
        }
    }

    /**
     * This is not a GLSurfaceView.Renderer callback, so it runs only when the owner calls it.
     * Until onSurfaceCreated runs again, draw() finds no program and only clears.
     */
    fun onSurfaceDestroyed() {
        shaderManager?.cleanup()
        shaderManager = null
    }
}
