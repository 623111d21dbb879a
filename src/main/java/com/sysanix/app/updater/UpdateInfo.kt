package com.sysanix.app.updater

/**
 * The newest release as the update server describes it.
 */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val notes: String,
    val downloadUrl: String,
)
