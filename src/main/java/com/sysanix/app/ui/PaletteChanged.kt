/*
 * Sets the chosen palette on the render state, then mirrors it into the Compose state so the UI
 * reflects the selection.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.PaletteType
import com.sysanix.app.gl.RenderState

internal class PaletteChanged(
    private val renderState: RenderState,
    private val currentPaletteState: MutableState<PaletteType>,
) : (PaletteType) -> Unit {
    override fun invoke(pal: PaletteType) {
        renderState.palette = pal
        setCurrentPalette(currentPaletteState, pal)
    }
}
