/*
 * Immutable record of one saved fractal view, stored as JSON by BookmarkManager; the Julia
 * constant and timestamp have defaults, the timestamp being creation time.
 */
package com.sysanix.app.data

import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType

data class Bookmark(
    val id: String,
    val name: String,
    val fractalType: FractalType,
    val centerX: Double,
    val centerY: Double,
    val zoom: Double,
    val iterations: Int,
    val palette: PaletteType,
    val juliaC_Re: Double = -0.7,
    val juliaC_Im: Double = 0.27015,
    val timestamp: Long = System.currentTimeMillis()
)
