/*
 * Checks how a MultiRoleHolder, obtained from an attribute set built by Robolectric, reads styled
 * values by their index in attrs: strings, text, booleans, ints, dimensions, resource ids, colors,
 * drawables and fonts. Font loads report through a FontLoadCallback whose events are recorded. The
 * tests therefore assert both the returned Typeface and which callbacks ran, in what order.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StyledResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    // Sorted by id, as styleable arrays are
    private val attrs = intArrayOf(
        android.R.attr.enabled, android.R.attr.textColor, android.R.attr.background,
        android.R.attr.padding, android.R.attr.text, android.R.attr.maxLines, android.R.attr.fontFamily
    )

    /**
     * Each pair sets one attribute to a raw string value, and any attribute left out reads as
     * absent.
     */
    private fun holder(vararg values: Pair<Int, String>): MultiRoleHolder {
        val builder = Robolectric.buildAttributeSet()
        values.forEach { builder.addAttribute(it.first, it.second) }
        return MultiRoleHolder.obtain(context, builder.build(), attrs, 0)
    }

    /**
     * Logs each loaded Typeface, or the string failed, in call order.
     */
    private class Callback : FontLoadCallback {
        val events = ArrayList<Any>()

        override fun onLoaded(typeface: Typeface) {
            events.add(typeface)
        }

        override fun onFailed() {
            events.add("failed")
        }
    }

    @Test
    fun readsEachKindOfAttribute() {
        val holder = holder(
            android.R.attr.enabled to "false", android.R.attr.textColor to "@android:color/white",
            android.R.attr.background to "@android:drawable/btn_default", android.R.attr.padding to "4px",
            android.R.attr.text to "hello", android.R.attr.maxLines to "3"
        )
        assertEquals("hello", holder.getString(4))
        assertEquals("hello", holder.getText(4).toString())
        assertTrue(holder.hasValue(4))
        assertFalse(holder.getBoolean(0, true))
        assertEquals(3, holder.getInt(5, 0))
        // A padding of 4px gives 4 whether it is read as an offset or as a size.
        assertEquals(4, holder.getDimensionPixelOffset(3, 0))
        assertEquals(4, holder.getDimensionPixelSize(3, 0))
        // For a resource reference, getResourceId returns the referenced id rather than the
        // default.
        assertEquals(android.R.drawable.btn_default, holder.getResourceId(2, 0))
        assertEquals(Color.WHITE, holder.getColorStateList(1)!!.defaultColor)
        assertNotNull(holder.getDrawable(2))
        assertNotNull(holder.getDrawableIfKnown(2))
        // After recycle the holder can no longer be read, and a getter throws.
        holder.recycle()
        assertThrows(RuntimeException::class.java) { holder.getString(4) }
    }

    @Test
    fun valuesWithoutResourceReferenceComeFromTheArray() {
        val holder = holder(android.R.attr.textColor to "#ff0000", android.R.attr.background to "#00ff00")
        assertEquals(Color.RED, holder.getColorStateList(1)!!.defaultColor)
        assertEquals(Color.GREEN, (holder.getDrawable(2) as ColorDrawable).color)
        // A literal color still yields a ColorDrawable through getDrawable, but getDrawableIfKnown
        // returns null for this non-reference value.
        assertNull(holder.getDrawableIfKnown(2))
        assertFalse(holder.hasValue(4))
        // Unset attributes fall back to the given defaults, and to null for color state lists and
        // drawables.
        assertTrue(holder.getBoolean(0, true))
        assertEquals(7, holder.getInt(5, 7))
        assertNull(holder.getColorStateList(4))
        assertNull(holder.getDrawableIfKnown(4))
    }

    @Test
    fun fontFileLoadsOnceAndIsCached() {
        val holder = holder(android.R.attr.fontFamily to "@font/dejavu_sans")
        val callback = Callback()
        val typeface = holder.getFont(6, Typeface.NORMAL, callback)
        assertNotNull(typeface)
        // The second call returns the same Typeface object, and the callback reports success on
        // both calls, so the cached path still notifies.
        assertSame(typeface, holder.getFont(6, Typeface.NORMAL, callback))
        assertEquals(listOf<Any?>(typeface, typeface), callback.events)
    }

    @Test
    fun fontFamilyLoadsThroughItsFont() {
        val callback = Callback()
        // A font-family resource also loads, here for the bold style, with exactly one success
        // callback.
        val typeface = holder(android.R.attr.fontFamily to "@font/dejavu_family").getFont(6, Typeface.BOLD, callback)
        assertNotNull(typeface)
        assertEquals(listOf<Any?>(typeface), callback.events)
    }

    @Test
    fun missingOrNonFontResourceGivesNull() {
        val callback = Callback()
        // With no fontFamily set, the result is null and no callback runs. A reference to a string
        // or a drawable gives null and one onFailed each.
        assertNull(holder().getFont(6, Typeface.NORMAL, callback))
        assertEquals(listOf<Any>(), callback.events)
        assertNull(holder(android.R.attr.fontFamily to "@android:string/ok").getFont(6, Typeface.NORMAL, callback))
        assertNull(holder(android.R.attr.fontFamily to "@android:drawable/btn_default").getFont(6, Typeface.NORMAL, callback))
        assertEquals(listOf<Any>("failed", "failed"), callback.events)
    }
}
