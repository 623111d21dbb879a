/*
 * Computes a z = z² + c reference orbit at 38-digit BigDecimal precision and caches it as
 * interleaved float re/im pairs, with the first pair always zero. getReferenceOrbit reuses the
 * cached orbit while the requested center lies within 1.8 × scale of it, returning the center
 * difference as float offsets. Otherwise it computes a new orbit synchronously on the calling
 * thread. A reused but drifting orbit triggers one background recompute on a daemon thread. Each
 * computation and each invalidate raise a shared version number under a lock.
 */
package com.sysanix.app.math

import java.math.BigDecimal
import java.math.MathContext
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class PerturbationEngine {

    /**
     * Cache entry whose data holds orbitLen re/im pairs, with maxSteps recording the step target
     * it was computed for.
     */
    private data class CachedOrbit(
        val data: FloatArray,
        val centerX: BigDecimal,
        val centerY: BigDecimal,
        val maxSteps: Int,
        val orbitLen: Int,
        val escaped: Boolean,
        val version: Long
    )

    @Volatile private var activeOrbit: CachedOrbit? = null
    private var versionCounter = 0L
    private val stateLock = Any()
    private val asyncInFlight = AtomicBoolean(false)
    private val workerExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "LiquidScope-RefOrbit").apply { isDaemon = true }
    }

    data class ReferenceOrbit(
        val data: FloatArray,
        val orbitLen: Int,
        val version: Long,
        val offsetX: Float = 0f,
        val offsetY: Float = 0f
    )

    fun getReferenceOrbit(
        centerXBig: BigDecimal,
        centerYBig: BigDecimal,
        maxIter: Int,
        scale: Double
    ): ReferenceOrbit {
        /**
         * Example: maxIter 1000 gives 1016, maxIter 3000 is capped at 2048, and a negative maxIter
         * is raised to 2.
         */
        val safeMaxIter = minOf(maxIter + 16, MAX_ORBIT_STEPS).coerceAtLeast(2)

        val current = activeOrbit
        if (current != null) {
            val dx = centerXBig.subtract(current.centerX, MC_38)
            val dy = centerYBig.subtract(current.centerY, MC_38)
            val centerDist = Math.hypot(dx.toDouble(), dy.toDouble())

            // The cached orbit stays usable while the view center is close enough to it.
            val covered = centerDist <= scale * 1.8 &&
                (current.escaped || current.maxSteps >= safeMaxIter)

            if (covered) {
                // Recompute in the background once the center starts drifting away.
                if (centerDist > scale * 0.35 || (!current.escaped && safeMaxIter > current.maxSteps)) {
                    scheduleAsyncOrbit(centerXBig, centerYBig, safeMaxIter)
                }
                // The offsets are the requested center minus the cached center, rounded to float.
                return ReferenceOrbit(current.data, current.orbitLen, current.version, dx.toFloat(), dy.toFloat())
            }
        }

        val fresh = computeOrbit(centerXBig, centerYBig, safeMaxIter)
        return ReferenceOrbit(fresh.data, fresh.orbitLen, fresh.version, 0f, 0f)
    }

    private fun scheduleAsyncOrbit(centerXBig: BigDecimal, centerYBig: BigDecimal, targetSteps: Int) {
        // While a job is running, further requests are dropped rather than queued.
        if (!asyncInFlight.compareAndSet(false, true)) return
        workerExecutor.execute {
            try {
                // The new orbit is published through activeOrbit inside computeOrbit, so the
                // return value is not needed here.
                computeOrbit(centerXBig, centerYBig, targetSteps)
            } finally {
                asyncInFlight.set(false)
            }
        }
    }

    private fun computeOrbit(
        centerXBig: BigDecimal,
        centerYBig: BigDecimal,
        targetSteps: Int
    ): CachedOrbit {
        val cRe = centerXBig.round(MC_38)
        val cIm = centerYBig.round(MC_38)

        // Sized for the maximum step count whatever targetSteps is, giving 4096 floats.
        val buf = FloatArray(MAX_ORBIT_STEPS * 2)
        var zRe = BigDecimal.ZERO
        var zIm = BigDecimal.ZERO
        buf[0] = 0f; buf[1] = 0f
        var len = 1
        var escaped = false

        // Example: targetSteps 2 runs one step, storing z1 = c as point 1.
        for (n in 1 until targetSteps) {
            val newRe = zRe.multiply(zRe, MC_38)
                .subtract(zIm.multiply(zIm, MC_38), MC_38)
                .add(cRe, MC_38)
            zIm = zRe.multiply(zIm, MC_38).multiply(TWO, MC_38).add(cIm, MC_38)
            zRe = newRe

            val fRe = newRe.toFloat()
            val fIm = zIm.toFloat()
            // This break happens before storing, so len stays at the last finite point.
            if (fRe.isInfinite() || fRe.isNaN() || fIm.isInfinite() || fIm.isNaN()) {
                escaped = true; break
            }
            buf[n * 2] = fRe
            buf[n * 2 + 1] = fIm
            len = n + 1

            // The escape test runs after storing, so the first point with |z|² above 64 is kept.
            if (fRe.toDouble() * fRe + fIm.toDouble() * fIm > BAILOUT_SQ) { escaped = true; break }
        }

        // This runs only when the first step overflowed, so point 1 becomes c with non-finite
        // parts zeroed.
        if (len < 2) {
            buf[2] = cRe.toFloat().let { if (it.isInfinite() || it.isNaN()) 0f else it }
            buf[3] = cIm.toFloat().let { if (it.isInfinite() || it.isNaN()) 0f else it }
            len = 2
        }

        // Incrementing and publishing under one lock keeps versions increasing, and the volatile
        // field lets getReferenceOrbit read without locking.
        synchronized(stateLock) {
            versionCounter++
            val orbit = CachedOrbit(buf, centerXBig, centerYBig, targetSteps, len, escaped, versionCounter)
            activeOrbit = orbit
            return orbit
        }
    }

    /**
     * After this, the next getReferenceOrbit call recomputes synchronously.
     */
    fun invalidate() {
        synchronized(stateLock) {
            activeOrbit = null
            versionCounter++
        }
    }

    companion object {
        /**
         * This is both the step cap and the pair capacity of every orbit buffer.
         */
        const val MAX_ORBIT_STEPS = 2048
        private const val BAILOUT_SQ = 64.0
        private val MC_38 = MathContext(38)
        private val TWO = BigDecimal.valueOf(2)
    }
}
