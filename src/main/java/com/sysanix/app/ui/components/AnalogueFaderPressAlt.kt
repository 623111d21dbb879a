/*
 * Handles a press exactly as the non-Alt fader press does: it passes the pressed offset's x to
 * updateValueForX with the fader's cap width, range State and callback State.
 */
package com.sysanix.app.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp

internal class AnalogueFaderPressAlt(
    private val scope: PointerInputScope,
    private val capWidthDp: Dp,
    private val currentRange: State<ClosedFloatingPointRange<Float>>,
    private val currentOnValueChange: State<(Float) -> Unit>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        updateValueForX(scope, capWidthDp, currentRange, currentOnValueChange, offset.x)
    }
}
