/*
 * Adapts the speed-cycle callback to a plain function type, forwarding each call unchanged.
 */
package com.sysanix.app.ui

internal class AutoDiveSpeedCycleAction(
    private val onAutoDiveSpeedCycle: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAutoDiveSpeedCycle()
    }
}
