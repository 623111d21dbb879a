/*
 * Starts the app's only screen: onCreate sets Compose content in which SysaNixTheme wraps
 * FractalScreen, which is given the view model's shared RenderState and the build's version code.
 */
package com.sysanix.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.sysanix.app.ui.FractalScreen
import com.sysanix.app.ui.theme.SysaNixTheme

/**
 * Launcher activity: the full-screen fractal canvas and its HUD. The RenderState lives in
 * FractalViewModel so it survives configuration changes.
 */
class MainActivity : ComponentActivity() {
    private val viewModel: FractalViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SysaNixTheme {
                FractalScreen(viewModel.renderState, BuildConfig.VERSION_CODE)
            }
        }
    }
}
