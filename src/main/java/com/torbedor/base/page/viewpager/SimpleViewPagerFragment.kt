/*
 * Lays out a tab indicator 44 dp high above a ViewPager2 that takes the remaining height. The
 * pager's page selections are forwarded to onPageSelected. Subclasses may supply their own pager
 * or indicator through the create hooks. The pager must exist before onViewCreated registers the
 * callback, and onDestroyView unregisters it only when a pager was set.
 */
package com.torbedor.base.page.viewpager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.base.util.dpToPx
import com.torbedor.ui.widget.magicindicator.MagicIndicator

/**
 * A view pager screen: a tab row (MagicIndicator) above a ViewPager2.
 */
abstract class SimpleViewPagerFragment : AbsViewPagerFragment() {

    @get:JvmName("viewPagerField")
    @set:JvmName("viewPagerField")
    protected lateinit var viewPager: ViewPager2

    @get:JvmName("tabIndicatorField")
    @set:JvmName("tabIndicatorField")
    protected var tabIndicator: MagicIndicator? = null

    /**
     * One callback instance is kept so that the object onViewCreated registers is the same one
     * onDestroyView unregisters.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            this@SimpleViewPagerFragment.onPageSelected(position)
        }
    }

    protected open fun onCreateViewPager(context: Context): ViewPager2 {
        return ViewPager2(context)
    }

    protected open fun onCreateMagicIndicator(context: Context): MagicIndicator {
        return MagicIndicator(context)
    }

    protected open fun onMagicIndicatorCreated(magicIndicator: MagicIndicator) {
    }

    open fun onPageSelected(position: Int) {
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View? {
        val context = inflater.context
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val indicator = onCreateMagicIndicator(context)
        tabIndicator = indicator
        // The height is fixed, and dpToPx rounds to whole pixels: 44 dp at density 3.5 gives 154
        // px.
        content.addView(indicator, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(44)))
        onMagicIndicatorCreated(indicator)
        val pager = onCreateViewPager(context)
        viewPager = pager
        // A height of zero with weight 1 makes the pager fill whatever height the indicator
        // leaves.
        content.addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading viewPager throws here if it was never assigned, because it is lateinit.
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onDestroyView() {
        // This check skips views that never got a pager, where reading viewPager would throw.
        if (isViewPagerInit()) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        }
        super.onDestroyView()
    }

    override fun getViewPager(): ViewPager2 = viewPager

    override fun getTabIndicator(): MagicIndicator? = tabIndicator

    override fun isViewPagerInit(): Boolean = this::viewPager.isInitialized

    /** Uses [pager] of a page's own layout in place of the one onCreateContentView makes. */
    protected fun setViewPager(pager: ViewPager2) {
        viewPager = pager
    }
}
