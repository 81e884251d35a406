/*
 * Checks how MultiRoleHolder picks an extractor for both extractor flavours. Candidates are
 * sniffed in order against a 3-byte source, and the first that says yes is initialized; one whose
 * peek runs out of input is passed over silently. A lone candidate is initialized without
 * sniffing, and a later init only moves the input position. seek and release are forwarded, and
 * release sets the position to -1. When nothing fits, the error names the candidates by simple
 * class name (for the container flavour through underlyingImplementation) and carries the details
 * of those that sniffed and declined.
 */
package unnamed

import android.net.Uri
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtractionTest {
    /** Peeks needs bytes and says yes when the first is magic; records the first byte of what it peeked and its calls. */
    open class Sniffer(private val magic: Int, private val needs: Int = 1, private val inner: ContainerExtractor? = null) :
        StreamExtractor, ContainerExtractor {
        val calls = ArrayList<String>()

        override fun sniff(input: StreamInputSource): Boolean {
            val bytes = ByteArray(needs)
            input.peekFully(bytes, 0, needs)
            calls.add("sniff " + bytes[0])
            return bytes[0].toInt() == magic
        }

        override fun init(output: OutputSink) {
            calls.add("init")
        }

        override fun init(output: OutputTarget) {
            calls.add("init")
        }

        override fun seek(position: Long, timeUs: Long) {
            calls.add("seek $position $timeUs")
        }

        override fun release() {
            calls.add("release")
        }

        override fun sniffFailureDetails(): Any? {
            return "not $magic"
        }

        override fun underlyingImplementation(): ContainerExtractor {
            // inner lets the reported name and the mp3 lookup differ from the wrapper the holder
            // keeps.
            return inner ?: this
        }
    }

    class Matching : Sniffer(1)

    class Declining : Sniffer(9)

    class TooShort : Sniffer(1, 100)

    /**
     * Delegation supplies the extractor calls, and the base class supplies the seekingDisabled
     * flag.
     */
    class Mp3Stream : Mp3StreamExtractor(), StreamExtractor by Matching()

    class Mp3Container : Mp3ContainerExtractor(), ContainerExtractor by Matching() {
        /**
         * Kotlin delegation would otherwise forward this call to the Matching delegate, which
         * would hide the mp3 class.
         */
        override fun underlyingImplementation(): ContainerExtractor {
            return this
        }
    }

    private val uri = Uri.parse("http://127.0.0.1/stream")
    private val sink = object : OutputSink {
        // Fails the test if any extractor asks for a track; none here do.
        override fun track(id: Int, type: Int): SampleSink = throw AssertionError()
    }
    private val target = object : OutputTarget {
        override fun track(id: Int, type: Int): SampleTarget = throw AssertionError()
    }

    /**
     * A fresh 3-byte source for each init, so each one starts at byte 1.
     */
    private fun source() = object : StreamSource {
        val stream = ByteArrayInputStream(byteArrayOf(1, 2, 3))

        override fun open(uri: Uri): Long = 3

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int = stream.read(buffer, offset, length)

        override fun close() {}
    }

    private fun streamHolder(vararg extractors: StreamExtractor) = MultiRoleHolder(3, object : ExtractorFactory {
        override fun createExtractors(uri: Uri, responseHeaders: Map<*, *>): Array<StreamExtractor> = arrayOf(*extractors)
    })

    private fun containerHolder(vararg extractors: ContainerExtractor) = MultiRoleHolder(8, object : ExtractorProvider {
        override fun createExtractors(uri: Uri, responseHeaders: Map<*, *>): Array<ContainerExtractor> = arrayOf(*extractors)
    })

    @Test
    fun streamFlavourPicksFirstThatSniffsYes() {
        val declining = Declining()
        val tooShort = TooShort()
        val matching = Matching()
        val later = Matching()
        val holder = streamHolder(declining, tooShort, matching, later)
        holder.init(source(), uri, mapOf<Any, Any>(), 0, -1, sink)
        assertSame(matching, holder.secondary)
        // Both sniffs saw byte 1, so peeks are rewound between candidates, and later is never
        // asked.
        assertEquals(listOf("sniff 1"), declining.calls)
        assertEquals(listOf<String>(), tooShort.calls)
        assertEquals(listOf("sniff 1", "init"), matching.calls)
        assertEquals(listOf<String>(), later.calls)
    }

    @Test
    fun streamFlavourRules() {
        val only = Declining()
        val holder = streamHolder(only)
        holder.init(source(), uri, mapOf<Any, Any>(), 0, -1, sink)
        // The second init, at 5, neither sniffs nor initializes again, as the call list below
        // shows.
        holder.init(source(), uri, mapOf<Any, Any>(), 5, -1, sink)
        assertSame(only, holder.secondary)
        assertEquals(5, holder.currentInputPosition())
        holder.seek(7, 8)
        holder.release()
        // The lone Declining was initialized with no sniff, even though it would have declined.
        assertEquals(listOf("init", "seek 7 8", "release"), only.calls)
        assertEquals(-1, holder.currentInputPosition())

        val error = assertThrows(com.google.android.exoplayer2.source.UnrecognizedInputFormatException::class.java) {
            streamHolder(Declining(), TooShort()).init(source(), uri, mapOf<Any, Any>(), 0, -1, sink)
        }
        // Simple class names, in candidate order.
        assertEquals("None of the available extractors (Declining, TooShort) could read the stream.", error.message)

        val mp3 = Mp3Stream()
        val mp3Holder = streamHolder(mp3)
        mp3Holder.init(source(), uri, mapOf<Any, Any>(), 0, -1, sink)
        mp3Holder.disableSeekingOnMp3Streams()
        assertTrue(mp3.seekingDisabled)
    }

    @Test
    fun containerFlavourPicksFirstThatSniffsYes() {
        val declining = Declining()
        val matching = Matching()
        val holder = containerHolder(declining, TooShort(), matching)
        holder.init(source(), uri, mapOf<Any, Any>(), 0, -1, target)
        assertSame(matching, holder.secondary)
        assertEquals(listOf("sniff 1"), declining.calls)
        assertEquals(listOf("sniff 1", "init"), matching.calls)
    }

    @Test
    fun containerFlavourRules() {
        val error = assertThrows(androidx.media3.exoplayer.source.UnrecognizedInputFormatException::class.java) {
            containerHolder(Sniffer(9, 1, Declining()), TooShort()).init(source(), uri, mapOf<Any, Any>(), 0, -1, target)
        }
        assertEquals("None of the available extractors (Declining, TooShort) could read the stream.", error.message)
        // TooShort's peek failed, so only the wrapper that declined adds details.
        assertEquals(listOf("not 9"), error.sniffFailures)

        val mp3 = Mp3Container()
        // The mp3 extractor is reached only through its wrapper's underlyingImplementation.
        val holder = containerHolder(Sniffer(1, 1, mp3))
        holder.init(source(), uri, mapOf<Any, Any>(), 0, -1, target)
        holder.init(source(), uri, mapOf<Any, Any>(), 5, -1, target)
        assertEquals(5, holder.currentInputPosition())
        holder.disableSeekingOnMp3Streams()
        assertTrue(mp3.seekingDisabled)
        // secondary is the wrapper, not the mp3 extractor inside it.
        val chosen = holder.secondary as Sniffer
        holder.seek(7, 8)
        holder.release()
        assertEquals(listOf("init", "seek 7 8", "release"), chosen.calls)
        assertEquals(-1, holder.currentInputPosition())
    }
}
