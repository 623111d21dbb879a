/*
 * Records a hold-to-zoom gesture as state: whether a hold is active and its screen point. Each
 * call overwrites all three values, including on release.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Handle hold-to-zoom gesture
 */
class HoldZoomHandler(
    private val holdZoomActive: MutableState<Boolean>,
    private val holdZoomX: MutableFloatState,
    private val holdZoomY: MutableFloatState
) : (Boolean, Float, Float) -> Unit {

    override fun invoke(active: Boolean, screenX: Float, screenY: Float) {

        holdZoomActive.value = active
        holdZoomX.floatValue = screenX
        holdZoomY.floatValue = screenY
    }
}
