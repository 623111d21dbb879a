/*
 * Click handler that reports the opposite of the audio-reactive flag captured when it was built.
 */
package com.sysanix.app.ui

internal class AudioReactiveToggleAction(
    private val onAudioReactiveToggled: (Boolean) -> Unit,
    private val audioReactiveEnabled: Boolean,
) : () -> Unit {
    override fun invoke() {
        onAudioReactiveToggled(!audioReactiveEnabled)
    }
}
