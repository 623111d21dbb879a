/*
 * Sends the tapped offset on the Julia seed mini map to mapOffsetToSeed, together with the
 * captured real and imaginary bounds and the seed callback held in State.
 */
package com.sysanix.app.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class JuliaSeedMiniMapTap(
    private val scope: PointerInputScope,
    private val minRe: Double,
    private val maxRe: Double,
    private val maxIm: Double,
    private val minIm: Double,
    private val currentOnSeedSelected: State<(Double, Double) -> Unit>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        mapOffsetToSeed(scope, minRe, maxRe, maxIm, minIm, currentOnSeedSelected, offset)
    }
}
