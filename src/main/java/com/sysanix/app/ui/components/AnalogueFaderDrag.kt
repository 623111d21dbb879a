/*
 * Turns a horizontal drag on a fader into a value update. Each drag event is consumed, and its
 * absolute x position, not the drag delta, goes to updateValueForX with the cap width, range and
 * callback.
 */
package com.sysanix.app.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

internal class AnalogueFaderDrag(
    private val scope: PointerInputScope,
    private val capWidthDp: Dp,
    private val currentRange: State<ClosedFloatingPointRange<Float>>,
    private val currentOnValueChange: State<(Float) -> Unit>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        change.consume()
        updateValueForX(scope, capWidthDp, currentRange, currentOnValueChange, change.position.x)
    }
}
