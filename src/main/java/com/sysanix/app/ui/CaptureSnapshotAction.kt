/*
 * Wraps captureHudFreeSnapshot as a no-argument function object, holding the scope, render state,
 * flash flag and context it forwards on every call.
 */
package com.sysanix.app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.sysanix.app.gl.RenderState
import kotlinx.coroutines.CoroutineScope

internal class CaptureSnapshotAction(private val coroutineScope: CoroutineScope, private val renderState: RenderState, private val showShutterFlash: MutableState<Boolean>, private val context: Context) : () -> Unit {
    override fun invoke() = captureHudFreeSnapshot(coroutineScope, renderState, showShutterFlash, context)
}
