/*
 * Holds one fractal view: its type, complex-plane center, zoom, iteration count and palette, plus
 * a Julia constant that defaults to -0.7 + 0.27015i.
 */
package com.sysanix.app.data

import com.sysanix.app.gl.FractalType
import com.sysanix.app.gl.PaletteType

data class FractalPreset(
    val id: String,
    val name: String,
    val description: String,
    val fractalType: FractalType,
    val centerX: Double,
    val centerY: Double,
    val zoom: Double,
    val iterations: Int,
    val palette: PaletteType,
    val juliaC_Re: Double = -0.7,
    val juliaC_Im: Double = 0.27015
)
