/*
 * Declares contracts for content that carries a uri, a description and a link and can ask for
 * permission. Also declares the purchase kinds, empty marker types, and two twelve-value holders
 * that keep the same values in different orders.
 */
package unnamed

import android.content.ClipDescription
import android.net.Uri

interface ContentUriSource {
    fun contentUri(): Uri?

    fun getDescription(): ClipDescription?

    fun linkUri(): Uri?
}

interface ContentInfoHandle {
    fun inputContentInfo(): Any?

    fun requestPermission()
}

enum class PurchaseKind {
    INAPP,
    /**
     * Ordinals follow declaration order: INAPP is 0 and SUBS is 1.
     */
    SUBS
}

class QueryParams

interface ResultCallback

class TwilightInfo

/**
 * The field names skip fourth; all twelve values are nullable and set once.
 */
class SourceConfig(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val seventh: Any?,
    @JvmField val eighth: Any?,
    @JvmField val ninth: Any?,
    @JvmField val tenth: Any?,
    @JvmField val eleventh: Any?,
    @JvmField val twelfth: Any?,
    @JvmField val thirteenth: Any?
)

/** The values of a SourceConfig in the order MultiRoleHolder takes them, each named after its source. */
class DerivedConfig(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val seventh: Any?,
    @JvmField val eighth: Any?,
    @JvmField val ninth: Any?,
    @JvmField val tenth: Any?,
    @JvmField val eleventh: Any?,
    @JvmField val third: Any?,
    @JvmField val twelfth: Any?,
    @JvmField val thirteenth: Any?
)

interface ConfigListener
