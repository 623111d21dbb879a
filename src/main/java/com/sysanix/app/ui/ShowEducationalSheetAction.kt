/*
 * No-argument action that passes true to setShowEducationalSheet for its held flag.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

internal class ShowEducationalSheetAction(private val showEducationalSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setShowEducationalSheet(showEducationalSheet, true)
}
