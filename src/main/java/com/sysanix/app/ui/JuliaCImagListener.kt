package com.sysanix.app.ui

// Keeps the real part of c fixed and passes the new value on as the imaginary part.
private class JuliaCImagListener(
    private val onJuliaCChanged: (Double, Double) -> Unit,
    private val juliaCRe: Double,
) : (Float) -> Unit {
    override fun invoke(v: Float) {
        // The real part is fixed when the listener is built, so later changes to c's real part are
        // not seen here.
        onJuliaCChanged(juliaCRe, v.toDouble())
    }
}
