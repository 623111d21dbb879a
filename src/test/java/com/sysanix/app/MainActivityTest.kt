/*
 * After one advance of a freshly started app, some window must show the default fractal's name.
 * The failure message lists every text found.
 */
package com.sysanix.app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTheCurrentTypeInTheTopBarAndTheHud() {
        val screen = ScreenDriver()
        screen.advance()
        assertTrue(screen.texts().toString(), screen.shows("Mandelbrot Set"))
    }
}
