/*
 * Turns slider floats into iteration counts by truncation, so 99.9 reports 99.
 */
package com.sysanix.app.ui

internal class IterationsSliderChange(
    private val onIterationsChanged: (Int) -> Unit,
) : (Float) -> Unit {
    override fun invoke(v: Float) { onIterationsChanged(v.toInt()) }
}
