package com.sysanix.app.ui

import android.app.Presentation
import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.WindowManager
import com.sysanix.app.gl.FractalSurfaceView
import com.sysanix.app.gl.RenderState

/**
 * Full-screen fractal renderer on the secondary display (TV).
 *
 * Shares the same [RenderState] as the phone UI.
 */
class FractalTvPresentation(
    outerContext: Context,
    display: Display,
    private val renderState: RenderState
) : Presentation(outerContext, display) {

    /**
     * Null until onCreate runs, so the lifecycle calls below do nothing before then.
     */
    private var tvSurfaceView: FractalSurfaceView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prevent the TV from sleeping while the fractal is on screen.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val view = FractalSurfaceView(context, renderState, isSecondaryDisplay = true)
        tvSurfaceView = view
        setContentView(view)
    }

    override fun onStart() {
        super.onStart()
        tvSurfaceView?.onResume()
    }

    /**
     * Pausing happens before super.onStop, the reverse of onStart, which resumes only after
     * super.onStart.
     */
    override fun onStop() {
        tvSurfaceView?.onPause()
        super.onStop()
    }
}
