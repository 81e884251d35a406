/*
 * Defines readers that take a timestamp shifter, an output and a track id source in init and then
 * consume byte buffers. Also defines the value types they share: mutable byte buffers with a read
 * position and limit, and sample formats copied from a mutable builder.
 */
package unnamed

interface TimedSectionReader {
    fun init(adjuster: TimestampShifter, output: OutputSink, idGenerator: TrackIdSource)

    fun consume(data: ParsableBytes)
}

interface SectionPayloadHandler {
    fun init(adjuster: TimestampAligner, output: OutputTarget, idGenerator: TrackIdSource)

    fun consume(data: ParsableData)
}

/** The times that stream timestamps are shifted by; -9223372036854775807L marks one that is unset. */
class TimestampShifter(private val firstSampleTimestampUs: Long) {
    @JvmField
    var lastUnadjustedUs = -9223372036854775807L

    @JvmField
    var offsetUs = -9223372036854775807L

    fun firstSampleTimestampUs(): Long {
        return firstSampleTimestampUs
    }
}

typealias TimestampAligner = TimestampShifter

class TrackIdSource(private val firstTrackId: Int, private val trackIdIncrement: Int) {
    private var trackId: Int? = null

    fun generateNewId() {
        // The first call gives firstTrackId and each later call adds trackIdIncrement, so a start
        // of 1 with a step of 100 gives 1, 101, 201.
        trackId = trackId?.plus(trackIdIncrement) ?: firstTrackId
    }

    fun trackId(): Int {
        // Throws IllegalStateException until generateNewId has run once.
        return Helpers.checkStateNotNull(trackId)
    }
}

class ParsableBytes(@JvmField val data: ByteArray) {
    @JvmField
    var position = 0

    /**
     * Starts at the array length, so the whole array is readable from position 0.
     */
    @JvmField
    var limit = data.size
}

class ParsableData(@JvmField val data: ByteArray) {
    @JvmField
    var position = 0

    @JvmField
    var limit = data.size
}

/**
 * Values are copied at construction, so later changes to the builder leave the format as it was.
 */
class SampleFormat(builder: SampleFormatBuilder) {
    @JvmField
    val sampleMimeType: String? = builder.sampleMimeType

    @JvmField
    val subsampleOffsetUs: Long = builder.subsampleOffsetUs
}

class SampleFormatBuilder() {
    @JvmField
    var sampleMimeType: String? = null

    // Long.MAX_VALUE means no offset
    @JvmField
    var subsampleOffsetUs = Long.MAX_VALUE

    /**
     * Copies both fields so that one of them can be changed before building a new format.
     */
    constructor(format: SampleFormat) : this() {
        sampleMimeType = format.sampleMimeType
        subsampleOffsetUs = format.subsampleOffsetUs
    }
}

object SampleFormats {
    fun builderForMimeType(mimeType: String): SampleFormatBuilder {
        val builder = SampleFormatBuilder()
        builder.sampleMimeType = mimeType
        return builder
    }
}

typealias TrackFormat = SampleFormat

typealias TrackFormatBuilder = SampleFormatBuilder
