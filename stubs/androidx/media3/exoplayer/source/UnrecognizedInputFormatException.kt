// Stand-in for the AndroidX Media3 library's exception of this name, which no registry here serves.
package androidx.media3.exoplayer.source

import java.io.IOException

/** Thrown when no extractor recognises the stream; carries what each declining extractor found. */
class UnrecognizedInputFormatException(message: String, @JvmField val sniffFailures: List<*>) : IOException(message)
