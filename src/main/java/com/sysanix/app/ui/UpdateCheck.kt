package com.sysanix.app.ui

import androidx.compose.runtime.MutableState

import com.sysanix.app.updater.AppUpdater
import com.sysanix.app.updater.UpdateInfo

/**
 * Checks for an update and raises the badge when one is found
 */
suspend fun checkForUpdateBadge(versionCode: Int, updateInfo: MutableState<UpdateInfo?>, hasUpdateAvailableBadge: MutableState<Boolean>) {
    val result = AppUpdater.checkForUpdate(versionCode)

    // A success holding null means no update. The badge is only ever raised here, never cleared,
    // so it stays set.
    if (result.isSuccess && result.getOrNull() != null) {
        updateInfo.value = result.getOrNull()
        hasUpdateAvailableBadge.value = true
    }
}
