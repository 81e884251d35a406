package unnamed

import android.net.Uri
import java.io.EOFException
import java.io.IOException

interface StreamInputSource {
    fun currentPosition(): Long

    /** Copies the next length peeked bytes into target; EOFException when the input ends first. */
    @Throws(IOException::class)
    fun peekFully(target: ByteArray, offset: Int, length: Int)
}

typealias ContainerInputSource = StreamInputSource

/**
 * An input that starts at position of a stream of length bytes (-1 when unknown). Peeked bytes are
 * read from source once and kept, so after peekPosition is reset the same bytes are peeked again.
 */
class StreamInput(private val source: StreamReader, @JvmField val position: Long, private val length: Long) : StreamInputSource {
    // Where the next peek starts in the peeked bytes
    @JvmField
    var peekPosition = 0

    /**
     * peekBuffer holds peekLength bytes read so far, and its size may be larger than peekLength.
     */
    private var peekBuffer = ByteArray(0)
    private var peekLength = 0

    override fun currentPosition(): Long {
        return position
    }

    override fun peekFully(target: ByteArray, offset: Int, length: Int) {
        // end counts from the start of the peeked bytes. position is added only for the length
        // check.
        val end = peekPosition + length
        // A peek past a known length throws before anything is read. Example: position 0, length
        // 3, peeking 100 bytes gives 100 > 3.
        if (this.length != -1L && position + end > this.length) {
            throw EOFException()
        }
        if (end > peekBuffer.size) {
            // Grows to at least double its size, so repeated small peeks copy rarely. Example:
            // size 4 and end 5 gives 8; size 4 and end 20 gives 20; size 0 gives end.
            peekBuffer = peekBuffer.copyOf(maxOf(end, peekBuffer.size * 2))
        }
        while (peekLength < end) {
            // Only bytes not yet held are read, so peeking again after a reset costs no reads. A
            // short read loops for the rest.
            val read = source.read(peekBuffer, peekLength, end - peekLength)
            // On an early end the bytes read so far stay kept and peekPosition does not move.
            if (read == -1) {
                throw EOFException()
            }
            peekLength += read
        }
        System.arraycopy(peekBuffer, peekPosition, target, offset, length)
        peekPosition = end
    }
}

typealias ContainerInput = StreamInput

interface StreamExtractor {
    @Throws(IOException::class)
    fun sniff(input: StreamInputSource): Boolean

    fun init(output: OutputSink)

    fun seek(position: Long, timeUs: Long)

    fun release()
}

interface ContainerExtractor {
    @Throws(IOException::class)
    fun sniff(input: ContainerInputSource): Boolean

    fun init(output: OutputTarget)

    fun seek(position: Long, timeUs: Long)

    fun release()

    /** What this extractor found when it declined the stream. */
    fun sniffFailureDetails(): Any?

    fun underlyingImplementation(): ContainerExtractor {
        // SelectorFunction with selector 4 names the class given here.
        return this
    }
}

interface ExtractorFactory {
    fun createExtractors(uri: Uri, responseHeaders: Map<*, *>): Array<StreamExtractor>
}

interface ExtractorProvider {
    fun createExtractors(uri: Uri, responseHeaders: Map<*, *>): Array<ContainerExtractor>
}

abstract class Mp3StreamExtractor : StreamExtractor {
    @JvmField
    var seekingDisabled = false
}

abstract class Mp3ContainerExtractor : ContainerExtractor {
    @JvmField
    var seekingDisabled = false
}

interface OutputSink {
    fun track(id: Int, type: Int): SampleSink
}

interface OutputTarget {
    fun track(id: Int, type: Int): SampleTarget
}

interface SampleSink {
    fun format(format: TrackFormat?)

    fun sampleData(length: Int, data: ParsableBytes)

    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?)
}

interface SampleTarget {
    fun format(format: SampleFormat?)

    fun sampleData(length: Int, part: Int, data: ParsableData)

    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?)
}

/** Reads one thing off its argument; selector 4 gives the simple class name of an extractor's underlying implementation. */
class SelectorFunction(private val selector: Int) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? {
        return when (selector) {
            // Example: an extractor whose underlying implementation is a Declining gives
            // "Declining". An argument that is not a ContainerExtractor throws ClassCastException.
            4 -> (argument as ContainerExtractor).underlyingImplementation().javaClass.simpleName
            else -> throw IllegalArgumentException("Unknown selector " + selector)
        }
    }
}
