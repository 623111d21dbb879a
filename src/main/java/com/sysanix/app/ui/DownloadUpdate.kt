/*
 * Downloads the update APK, reporting progress into Compose state, then closes the dialog and
 * prompts installation on success or shows an error toast on failure.
 */
package com.sysanix.app.ui

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.sysanix.app.updater.AppUpdater
import com.sysanix.app.updater.DownloadProgress
import com.sysanix.app.updater.UpdateInfo

// ── Action handlers ───────────────────────────────────────────────────────────

internal suspend fun downloadUpdate(
    context: Context,
    info: UpdateInfo,
    downloadProgressState: MutableState<DownloadProgress>,
    isDownloadingUpdateState: MutableState<Boolean>,
    showUpdateDialogState: MutableState<Boolean>,
) {
    val result = AppUpdater.downloadApk(context, info.downloadUrl, DownloadProgressCallback(downloadProgressState))
    // Cleared before the result is checked, so the flag resets on both success and failure.
    setIsDownloadingUpdate(isDownloadingUpdateState, false)

    // The install prompt needs an Activity; with any other Context the dialog still closes but no
    // prompt appears.
    result.fold(
        onSuccess = { apk ->
            setShowUpdateDialog(showUpdateDialogState, false)
            (context as? Activity)?.let { AppUpdater.promptInstall(it, apk) }
        },
        onFailure = { e ->
            Toast.makeText(context, "Download failed: ${e.message}", Toast.LENGTH_LONG).show()
        },
    )
}
