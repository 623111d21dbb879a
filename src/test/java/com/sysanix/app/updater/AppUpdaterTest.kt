package com.sysanix.app.updater

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.random.Random

/** Runs AppUpdater against stubs/update-server/UpdateServer.java, started on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: Process
    private val apkSize = 300_000

    @Before
    fun startServer() {
        val releases = tmp.newFolder("releases")
        File(releases, "sysanix-19-1.6.0.apk").writeBytes(Random.nextBytes(apkSize))
        File(releases, "sysanix-19-1.6.0.txt").writeText("New palettes")
        File(releases, "sysanix-17-1.5.2.apk").writeBytes(Random.nextBytes(10))
        server = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/java").path,
            "stubs/update-server/UpdateServer.java", "0", releases.path,
        ).redirectErrorStream(true).start()
        val line = server.inputStream.bufferedReader().readLine()
        System.setProperty("sysanix.update.url", line.substringAfter("Listening on "))
    }

    @After
    fun stopServer() {
        server.destroy()
        System.clearProperty("sysanix.update.url")
    }

    @Test
    fun newerReleaseIsFoundAndDownloadsWithProgress() = runBlocking {
        val info = AppUpdater.checkForUpdate(18).getOrThrow()!!
        assertEquals(19, info.versionCode)
        assertEquals("1.6.0", info.versionName)
        assertEquals("New palettes", info.notes)

        val reports = mutableListOf<DownloadProgress>()
        val apk = AppUpdater.downloadApk(RuntimeEnvironment.getApplication(), info.downloadUrl) { reports += it }.getOrThrow()
        assertEquals(apkSize.toLong(), apk.length())
        assertTrue(apk.path.contains("updates"))
        assertTrue(reports.size > 1)
        assertEquals(DownloadProgress(apkSize.toLong(), apkSize.toLong()), reports.last())
        assertEquals(1f, reports.last().fraction)
    }

    @Test
    fun sameVersionGivesNoUpdate() = runBlocking {
        val result = AppUpdater.checkForUpdate(19)
        assertTrue(result.isSuccess)
        assertNull(result.getOrNull())
    }

    @Test
    fun unreachableServerGivesFailure() = runBlocking {
        System.setProperty("sysanix.update.url", "http://127.0.0.1:1")
        assertTrue(AppUpdater.checkForUpdate(18).isFailure)
    }
}
