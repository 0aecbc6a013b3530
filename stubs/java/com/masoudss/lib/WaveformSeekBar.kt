// Stand-in for the WaveformSeekBar library (com.masoudss.lib), written for this project because no
// registry serves it; it holds only the members the app calls. It reads no XML attributes.
package com.masoudss.lib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * A seek bar drawn as the waveform of a 16-bit PCM WAV file: one bar per slice of the clip, the
 * played part (left of the progress) in one colour and the rest in another.
 */
class WaveformSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Percent 0..100. Setting it from code redraws and reports the change with fromUser=false. */
    var progress: Float
        get() = progressValue
        set(value) = changeProgress(value, false)

    @Volatile
    private var progressValue = 0f

    var onProgressChanged: SeekBarOnProgressChanged? = null

    /** Peak of each slice of the clip, 0..1 relative to the loudest slice; empty until loaded. */
    @Volatile
    private var peaks = FloatArray(0)

    private val density = resources.displayMetrics.density
    private val barWidth = 3f * density
    private val barGap = 2f * density
    private val minBarHeight = 1f * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Loads the samples of the WAV file at [path] (a file path, or an http(s) URL) and shows them.
     * It blocks while reading, so call it off the UI thread. A file that cannot be read or is not
     * 16-bit PCM WAV leaves the bar empty rather than throwing.
     */
    fun setSampleFrom(path: String) {
        peaks = try {
            val bytes = if (path.startsWith("http://") || path.startsWith("https://")) {
                URL(path).openConnection().apply { connectTimeout = TIMEOUT_MS; readTimeout = TIMEOUT_MS }
                    .getInputStream().use { it.readBytes() }
            } else {
                File(path).readBytes()
            }
            reduce(pcmSamples(bytes))
        } catch (e: IOException) {
            Log.w(TAG, "no waveform for $path: $e")
            FloatArray(0)
        }
        redraw()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val peaks = peaks
        val left = paddingLeft.toFloat()
        val available = width - paddingLeft - paddingRight
        val height = (this.height - paddingTop - paddingBottom).toFloat()
        if (peaks.isEmpty() || available <= 0 || height <= 0f) return
        val step = barWidth + barGap
        val bars = maxOf(1, ((available + barGap) / step).toInt())
        val centerY = paddingTop + height / 2f
        val progressX = left + available * progress / 100f
        for (i in 0 until bars) {
            // Each bar shows the loudest peak of its share of the slices.
            val from = i * peaks.size / bars
            val to = maxOf(from + 1, (i + 1) * peaks.size / bars)
            var amplitude = 0f
            for (j in from until minOf(to, peaks.size)) amplitude = maxOf(amplitude, peaks[j])
            val barHeight = maxOf(minBarHeight, amplitude * height)
            val x = left + i * step
            paint.color = if (x + barWidth / 2f <= progressX) PLAYED_COLOR else REST_COLOR
            canvas.drawRect(x, centerY - barHeight / 2f, x + barWidth, centerY + barHeight / 2f, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val available = width - paddingLeft - paddingRight
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (available > 0) {
                    changeProgress((event.x - paddingLeft) / available * 100f, true)
                }
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun changeProgress(value: Float, fromUser: Boolean) {
        val newProgress = if (value.isNaN()) 0f else value.coerceIn(0f, 100f)
        progressValue = newProgress
        redraw()
        onProgressChanged?.onProgressChanged(this, newProgress, fromUser)
    }

    private fun redraw() {
        if (Looper.myLooper() == Looper.getMainLooper()) invalidate() else postInvalidate()
    }

    private companion object {
        const val TAG = "WaveformSeekBar"
        const val TIMEOUT_MS = 10_000
        const val SLICES = 1024
        val PLAYED_COLOR = Color.rgb(0xFF, 0x98, 0x00)
        val REST_COLOR = Color.rgb(0x9E, 0x9E, 0x9E)

        /** The 16-bit samples of the "data" chunk of a RIFF/WAVE file (channels interleaved). */
        fun pcmSamples(bytes: ByteArray): ShortArray {
            fun text(at: Int) = String(bytes, at, 4, Charsets.US_ASCII)
            fun int32(at: Int) = (bytes[at].toInt() and 0xFF) or ((bytes[at + 1].toInt() and 0xFF) shl 8) or
                ((bytes[at + 2].toInt() and 0xFF) shl 16) or ((bytes[at + 3].toInt() and 0xFF) shl 24)
            fun int16(at: Int) = (bytes[at].toInt() and 0xFF) or ((bytes[at + 1].toInt() and 0xFF) shl 8)

            if (bytes.size < 12 || text(0) != "RIFF" || text(8) != "WAVE") throw IOException("not a WAV file")
            var bitsPerSample = 16
            var at = 12
            while (at + 8 <= bytes.size) {
                val id = text(at)
                val size = int32(at + 4).toLong() and 0xFFFFFFFFL
                val body = at + 8
                when (id) {
                    "fmt " -> {
                        if (body + 16 > bytes.size) throw IOException("short fmt chunk")
                        if (int16(body) != 1) throw IOException("not PCM")
                        bitsPerSample = int16(body + 14)
                    }
                    "data" -> {
                        if (bitsPerSample != 16) throw IOException("$bitsPerSample-bit samples")
                        // A header left unfinished (size 0 or past the end) means: up to the end.
                        val end = if (size == 0L || body + size > bytes.size) bytes.size else (body + size).toInt()
                        return ShortArray((end - body) / 2) { int16(body + 2 * it).toShort() }
                    }
                }
                if (body + size > bytes.size) break
                at = (body + size + size % 2).toInt()
            }
            throw IOException("no data chunk")
        }

        /** Peak absolute sample of each of up to SLICES slices, scaled so the loudest is 1. */
        fun reduce(samples: ShortArray): FloatArray {
            if (samples.isEmpty()) return FloatArray(0)
            val slices = minOf(SLICES, samples.size)
            val result = FloatArray(slices)
            for (i in 0 until slices) {
                val from = (i.toLong() * samples.size / slices).toInt()
                val to = ((i + 1).toLong() * samples.size / slices).toInt()
                var peak = 0
                for (j in from until to) peak = maxOf(peak, kotlin.math.abs(samples[j].toInt()))
                result[i] = peak.toFloat()
            }
            val loudest = result.maxOrNull() ?: 0f
            if (loudest > 0f) for (i in result.indices) result[i] /= loudest
            return result
        }
    }
}
