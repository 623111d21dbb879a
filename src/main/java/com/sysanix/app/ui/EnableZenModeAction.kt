/*
 * No-argument action that passes true to setZenMode for its held flag.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

internal class EnableZenModeAction(private val zenMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setZenMode(zenMode, true)
}
