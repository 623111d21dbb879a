/*
 * Fixes one palette so a no-argument call reports it to the selection callback.
 */
package com.sysanix.app.ui

import com.sysanix.app.gl.PaletteType

private class PaletteSelectAction(
    private val onPaletteSelected: (PaletteType) -> Unit,
    private val pal: PaletteType,
) : () -> Unit {
    override fun invoke() {
        onPaletteSelected(pal)
    }
}
