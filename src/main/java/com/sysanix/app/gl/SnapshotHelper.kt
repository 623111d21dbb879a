/*
 * Reads the pixels of the current GL framebuffer, turns them into an opaque, upright bitmap,
 * encodes it as PNG and stores it in the shared Pictures collection. captureCurrentFramebuffer
 * does the read and then the save. The read must run on the thread that owns the GL context, but
 * the save path makes no GL calls. Failures become Result.failure, not thrown exceptions. Android
 * Q and later write through a pending MediaStore entry, while older releases write a file directly
 * and then register it.
 */
package com.sysanix.app.gl

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.opengl.GLES30
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SnapshotHelper {

    /**
     * Folder name used under Pictures by both save paths and in the success messages.
     */
    private const val SUBFOLDER = "LiquidScope"

    /**
     * Reads the current framebuffer as RGBA bytes, rows ordered bottom-to-top as
     * returned by glReadPixels.
     *
     * Requires a valid GL context on the calling thread.
     */
    fun readCurrentFramebufferRgba(width: Int, height: Int): ByteArray {
        require(width > 0 && height > 0) { "Invalid framebuffer dimensions: ${width}x$height" }
        // Four bytes per pixel, so 1080x1920 needs 8,294,400 bytes.
        val byteCount = width * height * 4
        val buffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder())
        // An alignment of 4 matches rows made of 4-byte pixels, so rows carry no padding, which
        // the row offsets in saveRgbaToGallery rely on.
        GLES30.glPixelStorei(GLES30.GL_PACK_ALIGNMENT, 4)
        // Blocks until earlier GL commands have finished, so the read sees the completed frame.
        GLES30.glFinish()
        GLES30.glReadPixels(
            0, 0, width, height,
            GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE,
            buffer
        )
        val out = ByteArray(byteCount)
        // Copies from the start of the buffer whatever its position was left at.
        buffer.position(0)
        buffer.get(out)
        return out
    }

    /**
     * Captures the currently bound draw surface (same size as the GL viewport) and saves it to the
     * gallery under Pictures/LiquidScope.
     */
    fun captureCurrentFramebuffer(
        context: Context,
        width: Int,
        height: Int
    ): Result<String> = try {
        val rgba = readCurrentFramebufferRgba(width, height)
        saveRgbaToGallery(context, rgba, width, height)
    } catch (t: Throwable) {
        // Catching Throwable means errors such as OutOfMemoryError are also returned as a failed
        // Result.
        Result.failure(t)
    }

    /**
     * Encodes [rgba] (bottom-left origin, RGBA8888) as an opaque PNG and copies it into the public
     * Pictures collection.
     */
    fun saveRgbaToGallery(
        context: Context,
        rgba: ByteArray,
        width: Int,
        height: Int
    ): Result<String> {
        // Declared outside the try so the finally block can recycle it on both success and
        // failure.
        var bitmap: Bitmap? = null
        return try {
            // A larger array is accepted, and only its first width*height*4 bytes are read.
            require(width > 0 && height > 0 && rgba.size >= width * height * 4) {
                "Invalid pixel buffer size"
            }
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                // GL row 0 is the bottom, so output row y reads source row height-1-y; with height
                // 3, y=0 starts at byte 2*width*4.
                val srcRow = (height - 1 - y) * width * 4
                val dstRow = y * width
                for (x in 0 until width) {
                    val i = srcRow + x * 4
                    // Masking undoes Byte's sign, so a byte of -1 becomes 255.
                    val r = rgba[i].toInt() and 0xff
                    val g = rgba[i + 1].toInt() and 0xff
                    val b = rgba[i + 2].toInt() and 0xff
                    // The source alpha is ignored and forced to 0xff; r=0x12, g=0x34, b=0x56 packs
                    // to 0xFF123456.
                    pixels[dstRow + x] = (0xff000000.toInt()) or
                        (r shl 16) or (g shl 8) or b
                }
            }
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)

            // Locale.US keeps the digits ASCII. Names resolve to the millisecond, so captures in
            // the same second get names of their own.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
            val fileName = "LiquidScope_${timestamp}.png"

            // API 29 (Q) and up use scoped storage through RELATIVE_PATH, while older releases use
            // file paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveViaMediaStoreQPlus(context, bitmap, fileName)
            } else {
                saveLegacyApi26To28(context, bitmap, fileName)
            }
        } catch (t: Throwable) {
            Result.failure(t)
        } finally {
            // Both save paths finish compressing before they return, so recycling here comes after
            // the bitmap is no longer used.
            bitmap?.recycle()
        }
    }

    /**
     * Creates a pending MediaStore row, streams the PNG into it, then publishes it; any failure
     * after the row exists deletes that row.
     */
    private fun saveViaMediaStoreQPlus(
        context: Context,
        bitmap: Bitmap,
        fileName: String
    ): Result<String> {
        val resolver = context.contentResolver
        val relativePath = "${Environment.DIRECTORY_PICTURES}/$SUBFOLDER"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            // A pending entry stays hidden from other apps until IS_PENDING is set back to 0.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        // No row exists when insert returns null, so this failure needs no cleanup.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return Result.failure(IllegalStateException("Unable to create MediaStore entry"))
        return try {
            // A null stream throws into the catch below so the empty row is removed; use closes
            // the stream before publishing.
            resolver.openOutputStream(uri)?.use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw IllegalStateException("PNG compression failed")
                }
            } ?: throw IllegalStateException("Unable to open MediaStore output stream")
            val done = ContentValues().apply {
                put(MediaStore.Images.Media.IS_PENDING, 0)
            }
            // The row count returned by update is not checked.
            resolver.update(uri, done, null, null)
            Result.success("Saved to $relativePath/$fileName")
        } catch (t: Throwable) {
            try {
                // Cleanup is best effort, and its own exception is dropped so the original error
                // is returned.
                resolver.delete(uri, null, null)
            } catch (_: Exception) {
                // ignore
            }
            Result.failure(t)
        }
    }

    /**
     * Writes the PNG straight to a file, preferring the public Pictures subfolder and falling back
     * to the app-specific external Pictures folder.
     */
    private fun saveLegacyApi26To28(
        context: Context,
        bitmap: Bitmap,
        fileName: String
    ): Result<String> {
        val publicDir = try {
            @Suppress("DEPRECATION")
            val pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // takeIf yields null when the folder neither exists nor can be created, and that null
            // selects the fallback.
            File(pics, SUBFOLDER).takeIf { it.exists() || it.mkdirs() }
        } catch (_: Exception) {
            null
        }

        // The result of mkdirs is ignored, so a missing folder surfaces as an exception from
        // FileOutputStream, caught in saveRgbaToGallery.
        val dir = publicDir
            ?: File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), SUBFOLDER).apply {
                mkdirs()
            }

        val outFile = File(dir, fileName)
        FileOutputStream(outFile).use { fos ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return Result.failure(IllegalStateException("PNG compression failed"))
            }
        }

        // The PNG is already on disk, so a failed MediaStore insert (an exception or a null Uri)
        // falls back to a media scan and still reports success.
        return try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // DATA stores the absolute file path for pre-Q media providers.
                put(MediaStore.Images.Media.DATA, outFile.absolutePath)
            }
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw IllegalStateException("MediaStore insert failed")
            Result.success("Saved to Pictures/$SUBFOLDER/$fileName")
        } catch (_: Exception) {
            try {
                // The scan runs asynchronously with no callback, so its outcome is not awaited.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(outFile.absolutePath),
                    arrayOf("image/png"),
                    null
                )
            } catch (_: Exception) {
                // ignore
            }
            Result.success("Saved to Pictures/$SUBFOLDER/$fileName")
        }
    }
}
