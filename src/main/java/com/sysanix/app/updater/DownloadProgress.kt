/*
 * Progress of one download; fraction falls back to 0 for an unknown or zero total.
 */
package com.sysanix.app.updater

/**
 * Bytes of the APK received so far. totalBytes is -1 while the size is unknown.
 */
data class DownloadProgress(val bytesRead: Long = 0, val totalBytes: Long = -1) {
    val fraction: Float get() = if (totalBytes > 0) bytesRead.toFloat() / totalBytes else 0f
}
