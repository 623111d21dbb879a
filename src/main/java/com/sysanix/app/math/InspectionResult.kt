package com.sysanix.app.math

import com.sysanix.app.gl.FractalType

/**
 * Result of an inspection — describes a complex coordinate and its status
 * in the inspected fractal.
 */
data class InspectionResult(
    val coordinate: ComplexNumber,
    val iterations: Int,
    val maxIterations: Int,
    val isInterior: Boolean,
    val magnitude: Double,
    val fractalType: FractalType,
    val notes: String
)
