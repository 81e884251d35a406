/*
 * Checks that a holder keeps the content uri, description and link it was given, and that it fills
 * segment url templates.
 */
package unnamed

import android.content.ClipDescription
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentAndUrlTest {
    @Test
    fun contentInfoGivesWhatItHolds() {
        val uri = Uri.parse("content://images/1")
        val description = ClipDescription("image", arrayOf("image/png"))
        val link = Uri.parse("https://127.0.0.1/1")
        val holder = MultiRoleHolder(uri, description, link, 6)
        assertSame(uri, holder.contentUri())
        assertSame(description, holder.getDescription())
        assertSame(link, holder.linkUri())
    }

    @Test
    fun segmentUrlTemplate() {
        val example = MultiRoleHolder(listOf("v_", "_", ".mp4"), listOf(1, 2), listOf(null, "%05d"), 14)
        // "hd" goes in unchanged after "v_", 7 is padded by %05d to 00007, and ".mp4" ends the
        // url.
        assertEquals("v_hd_00007.mp4", example.buildUrl("hd", 7, 0, 0))
        val bandwidthAndTime = MultiRoleHolder(listOf("b", "/t", ""), listOf(3, 4), listOf("%d", "%d"), 14)
        // Both numbers pass through %d after their prefixes, and the empty last part adds nothing.
        assertEquals("b128000/t90000", bandwidthAndTime.buildUrl(null, 0, 128000, 90000))
    }
}
