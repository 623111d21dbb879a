/*
 * Turns microphone audio into five values (level, bass, mid, treble and beat), each usually
 * between 0 and 1. start() sets up a mono 16-bit recorder at 16 kHz and starts a daemon thread
 * that reads 512-sample chunks. For each chunk the thread splits the signal into bands with two
 * running low-pass filters, takes RMS values, scales them against a slowly decaying peak, smooths
 * them, and passes the results to onBands. The AtomicBoolean running is shared between the caller
 * and the thread: the loop runs while it is true, and stop() clears it. Every exit path, whether a
 * failure or a stop, reports all zeros.
 */
package com.sysanix.app.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Captures microphone audio and reports a 0..1 level plus bass, mid, treble and beat bands.
 */
class AudioReactiveEngine(private val onBands: (Float, Float, Float, Float, Float) -> Unit) {

    /**
     * Keeps only the first value (level) and discards the four band values.
     */
    constructor(onLevel: (Float) -> Unit) : this({ level, _, _, _, _ -> onLevel(level) })

    companion object {
        private const val TAG = "AudioReactiveEngine"
        private const val SAMPLE_RATE = 16_000
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        private const val READ_CHUNK_SAMPLES = 512
    }

    /**
     * Set to true only after recording has started. The worker's finally block sets it back to
     * false, so isRunning also goes false when capture ends on its own.
     */
    private val running = AtomicBoolean(false)
    private var workerThread: Thread? = null

    val isRunning: Boolean
        get() = running.get()

