package com.sysanix.app.gl

/**
 * Linked GLSL shader program with all uniform locations populated.
 */
class FractalProgram(
    val programId: Int,
    // Uniform locations
    val uResolution: Int,
    val uCenterHi: Int,
    val uCenterLo: Int,
    val uScale: Int,
    val uMaxIterations: Int,
    val uPalette: Int,
    val uTime: Int,
    val uColorCycle: Int,
    val uUseFp64: Int,
    val uJuliaC: Int,
    val uBarrierZero: Int,
    val uTripIntensity: Int,
    val uKaleidoscopeFolds: Int,
    val uRotation: Int,
    val uAudioLevel: Int,
    val uUsePerturbation: Int,
    val uRefOrbit: Int,
    val uRefOrbitLen: Int,
    val uRefOffset: Int
)
