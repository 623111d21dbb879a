/*
 * Immutable complex number with operator arithmetic and magnitude helpers, each operation
 * returning a new instance.
 */
package com.sysanix.app.math

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Minimal complex-number value type.
 */
data class ComplexNumber(val re: Double, val im: Double) {
    operator fun plus(other: ComplexNumber): ComplexNumber =
        ComplexNumber(re + other.re, im + other.im)

    operator fun minus(other: ComplexNumber): ComplexNumber =
        ComplexNumber(re - other.re, im - other.im)

    operator fun times(other: ComplexNumber): ComplexNumber =
        ComplexNumber(
            re * other.re - im * other.im,
            re * other.im + im * other.re
        )

    /**
     * Multiplies by the conjugate over d=|other|²; (1+2i)/(3+4i) gives d=25, re=(3+8)/25=0.44,
     * im=(6-4)/25=0.08, and d=0 yields Infinity or NaN with no exception.
     */
    operator fun div(other: ComplexNumber): ComplexNumber {
        val d = other.re * other.re + other.im * other.im
        return ComplexNumber(
            (re * other.re + im * other.im) / d,
            (im * other.re - re * other.im) / d
        )
    }

    fun conjugate(): ComplexNumber = ComplexNumber(re, -im)
    fun absReIm(): ComplexNumber = ComplexNumber(abs(re), abs(im))
    fun magSquared(): Double = re * re + im * im
    fun magnitude(): Double = sqrt(magSquared())

    /**
     * The sign is printed separately from abs(im), so 1-2i becomes "1.00000000 - 2.00000000i", and
     * -0.0 passes im >= 0.0 and prints "+". The default locale decides the decimal separator.
     */
    override fun toString(): String = String.format("%.8f %s %.8fi",
        re, if (im >= 0.0) "+" else "-", abs(im)
    )
}
