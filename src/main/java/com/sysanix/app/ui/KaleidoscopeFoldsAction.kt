/*
 * Click handler that always reports the one fold count fixed when the action was built.
 */
package com.sysanix.app.ui

internal class KaleidoscopeFoldsAction(
    private val onKaleidoscopeFoldsChanged: (Int) -> Unit,
    private val folds: Int,
) : () -> Unit {
    override fun invoke() { onKaleidoscopeFoldsChanged(folds) }
}
