/*
 * Checks a release server for a newer build, downloads its APK into the app cache and opens the
 * system installer on it. A caller runs checkForUpdate. On a non-null UpdateInfo it passes
 * downloadUrl to downloadApk, then hands the returned file to promptInstall. Both network calls
 * run on Dispatchers.IO inside runCatching, so any failure comes back as a failed Result rather
 * than a throw, including a non-200 status from open.
 */
package com.sysanix.app.updater

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks the release server for the newest release, downloads its APK and hands it to the installer.
 * The server's address is the system property "sysanix.update.url" (default: this machine).
 */
object AppUpdater {
    /**
     * This is a getter, so the property is read on each call and a change takes effect on the next
     * request.
     */
    private val serverUrl: String get() = System.getProperty("sysanix.update.url", "http://localhost:8787")

    /** The newest release when its versionCode is higher than [versionCode], null when not. */
    suspend fun checkForUpdate(versionCode: Int): Result<UpdateInfo?> = withContext(Dispatchers.IO) {
        runCatching {
            val json = JSONObject(open("$serverUrl/latest.json").inputStream.bufferedReader().use { it.readText() })
            // takeIf returns null for an equal code. For example, a server code of 12 against an
            // installed 12 reports no update.
            UpdateInfo(
                json.getInt("versionCode"),
                json.getString("versionName"),
                json.optString("notes"),
                json.getString("downloadUrl"),
            ).takeIf { it.versionCode > versionCode }
        }
    }

    /** Streams the APK at [url] into cacheDir/updates/, reporting each chunk to [progress]. */
    suspend fun downloadApk(context: Context, url: String, progress: (DownloadProgress) -> Unit): Result<File> =
        withContext(Dispatchers.IO) {
            runCatching {
                val conn = open(url)
                // This is −1 when the server sends no length, which matches DownloadProgress's
                // unknown total.
                val total = conn.contentLengthLong
                val apk = File(File(context.cacheDir, "updates").apply { mkdirs() }, "update.apk")
                conn.inputStream.use { input ->
                    apk.outputStream().use { out ->
                        val buffer = ByteArray(64 * 1024)
                        var read = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            read += n
                            // progress is called on the IO thread after every chunk, not on the
                            // main thread.
                            progress(DownloadProgress(read, total))
                        }
                    }
                }
                apk
            }
        }

    fun promptInstall(activity: Activity, apk: File) {
        val uri = FileProvider.getUriForFile(activity, "com.sysanix.app.fileprovider", apk)
        activity.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
        )
    }

    private fun open(url: String): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        // Reading responseCode sends the request, so callers only receive a connection that
        // answered 200.
        if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode} from $url")
        return conn
    }
}
