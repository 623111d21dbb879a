/*
 * Receives download progress updates and forwards each one into the held progress state through
 * setDownloadProgress.
 */
package com.sysanix.app.ui

import androidx.compose.runtime.MutableState
import com.sysanix.app.updater.DownloadProgress

internal class DownloadProgressCallback(private val downloadProgress: MutableState<DownloadProgress>) : (DownloadProgress) -> Unit {
    override fun invoke(prog: DownloadProgress) = setDownloadProgress(downloadProgress, prog)
}
