/*
 * Starts an update check: it opens the update dialog and marks a check in progress, then asks
 * AppUpdater in a coroutine and either stores the result and badge flag or shows a toast.
 */
package com.sysanix.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.sysanix.app.updater.AppUpdater
import com.sysanix.app.updater.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CheckForUpdateAction(private val coroutineScope: CoroutineScope, private val showUpdateDialog: MutableState<Boolean>, private val isCheckingUpdate: MutableState<Boolean>, private val versionCode: Int, private val context: Context, private val updateInfo: MutableState<UpdateInfo?>, private val hasUpdateAvailableBadge: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setShowUpdateDialog(showUpdateDialog, true)
        setIsCheckingUpdate(isCheckingUpdate, true)
        coroutineScope.launch {
            AppUpdater.checkForUpdate(versionCode).apply {
                // Cleared before the branch, so the progress flag resets whether the check
                // succeeded or failed.
                setIsCheckingUpdate(isCheckingUpdate, false)
                if (isSuccess) {
                    setUpdateInfo(updateInfo, getOrNull())
                    // The badge follows the stored value, so a successful check that carried no
                    // update info leaves it false.
                    setHasUpdateAvailableBadge(hasUpdateAvailableBadge, getUpdateInfo(updateInfo) != null)
                } else {
                    Toast.makeText(context, "Could not reach update server", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
