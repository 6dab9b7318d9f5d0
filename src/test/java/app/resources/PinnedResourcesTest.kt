package app.resources

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.content.Context

@RunWith(RobolectricTestRunner::class)
class PinnedResourcesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun holderIdsReachTheirPinnedResources() {
        val res = context.resources
        assertEquals("string", res.getResourceTypeName(StringIds.stringUpperA))
        assertEquals(res.getResourceEntryName(StringIds.stringUpperA), context.getString(StringIds.stringUpperA))
        assertEquals("color", res.getResourceTypeName(ColorIds::class.java.fields.first().getInt(null)))
        assertEquals("layout", res.getResourceTypeName(LayoutIds::class.java.fields.first().getInt(null)))
    }
}
