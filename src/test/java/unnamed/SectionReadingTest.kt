/*
 * Checks that MultiRoleHolder, once set up through init with a timestamp object, an output and a
 * TrackIdSource, turns each consumed buffer into one timed sample on a track output. The same
 * four-step feed and the same expected call list are run against two flavours: one uses
 * ParsableBytes with SinkRecorder, the other ParsableData with TargetRecorder. Both must therefore
 * produce identical call logs.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SectionReadingTest {
    /**
     * Records every call as a string in order, and track returns the recorder itself, so
     * output-level and track-level calls land in one list.
     */
    class SinkRecorder : OutputSink, SampleSink {
        val calls = ArrayList<String>()

        override fun track(id: Int, type: Int): SampleSink {
            calls.add("track $id $type")
            return this
        }

        override fun format(format: TrackFormat?) {
            calls.add("format ${format!!.sampleMimeType} ${format.subsampleOffsetUs}")
        }

        /**
         * Only the length is logged, so the tests check how many bytes were written, not their
         * contents.
         */
        override fun sampleData(length: Int, data: ParsableBytes) {
            calls.add("data $length")
        }

        /**
         * The offset and cryptoData arguments are not logged.
         */
        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?) {
            calls.add("sample $timeUs $flags $size")
        }
    }

    /**
     * Mirrors SinkRecorder for the newer interfaces and produces the same strings, so both
     * flavours can share one expected list.
     */
    class TargetRecorder : OutputTarget, SampleTarget {
        val calls = ArrayList<String>()

        override fun track(id: Int, type: Int): SampleTarget {
            calls.add("track $id $type")
            return this
        }

        override fun format(format: SampleFormat?) {
            calls.add("format ${format!!.sampleMimeType} ${format.subsampleOffsetUs}")
        }

        override fun sampleData(length: Int, part: Int, data: ParsableData) {
            calls.add("data $length")
        }

        override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?) {
            calls.add("sample $timeUs $flags $size")
        }
    }

    // Offset unset, then time from firstSampleTimestampUs (100), then lastUnadjustedUs + offsetUs twice
    private fun feed(shifter: TimestampShifter, consume: () -> Unit) {
        consume()
        shifter.offsetUs = 50
        consume()
        shifter.lastUnadjustedUs = 1000
        consume()
        shifter.offsetUs = 60
        consume()
    }

    /**
     * The first consume writes only a format carrying Long.MAX_VALUE and no sample. A new format
     * follows each change of offsetUs (to 50, then to 60) but not the change of lastUnadjustedUs
     * alone, and every sample has flags 1 and size 8.
     */
    private val expected = listOf(
        "track 4 5", "format application/id3 ${Long.MAX_VALUE}",
        "format application/id3 50", "data 8", "sample 100 1 8", "data 8", "sample 1050 1 8",
        "format application/id3 60", "data 8", "sample 1060 1 8"
    )

    @Test
    fun olderFlavourWritesEachSectionAsOneSample() {
        val holder = MultiRoleHolder("application/id3", 13)
        val sink = SinkRecorder()
        val shifter = TimestampShifter(100)
        holder.init(shifter, sink, TrackIdSource(4, 1))
        // Skipping the first two of ten bytes leaves 8 readable, which is the 8 in every data and
        // sample entry.
        val data = ParsableBytes(ByteArray(10)).apply { position = 2 }
        feed(shifter) { holder.consume(data) }
        assertEquals(expected, sink.calls)
    }

    @Test
    fun newerFlavourWritesEachSectionAsOneSample() {
        val holder = MultiRoleHolder("application/id3", 10)
        val target = TargetRecorder()
        val aligner = TimestampAligner(100)
        holder.init(aligner, target, TrackIdSource(4, 1))
        val data = ParsableData(ByteArray(10)).apply { position = 2 }
        feed(aligner) { holder.consume(data) }
        assertEquals(expected, target.calls)
    }

    @Test
    fun nothingIsWrittenWithoutTimeOrBeforeInit() {
        val older = MultiRoleHolder("application/id3", 13)
        // Calling consume before init throws in both flavours.
        assertThrows(IllegalStateException::class.java) { older.consume(ParsableBytes(ByteArray(1))) }
        val newer = MultiRoleHolder("application/id3", 10)
        assertThrows(IllegalStateException::class.java) { newer.consume(ParsableData(ByteArray(1))) }

        val sink = SinkRecorder()
        // With this first timestamp the holder writes the track and a format still carrying
        // Long.MAX_VALUE, but no data or sample, even though offsetUs is 0.
        val shifter = TimestampShifter(-9223372036854775807L).apply { offsetUs = 0 }
        older.init(shifter, sink, TrackIdSource(1, 1))
        older.consume(ParsableBytes(ByteArray(1)))
        val target = TargetRecorder()
        newer.init(shifter, target, TrackIdSource(1, 1))
        newer.consume(ParsableData(ByteArray(1)))
        assertEquals(listOf("track 1 5", "format application/id3 ${Long.MAX_VALUE}"), sink.calls)
        // The newer flavour must log exactly what the older one did.
        assertEquals(sink.calls, target.calls)
    }
}
