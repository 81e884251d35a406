/*
 * Reads a file by plain path and by file uri, and a body from a local HTTP server, through sources
 * made by a context-built MultiRoleHolder. Also checks that an observer set as tertiary hears each
 * read's byte count.
 */
package unnamed

import android.net.Uri
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataSourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun readAll(source: StreamSource, uri: Uri): String {
        source.open(uri)
        val out = ByteArrayOutputStream()
        // A 4-byte buffer splits the 11 bytes of "from a file" into reads of 4, 4 and 3.
        val buffer = ByteArray(4)
        var count = source.read(buffer, 0, buffer.size)
        while (count != -1) {
            out.write(buffer, 0, count)
            count = source.read(buffer, 0, buffer.size)
        }
        source.close()
        return out.toString()
    }

    @Test
    fun readsFilesAndHttpAndReportsBytes() {
        val file = File(context.cacheDir, "data.txt")
        file.writeText("from a file")
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/body") { exchange ->
            val body = "from http".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val holder = MultiRoleHolder(context)
            // With no listener set, none is added
            assertEquals("from a file", readAll(holder.createDataSource(), Uri.parse(file.path)))
            val counts = ArrayList<Int>()
            holder.tertiary = object : TransferObserver {
                override fun onBytesTransferred(source: StreamSource, bytes: Int) {
                    counts.add(bytes)
                }
            }
            assertEquals("from a file", readAll(holder.createDataSource(), Uri.fromFile(file)))
            assertEquals(listOf(4, 4, 3), counts)
            assertEquals("from http", readAll(holder.createDataSource(), Uri.parse("http://127.0.0.1:${server.address.port}/body")))
            // 20 is the 11 file bytes plus the 9 of "from http"; for the HTTP reads only the sum
            // is checked.
            assertEquals(20, counts.sum())
        } finally {
            server.stop(0)
        }
    }
}
