/*
 * Flips Zen Mode on each call; two calls restore the starting value.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

/**
 * Toggle Zen Mode UI
 */
class ZenModeToggle(
    private val zenMode: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {

        zenMode.value = !zenMode.value
    }
}
