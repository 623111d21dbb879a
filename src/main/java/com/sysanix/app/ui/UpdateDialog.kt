/*
 * Shows the updater's state in a modal, checking isChecking, then updateInfo, then isDownloading
 * in that order of priority to decide what appears. The dialog starts nothing itself: the download
 * button and the close actions only call onDownload or onDismiss. The caller must switch
 * isDownloading and keep feeding downloadProgress for the bar and the byte count to move. A CLOSE
 * button is offered in every state, and back or an outside tap goes through the same onDismiss.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.sysanix.app.ui.components.AnaloguePushButton
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.surfaceBevel
import com.sysanix.app.ui.theme.textPrimary
import com.sysanix.app.ui.theme.textSecondary
import com.sysanix.app.ui.theme.vintageAmber
import com.sysanix.app.updater.DownloadProgress
import com.sysanix.app.updater.UpdateInfo

/**
 * Stateless update dialog: checking, the release found with its notes and a download button,
 * the download's progress, or the note that the app is up to date.
 */
@Composable
internal fun UpdateDialog(
    updateInfo: UpdateInfo?,
    isChecking: Boolean,
    isDownloading: Boolean,
    downloadProgress: DownloadProgress,
    onDownload: () -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        BrushedChassisSurface(modifier = Modifier.fillMaxWidth(), cornerRadius = 18.dp, borderColor = glassBorder) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    "System Calibration",
                    color = textPrimary,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Serif,
                )
                // Branch order sets the priority. While isChecking is true, any updateInfo passed
                // in is ignored, and only once checking is over does a null updateInfo mean the
                // app is current.
                when {
                    isChecking -> {
                        Text("Checking for updates…", color = textSecondary, fontSize = 14.sp)
                        // No progress value is given, so the bar runs indeterminate for the whole
                        // check.
                        LinearProgressIndicator(Modifier.fillMaxWidth(), color = vintageAmber, trackColor = surfaceBevel)
                    }
                    updateInfo == null -> Text("You're on the latest version", color = textSecondary, fontSize = 14.sp)
                    else -> {
                        // Example: versionName 2.4.0 with versionCode 42 reads Version 2.4.0 (42).
                        Text(
                            "Version ${updateInfo.versionName} (${updateInfo.versionCode})",
                            color = amberGlow,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                        )
                        // Empty or whitespace-only notes add no line, so no blank gap appears in
                        // the spaced column.
                        if (updateInfo.notes.isNotBlank()) {
                            Text(updateInfo.notes, color = textSecondary, fontSize = 13.sp)
                        }
                        // During a download the button is replaced by the progress display, so it
                        // cannot be pressed again until the caller clears isDownloading.
                        if (isDownloading) {
                            // Without a known size the bar runs indeterminate.
                            if (downloadProgress.totalBytes > 0) {
                                // The fraction is passed as a lambda, which the indicator reads
                                // when it draws.
                                LinearProgressIndicator(
                                    progress = { downloadProgress.fraction },
                                    modifier = Modifier.fillMaxWidth(),
                                    color = vintageAmber,
                                    trackColor = surfaceBevel,
                                )
                            } else {
                                LinearProgressIndicator(Modifier.fillMaxWidth(), color = vintageAmber, trackColor = surfaceBevel)
                            }
                            // Integer division rounds down to whole kilobytes. For example,
                            // bytesRead 1536 with totalBytes 10240 reads 1 KB / 10 KB, and with no
                            // known total only 1 KB is shown.
                            Text(
                                "${downloadProgress.bytesRead / 1024} KB" +
                                    if (downloadProgress.totalBytes > 0) " / ${downloadProgress.totalBytes / 1024} KB" else "",
                                color = textSecondary,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace,
                            )
                        } else {
                            // active is always true here, because the button appears only when a
                            // release is available and no download is running.
                            AnaloguePushButton(
                                active = true,
                                onClick = onDownload,
                                label = "DOWNLOAD",
                                modifier = Modifier.fillMaxWidth(),
                                icon = Icons.Default.SystemUpdate,
                            )
                        }
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) { Text("CLOSE", color = textSecondary, fontFamily = FontFamily.Monospace) }
                }
            }
        }
    }
}
