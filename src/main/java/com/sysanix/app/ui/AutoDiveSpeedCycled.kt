/*
 * Cycles the auto-dive speed through 0.5, 1, 2 and 5, updating both render and UI state.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableFloatState
import com.sysanix.app.gl.RenderState
import kotlin.math.abs

internal class AutoDiveSpeedCycled(
    private val renderState: RenderState,
    private val autoDiveSpeedState: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        val speeds = listOf(0.5f, 1.0f, 2.0f, 5.0f)
        // Matches within 0.1; an unlisted speed yields -1, so the next index is 0 (0.5), and 5.0
        // likewise wraps to 0.5.
        val currIdx = speeds.indexOfFirst { abs(it - getAutoDiveSpeed(autoDiveSpeedState)) < 0.1f }
        val nextIdx = (currIdx + 1) % speeds.size
        renderState.autoDiveSpeed = speeds[nextIdx]
        setAutoDiveSpeed(autoDiveSpeedState, speeds[nextIdx])
    }
}
