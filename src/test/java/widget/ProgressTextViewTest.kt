/*
 * Checks, under Robolectric, that ProgressTextView takes zero width while empty, shows a remaining
 * count in seconds, and formats progress through its style's template.
 */
package widget

import android.view.View.MeasureSpec
import android.view.ViewGroup
import io.bidmachine.iab.utils.IabElementStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProgressTextViewTest {

    @Test
    fun showsProgressInItsStylesTemplateAndTakesNoRoomWhenEmpty() {
        val view = ProgressTextView(RuntimeEnvironment.getApplication())
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // AT_MOST 200 lets the wrap-content view size to its text, so an empty view measures 0
        // wide.
        val spec = MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST)
        view.measure(spec, spec)
        assertEquals(0, view.measuredWidth)

        view.setRemaining(5)
        assertEquals("5s", view.text.toString())
        view.setStyle(IabElementStyle().apply { content = "Skip in %1.0f" })
        // The assertion shows 1 of 4 as 25, which the style's "%1.0f" prints with no decimals.
        view.setProgress(1, 4)
        assertEquals("Skip in 25", view.text.toString())
        // Measured again so the width reflects the text now set.
        view.measure(spec, spec)
        assertEquals(true, view.measuredWidth > 0)
    }
}
