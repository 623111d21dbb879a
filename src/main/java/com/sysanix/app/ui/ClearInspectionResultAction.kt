/*
 * Clears the inspection result by passing null to setInspectionResult on each invocation.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.math.InspectionResult

internal class ClearInspectionResultAction(private val inspectionResult: MutableState<InspectionResult?>) : () -> Unit {
    override fun invoke() = setInspectionResult(inspectionResult, null)
}
