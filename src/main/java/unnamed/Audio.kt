/*
 * Declares the audio chain member types, a speed processor whose state (speed, byte counts,
 * optional stretch engine and formats) is read from outside, and a timestamp scaler that avoids
 * floating point when one factor divides the other.
 */
package unnamed

import android.media.AudioFormat

interface AudioStep

interface AudioStage

class SilenceTrimmer : AudioStep, AudioStage

typealias SilenceSkipper = SilenceTrimmer

class SpeedProcessor : AudioStep, AudioStage {
    @JvmField
    var speed = 1f

    @JvmField
    var inputBytes = 0L

    @JvmField
    var outputBytes = 0L

    @JvmField
    var engine: StretchEngine? = null

    @JvmField
    var inputFormat: AudioFormat = AudioFormat.Builder().build()

    @JvmField
    var outputFormat: AudioFormat = AudioFormat.Builder().build()

    /**
     * Sample rate conversion alone still counts as active, for example 44100 in and 48000 out at
     * speed 1.
     */
    fun isActive(): Boolean {
        return speed != 1f || inputFormat.sampleRate != outputFormat.sampleRate
    }
}

typealias RateProcessor = SpeedProcessor

class StretchEngine(@JvmField val channelCount: Int) {
    // Frames queued and not yet processed
    @JvmField
    var inputFrameCount = 0
}

object MediaUtil {
    /** timestamp * multiplier / divisor, exact when one of multiplier and divisor divides the other. */
    fun scaleLargeTimestamp(timestamp: Long, multiplier: Long, divisor: Long): Long {
        return if (divisor >= multiplier && multiplier != 0L && divisor % multiplier == 0L) {
            // For example, 90000 * 1 / 1000 becomes 90000 / 1000 = 90, with no multiplication that
            // could overflow.
            timestamp / (divisor / multiplier)
        } else if (divisor < multiplier && divisor != 0L && multiplier % divisor == 0L) {
            // For example, 10 * 4000 / 2000 becomes 10 * 2. When neither factor divides the other,
            // as with 3 and 2, the double path truncates, so 501 gives 751.
            timestamp * (multiplier / divisor)
        } else {
            (timestamp * (multiplier.toDouble() / divisor)).toLong()
        }
    }
}

typealias ExoUtil = MediaUtil
