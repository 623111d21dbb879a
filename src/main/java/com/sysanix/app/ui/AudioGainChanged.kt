/*
 * Applies a new audio gain to the render state, then mirrors it into the Compose state that drives
 * the UI.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableFloatState
import com.sysanix.app.gl.RenderState

internal class AudioGainChanged(
    private val renderState: RenderState,
    private val audioGainState: MutableFloatState,
) : (Float) -> Unit {
    override fun invoke(gain: Float) {
        renderState.audioGain = gain
        setAudioGain(audioGainState, gain)
    }
}
