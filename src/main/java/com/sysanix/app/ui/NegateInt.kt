package com.sysanix.app.ui

/**
 * Returns the negated argument
 */
object NegateInt : (Int) -> Int {

    override fun invoke(value: Int): Int {

        // Negating Int.MIN_VALUE overflows and returns Int.MIN_VALUE unchanged.
        return -value
    }
}
