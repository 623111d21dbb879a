/*
 * Adapts the audio-reactive switch into a Boolean callback that forwards the new flag and all
 * captured dependencies to handleAudioReactiveToggle.
 */
package com.sysanix.app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.sysanix.app.audio.AudioReactiveEngine
import com.sysanix.app.gl.RenderState

internal class AudioReactiveToggled(
    private val renderState: RenderState,
    private val audioEngine: AudioReactiveEngine,
    private val context: Context,
    private val recordAudioPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val audioReactiveEnabledState: MutableState<Boolean>,
    private val audioLevelState: MutableFloatState,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        // This class holds no logic; any use of the permission launcher, engine or level state
        // happens inside handleAudioReactiveToggle.
        handleAudioReactiveToggle(renderState, audioEngine, context, recordAudioPermissionLauncher, audioReactiveEnabledState, audioLevelState, enabled)
    }
}
