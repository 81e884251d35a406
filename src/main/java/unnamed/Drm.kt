package unnamed

import android.os.Handler
import java.lang.reflect.Constructor
import java.util.concurrent.atomic.AtomicLong

interface SessionManager

interface ProvisionedSession {
    val drm: ProvisioningDrm

    var currentProvisionRequest: Any?

    val requestHandler: Handler?

    fun onProvisionError(error: Exception, errorCode: Int)
}

interface ProvisioningDrm {
    fun provisionRequest(): Any?
}

/**
 * Each task carries its own taskId, and a later request gets a different one.
 */
class DrmRequestTask(
    @JvmField val taskId: Long,
    @JvmField val allowRetry: Boolean,
    @JvmField val startTimeMs: Long,
    @JvmField val request: Any
)

object LoadEventIds {
    /**
     * Shared by all callers; AtomicLong lets threads take distinct ids without locking.
     */
    @JvmField
    val nextId = AtomicLong()
}

/** Loads an extension's constructor; throws ClassNotFoundException when the extension is absent. */
fun interface ExtensionConstructorLoader {
    fun loadConstructor(): Constructor<*>?
}

/** Finds an extension's constructor; throws ClassNotFoundException when the extension is absent. */
fun interface ExtensionConstructorFinder {
    fun findConstructor(): Constructor<*>?
}
