/*
 * Shows BottomTipFragment with a title and HTML content. It checks the toolbar title inside
 * tip_title and the HTML handed to the WebView, then taps the back icon and checks that the
 * fragment is removed. The main looper is idled after showing and after the click, so the pending
 * fragment transactions run.
 */
package com.torbedor.base

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.ViewIds

@RunWith(RobolectricTestRunner::class)
class BaseUiTipDialogTest {

    @Test
    fun tipShowsTitleAndContentAndClosesOnItsIcon() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BottomTipFragment.show(activity.supportFragmentManager, "Rules", "<p>Read daily</p>")
        shadowOf(Looper.getMainLooper()).idle()

        val tip = activity.supportFragmentManager.fragments.filterIsInstance<BottomTipFragment>().single()
        val view = tip.requireView()
        val title = view.requireViewById<View>(ViewIds.tip_title)
        assertEquals("Rules", title.requireViewById<TextView>(app.resources.IntegerIds.toolbar_title).text.toString())
        // The WebView is the first child of tip_frame_container. Its shadow records the data last
        // passed to loadDataWithBaseURL.
        val web = view.requireViewById<FrameLayout>(ViewIds.tip_frame_container).getChildAt(0) as WebView
        assertEquals("<p>Read daily</p>", shadowOf(web).lastLoadDataWithBaseURL.data)

        title.requireViewById<View>(app.resources.IntegerIds.pop_back_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(tip.isAdded)
    }
}
