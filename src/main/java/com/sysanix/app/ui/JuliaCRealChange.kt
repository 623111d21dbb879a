/*
 * Sends a slider value as the real part of the constant, with the imaginary part captured at
 * construction.
 */
package com.sysanix.app.ui

internal class JuliaCRealChange(
    private val onJuliaCChanged: (Double, Double) -> Unit,
    private val juliaCIm: Double,
) : (Float) -> Unit {
    override fun invoke(v: Float) { onJuliaCChanged(v.toDouble(), juliaCIm) }
}
