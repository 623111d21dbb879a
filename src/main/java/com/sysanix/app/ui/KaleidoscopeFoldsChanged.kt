/*
 * Applies a new kaleidoscope fold count to the render state and mirrors it into the Compose state
 * for the UI.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableIntState
import com.sysanix.app.gl.RenderState

internal class KaleidoscopeFoldsChanged(
    private val renderState: RenderState,
    private val kaleidoscopeFoldsState: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(folds: Int) {
        renderState.kaleidoscopeFolds = folds
        setKaleidoscopeFolds(kaleidoscopeFoldsState, folds)
    }
}
