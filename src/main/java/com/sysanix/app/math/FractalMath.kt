/*
 * Maps screen pixels to complex-plane points, picks an iteration budget from zoom depth, and
 * samples escape-time fractals and procedural fields on the CPU. estimateBoundaryDirection probes
 * the view center and four neighbors through probePoint, or through the perturbation probe for
 * very deep Mandelbrot views. It turns the differences in escape status, smoothed count, Newton
 * root or final magnitude into a unit steering vector. inspectPoint reruns one point and packs
 * counts, interior status, magnitude and a text note into an InspectionResult. The procedural
 * evaluators serve both paths, so their thresholds decide "interior" in the inspector and "not
 * escaped" in the probes. The object keeps no mutable state.
 */
package com.sysanix.app.math

import com.sysanix.app.gl.FractalType
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object FractalMath {

    /**
     * Dynamic Iteration Controller: Scales escape-iteration depth logarithmically
     * with zoom depth.
     * Base: 120. Result is clamped to the range 40..3000.
     */
    fun computeDynamicIterations(zoom: Double, baseIterations: Int = 120): Int {
        // Zooms below 1 count as 1, so log10 is never negative and the result never drops under
        // the base: zoom 0.5 returns 120 with the default base.
        val safeZoom = zoom.coerceAtLeast(1.0)
        val logZoom = log10(safeZoom)
        // 70 extra iterations per decade of zoom
        val dynamic = baseIterations + (70.0 * logZoom).toInt()
        // Worked values with the default base: zoom 1000 gives 120 + 210 = 330, zoom 1e41 gives
        // 2990, and zoom 1e42 would give 3060 and is cut to 3000. A base of 20 at zoom 1 is raised
        // to 40.
        return dynamic.coerceIn(40, 3000)
    }

    /**
     * Coordinate Translation: Convert screen pixel (px, py) to Complex Coordinate (re, im).
     * Controlled by an aspect-ratio-corrected viewport window centered on (centerX, centerY).
     */
    fun screenToComplex(
        screenX: Float,
        screenY: Float,
        viewWidth: Float,
        viewHeight: Float,
        centerX: Double,
        centerY: Double,
        zoom: Double,
        fractalType: FractalType,
        rotationAngle: Float = 0f
    ): ComplexNumber {
        // Normalize relative to minimum dimension to keep fractals circular
        val minDim = minOf(viewWidth, viewHeight).coerceAtLeast(1f)
        
        // Raw centered coordinates from -0.5 to 0.5 (symmetric around (0,0))
        val rawX = ((screenX - viewWidth * 0.5f) / minDim).toDouble()
        // Screen y grows downward, so the offset is negated to make the imaginary part grow
        // upward. Example on a 1080×1920 view: pixel (1080, 0) gives rawX = 540/1080 = 0.5 and
        // rawY = 960/1080 ≈ 0.889, so the longer axis reaches past ±0.5.
        var rawY = (-(screenY - viewHeight * 0.5f) / minDim).toDouble()
        
        // For the burning ship the vertical axis is flipped back, so its imaginary part grows
        // toward the bottom of the screen. Because the flip comes before the rotation, the same
        // angle turns this type's image the opposite way on screen.
        if (fractalType == FractalType.BURNING_SHIP) {
            rawY = -rawY
        }

        // Apply rotation matrix if non-zero
        val rx: Double
        val ry: Double
        // Counter-clockwise rotation of the centered offset by rotationAngle in radians, so the
        // view turns about its center and the screen center still maps to (centerX, centerY). An
        // angle of exactly 0 skips the trig calls.
        if (rotationAngle != 0f) {
            val cosA = Math.cos(rotationAngle.toDouble())
            val sinA = Math.sin(rotationAngle.toDouble())
            rx = rawX * cosA - rawY * sinA
            ry = rawX * sinA + rawY * cosA
        } else {
            rx = rawX
            ry = rawY
        }

        // Apply viewport scaling and translation
        // scale = 2.0 / zoom represents the shorter side of the frame in complex units
        val scale = 2.0 / zoom
        // Offsets are multiplied by 2/zoom, so the shorter screen side spans 2/zoom complex units.
        // At zoom 4 on a 1920×1080 view, the right edge has rawX ≈ 0.889 and lands 0.889 × 0.5 ≈
        // 0.444 right of centerX.
        val cRe = centerX + rx * scale
        val cIm = centerY + ry * scale
        
        return ComplexNumber(cRe, cIm)
    }

    /**
     * CPU probe tuple tracking normalized escape stats and the winning Newton basin root id (1–3).
     */
    private data class ProbeSample(
        val smoothIter: Double,
        val escaped: Boolean,
        val rootId: Int,
        val finalMagSq: Double
    )

    /**
     * Finite-difference escape / root probe at one complex seed.
     */
    private fun probePoint(
        re: Double,
        im: Double,
        fractalType: FractalType,
        maxIter: Int,
        juliaC: ComplexNumber
    ): ProbeSample {
        /**
         * This when is used as a value, so it must cover every FractalType, and adding an enum
         * entry will not compile until a branch exists here. Escape-time branches return smoothed
         * counts, Newton returns a root id, and procedural branches map a field value onto an
         * iteration-like scale so the direction estimator can compare samples alike.
         */
        return when (fractalType) {
            FractalType.MANDELBROT -> {
                var zr = 0.0
                var zi = 0.0
                // The bailout test comes before the update, so step i checks z_i. With c = 2 the
                // orbit is 0, 2, 6, and it escapes at i = 2 with |z|² = 36.
                for (i in 0 until maxIter) {
                    val zr2 = zr * zr
                    val zi2 = zi * zi
                    val mag2 = zr2 + zi2
                    if (mag2 > 4.0) {
                        // Smoothing subtracts nu = log2(log2|z|) from i + 1. Since |z| > 2 here,
                        // log2|z| > 1 and nu > 0, so the value stays below i + 1. Example: i = 10
                        // with |z|² = 16 gives log2|z| = 2, nu = 1 and smooth = 10.
                        val logZn = 0.5 * ln(mag2)
                        val nu = ln(max(logZn / LN2, 1e-7)) / LN2
                        return ProbeSample(i + 1.0 - nu, true, 0, mag2)
                    }
                    // zi is updated first from the old zr, and zr then uses zr2 and zi2 captured
                    // before either update, so both parts come from the same z_i.
                    zi = 2.0 * zr * zi + im
                    zr = zr2 - zi2 + re
                }
                // Bounded orbits report exactly maxIter with escaped = false. finalMagSq is the
                // last |z|², which the direction estimator uses as a fallback gradient when all
                // samples stay inside.
                ProbeSample(maxIter.toDouble(), false, 0, zr * zr + zi * zi)
            }
            FractalType.JULIA -> {
                // Julia seeds z with the probe point and keeps c fixed at juliaC, the reverse of
                // the Mandelbrot branch. The bailout and smoothing are the same.
                var zr = re
                var zi = im
                val cr = juliaC.re
                val ci = juliaC.im
                for (i in 0 until maxIter) {
                    val zr2 = zr * zr
                    val zi2 = zi * zi
                    val mag2 = zr2 + zi2
                    if (mag2 > 4.0) {
                        val logZn = 0.5 * ln(mag2)
                        val nu = ln(max(logZn / LN2, 1e-7)) / LN2
                        return ProbeSample(i + 1.0 - nu, true, 0, mag2)
                    }
                    zi = 2.0 * zr * zi + ci
                    zr = zr2 - zi2 + cr
                }
                ProbeSample(maxIter.toDouble(), false, 0, zr * zr + zi * zi)
            }
            FractalType.BURNING_SHIP -> {
                var zr = 0.0
                var zi = 0.0
                for (i in 0 until maxIter) {
                    val zr2 = zr * zr
                    val zi2 = zi * zi
                    val mag2 = zr2 + zi2
                    if (mag2 > 4.0) {
                        val logZn = 0.5 * ln(mag2)
                        val nu = ln(max(logZn / LN2, 1e-7)) / LN2
                        return ProbeSample(i + 1.0 - nu, true, 0, mag2)
                    }
                    // Absolute values are taken before squaring, so the cross term 2|zr||zi| is
                    // never negative before im is added. The real part is unchanged because |zr|²
                    // = zr².
                    val ax = abs(zr)
                    val ay = abs(zi)
                    zi = 2.0 * ax * ay + im
                    zr = ax * ax - ay * ay + re
                }
                ProbeSample(maxIter.toDouble(), false, 0, zr * zr + zi * zi)
            }
            FractalType.TRICORN -> {
                var zr = 0.0
                var zi = 0.0
                for (i in 0 until maxIter) {
                    val zr2 = zr * zr
                    val zi2 = zi * zi
                    val mag2 = zr2 + zi2
                    if (mag2 > 4.0) {
                        val logZn = 0.5 * ln(mag2)
                        val nu = ln(max(logZn / LN2, 1e-7)) / LN2
                        return ProbeSample(i + 1.0 - nu, true, 0, mag2)
                    }
                    // The conjugate square flips the sign of the cross term. For z = 1 + i,
                    // conj(z)² = -2i, so zi becomes -2 + im instead of +2 + im.
                    zi = -2.0 * zr * zi + im
                    zr = zr2 - zi2 + re
                }
                ProbeSample(maxIter.toDouble(), false, 0, zr * zr + zi * zi)
            }
            FractalType.NEWTON -> {
                var zr = re
                var zi = im
                // The roots of z³ = 1 are 1 and -1/2 ± (√3/2)i. Each is tested by squared
                // distance, so 1e-4 means within 0.01 of the root, and roots are checked in the
                // order 1, 2, 3.
                val s3h = sqrt(3.0) / 2.0
                for (i in 0 until maxIter) {
                    var d1 = (zr - 1.0) * (zr - 1.0) + zi * zi
                    // Convergence is checked before stepping, so a seed already within 0.01 of a
                    // root reports smoothIter 0. In general the count is the number of Newton
                    // steps, and finalMagSq carries the squared distance to the root found.
                    if (d1 < 1e-4) {
                        return ProbeSample(i.toDouble(), true, 1, d1)
                    }
                    var d2 = (zr + 0.5) * (zr + 0.5) + (zi - s3h) * (zi - s3h)
                    if (d2 < 1e-4) {
                        return ProbeSample(i.toDouble(), true, 2, d2)
                    }
                    var d3 = (zr + 0.5) * (zr + 0.5) + (zi + s3h) * (zi + s3h)
                    if (d3 < 1e-4) {
                        return ProbeSample(i.toDouble(), true, 3, d3)
                    }
                    // u + iv is z², and the step is z - (z³ - 1)/(3z²) = 2z/3 + 1/(3z²), with 1/z²
                    // written as (u - iv)/(u² + v²). Example: z = 2 gives u = 4, v = 0, denom = 48
                    // and next z = 4/3 + 4/48 ≈ 1.4167.
                    val u = zr * zr - zi * zi
                    val v = 2.0 * zr * zi
                    val denom = 3.0 * (u * u + v * v)
                    // Near z = 0 the step blows up, so when 3|z|⁴ falls below 1e-12 the loop
                    // stops. The seed is then reported as unconverged, the same as one that ran
                    // out of iterations.
                    if (denom < 1e-12) break
                    val nextR = zr * (2.0 / 3.0) + u / denom
                    val nextI = zi * (2.0 / 3.0) - v / denom
                    zr = nextR
                    zi = nextI
                }
                // An unconverged seed keeps rootId 0, which differs from every root id, so the
                // Newton branch of the direction estimator treats it as a separate basin.
                ProbeSample(maxIter.toDouble(), false, 0, zr * zr + zi * zi)
            }
            FractalType.MANDELBULB_3D,
            FractalType.AVS_SUPERSCOPE,
            FractalType.CTHUGHA_FLAME,
            FractalType.KALEIDOSYNC_NOVA,
            FractalType.WORMHOLE_VORTEX,
            FractalType.SYNTHWAVE_HORIZON -> {
                // Scenes without a CPU escape model: neutral exterior probe
                // — normal direction falls through to Pair(0,0) in estimateBoundaryDirection.
                ProbeSample(0.0, true, 0, 0.0)
            }
            FractalType.MILKDROP_VORTEX,
            FractalType.ELECTRIC_SHEEP -> {
                // The two swirl-field types share one probe: energy becomes the count, while the
                // filament distance alone decides escape.
                val (energy, trapDist, _) = evaluateMilkdropProbe(re, im, maxIter)
                // Each proxy threshold here (0.085, 0.08, 0.042, 0.16, 0.055) matches the interior
                // test in inspectPoint. That makes probe "escaped" exactly the inspector's "not
                // interior", so change both together.
                val escaped = trapDist > 0.085
                // With maxIter 200, energy 0.3 gives 60, while energy 1.2 gives 240, which is
                // clamped back to 200.
                val smooth = (energy * maxIter.toDouble()).coerceIn(1.0, maxIter.toDouble())
                ProbeSample(smooth, escaped, 0, trapDist * trapDist)
            }
            FractalType.CYMATICS_CHLADNI -> {
                // The plate amplitude |W| that inspectPoint reports; samples nearer a nodal line
                // (|W| < 0.08) score higher. |W| is at most 2.
                val score = evaluateChladniProbe(re, im)
                // Amplitude 0 maps to maxIter, and amplitude 2 maps to 0, which is raised to 1.
                // With maxIter 200, |W| = 0.5 gives 150. finalMagSq holds |W|², not an orbit
                // magnitude.
                val smooth = ((1.0 - score / 2.0) * maxIter).coerceIn(1.0, maxIter.toDouble())
                ProbeSample(smooth, score >= 0.08, 0, score * score)
            }
            FractalType.GEISS_OSCILLOSCOPE -> {
                // The first value is already the smaller of the curve distance and 0.75 times the
                // attractor-trap distance, so a point near either feature counts as not escaped.
                val (waveDist, density, _) = evaluateGeissProbe(re, im, maxIter)
                val escaped = waveDist > 0.042
                // Only an upper clamp applies. waveDist 0.096 with density 0.5 gives 10 + 12 = 22,
                // while waveDist 0 gives 250 plus up to 24 before the cap at maxIter.
                val smooth = (1.0 / (0.004 + waveDist) + 24.0 * density).coerceAtMost(maxIter.toDouble())
                ProbeSample(smooth, escaped, 0, waveDist * waveDist)
            }
            FractalType.PLASMA_MATRIX -> {
                // p lies in -1..1. The count maps -1 to 1 after clamping and +1 to maxIter, so the
                // sign of p affects the count while escape depends only on |p|. Example: maxIter
                // 100 and p = 0.2 give 60.
                val p = evaluatePlasmaProbe(re, im)
                val escaped = abs(p) > 0.16
                val smooth = ((p * 0.5 + 0.5) * maxIter).coerceIn(1.0, maxIter.toDouble())
                ProbeSample(smooth, escaped, 0, p * p)
            }
            FractalType.VORONOI_CELLULAR -> {
                // The gap between the nearest and second-nearest feature distances is near zero on
                // cell walls, and gaps up to 0.085 count as wall. Gaps are clamped to 0..1, so a
                // gap of 0.25 with maxIter 200 gives 150. finalMagSq here is the squared
                // nearest-feature distance.
                val (f1, borderDist, _) = evaluateVoronoiProbe(re, im)
                val escaped = borderDist > 0.085
                val smooth = ((1.0 - borderDist.coerceIn(0.0, 1.0)) * maxIter).coerceIn(1.0, maxIter.toDouble())
                ProbeSample(smooth, escaped, 0, f1 * f1)
            }
            FractalType.APOLLONIAN_NEON -> {
                // scaleAcc is at least 1, so the log is never negative. 18·ln(scaleAcc) means a
                // total inversion scale of e² ≈ 7.39 reads as 36.
                val (scaleAcc, arcDist, _) = evaluateApollonianProbe(re, im, maxIter)
                val escaped = arcDist > 0.055
                val smooth = (ln(scaleAcc.coerceAtLeast(1.0)) * 18.0).coerceIn(1.0, maxIter.toDouble())
                ProbeSample(smooth, escaped, 0, arcDist * arcDist)
            }
        }
    }

    /**
     * MilkDrop-style swirl field + orbit-trap filaments for CPU probes.
     * Returns Triple(curlEnergy, distanceToFilament, harmonicOctave).
     */
    private fun evaluateMilkdropProbe(re: Double, im: Double, maxIter: Int): Triple<Double, Double, Int> {
        // The octave count follows the iteration budget: maxIter 120 gives 5, 60 gives the floor
        // of 4, and 288 or more gives the cap of 12.
        val octaves = (maxIter / 24).coerceIn(4, 12)
        var x = re
        var y = im
        var scale = 0.55
        var energy = 0.0
        var bestD = 10.0
        var harmonic = 1
        val cosA = 0.80901699437
        val sinA = 0.58778525229
        for (o in 1..octaves) {
            // Each octave pushes the point along a sine/cosine flow field by up to 0.45 × scale
            // per axis. It then measures how close the point came to the two coordinate axes or to
            // the circle of radius 0.62 in that octave's frame.
            val nx = kotlin.math.sin(y * 2.3 + kotlin.math.cos(x * 1.7))
            val ny = kotlin.math.cos(x * 2.3 - kotlin.math.sin(y * 1.7))
            x += nx * scale * 0.45
            y += ny * scale * 0.45
            val trapDist = min(abs(x), abs(y))
            val ringDist = abs(hypot(x, y) - 0.62)
            val dTrap = min(trapDist, ringDist)
            // The closest approach over all octaves is kept, along with the 1-based octave where
            // it happened. Strict less-than keeps the earliest octave on ties.
            if (dTrap < bestD) {
                bestD = dTrap
                harmonic = o
            }
            // Each octave adds at most its scale, with a larger share near a trap. Scale starts at
            // 0.55 and shrinks by 0.62, so the sum stays below 0.55/0.38 ≈ 1.45, inside the 0..1.5
            // clamp.
            energy += (1.0 / (1.0 + 12.0 * dTrap)) * scale
            // The fixed cosA/sinA pair turns the warped point and the 1.88 factor expands it, so
            // the next octave sees a turned, magnified copy of the field while its weight drops to
            // 62%.
            val rx = (x * cosA - y * sinA) * 1.88
            val ry = (x * sinA + y * cosA) * 1.88
            x = rx
            y = ry
            scale *= 0.62
        }
        return Triple(energy.coerceIn(0.0, 1.5), bestD, harmonic)
    }

    /**
     * Geiss 3-D oscilloscope: harmonic Lissajous beam + strange-attractor bloom trap density.
     * Returns Triple(waveDistance, nebulaDensity, harmonicMode).
     */
    private fun evaluateGeissProbe(re: Double, im: Double, maxIter: Int): Triple<Double, Double, Int> {
        // The mode count is maxIter/28 clamped to 4..10, so maxIter 120 gives 4 and 280 or more
        // gives 10. Both loops use it.
        val modes = (maxIter / 28).coerceIn(4, 10)
        var phase = 0.0
        var ampW = 0.34
        var freqW = 2.2
        // Builds a curve height phase(re) as a sum of sines whose amplitude shrinks by 0.64 and
        // frequency grows by 1.78 per mode. The amplitudes sum to less than 0.34/0.36 ≈ 0.94, and
        // waveDist is the vertical gap from im to the curve.
        for (m in 1..modes) {
            val t = re * freqW + kotlin.math.cos(re * freqW * 0.5 + m.toDouble())
            phase += kotlin.math.sin(t) * ampW
            ampW *= 0.64
            freqW *= 1.78
        }
        val waveDist = abs(im - phase)

        var zx = re
        var zy = im
        var bestDensity = 10.0
        var peakIter = 1
        // Separately iterates a 2-D sine-minus-cosine map from (re, im) and records the nearest
        // approach of any iterate to the circle of radius 0.85, along with the 1-based step.
        for (k in 1..modes) {
            val nx = kotlin.math.sin(zy * 1.7) - kotlin.math.cos(zx * 1.8)
            val ny = kotlin.math.sin(zx * 1.9) - kotlin.math.cos(zy * 1.6)
            zx = nx
            zy = ny
            val trap = abs(hypot(zx, zy) - 0.85)
            if (trap < bestDensity) {
                bestDensity = trap
                peakIter = k
            }
        }
        // The first returned value blends both features: a point 0.2 from the curve with a trap
        // distance of 0.1 reports 0.075. Density maps trap distance 0 to 1 and 0.5 to 0.125.
        val combinedDist = min(waveDist, bestDensity * 0.75)
        val nebulaDensity = (1.0 / (1.0 + 14.0 * bestDensity)).coerceIn(0.0, 1.0)
        return Triple(combinedDist, nebulaDensity, peakIter)
    }

    /** Nullsoft AVS Superscope tunnel — returns z-depth, 32-band idx, and waveform amplitude. */
    private fun evaluateAvsTunnelProbe(re: Double, im: Double): Triple<Double, Int, Double> {
        // The radius is floored at 1e-4 so the depth 1/radius stays finite, reaching 10000 at the
        // origin. A radius of 0.5 gives depth 2.
        val radius = hypot(re, im).coerceAtLeast(1e-4)
        val angle = atan2(im, re)
        val z = 1.0 / radius
        // The angle from -π to π maps to bands 0..31, and the coerce catches angle = π, which
        // would otherwise give 32. Angle 0 falls in band 16. The wave value lies in 0..1.
        val bandIdx = (((angle + PI) / (2.0 * PI)) * 32.0).toInt().coerceIn(0, 31)
        val wave = abs(kotlin.math.sin(6.0 * angle + z * 1.4))
        return Triple(z, bandIdx, wave)
    }

    /** Chladni plate with modes n = 3, m = 5: the amplitude |W(x,y)|, zero on the nodal lines. */
    private fun evaluateChladniProbe(re: Double, im: Double): Double {
        // At the origin both products equal 1, so the amplitude is 0 there as well.
        val n = 3.0
        val m = 5.0
        // Swapping re and im negates W, so W is zero along re = im.
        return abs(cos(n * PI * re) * cos(m * PI * im) - cos(m * PI * re) * cos(n * PI * im))
    }

    /** DemoScene sine-plasma — classic 4-wave interference field. */
    private fun evaluatePlasmaProbe(re: Double, im: Double): Double {
        // Four sines, of each axis, their sum and the radius. The total lies in -4..4, and the
        // 0.25 factor maps it to -1..1. At the origin every term is 0, so p = 0, which both
        // callers treat as interior.
        val p = kotlin.math.sin(re * 3.4) +
                kotlin.math.sin(im * 3.4) +
                kotlin.math.sin((re + im) * 2.5) +
                kotlin.math.sin(hypot(re, im) * 4.2)
        return p * 0.25
    }

    /** 3×3 Voronoi / Worley distance field with seeded feature-point cells. */
    private fun evaluateVoronoiProbe(re: Double, im: Double): Triple<Double, Double, Int> {
        // Space is scaled by 2.6, so each unit grid cell spans about 0.385 complex units. The cell
        // holding the point is found by flooring.
        val scale = 2.6
        val sx = re * scale
        val sy = im * scale
        val baseX = floor(sx)
        val baseY = floor(sy)

        var dMin1 = 10.0
        var dMin2 = 10.0
        var cellId = 1
        var idx = 0

        // Scans the 3×3 block of cells around the point in row-major order from (-1, -1). idx runs
        // 1..9, and the point's own cell is 5.
        for (oy in -1..1) {
            for (ox in -1..1) {
                idx++
                val cx = baseX + ox.toDouble()
                val cy = baseY + oy.toDouble()
                // Each cell's feature point comes from the fractional parts of two sine hashes of
                // its integer coordinates. It is the same on every call and lies in the inner
                // 0.15..0.85 of the cell.
                val h1 = abs(kotlin.math.sin(cx * 127.1 + cy * 311.7) * 43758.5453)
                val h2 = abs(kotlin.math.sin(cx * 269.5 + cy * 183.3) * 43758.5453)
                val fx = h1 - floor(h1)
                val fy = h2 - floor(h2)
                val px = cx + 0.15 + 0.7 * fx
                val py = cy + 0.15 + 0.7 * fy
                val dist = hypot(sx - px, sy - py)
                // Keeps the nearest (F1) and second-nearest (F2) distances, and a new nearest
                // pushes the old one into second place. cellId is the idx of the nearest cell.
                if (dist < dMin1) {
                    dMin2 = dMin1
                    dMin1 = dist
                    cellId = idx
                } else if (dist < dMin2) {
                    dMin2 = dist
                }
            }
        }

        // F2 - F1 is zero on the line equidistant from two feature points. Example: distances 0.30
        // and 0.42 give a border distance of 0.12.
        val borderDist = (dMin2 - dMin1).coerceAtLeast(0.0)
        return Triple(dMin1, borderDist, cellId)
    }

    /** Kleinian reciprocal-circle inversion — returns conformal scale / tangent-arc / depth. */
    private fun evaluateApollonianProbe(re: Double, im: Double, maxIter: Int): Triple<Double, Double, Int> {
        // Steps are maxIter/20 clamped to 6..13. inspectPoint repeats this formula for its
        // maxIterations field, so the two must change together.
        val steps = (maxIter / 20).coerceIn(6, 13)
        var x = re
        var y = im
        var scaleAccum = 1.0
        var bestArc = 10.0
        var peakIter = 1
        for (k in 1..steps) {
            // Folds each coordinate into -1..1 with period 2. x = 1.5 gives floor(1.25) = 1 and
            // becomes -0.5; x = -1.2 gives floor(-0.1) = -1 and becomes 0.8.
            x -= 2.0 * floor((x + 1.0) * 0.5)
            y -= 2.0 * floor((y + 1.0) * 0.5)
            // Points inside radius √1.32 are pushed outward by 1.32/r², and points outside are
            // left alone. The 1e-5 floor on r² caps one step's factor at 132000.
            val r2 = max(x * x + y * y, 1e-5)
            val invScale = max(1.32 / r2, 1.0)
            x *= invScale
            y *= invScale
            scaleAccum *= invScale
            val r = hypot(x, y)
            // The distance to the unit circle is divided by the accumulated scale to bring it back
            // to the starting point's units. The smallest value and its 1-based step are kept.
            val dist = abs(r - 1.0) / scaleAccum
            if (dist < bestArc) {
                bestArc = dist
                peakIter = k
            }
        }
        return Triple(scaleAccum, bestArc, peakIter)
    }

    /**
     * CPU perturbation-theory escape probe for ultra-deep Mandelbrot offsets.
     * Reconstructs Z_n(C) = Z_ref(c0) + dz_n in double precision.
     */
    private fun probeMandelbrotPerturbation(
        dcRe: Double,
        dcIm: Double,
        refOrbit: FloatArray,
        refOrbitLen: Int,
        maxIter: Int
    ): ProbeSample {
        // dz is this orbit's offset from the reference orbit. The reference is stored as
        // interleaved re/im floats, so index k reads entries 2k and 2k+1. dcRe/dcIm is the seed's
        // offset from the reference seed.
        var dzR = 0.0
        var dzI = 0.0
        var refIndex = 0
        // lastIdx is the last reference index used and is at least 1, so the array must hold at
        // least four floats.
        val lastIdx = (refOrbitLen - 1).coerceAtLeast(1)

        for (i in 0 until maxIter) {
            val zRefR = refOrbit[refIndex * 2].toDouble()
            val zRefI = refOrbit[refIndex * 2 + 1].toDouble()

            // Expanding (Z + dz)² + (C + dc) - (Z² + C) gives dz' = 2·Z·dz + dz² + dc, which needs
            // only the small offsets.
            val twoZr = 2.0 * (zRefR * dzR - zRefI * dzI)
            val twoZi = 2.0 * (zRefR * dzI + zRefI * dzR)
            val sqR = dzR * dzR - dzI * dzI
            val sqI = 2.0 * dzR * dzI
            dzR = twoZr + sqR + dcRe
            dzI = twoZi + sqI + dcIm

            refIndex++
            val effectiveIdx = if (refIndex >= lastIdx) lastIdx else refIndex
            // After the step, dz pairs with the next reference point. The index is pinned at
            // lastIdx so reads never pass the stored orbit.
            val fullR = refOrbit[effectiveIdx * 2] + dzR
            val fullI = refOrbit[effectiveIdx * 2 + 1] + dzI
            val mag2 = fullR * fullR + fullI * fullI

            // Bailout and smoothing match probePoint, applied to the rebuilt full value.
            if (mag2 > 4.0) {
                val logZn = 0.5 * ln(mag2)
                val nu = ln(max(logZn / LN2, 1e-7)) / LN2
                return ProbeSample(i + 1.0 - nu, true, 0, mag2)
            }

            val dzMag2 = dzR * dzR + dzI * dzI
            // Rebase: when the full value is smaller than the offset, or the reference runs out,
            // the full value becomes the new offset and the reference restarts at index 0.
            // Example: full |z|² of 0.01 against |dz|² of 0.04 triggers a rebase.
            if (mag2 < dzMag2 || refIndex >= lastIdx) {
                dzR = fullR
                dzI = fullI
                refIndex = 0
            }
        }
        // The bounded case reports |dz|² of the last state, which equals the full |z|² only if a
        // rebase happened on the final step.
        return ProbeSample(maxIter.toDouble(), false, 0, dzR * dzR + dzI * dzI)
    }

    /**
     * Calculates the gradient direction of the fractal at the current center.
     * Uses a finite-difference stencil scaled to the current view to estimate the
     * normalized boundary-hopping vector.
     */
    fun estimateBoundaryDirection(
        centerX: Double,
        centerY: Double,
        scale: Double,
        fractalType: FractalType,
        maxIter: Int,
        juliaC: ComplexNumber = ComplexNumber(-0.7, 0.27015),
        refOrbit: FloatArray? = null,
        refOrbitLen: Int = 0
    ): Pair<Double, Double> {
        // For types where is3DScene() is true, and for the listed types, the result is the zero
        // vector without any probing.
        if (fractalType.is3DScene() ||
            fractalType == FractalType.AVS_SUPERSCOPE ||
            fractalType == FractalType.CTHUGHA_FLAME ||
            fractalType == FractalType.KALEIDOSYNC_NOVA ||
            fractalType == FractalType.WORMHOLE_VORTEX ||
            fractalType == FractalType.SYNTHWAVE_HORIZON
        ) {
            // Real-time 3-D / Fragcoord 2-D-offset scenes: skip CPU finite-difference autopilot.
            return Pair(0.0, 0.0)
        }
        // A non-finite or non-positive scale also yields (0, 0). Otherwise probe work is bounded:
        // maxIter 3000 is cut to 384, 40 is raised to 64, and the near stencil sits 0.18 × scale
        // from the center (scale 0.01 gives 0.0018).
        if (scale.isInfinite() || scale.isNaN() || scale <= 0.0) return Pair(0.0, 0.0)
        
        // Clamp probe iterations to the range 64..384
        val probeIter = maxIter.coerceIn(64, 384)

        // Stencil radius relative to the current view scale.
        val offset = scale * 0.18

        /** Probes at an offset from the center, via perturbation for deep Mandelbrot zoom with a reference orbit. */
        fun sampleOffset(ox: Double, oy: Double): ProbeSample {
            // Perturbation runs only for Mandelbrot views narrower than 1e-11 with at least two
            // reference points. In that case ox/oy go in as dc offsets from the reference seed and
            // the center is not added; the plain path adds the center to get an absolute point.
            val usePerturb = fractalType == FractalType.MANDELBROT &&
                scale < 1e-11 &&
                refOrbit != null &&
                refOrbitLen >= 2
            return if (usePerturb) {
                probeMandelbrotPerturbation(ox, oy, refOrbit!!, refOrbitLen, probeIter)
            } else {
                probePoint(centerX + ox, centerY + oy, fractalType, probeIter, juliaC)
            }
        }

        // Returns a unit vector, or (0, 0) when the length is at most 1e-9 or not finite.
        fun normalizeDirection(x: Double, y: Double): Pair<Double, Double> {
            val len = hypot(x, y)
            return if (len > 1e-9 && !len.isInfinite() && !len.isNaN()) {
                Pair(x / len, y / len)
            } else {
                Pair(0.0, 0.0)
            }
        }

        // Newton basins are compared by root id instead of escape status. A neighbor in another
        // basin, or one that did not converge, pulls toward itself with weight 1 + 0.05 × its step
        // count. Example: a right neighbor in basin 2 after 8 steps, beside a center in basin 1,
        // gives dirX = 1.4.
        if (fractalType == FractalType.NEWTON) {
            val sC = sampleOffset(0.0, 0.0)
            val sR = sampleOffset(offset, 0.0)
            val sL = sampleOffset(-offset, 0.0)
            val sU = sampleOffset(0.0, offset)
            val sD = sampleOffset(0.0, -offset)

            var dirX = 0.0
            var dirY = 0.0

            if (sR.rootId != sC.rootId) dirX += 1.0 + 0.05 * sR.smoothIter
            if (sL.rootId != sC.rootId) dirX -= 1.0 + 0.05 * sL.smoothIter
            if (sU.rootId != sC.rootId) dirY += 1.0 + 0.05 * sU.smoothIter
            if (sD.rootId != sC.rootId) dirY -= 1.0 + 0.05 * sD.smoothIter

            // When all five share one basin, the central difference of step counts is used
            // instead, pointing toward slower convergence.
            if (dirX == 0.0 && dirY == 0.0) {
                dirX = sR.smoothIter - sL.smoothIter
                dirY = sU.smoothIter - sD.smoothIter
            }
            return normalizeDirection(dirX, dirY)
        }

        val sC = sampleOffset(0.0, 0.0)
        val sR = sampleOffset(offset, 0.0)
        val sL = sampleOffset(-offset, 0.0)
        val sU = sampleOffset(0.0, offset)
        val sD = sampleOffset(0.0, -offset)

        // s, dx and dy are parallel arrays: entry i is the right, left, up or down sample and its
        // unit offset.
        val s = arrayOf(sR, sL, sU, sD)
        val dx = doubleArrayOf(1.0, -1.0, 0.0, 0.0)
        val dy = doubleArrayOf(0.0, 0.0, 1.0, -1.0)
        // anyInterior is true if any of the five stays bounded. isMixedBoundary is true when the
        // center's escape status differs from at least one neighbor's. So "not mixed but
        // anyInterior" means all five are interior.
        val anyInterior = !sC.escaped || s.any { !it.escaped }
        val isMixedBoundary = (!sC.escaped && s.any { it.escaped }) || (sC.escaped && s.any { !it.escaped })

        if (isMixedBoundary) {
            var dX = 0.0
            var dY = 0.0
            // Interior center: sum the offsets of escaped neighbors, each weighted 1 +
            // smoothIter/probeIter. With probeIter 200, right escaping at 50 (weight 1.25) and
            // left at 150 (weight 1.75) give dX = -0.5, so the result points left.
            if (!sC.escaped) {
                for (i in 0..3) {
                    if (s[i].escaped) {
                        val weight = (s[i].smoothIter / probeIter) + 1.0
                        dX += dx[i] * weight
                        dY += dy[i] * weight
                    }
                }
            } else {
                // Escaped center: each interior neighbor pulls with 1.2, and each escaped neighbor
                // that escapes later than the center adds its excess count over probeIter. With
                // probeIter 200 and the center at 30, an interior left and an up escaping at 90
                // give (-1.2, 0.3) before normalizing.
                for (i in 0..3) {
                    if (!s[i].escaped) {
                        dX += dx[i] * 1.2
                        dY += dy[i] * 1.2
                    } else if (s[i].smoothIter > sC.smoothIter) {
                        val weight = (s[i].smoothIter - sC.smoothIter) / probeIter
                        dX += dx[i] * weight
                        dY += dy[i] * weight
                    }
                }
            }
            return normalizeDirection(dX, dY)
        } else if (!anyInterior) {
            // All five escaped: the central difference of smooth counts points toward slower
            // escape. Example: right 40, left 30, up 35, down 35 gives (10, 0), which becomes (1,
            // 0).
            var dX = sR.smoothIter - sL.smoothIter
            var dY = sU.smoothIter - sD.smoothIter
            val mag = hypot(dX, dY)
            if (mag > 1e-4) return Pair(dX / mag, dY / mag)

            // When the near stencil is flat (length 1e-4 or less), the step widens to 0.45 ×
            // scale, 2.5 times the near offset, and that difference is normalized instead. It can
            // still come out as zero.
            val step = scale * 0.45
            val wR = sampleOffset(step, 0.0)
            val wL = sampleOffset(-step, 0.0)
            val wU = sampleOffset(0.0, step)
            val wD = sampleOffset(0.0, -step)
            return normalizeDirection(
                wR.smoothIter - wL.smoothIter,
                wU.smoothIter - wD.smoothIter
            )
        } else {
            // All five interior: probe farther out at 0.48 × scale and head toward whichever wide
            // samples escaped. Opposite escapes cancel, so escapes both right and left give dirX =
            // 0.
            val step = scale * 0.48
            val wR = sampleOffset(step, 0.0)
            val wL = sampleOffset(-step, 0.0)
            val wU = sampleOffset(0.0, step)
            val wD = sampleOffset(0.0, -step)

            var dirX = 0.0
            var dirY = 0.0
            
            if (wR.escaped) dirX += 1.0
            if (wL.escaped) dirX -= 1.0
            if (wU.escaped) dirY += 1.0
            if (wD.escaped) dirY -= 1.0

            // With no usable escape pattern, compare the final |z|² summed over the near and wide
            // samples on each side, and head toward the larger side.
            if (dirX == 0.0 && dirY == 0.0) {
                val gVal = (sR.finalMagSq + wR.finalMagSq) - (sL.finalMagSq + wL.finalMagSq)
                val gVal2 = (sU.finalMagSq + wU.finalMagSq) - (sD.finalMagSq + wD.finalMagSq)
                return normalizeDirection(gVal, gVal2)
            }
            return normalizeDirection(dirX, dirY)
        }
    }

    /**
     * Math Inspector: Computes escape metrics and bounding status of the selected coordinate.
     */
    fun inspectPoint(
        point: ComplexNumber,
        fractalType: FractalType,
        maxIter: Int,
        juliaC: ComplexNumber = ComplexNumber(-0.7, 0.27015)
    ): InspectionResult {
        // Shared state for the escape-time and Newton branches, read by the summary after the
        // when. Every other branch returns its own InspectionResult from inside the when and never
        // reaches the summary.
        var iter = 0
        var escaped = false
        var z = ComplexNumber(0.0, 0.0)
        var c = point
        var finalMag = 0.0
        var newtonRoot = -1

        when (fractalType) {
            FractalType.MANDELBROT -> {
                c = point
                z = ComplexNumber(0.0, 0.0)
                // Integer escape count: the test comes before the update, so c = 2 gives the orbit
                // 0, 2, 6 and iter = 2. No smoothing is applied, and finalMag is |z|, not its
                // square. A bounded orbit leaves iter at 0, and the summary reports maxIter.
                for (i in 0 until maxIter) {
                    if (z.magSquared() > 4.0) {
                        iter = i
                        escaped = true
                        break
                    }
                    val newRe = z.re * z.re - z.im * z.im + c.re
                    val newIm = 2.0 * z.re * z.im + c.im
                    z = ComplexNumber(newRe, newIm)
                }
                finalMag = z.magnitude()
            }
            FractalType.JULIA -> {
                // Julia starts from the chosen point and iterates with the fixed juliaC, so c here
                // is juliaC, not the point.
                z = point
                c = juliaC
                for (i in 0 until maxIter) {
                    if (z.magSquared() > 4.0) {
                        iter = i
                        escaped = true
                        break
                    }
                    val newRe = z.re * z.re - z.im * z.im + c.re
                    val newIm = 2.0 * z.re * z.im + c.im
                    z = ComplexNumber(newRe, newIm)
                }
                finalMag = z.magnitude()
            }
            FractalType.BURNING_SHIP -> {
                c = point
                z = ComplexNumber(0.0, 0.0)
                for (i in 0 until maxIter) {
                    if (z.magSquared() > 4.0) {
                        iter = i
                        escaped = true
                        break
                    }
                    val absReZ = abs(z.re)
                    val absImZ = abs(z.im)
                    val newRe = absReZ * absReZ - absImZ * absImZ + c.re
                    val newIm = 2.0 * absReZ * absImZ + c.im
                    z = ComplexNumber(newRe, newIm)
                }
                finalMag = z.magnitude()
            }
            FractalType.TRICORN -> {
                // Tricorn/Mandelbar: z_{n+1} = conj(z_n)^2 + c.
                c = point
                z = ComplexNumber(0.0, 0.0)
                for (i in 0 until maxIter) {
                    if (z.magSquared() > 4.0) {
                        iter = i
                        escaped = true
                        break
                    }
                    val newRe = z.re * z.re - z.im * z.im + c.re
                    val newIm = -2.0 * z.re * z.im + c.im
                    z = ComplexNumber(newRe, newIm)
                }
                finalMag = z.magnitude()
            }
            FractalType.NEWTON -> {
                z = point
                // For Newton, escaped means converged. newtonRoot stays -1 unless a root is
                // reached within 0.01, and a near-zero z ends the loop with no root, which the
                // summary reports as interior.
                val r1 = ComplexNumber(1.0, 0.0)
                val r2 = ComplexNumber(-0.5, sqrt(3.0) / 2.0)
                val r3 = ComplexNumber(-0.5, -sqrt(3.0) / 2.0)
                
                for (i in 0 until maxIter) {
                    val d1 = (z - r1).magSquared()
                    val d2 = (z - r2).magSquared()
                    val d3 = (z - r3).magSquared()
                    
                    // All three distances are computed first, but only the first one under 1e-4,
                    // in the order 1, 2, 3, counts.
                    if (d1 < 1e-4) {
                        newtonRoot = 1
                        iter = i
                        break
                    } else if (d2 < 1e-4) {
                        newtonRoot = 2
                        iter = i
                        break
                    } else if (d3 < 1e-4) {
                        newtonRoot = 3
                        iter = i
                        break
                    }
                    
                    // Newton step for z^3 - 1: z' = 2z/3 + 1/(3z^2)
                    val u = z.re * z.re - z.im * z.im
                    val v = 2.0 * z.re * z.im
                    val denom = 3.0 * (u * u + v * v)
                    if (denom < 1e-12) break
                    
                    val nextZr = z.re * (2.0 / 3.0) + u / denom
                    val nextZi = z.im * (2.0 / 3.0) - v / denom
                    z = ComplexNumber(nextZr, nextZi)
                }
                finalMag = z.magnitude()
                escaped = newtonRoot != -1
            }
            FractalType.MANDELBULB_3D -> {
                // Approximated by the point's distance from the origin
                iter = (point.magnitude() * 10).toInt().coerceIn(1, maxIter)
                escaped = point.magnitude() > 1.2
                finalMag = point.magnitude()
            }
            FractalType.AVS_SUPERSCOPE -> {
                // Each branch from here returns early and reuses InspectionResult's positional
                // fields (point, iterations, maxIterations, isInterior, magnitude, type, notes)
                // for its own quantities. Here iterations is the band 1..32 and magnitude is the
                // tunnel depth. Locale.US keeps a point as the decimal separator.
                val (depthZ, bandIdx, wave) = evaluateAvsTunnelProbe(point.re, point.im)
                // Points whose wave value exceeds 0.55 count as interior.
                val interior = wave > 0.55
                val note = buildString {
                    append("Nullsoft AVS 3D Superscope Vortex ")
                    append("Depth z = ${"%.3f".format(java.util.Locale.US, depthZ)} ")
                    append("| 32-Band Spectrum Harmonic Channel #${bandIdx + 1}/32 ")
                    append("(Amplitude ${"%.3f".format(java.util.Locale.US, wave)}).")
                }
                return InspectionResult(point, bandIdx + 1, 32, interior, depthZ, fractalType, note)
            }
            FractalType.CTHUGHA_FLAME -> {
                // Reuses the tunnel's band and wave value, but interior is decided by a radius
                // under 0.45, and magnitude carries the wave value.
                val (_, bandIdx, wave) = evaluateAvsTunnelProbe(point.re, point.im)
                val interior = point.magnitude() < 0.45
                val note = "Cthugha Sonic Fire Ring Equalizer Band #${bandIdx + 1}/48 " +
                    "| Turbulent Plasma Plume Intensity: ${"%.3f".format(java.util.Locale.US, wave)}."
                return InspectionResult(point, bandIdx + 1, 48, interior, wave, fractalType, note)
            }
            FractalType.KALEIDOSYNC_NOVA -> {
                val r = point.magnitude()
                val interior = r < 0.35
                val note = "KaleidoSync Relativistic Starfield & Supernova Radius r = " +
                    "${"%.4f".format(java.util.Locale.US, r)} (8-Fold Dihedral Polyhedral Web)."
                // The mode count is maxIter/20 clamped to 6..14: maxIter 120 gives 6, and 300
                // gives 14.
                val modes = (maxIter / 20).coerceIn(6, 14)
                return InspectionResult(point, modes, maxIter, interior, r, fractalType, note)
            }
            FractalType.WORMHOLE_VORTEX -> {
                // Depth is 1/(|re| + 0.03), so it peaks near 33.3 at re = 0. re = 0.47 gives 2,
                // which becomes the reported iteration count.
                val z = 1.0 / (abs(point.re) + 0.03)
                val r = point.magnitude()
                val interior = r < 0.32
                val note = "Relativistic Stargate Slit-Scan Depth z = " +
                    "${"%.3f".format(java.util.Locale.US, z)} " +
                    "| Gravitational Lensing Radius r = ${"%.4f".format(java.util.Locale.US, r)}."
                return InspectionResult(point, z.toInt().coerceIn(1, maxIter), maxIter, interior, z, fractalType, note)
            }
            FractalType.SYNTHWAVE_HORIZON -> {
                // Maps re from -1.2..1.2 onto columns 1..32: re = 0 gives floor(16) + 1 = 17, and
                // values outside the range stick to the end columns.
                val barCol = ((point.re + 1.2) / 2.4 * 32.0).toInt().coerceIn(0, 31) + 1
                // For im below -0.01, depth is 1/|im| (im = -0.25 gives 4), so it stays under 100.
                // Points with im ≥ 0 are the interior region and report |point| as magnitude.
                val z = if (point.im < -0.01) 1.0 / abs(point.im) else 0.0
                val inSun = point.im >= 0.0
                val note = if (inSun) {
                    "Outrun Scanline Solar Horizon | 32-Bar Skyline Equalizer Channel #$barCol/32."
                } else {
                    "Outrun 3D Perspective Neon Laser Grid Depth z = " +
                        "${"%.3f".format(java.util.Locale.US, z)} " +
                        "| EQ Column #$barCol/32."
                }
                return InspectionResult(point, barCol, 32, inSun, if (inSun) point.magnitude() else z, fractalType, note)
            }
            FractalType.MILKDROP_VORTEX -> {
                // iterations carries the octave of closest trap approach, and magnitude carries
                // the clamped curl energy.
                val (curlEnergy, trapDist, harmonic) = evaluateMilkdropProbe(point.re, point.im, maxIter)
                val interior = trapDist <= 0.085
                val note = "MilkDrop Domain-Warped Plasma Curl Energy: " +
                    "${"%.3f".format(java.util.Locale.US, curlEnergy)} " +
                    "(Orbit-Trap harmonic d = ${"%.4f".format(java.util.Locale.US, trapDist)}, Warp Octave $harmonic)."
                return InspectionResult(point, harmonic, maxIter, interior, curlEnergy, fractalType, note)
            }
            FractalType.ELECTRIC_SHEEP -> {
                // Same probe as the branch above; only the note wording differs, with the
                // closest-approach octave shown as the variation number.
                val (curlEnergy, trapDist, variation) = evaluateMilkdropProbe(point.re, point.im, maxIter)
                val interior = trapDist <= 0.085
                val note = "Scott Draves Electric Sheep IFS Flame Density: " +
                    "${"%.3f".format(java.util.Locale.US, curlEnergy)} " +
                    "(Non-linear Spherical/Swirl/Horseshoe variation branch #$variation, d = ${"%.4f".format(java.util.Locale.US, trapDist)})."
                return InspectionResult(point, variation, maxIter, interior, curlEnergy, fractalType, note)
            }
            FractalType.CYMATICS_CHLADNI -> {
                val score = evaluateChladniProbe(point.re, point.im)
                val interior = score < 0.08
                // The mode count is maxIter/30 clamped to 3..8, so maxIter 120 gives 4. It is
                // reported as iterations and plays no part in the amplitude.
                val modes = (maxIter / 30).coerceIn(3, 8)
                val note = "Chladni Acoustic Standing-Wave Amplitude |W(x,y)| = " +
                    "${"%.4f".format(java.util.Locale.US, score)} " +
                    "(${if (interior) "Nodal Resonance Line" else "Antinode Vibration Belly"})."
                return InspectionResult(point, modes, maxIter, interior, score, fractalType, note)
            }
            FractalType.GEISS_OSCILLOSCOPE -> {
                val (waveDist, density, harmonic) = evaluateGeissProbe(point.re, point.im, maxIter)
                // Interior when the blended curve/attractor distance is at most 0.042. Magnitude
                // carries the attractor density, not the distance.
                val interior = waveDist <= 0.042
                val note = "Geiss Lissajous Harmonic Phase d = ${"%.4f".format(java.util.Locale.US, waveDist)} " +
                    "| Strange-Attractor Nebula Density: ${"%.3f".format(java.util.Locale.US, density)} (Harmonic Mode $harmonic)."
                return InspectionResult(point, harmonic, maxIter, interior, density, fractalType, note)
            }
            FractalType.PLASMA_MATRIX -> {
                val p = evaluatePlasmaProbe(point.re, point.im)
                val interior = abs(p) <= 0.16
                val note = "DemoScene 4-Wave Sine Plasma Interference P(x,y) = ${"%.4f".format(java.util.Locale.US, p)} " +
                    "(${if (interior) "Zero-Crossing Chrome Crest" else "Harmonic Interference Pool"})."
                // Fixed counts of 4 of 4 for the four summed waves. Magnitude is p itself and can
                // be negative.
                return InspectionResult(point, 4, 4, interior, p, fractalType, note)
            }
            FractalType.VORONOI_CELLULAR -> {
                val (f1, borderDist, cellId) = evaluateVoronoiProbe(point.re, point.im)
                // Interior on cell walls. iterations is the nearest cell's index 1..9 in the 3×3
                // scan, and magnitude is the wall distance.
                val interior = borderDist <= 0.085
                val note = "Caustic Voronoi Cell #$cellId/9 | Nucleus F1 = ${"%.4f".format(java.util.Locale.US, f1)}, " +
                    "Membrane F2 - F1 = ${"%.4f".format(java.util.Locale.US, borderDist)} " +
                    "(${if (interior) "Neon Cell Wall" else "Liquid Crystal Interior"})."
                return InspectionResult(point, cellId, 9, interior, borderDist, fractalType, note)
            }
            FractalType.APOLLONIAN_NEON -> {
                val (scaleAcc, arcDist, depth) = evaluateApollonianProbe(point.re, point.im, maxIter)
                val interior = arcDist <= 0.055
                // Uses the probe's own step formula, so the reported depth never exceeds steps.
                val steps = (maxIter / 20).coerceIn(6, 13)
                val note = "Apollonian Circle-Inversion Conformal Scale = ${"%.2f".format(java.util.Locale.US, scaleAcc)}× " +
                    "(Kleinian Inversion Depth $depth, Tangent Arc d = ${"%.4f".format(java.util.Locale.US, arcDist)})."
                return InspectionResult(point, depth, steps, interior, scaleAcc, fractalType, note)
            }
        }

        // Summary for the escape-time and Newton branches: a converged Newton point gets the root
        // note, anything not escaped is interior, and escaped points report their integer count
        // and |z| to three decimals.
        val isInterior = !escaped
        val notes = if (fractalType == FractalType.NEWTON && escaped) {
            "Converged to Root $newtonRoot in $iter steps"
        } else if (isInterior) {
            "Interior Point: Remains bounded (|z| <= 2.0). Belongs to the set core."
        } else {
            "Exterior Basin: Escaped boundary at iteration $iter with |z| = ${"%.3f".format(finalMag)}."
        }

        // iterations is the escape or convergence step when escaped, otherwise maxIter.
        return InspectionResult(
            coordinate = point,
            iterations = if (escaped) iter else maxIter,
            maxIterations = maxIter,
            isInterior = isInterior,
            magnitude = finalMag,
            fractalType = fractalType,
            notes = notes
        )
    }

    /**
     * Natural log of 2; dividing a natural log by it gives the base-2 log used in smoothing.
     */
    private const val LN2 = 0.6931471805599453
}
