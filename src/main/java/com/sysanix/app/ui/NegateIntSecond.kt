/*
 * Negates an Int; Int.MIN_VALUE overflows back to itself.
 */
package com.sysanix.app.ui

object NegateIntSecond : (Int) -> Int {

    override fun invoke(value: Int): Int {

        return -value
    }
}
