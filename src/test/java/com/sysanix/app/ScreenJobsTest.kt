package com.sysanix.app

import com.sysanix.app.data.BookmarkManager
import com.sysanix.app.data.EducationalContent
import com.sysanix.app.data.Presets
import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each of the screen's jobs, driven from the started app as a user reaches it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ScreenJobsTest {
    private val screen by lazy { ScreenDriver().apply { advance() } }
    private val state get() = screen.state

    private fun menu(item: String) {
        screen.click("Inspect mechanics")
        screen.click(item)
    }

    @Test
    fun typeMenuSwitchesTypeAndResetsItsCamera() {
        state.zoom = 40.0
        screen.click("Select Fractal")
        screen.click("Burning Ship")
        assertEquals(FractalType.BURNING_SHIP, state.fractalType)
        assertEquals(-0.45, state.centerX, 1e-9)
        assertEquals(-0.5, state.centerY, 1e-9)
        assertEquals(1.0, state.zoom, 1e-9)
        assertTrue(screen.shows("Burning Ship"))
    }

    @Test
    fun hudPaletteDiveSpeedAndResetView() {
        screen.click("Burnt Umber & Ember")
        assertEquals(PaletteType.INFRARED_FIRE, state.palette)
        screen.click("DIVE")
        assertTrue(state.autoDiveActive)
        screen.click("Dive Speed")
        assertEquals(2.0f, state.autoDiveSpeed)
        screen.frames(10)
        assertTrue(state.zoom > 1.5)
        assertTrue(screen.shows("PAUSE"))
        screen.click("Reset View")
        assertFalse(state.autoDiveActive)
        screen.frames(30)
        assertEquals(1.0, state.zoom, 1e-6)
        assertEquals(-0.5, state.centerX, 1e-9)
        assertTrue(state.autoIterations)
    }

    @Test
    fun rackDrawerSwitchesReachTheRenderState() {
        screen.click("RACK")
        screen.click("AUTO")
        assertFalse(state.autoIterations)
        for ((label, flag) in listOf<Pair<String, () -> Boolean>>(
            "Boundary Lock (Auto-Pilot)" to { state.boundaryLockEnabled },
            "Chroma Oscillator" to { state.colorCycleEnabled },
            "Gyro Drift" to { state.autoRotateEnabled },
        )) {
            val before = flag()
            screen.click(label)
            assertEquals(label, !before, flag())
        }
        state.tripIntensity = 0f
        screen.click("Harmonic Resonance")
        assertTrue(state.tripModeEnabled)
        assertEquals(1f, state.tripIntensity)
        screen.click("6×")
        assertEquals(6, state.kaleidoscopeFolds)
        state.autoRotateEnabled = true
        screen.frames(5)
        assertNotEquals(0f, state.rotationAngle)
    }

    @Test
    fun juliaMorphSwitchAndTypeMenuShowTheSeedControls() {
        screen.click("Select Fractal")
        screen.click("Julia Set")
        screen.click("RACK")
        screen.click("Live Touch-Morph Seed")
        assertTrue(state.juliaMorphMode)
        assertTrue(screen.shows("Morph Mode"))
        screen.click("Exit Mode")
        assertFalse(state.juliaMorphMode)
    }

    @Test
    fun inspectModeShowsThePointsMetricsUntilClosed() {
        menu("Inspect mechanics")
        assertTrue(screen.surface.inspectModeEnabled)
        // The view's centre is the camera's centre, (-0.5, 0): inside the Mandelbrot set.
        screen.tapCanvas(screen.surface.width / 2f, screen.surface.height / 2f)
        assertTrue(screen.texts().toString(), screen.shows("INTERIOR"))
        screen.click("Close Inspection")
        assertFalse(screen.shows("INTERIOR"))
    }

    @Test
    fun choosingAPresetAnimatesToItAndClosesTheDialog() {
        val preset = Presets.ALL[1]
        menu("Presets")
        screen.click(preset.name)
        assertFalse(screen.shows(preset.description))
        screen.frames(30)
        assertEquals(preset.fractalType, state.fractalType)
        assertEquals(preset.palette, state.palette)
        assertEquals(preset.iterations, state.currentIterations)
        assertEquals(preset.zoom, state.zoom, 1e-6)
    }

    @Test
    fun bookmarksSaveGoToAndDeleteThroughTheSheet() {
        menu("Mandala Bookmarks")
        assertTrue(screen.shows("No recorded coordinates yet"))
        screen.click("RECORD CURRENT COORDINATES")
        screen.type("Bookmark label", "Spiral")
        screen.click("SAVE")
        state.resetCamera(FractalType.TRICORN)
        screen.click("RECORD CURRENT COORDINATES")
        screen.click("SAVE")
        assertFalse(screen.shows("No recorded coordinates yet"))
        val saved = BookmarkManager(screen.activity).getBookmarks()
        // A blank name takes the dialog's default; the newest comes first.
        assertEquals(listOf("Recording 2", "Spiral"), saved.map { it.name })
        assertEquals(listOf(FractalType.TRICORN, FractalType.MANDELBROT), saved.map { it.fractalType })
        val texts = screen.texts()
        assertTrue(texts.indexOf("Recording 2") in 0 until texts.indexOf("Spiral"))
        // Going to a bookmark closes the sheet and animates back to its view.
        screen.click("Spiral")
        assertFalse(screen.shows("Saved Coordinates"))
        screen.frames(30)
        val spiral = saved[1]
        assertEquals(spiral.fractalType, state.fractalType)
        assertEquals(spiral.centerX, state.centerX, 1e-9)
        assertEquals(spiral.centerY, state.centerY, 1e-9)
        assertEquals(spiral.zoom, state.zoom, 1e-6)
        menu("Mandala Bookmarks")
        screen.click("Erase Recording")
        assertEquals(listOf("Recording 2"), BookmarkManager(screen.activity).getBookmarks().map { it.name })
        assertFalse(screen.shows("Spiral"))
        assertTrue(screen.shows("Recording 2"))
    }

    @Test
    fun tripLoungeSectionsSetTheRenderState() {
        screen.click("Harmonic Trip lounge")
        assertTrue(screen.shows("Harmonic Console"))
        val before = state.perturbationEnabled
        screen.click("Perturbation Deep Zoom")
        assertEquals(!before, state.perturbationEnabled)
        screen.click("Gyro Drift")
        assertTrue(state.autoRotateEnabled)
        screen.click("RETURN TO INSTRUMENT")
        assertFalse(screen.shows("Harmonic Console"))
    }

    @Test
    fun learnSheetListsTheArticles() {
        menu("Learn & Parameters")
        assertTrue(screen.shows("Theory & Architectural Archive"))
        assertTrue(screen.shows(EducationalContent.ARTICLES.first().title))
    }

    @Test
    fun zenModeHidesTheHudUntilShowHudOrACanvasTap() {
        screen.click("Zen Mode")
        screen.advance(1000)
        assertFalse(screen.shows("ZOOM 10^"))
        screen.click("SHOW HUD")
        assertTrue(screen.shows("ZOOM 10^"))
        screen.click("Zen Mode")
        screen.tapCanvas(10f, 10f)
        assertTrue(screen.shows("ZOOM 10^"))
    }
}
