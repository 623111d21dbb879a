/*
 * Keeps a single RenderState in a ViewModel, which Android retains across configuration changes.
 */
package com.sysanix.app

import androidx.lifecycle.ViewModel
import com.sysanix.app.gl.RenderState

class FractalViewModel : ViewModel() {

    val renderState = RenderState()
}
