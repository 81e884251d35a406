package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.LruCache
import java.io.File
import java.io.IOException
import kotlin.math.abs

object ResourceLookup {
    fun colorStateList(context: Context?, resId: Int): ColorStateList? {
        // A null context gives null. A missing resource still throws Resources.NotFoundException.
        return context?.getColorStateList(resId)
    }

    fun drawable(context: Context?, resId: Int): Drawable? {
        return context?.getDrawable(resId)
    }
}

class DrawableManager private constructor() {
    @JvmField
    val resourceManager = ResourceManager()

    companion object {
        // A single instance, made when the companion is first loaded.
        private val INSTANCE = DrawableManager()

        @JvmStatic
        fun get(): DrawableManager {
            return INSTANCE
        }
    }
}

class ResourceManager {
    /** The context's drawable; one that can't be found throws when failIfNotKnown, else gives null. */
    fun loadDrawable(context: Context?, resId: Int, failIfNotKnown: Boolean): Drawable? {
        return try {
            ResourceLookup.drawable(context, resId)
        } catch (e: Resources.NotFoundException) {
            if (failIfNotKnown) {
                throw e
            }
            null
        }
    }
}

interface FontLoadCallback {
    fun onLoaded(typeface: Typeface)

    fun onFailed()
}

/** One font of a font family. */
class FontFileEntry(@JvmField val resourceId: Int, @JvmField val weight: Int, @JvmField val italic: Boolean)

object TypefaceCompatHelper {
    /**
     * Holds at most 16 typefaces and drops the least recently used first.
     */
    @JvmField
    val typefaceCache = LruCache<String, Typeface>(16)

    @JvmField
    val impl = FontFileLoader()

    fun cacheKey(resources: Resources, id: Int, path: String, cookie: Int, style: Int): String {
        // Example: package app, path res/font/a.xml, cookie 1, id 5 and style 2 give
        // "app-res/font/a.xml-1-5-2". An unknown id throws here.
        return resources.getResourcePackageName(id) + "-" + path + "-" + cookie + "-" + id + "-" + style
    }

    /** Loads the family's font nearest to style, caches it and tells callback. */
    fun createFromFamily(
        context: Context,
        family: List<FontFileEntry>,
        resources: Resources,
        id: Int,
        path: String,
        cookie: Int,
        style: Int,
        callback: FontLoadCallback
    ): Typeface? {
        // Only the BOLD and ITALIC bits of style choose the font. Bold aims at weight 700,
        // otherwise 400.
        val weight = if (style and Typeface.BOLD != 0) 700 else 400
        val italic = style and Typeface.ITALIC != 0
        // A font of the wrong slant is chosen only when no font has the right one
        val entry = family.minByOrNull { abs(it.weight - weight) + if (it.italic == italic) 0 else 10000 }
        // Example: wanting 700 upright from 400 upright and 700 italic scores 300 and 10000, so
        // 400 upright wins. Ties go to the earlier font, and an empty family gives no entry.
        val typeface = if (entry != null) impl.createFromFontFile(context, resources, entry.resourceId, path, style) else null
        if (typeface != null) {
            // The cache is filled only on success, under the requested style, before the callback
            // runs.
            typefaceCache.put(cacheKey(resources, id, path, cookie, style), typeface)
            callback.onLoaded(typeface)
        } else {
            // Both an empty family and a failed load end here, and the method returns null.
            callback.onFailed()
        }
        return typeface
    }
}

class FontFileLoader {
    /** Loads the font resource id through a temporary copy in the cache folder; null when that fails. */
    fun createFromFontFile(context: Context, resources: Resources, id: Int, path: String, style: Int): Typeface? {
        // createTempFile sits outside the try, so its IOException reaches the caller instead of
        // giving null.
        val file = File.createTempFile("font", null, context.cacheDir)
        return try {
            resources.openRawResource(id).use { input -> file.outputStream().use { input.copyTo(it) } }
            // style is applied on top of the face loaded from the file.
            Typeface.create(Typeface.createFromFile(file), style)
        } catch (e: IOException) {
            null
        } catch (e: RuntimeException) {
            null
        } finally {
            // The copy is deleted whether the load worked or not.
            file.delete()
        }
    }
}
