// Stand-in for the ExoPlayer media library's exception of this name, which no registry here serves.
package com.google.android.exoplayer2.source

import java.io.IOException

/** Thrown when no extractor recognises the stream. */
class UnrecognizedInputFormatException(message: String) : IOException(message)
