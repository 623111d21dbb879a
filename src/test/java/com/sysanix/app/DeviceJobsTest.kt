/*
 * Starts the whole app under Robolectric through ScreenDriver and checks, via RenderState, what
 * the microphone, an external display, the Auto-DJ timer and the snapshot button do. Shadows stand
 * in for the hardware: a fake audio source, an added display, and captured toasts and dialogs.
 * Each test clicks controls by their visible label and lets ScreenDriver advance the fake clock so
 * effects and timers run.
 */
package com.sysanix.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.view.Display
import com.sysanix.app.data.Presets
import com.sysanix.app.gl.FractalType
import com.sysanix.app.ui.FractalTvPresentation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowToast
import kotlin.math.sin

/** Jobs 9, 12, 13 and 14 through the started app, with Robolectric's shadows as the devices. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    /**
     * One advance after start-up lets the first composition and its effects run before any click.
     */
    private fun start() = ScreenDriver().apply { advance() }

    @Test
    fun musicButtonDrivesTheAudioLevelFromTheMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Every read returns a sine of amplitude 9000 with a period of 2π / 0.05 ≈ 126 samples,
        // rather than silence.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(a: ShortArray, off: Int, n: Int, blocking: Boolean): Int {
                for (i in 0 until n) a[off + i] = (9000 * sin(i * 0.05)).toInt().toShort()
                return n
            }
        })
        val screen = start()
        screen.click("MUSIC")
        assertTrue(screen.state.audioReactiveEnabled)
        // The engine reads on its own thread; wait (real time, at most 3 s) for its first chunk.
        for (i in 0 until 300) if (screen.state.audioLevel <= 0f) Thread.sleep(10)
        assertTrue(screen.state.audioLevel > 0f)
        // A second click turns the mode off, and the level must drop to exactly 0.
        screen.click("MUSIC")
        assertFalse(screen.state.audioReactiveEnabled)
        assertEquals(0f, screen.state.audioLevel, 0f)
    }

    @Test
    fun deniedMicrophoneLeavesTheModeOffWithAToast() {
        val screen = start()
        screen.click("MUSIC")
        // With no grant, the click asks for RECORD_AUDIO. The test answers the request itself with
        // a denial.
        val request = shadowOf(screen.activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())
        screen.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        // The advance lets the handling of the result and its toast run.
        screen.advance()
        assertFalse(screen.state.audioReactiveEnabled)
        assertEquals("Microphone permission is required for Audio-Reactive mode", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun presentationDisplayGetsTheFractalAndItsNameInTheCastDialog() {
        val screen = start()
        // An external display, as a TV on HDMI; Robolectric gives it FLAG_PRESENTATION.
        val id = ShadowDisplayManager.addDisplay("w960dp-h540dp", Display.TYPE_EXTERNAL)
        val dm = screen.activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // Naming the display before advancing lets the app see the name when it reacts to the new
        // display.
        shadowOf(dm.getDisplay(id)).setName("Living Room TV")
        screen.advance()
        val presentation = ShadowDialog.getLatestDialog() as FractalTvPresentation
        assertTrue(presentation.isShowing && presentation.display.displayId == id)
        assertTrue(screen.state.externalTvActive)
        screen.click("TV Cast")
        assertTrue(screen.texts().toString(), screen.shows("Living Room TV"))
        // Removing the display must dismiss the presentation, clear the flag and change the cast
        // dialog's text.
        ShadowDisplayManager.removeDisplay(id)
        screen.advance()
        assertFalse(presentation.isShowing || screen.state.externalTvActive)
        assertFalse(screen.shows("Living Room TV"))
        assertTrue(screen.shows("NO TV LINKED"))
    }

    @Test
    fun autoDjMovesToTheFirstPresetAfterItsInterval() {
        val screen = start()
        screen.click("TV Cast")
        screen.click("Auto-DJ TV Lounge Carousel")
        assertTrue(screen.state.autoDjEnabled)
        // The interval is floored at 10 s. Advancing to about 5 s short of it leaves the type at
        // MANDELBROT, and 6 s more crosses it by about a second.
        val intervalMs = maxOf(screen.state.autoDjIntervalSec, 10) * 1000L
        screen.advance(intervalMs - 5000)
        assertEquals(FractalType.MANDELBROT, screen.state.fractalType)
        screen.advance(6000)
        assertEquals(Presets.ALL[0].fractalType, screen.state.fractalType)
        assertEquals(Presets.ALL[0].palette, screen.state.palette)
    }

    @Test
    fun snapshotIsCapturedByTheRendererAndReportedInAToast() {
        val screen = start()
        screen.click("Snapshot")
        assertNotNull(screen.state.pendingSnapshotContext)
        // No GL thread runs here, so the test draws one frame itself. The advance then lets the
        // result come back to the main thread.
        screen.surface.renderer.onDrawFrame(null)
        screen.advance()
        assertNull(screen.state.pendingSnapshotContext)
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Saved to Pictures/LiquidScope/"))
    }
}
