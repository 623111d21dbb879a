/*
 * Feeds drag events on the Julia seed mini map to mapOffsetToSeed. Each change is consumed first.
 * Then its current position, not the offset argument, is passed with the real and imaginary bounds
 * and the seed callback.
 */
package com.sysanix.app.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

internal class JuliaSeedMiniMapDrag(
    private val scope: PointerInputScope,
    private val minRe: Double,
    private val maxRe: Double,
    private val maxIm: Double,
    private val minIm: Double,
    private val currentOnSeedSelected: State<(Double, Double) -> Unit>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, offset: Offset) {
        change.consume()
        mapOffsetToSeed(scope, minRe, maxRe, maxIm, minIm, currentOnSeedSelected, change.position)
    }
}
