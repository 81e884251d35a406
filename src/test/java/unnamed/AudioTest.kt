/*
 * Checks both array forms of MultiRoleHolder. Each must append a silence trimmer and a speed
 * processor to the given steps and expose the processor as tertiary. Each must also scale media
 * duration by the processor's speed, byte counts and sample rates.
 */
package unnamed

import android.media.AudioFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    /**
     * Implements both step interfaces so one object can fill either array type.
     */
    object Step : AudioStep, AudioStage

    private fun holders() = listOf(MultiRoleHolder(arrayOf<AudioStep>(Step)), MultiRoleHolder(arrayOf<AudioStage>(Step)))

    private fun format(sampleRate: Int) = AudioFormat.Builder().setSampleRate(sampleRate).build()

    @Test
    fun chainEndsWithSilenceThenSpeed() {
        for (holder in holders()) {
            val chain = holder.primary as Array<*>
            assertSame(Step, chain[0])
            assertTrue(chain[1] is SilenceTrimmer)
            assertTrue(chain[2] is SpeedProcessor)
            assertSame(chain[2], holder.tertiary)
        }
    }

    @Test
    fun durationFollowsTheSpeedProcessor() {
        for (holder in holders()) {
            val processor = holder.tertiary as SpeedProcessor
            assertEquals(500, holder.mediaDuration(500))
            processor.speed = 2f
            assertEquals(1000, holder.mediaDuration(500))
            // 100 stereo frames still queued: 400 of the 4400 input bytes are not processed yet
            processor.engine = StretchEngine(2).apply { inputFrameCount = 100 }
            processor.inputBytes = 4400
            processor.outputBytes = 2000
            assertEquals(1000, holder.mediaDuration(500))
            processor.outputBytes = 8000
            // 4000 bytes processed in and 8000 out divide exactly, so half of this large value
            // comes back exact.
            assertEquals(4611686018427387903L / 2, holder.mediaDuration(4611686018427387903L))
            processor.outputBytes = 2000
            processor.inputFormat = format(44100)
            processor.outputFormat = format(48000)
            // Fits 500 * 4000 * 48000 / (2000 * 44100) = 1088.4, truncated.
            assertEquals(1088, holder.mediaDuration(500))
        }
    }
}
