/*
 * Covers two holder roles. Extension lookup through either functional interface returns a found
 * constructor and turns ClassNotFoundException into a remembered null. Any other error is wrapped
 * in a RuntimeException each time the lookup is asked. For DRM provisioning, the first session to
 * need it fetches the request and gets a message on its handler, while later sessions wait. An
 * error reaches every waiting session and empties the wait list.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.reflect.Constructor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrmAndExtensionsTest {
    /**
     * Each entry wraps a lambda in one of the two fun interfaces, so every test runs against both.
     */
    private val holders = listOf<(() -> Constructor<*>?) -> MultiRoleHolder>(
        { MultiRoleHolder(ExtensionConstructorLoader(it)) },
        { MultiRoleHolder(ExtensionConstructorFinder(it)) }
    )

    @Test
    fun foundConstructorIsReturned() {
        val constructor = StringBuilder::class.java.getConstructor()
        for (holder in holders) {
            assertSame(constructor, holder { constructor }.extensionConstructor())
        }
    }

    @Test
    fun missingClassIsRememberedOtherErrorsAreNot() {
        for (holder in holders) {
            var asked = 0
            val missing = holder { asked++; throw ClassNotFoundException() }
            assertNull(missing.extensionConstructor())
            assertNull(missing.extensionConstructor())
            val failing = holder { asked++; throw IllegalAccessException() }
            repeat(2) {
                val error = assertThrows(RuntimeException::class.java) { failing.extensionConstructor() }
                assertEquals("Error instantiating extension", error.message)
            }
            // The missing class is asked for once across two calls, and the failing one is asked
            // for twice.
            assertEquals(3, asked)
        }
    }

    class Session(override val drm: ProvisioningDrm) : ProvisionedSession {
        override var currentProvisionRequest: Any? = null
        val messages = ArrayList<Pair<Int, Any?>>()
        val errors = ArrayList<Int>()

        /**
         * Bound to the main looper, so messages arrive only when the test idles it.
         */
        override val requestHandler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                messages.add(msg.what to msg.obj)
            }
        }

        override fun onProvisionError(error: Exception, errorCode: Int) {
            errors.add(errorCode)
        }
    }

    @Test
    fun firstWaitingSessionSendsTheRequestAndErrorsReachAll() {
        var requests = 0
        val drm = object : ProvisioningDrm {
            // Numbers each request so the test can tell which call produced it.
            override fun provisionRequest(): Any = "request " + ++requests
        }
        val holder = MultiRoleHolder(object : SessionManager {})
        val first = Session(drm)
        val second = Session(drm)
        holder.provisionRequired(first)
        holder.provisionRequired(second)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("request 1", first.currentProvisionRequest)
        // The second session waits and has neither a request nor a message yet.
        assertNull(second.currentProvisionRequest)
        assertEquals(listOf<Any>(), second.messages)
        val (what, task) = first.messages.single()
        assertEquals(1, what)
        assertEquals("request 1", (task as DrmRequestTask).request)
        assertTrue(task.allowRetry)

        holder.onProvisionError(Exception(), true)
        assertEquals(listOf(1), first.errors)
        assertEquals(listOf(1), second.errors)
        holder.provisionRequired(second)
        shadowOf(Looper.getMainLooper()).idle()
        // After the error emptied the wait list, second comes first and fetches a fresh request
        // with a new task id.
        assertEquals("request 2", second.currentProvisionRequest)
        assertNotEquals(task.taskId, (second.messages.single().second as DrmRequestTask).taskId)
        holder.onProvisionError(Exception(), false)
        // Only second was waiting, so first gets no code; the true flag gave code 1 and the false
        // flag gives 3.
        assertEquals(listOf(1, 3), second.errors)
        assertEquals(listOf(1), first.errors)
    }
}