    /**
     * A failure during setup logs a warning, releases the recorder if one was created, and reports
     * zeros once on the caller's thread.
     */
    @Synchronized
    fun start() {
        if (running.get()) return

        val minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
        if (minBuf <= 0) {
            Log.w(TAG, "Invalid AudioRecord minBufferSize: $minBuf")
            onBands(0f, 0f, 0f, 0f, 0f)
            return
        }

        // For example, a minBuf of 1280 gives max(2560, 2048) = 2560 bytes. 2048 bytes holds two
        // chunks of 16-bit samples.
        val bufferSizeBytes = max(minBuf * 2, READ_CHUNK_SAMPLES * 4)
        val recorder = try {
            createAudioRecord(bufferSizeBytes)
        } catch (se: SecurityException) {
            Log.w(TAG, "RECORD_AUDIO permission denied", se)
            onBands(0f, 0f, 0f, 0f, 0f)
            return
        } catch (e: Exception) {
            Log.w(TAG, "Failed to create AudioRecord", e)
            onBands(0f, 0f, 0f, 0f, 0f)
            return
        }

        // Construction can succeed and still leave a recorder that cannot be used, so its state is
        // checked here.
        if (recorder.state != AudioRecord.STATE_INITIALIZED) {
            Log.w(TAG, "AudioRecord failed to initialize")
            safeRelease(recorder)
            onBands(0f, 0f, 0f, 0f, 0f)
            return
        }

        try {
            recorder.startRecording()
        } catch (se: SecurityException) {
            Log.w(TAG, "SecurityException starting AudioRecord", se)
            safeRelease(recorder)
            onBands(0f, 0f, 0f, 0f, 0f)
            return
        } catch (e: Exception) {
            Log.w(TAG, "Failed to start AudioRecord", e)
            safeRelease(recorder)
            onBands(0f, 0f, 0f, 0f, 0f)
            return
        }

        // This is set before the thread starts so that the loop's first check sees true.
        running.set(true)
        workerThread = Thread(
            {
                // The filter and smoothing state lives outside the loop, so the filters carry on
                // across chunk boundaries.
                val pcm = ShortArray(READ_CHUNK_SAMPLES)
                var smoothLevel = 0f
                var lpBass = 0f
                var lpMid = 0f
                var prevRaw = 0f
                var smoothBass = 0f
                var smoothMid = 0f
                var smoothTreb = 0f
                var beatFlash = 0f
                var bassAvg = 0.04f
                // The starting value and the 0.035 floor below keep rollingPeak above zero, so the
                // divisions that use it are always defined.
                var rollingPeak = 0.06f
                try {
                    while (running.get()) {
                        val readCount = recorder.read(pcm, 0, pcm.size)
                        // A negative count is an error code that later reads repeat (a dead
                        // recorder, say), so capture ends and the recorder is released. An empty
                        // chunk is skipped; the RMS divisions below need readCount > 0.
                        if (readCount < 0) break
                        if (readCount == 0) continue

                        var sumAll = 0.0
                        var sumBass = 0.0
                        var sumMid = 0.0
                        var sumTreb = 0.0
                        for (i in 0 until readCount) {
                            val raw = pcm[i] / 32768f
                            // These are one-pole low-passes: 0.12 smooths heavily (bass) and 0.48
                            // lightly. Mid is the band between the two, and treble is what lies
                            // above lpMid plus a weighted sample-to-sample change.
                            lpBass = 0.88f * lpBass + 0.12f * raw
                            lpMid = 0.52f * lpMid + 0.48f * raw
                            val mid = lpMid - lpBass
                            val treb = (raw - lpMid) + 0.35f * (raw - prevRaw)
                            prevRaw = raw
                            sumBass += (lpBass * lpBass).toDouble()
                            sumMid += (mid * mid).toDouble()
                            sumTreb += (treb * treb).toDouble()
                            sumAll += (raw * raw).toDouble()
                        }

                        val rmsBass = sqrt(sumBass / readCount).toFloat()
                        val rmsMid = sqrt(sumMid / readCount).toFloat()
                        val rmsTreb = sqrt(sumTreb / readCount).toFloat()
                        val rmsAll = sqrt(sumAll / readCount).toFloat()

                        val noiseFloor = 0.0045f
                        // For example, bass 0.05, mid 0.02, treble 0.01 and all 0.06 give 0.0275 +
                        // 0.006 + 0.0025 + 0.012 − 0.0045 = 0.0435.
                        val composite =
                            (rmsBass * 0.55f + rmsMid * 0.30f + rmsTreb * 0.25f + rmsAll * 0.20f - noiseFloor)
                                .coerceAtLeast(0f)

                        // The peak rises quickly toward louder input and decays by 0.7% per chunk.
                        // With a peak of 0.06 and a composite of 0.0435, the peak becomes 0.05958
                        // and the level becomes about 0.73.
                        rollingPeak = if (composite > rollingPeak) {
                            0.55f * rollingPeak + 0.45f * composite
                        } else {
                            (rollingPeak * 0.993f).coerceAtLeast(0.035f)
                        }

                        val level = (composite / rollingPeak).coerceIn(0f, 1f)

                        val bassRaw = ((rmsBass - 0.003f).coerceAtLeast(0f) / (0.85f * rollingPeak)).coerceIn(0f, 1.2f)
                        bassAvg = 0.90f * bassAvg + 0.10f * bassRaw
                        // bassAvg already includes the current chunk. For example, a previous
                        // bassAvg of 0.2 and a bassRaw of 0.6 give a bassAvg of 0.24 and a
                        // threshold of 0.4112, so this counts as a beat. The flash then decays to
                        // 0.78, 0.61 and so on.
                        val onBeat = bassRaw > bassAvg * 1.38f + 0.08f && bassRaw > 0.22f
                        beatFlash = if (onBeat) 1f else (beatFlash * 0.78f).coerceAtLeast(0f)

                        // Values rise faster than they fall. For example, a smoothLevel of 0.2 and
                        // a level of 0.73 give 0.2 + 0.53 × 0.48 ≈ 0.45.
                        smoothLevel += (level - smoothLevel) * (if (level > smoothLevel) 0.48f else 0.18f)
                        smoothBass += (bassRaw - smoothBass) * (if (bassRaw > smoothBass) 0.55f else 0.20f)
                        val midNorm = ((rmsMid - 0.002f).coerceAtLeast(0f) / (0.7f * rollingPeak)).coerceIn(0f, 1.2f)
                        smoothMid += (midNorm - smoothMid) * (if (midNorm > smoothMid) 0.45f else 0.20f)
                        val trebNorm = ((rmsTreb - 0.002f).coerceAtLeast(0f) / (0.65f * rollingPeak)).coerceIn(0f, 1.2f)
                        smoothTreb += (trebNorm - smoothTreb) * (if (trebNorm > smoothTreb) 0.50f else 0.22f)

                        // This runs on the worker thread. A full 512-sample chunk covers 32 ms.
                        onBands(
                            smoothLevel.coerceIn(0f, 1f),
                            smoothBass.coerceIn(0f, 1.2f),
                            smoothMid.coerceIn(0f, 1.2f),
                            smoothTreb.coerceIn(0f, 1.2f),
                            beatFlash.coerceIn(0f, 1f),
                        )
                    }
                } catch (e: Exception) {
                    // stop() clears running before it interrupts the thread, so an exception
                    // caused by a deliberate stop is not logged.
                    if (running.get()) {
                        Log.w(TAG, "Audio capture loop terminated unexpectedly", e)
                    }
                } finally {
                    running.set(false)
                    try {
                        if (recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                            recorder.stop()
                        }
                    } catch (_: Exception) {
                        // Ignore stop while already stopped/released.
                    }
                    safeRelease(recorder)
                    onBands(0f, 0f, 0f, 0f, 0f)
                }
            },
            "SysaNix-AudioReactive",
        ).apply {
            // As a daemon, this thread does not keep the process alive.
            isDaemon = true
            start()
        }
    }

    private fun createAudioRecord(bufferSizeBytes: Int): AudioRecord =
        AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE,
            CHANNEL_CONFIG,
            AUDIO_FORMAT,
            bufferSizeBytes,
        )

    private fun safeRelease(recorder: AudioRecord) {
        try {
            recorder.release()
        } catch (_: Exception) {
            // Defensive cleanup should never crash caller paths.
        }
    }

    /**
     * The worker releases the recorder in its finally block, not here. If the 250 ms join times
     * out, the worker stops after its current read returns.
     */
    @Synchronized
    fun stop() {
        val wasRunning = running.getAndSet(false)
        val worker = workerThread
        workerThread = null

        // If stop() is called from within the worker thread callback, avoid self-join deadlock.
        if (worker != null && worker !== Thread.currentThread()) {
            try {
                worker.interrupt()
                worker.join(250)
            } catch (_: InterruptedException) {
                // Restores the caller's interrupt flag, which catching the exception cleared.
                Thread.currentThread().interrupt()
            }
        }

        // getAndSet lets only the call that actually stopped capture report zeros. The worker's
        // finally block also reports zeros, so listeners may receive two zero reports.
        if (wasRunning) {
            onBands(0f, 0f, 0f, 0f, 0f)
        }
    }
}
