package com.sysanix.app.math

/**
 * Double-single arithmetic: a value represented as the unevaluated sum of two
 * floats (hi + lo), giving more precision than a single float.
 */
data class DoubleSingle(val hi: Float, val lo: Float) {

    operator fun plus(other: DoubleSingle): DoubleSingle = add(this, other)
    operator fun minus(other: DoubleSingle): DoubleSingle = sub(this, other)
    operator fun times(other: DoubleSingle): DoubleSingle = mul(this, other)

    companion object {
        val ZERO = DoubleSingle(0.0f, 0.0f)
        val ONE = DoubleSingle(1.0f, 0.0f)

        /** Convert a full Double to DoubleSingle (splitting into hi + lo). */
        fun fromDouble(value: Double): DoubleSingle {
            val hi = value.toFloat()
            // lo keeps the rounding error of the float conversion. For 0.1, hi is about
            // 0.1000000015 and lo is about -1.49e-9.
            val lo = (value - hi.toDouble()).toFloat()
            return DoubleSingle(hi, lo)
        }

        /** Convert a single Float (no lo component). */
        fun fromFloat(value: Float): DoubleSingle = DoubleSingle(value, 0.0f)

        /** Two-Sum: a + b as (hi, lo). */
        fun add(a: DoubleSingle, b: DoubleSingle): DoubleSingle {
            var s = a.hi + b.hi
            val v = s - a.hi
            // e is the exact rounding error of s. This relies on each float operation rounding
            // separately, without fusing or reordering.
            var e = (a.hi - (s - v)) + (b.hi - v)
            e += a.lo + b.lo
            val zh = s + e
            // Renormalises so that zl lies within half an ulp of zh.
            val zl = e - (zh - s)
            return DoubleSingle(zh, zl)
        }

        /** Two-Sum: a - b as (hi, lo). */
        fun sub(a: DoubleSingle, b: DoubleSingle): DoubleSingle {
            var s = a.hi - b.hi
            val v = s - a.hi
            var e = (a.hi - (s - v)) - (b.hi + v)
            e += a.lo - b.lo
            val zh = s + e
            val zl = e - (zh - s)
            return DoubleSingle(zh, zl)
        }

        /** Dekker multiplication: a * b as (hi, lo). */
        fun mul(a: DoubleSingle, b: DoubleSingle): DoubleSingle {
            // Dekker splitting constant for Float: 2^12 + 1 = 4097
            val c = 4097.0f
            // Splitting each 24-bit significand into two 12-bit halves makes every partial product
            // exact in float.
            val t1 = a.hi * c
            val ha = t1 - (t1 - a.hi)
            val la = a.hi - ha

            val t2 = b.hi * c
            val hb = t2 - (t2 - b.hi)
            val lb = b.hi - hb

            val p = a.hi * b.hi
            // This recovers the exact error of p. The lo*lo term is dropped as below the result's
            // precision.
            var e = ((ha * hb - p) + ha * lb + la * hb) + la * lb
            e += a.hi * b.lo + a.lo * b.hi

            val zh = p + e
            val zl = e - (zh - p)
            return DoubleSingle(zh, zl)
        }

        /** Square of [a] as (hi, lo). */
        fun sqr(a: DoubleSingle): DoubleSingle {
            val c = 4097.0f
            val t1 = a.hi * c
            val ha = t1 - (t1 - a.hi)
            val la = a.hi - ha

            val p = a.hi * a.hi
            // This is mul with a == b, so the two cross terms become 2*ha*la and 2*hi*lo.
            val e = (ha * ha - p + ha * 2.0f * la + la * la) + a.hi * 2.0f * a.lo
            val zh = p + e
            val zl = e - (zh - p)
            return DoubleSingle(zh, zl)
        }
    }

    fun toDouble(): Double = hi.toDouble() + lo.toDouble()

    fun absValue(): DoubleSingle = if (hi < 0.0f) {
        DoubleSingle(-hi, -lo)
    } else this
}
