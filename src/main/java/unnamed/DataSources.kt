/*
 * Reads bytes from uris through an open, read, close contract. HttpSourceFactory hands out a fresh
 * HTTP source on each call. ContextDataSource chooses a path from the uri scheme: it either
 * forwards to its base source or keeps its own input stream. It tells every added observer the
 * size of each read that moved bytes. open must come before read, and close clears the held source
 * and stream so the same instance can be opened again.
 */
package unnamed

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

interface StreamReader {
    /** Reads up to length bytes into buffer at offset; -1 at the end. */
    @Throws(IOException::class)
    fun read(buffer: ByteArray, offset: Int, length: Int): Int
}

interface StreamSource : StreamReader {
    /** Opens uri and gives its length, -1 when unknown. */
    @Throws(IOException::class)
    fun open(uri: Uri): Long

    @Throws(IOException::class)
    fun close()
}

interface SourceFactory {
    fun createDataSource(): StreamSource
}

/** Hears every count of bytes a source reads. */
interface TransferObserver {
    fun onBytesTransferred(source: StreamSource, bytes: Int)
}

class HttpSourceFactory : SourceFactory {
    override fun createDataSource(): StreamSource {
        return HttpSource()
    }

    /**
     * Holds the connection and its stream between open and close; calling read before open throws
     * a NullPointerException.
     */
    private class HttpSource : StreamSource {
        private var connection: HttpURLConnection? = null
        private var stream: InputStream? = null

        override fun open(uri: Uri): Long {
            val opened = URL(uri.toString()).openConnection() as HttpURLConnection
            connection = opened
            stream = opened.inputStream
            // HttpURLConnection reports -1 when the response gives no length, which matches the
            // open contract.
            return opened.contentLengthLong
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            return stream!!.read(buffer, offset, length)
        }

        override fun close() {
            try {
                stream?.close()
            } finally {
                connection?.disconnect()
                stream = null
                connection = null
            }
        }
    }
}

/**
 * Opens http and https through the base source, a uri without a scheme as a file path, and every
 * other scheme through the context's content resolver.
 */
class ContextDataSource(private val context: Context?, private val baseDataSource: StreamSource) : StreamSource {
    private val listeners = ArrayList<TransferObserver>()
    /**
     * Set only for http and https, and read prefers it over stream.
     */
    private var base: StreamSource? = null
    private var stream: InputStream? = null

    fun addTransferListener(listener: TransferObserver) {
        listeners.add(listener)
    }

    override fun open(uri: Uri): Long {
        when (uri.scheme) {
            "http", "https" -> {
                base = baseDataSource
                return baseDataSource.open(uri)
            }
            null -> {
                val file = File(uri.path!!)
                stream = FileInputStream(file)
                return file.length()
            }
            else -> {
                stream = context!!.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
                return -1
            }
        }
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val count = base?.read(buffer, offset, length) ?: stream!!.read(buffer, offset, length)
        // End of input (-1) and empty reads are not reported to observers.
        if (count > 0) {
            for (listener in listeners) {
                listener.onBytesTransferred(this, count)
            }
        }
        return count
    }

    override fun close() {
        try {
            base?.close()
            stream?.close()
        } finally {
            // Cleared in finally, so the next open starts with neither field set.
            base = null
            stream = null
        }
    }
}
