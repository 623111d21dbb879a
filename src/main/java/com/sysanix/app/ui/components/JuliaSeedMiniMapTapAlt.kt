/*
 * Handles a tap exactly as the non-Alt mini map tap does: the offset goes to mapOffsetToSeed with
 * the bounds, passed as maxIm before minIm, and the seed-selected callback State.
 */
package com.sysanix.app.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class JuliaSeedMiniMapTapAlt(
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
