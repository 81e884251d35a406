/*
 * Holds shared checks and small utilities: state checks that throw IllegalStateException, a
 * pull-parser walk that turns a font-family resource into FontFileEntry values, a lookup of
 * default model creation extras, and read-only list and string-joining helpers.
 */
package unnamed

import android.content.res.Resources
import android.util.Xml
import java.util.Collections
import org.xmlpull.v1.XmlPullParser

object Helpers {
    private const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"

    fun checkState(expression: Boolean) {
        if (!expression) {
            throw IllegalStateException()
        }
    }

    fun <T> checkStateNotNull(reference: T?): T {
        if (reference == null) {
            throw IllegalStateException()
        }
        return reference
    }

    /** The fonts of a font-family resource; null unless its first tag is font-family. */
    fun parseFontFamily(parser: XmlPullParser, resources: Resources): List<FontFileEntry>? {
        // Skips the document start and any text up to the first tag; a document with no tag gives
        // null.
        var type = parser.next()
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            type = parser.next()
        }
        if (type != XmlPullParser.START_TAG || parser.name != "font-family") {
            return null
        }
        val fonts = ArrayList<FontFileEntry>()
        // Reads on to the end of the document, so font tags nested at any depth are collected in
        // document order.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "font") {
                // Missing attributes fall back to resource id 0, weight 400 and upright.
                val attributes = Xml.asAttributeSet(parser)
                // fontStyle is an enum: 0 normal, 1 italic
                fonts.add(
                    FontFileEntry(
                        attributes.getAttributeResourceValue(ANDROID_NAMESPACE, "font", 0),
                        attributes.getAttributeIntValue(ANDROID_NAMESPACE, "fontWeight", 400),
                        attributes.getAttributeIntValue(ANDROID_NAMESPACE, "fontStyle", 0) == 1
                    )
                )
            }
        }
        return fonts
    }

    fun defaultCreationExtras(owner: ModelStoreOwner): ModelExtras {
        // Every owner that is not a DefaultFactoryOwner shares the one empty instance.
        return if (owner is DefaultFactoryOwner) owner.defaultViewModelCreationExtras else EmptyModelExtras.INSTANCE
    }
}

typealias Checks = Helpers

object Support {
    fun checkNonNegative(value: Int, name: String): Int {
        if (value < 0) {
            throw IllegalArgumentException(name + " cannot be negative but was: " + value)
        }
        return value
    }

    fun transform(function: SelectorFunction, list: List<*>): List<*> {
        // Gives one result per element, in order. Any selector other than 4 throws on the first
        // element, and an empty list never calls function.
        return list.map(function)
    }

    /** Records model in registry under lifecycle. */
    fun attachSavedState(model: StoredViewModel, registry: MutableMap<StoredViewModel, Any>, lifecycle: Any) {
        // A second call for the same model replaces its earlier lifecycle.
        registry[model] = lifecycle
    }
}

object FrozenList {
    fun ofArray(elements: Array<*>): List<*> {
        // toList copies first, so later writes to the array do not show in the list.
        return Collections.unmodifiableList(elements.toList())
    }

    fun copyOfCollection(elements: Collection<*>): List<*> {
        return Collections.unmodifiableList(elements.toList())
    }
}

class FrozenListBuilder(expectedSize: Int) {
    private val elements = ArrayList<Any?>(expectedSize)

    fun add(element: Any?) {
        elements.add(element)
    }

    fun build(): List<*> {
        // Each build is a separate snapshot; adds made afterwards do not change lists already
        // built.
        return FrozenList.copyOfCollection(elements)
    }
}

class TextJoiner private constructor(private val separator: String) {
    fun join(parts: Iterable<*>): String {
        // Each part goes through toString, so on(", ").join(listOf(1, null)) gives "1, null".
        return parts.joinToString(separator)
    }

    companion object {
        @JvmStatic
        fun on(separator: String): TextJoiner {
            return TextJoiner(separator)
        }
    }
}
