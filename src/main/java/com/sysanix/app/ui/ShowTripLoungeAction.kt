/*
 * Passes true to setShowTripLounge for the held flag when invoked.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

internal class ShowTripLoungeAction(private val showTripLounge: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setShowTripLounge(showTripLounge, true)
}
