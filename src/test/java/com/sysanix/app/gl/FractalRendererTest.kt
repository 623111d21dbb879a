package com.sysanix.app.gl

import android.os.SystemClock
import com.sysanix.app.math.ComplexNumber
import com.sysanix.app.math.FractalMath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Drives the phone renderer's per-frame work through its Renderer methods, 16 ms apart. */
@RunWith(RobolectricTestRunner::class)
class FractalRendererTest {
    private val context = RuntimeEnvironment.getApplication()
    private val state = RenderState()
    private val renderer = FractalRenderer(context, state, false).apply {
        onSurfaceCreated(null, null)
        onSurfaceChanged(null, 8, 8)
    }

    private fun frames(n: Int) = repeat(n) {
        SystemClock.sleep(16)
        renderer.onDrawFrame(null)
    }

    @Test
    fun animationReachesItsTarget() {
        state.animateTo(targetX = 0.25, targetY = 0.1, targetZoom = 50.0)
        frames(60)
        assertFalse(state.isAnimating())
        assertEquals(0.25, state.centerX, 1e-12)
        assertEquals(0.1, state.centerY, 1e-12)
        assertEquals(50.0, state.zoom, 1e-9)
    }

    @Test
    fun autoDiveDeepensAndStopsAtTheTypeLimit() {
        state.resetCamera(FractalType.MANDELBULB_3D)
        state.zoom = 400.0
        state.autoDiveActive = true
        frames(3)
        assertTrue(state.zoom > 400.0 && state.zoom < RenderState.MAX_ZOOM_3D)
        frames(40)
        assertEquals(RenderState.MAX_ZOOM_3D, state.zoom, 0.0)
        assertFalse(state.autoDiveActive)
    }

    @Test
    fun boundaryLockSteersTheChladniDiveTowardANodalLine() {
        fun amplitude() = FractalMath.inspectPoint(
            ComplexNumber(state.centerX, state.centerY), FractalType.CYMATICS_CHLADNI, 120
        ).magnitude
        state.resetCamera(FractalType.CYMATICS_CHLADNI)
        state.setCenter(0.31, 0.07)
        state.zoom = 20.0
        state.autoDiveActive = true
        val start = amplitude()
        frames(30)
        assertTrue(amplitude() < start)
    }

    @Test
    fun autoRotateTurnsTheView() {
        state.autoRotateEnabled = true
        frames(31)
        // The first frame has no previous frame, so 30 steps of 16 ms turn the view.
        assertEquals(state.rotationSpeed * 30 * 0.016f, state.rotationAngle, 1e-4f)
    }

    @Test
    fun requestedSnapshotIsAttemptedOnceAndReported() {
        val results = mutableListOf<Boolean>()
        state.pendingSnapshotCallback = { ok, _ -> results.add(ok) }
        state.requestScreenshot(context)
        frames(3)
        assertEquals(1, results.size)
        assertNull(state.pendingSnapshotContext)
    }

    @Test
    fun everyTypeHasItsShaderInTheAssets() {
        val names = listOf("quad.vert") + FractalType.values().map { it.shaderFileName }
        names.forEach { name ->
            val text = context.assets.open("shaders/$name").bufferedReader().use { it.readText() }
            assertTrue(name, text.startsWith("#version 300 es"))
        }
    }
}
