/*
 * Robolectric test that hosts a SimpleViewPagerFragment subclass in a bare FragmentActivity, lays
 * the content view out at 480x800 and checks the tab strip and the pager together. TabsFragment
 * supplies the titles, the page count and one PageFragment per page. The test reads the tabs from
 * the CommonNavigator's title container and clicks the third one. After laying out again, it
 * checks both the pager's current item and which child PageFragment is resumed.
 */
package com.torbedor.base.page.viewpager

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.base.page.title.ScaleTransitionPagerTitleView
import navigator.CommonNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseUiViewPagerTest {

    /**
     * Page whose view is a TextView reading "page " plus its "title" argument, so the test can
     * tell the shown page by its text; requireArguments throws if the fragment is built without
     * arguments.
     */
    class PageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply { text = "page " + requireArguments().getString("title") }
    }

    class TabsFragment : SimpleViewPagerFragment() {
        /**
         * The one list behind all three overrides, so the tab count, the tab texts and the page
         * arguments stay in step.
         */
        val titles = listOf("News", "Rank", "Mine")

        override fun getPagerTitle(index: Int): CharSequence = titles[index]

        override fun getViewPagerFragmentCount(): Int = titles.size

        override fun createViewPagerFragment(position: Int): Fragment = PageFragment().apply {
            arguments = Bundle().apply { putString("title", titles[position]) }
        }
    }

    /**
     * Drains the main looper several times because running posted work, such as fragment
     * transactions and layout passes, can post more messages that a single idle would leave
     * waiting.
     */
    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun viewPagerScreenShowsItsTabsAndPages() {
        val fragment = TabsFragment()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root: View = activity.findViewById(android.R.id.content)!!
        // Measuring and laying out by hand gives the content view a fixed 480x800 size before the
        // looper is drained.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        idle()

        val navigator = fragment.getTabIndicator()!!.navigator as CommonNavigator
        val tabs = (0 until navigator.titleContainer.childCount).map { navigator.titleContainer.getChildAt(it) }
        assertEquals(listOf("News", "Rank", "Mine"), tabs.map { (it as TextView).text.toString() })
        assertTrue(tabs.all { it is ScaleTransitionPagerTitleView })

        // Tapping a tab turns the pager to its page, which shows that page's fragment.
        tabs[2].performClick()
        // The layout pass is repeated after the click so the pager's page change is laid out
        // before the resumed fragments are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        idle()
        assertEquals(2, fragment.getViewPager().currentItem)
        // Filtering on isResumed leaves out any other PageFragments the pager still holds, so the
        // list names only the page on screen.
        val shownPages = fragment.childFragmentManager.fragments.filter { it is PageFragment && it.isResumed }
            .map { (it.view as TextView).text.toString() }
        assertEquals(listOf("page Mine"), shownPages)
    }
}
