/*
 * Connects a ViewPager2 to a MagicIndicator tab strip; subclasses supply the pages, the pager and
 * the indicator. In onViewCreated it creates the adapter and sets it on the pager. It then gets a
 * navigator from onCreatePagerNavigator, configures it through onPagerNavigatorCreated and binds
 * the indicator to the pager. For a CommonNavigator, the CommonNavigatorAdapter takes its count
 * from getViewPagerFragmentCount and builds each tab title and the indicator through create and
 * configure hooks that subclasses can override. Tapping a title moves the pager to that page.
 */
package com.torbedor.base.page.viewpager

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.base.page.title.ScaleTransitionPagerTitleView
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.ui.widget.magicindicator.MagicIndicator
import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import navigator.CommonNavigator
import indicatorhelper.MagicIndicatorBinder
import indicators.LinePagerIndicator
import navigator.PagerNavigator
import navigatorbase.CommonNavigatorAdapter
import indicator.PagerIndicator
import indicator.PagerTitleView
import app.resources.ColorIds
import kotlin.math.abs

abstract class AbsViewPagerFragment : ToolBarFragment() {

    /**
     * Assigned in onViewCreated; because it is lateinit, reading it earlier throws.
     */
    protected lateinit var viewPagerAdapter: FragmentStateAdapter

    private fun onCreateAdapter(): FragmentStateAdapter {
        return ViewPagerFragmentAdapter(this)
    }

    /**
     * With the default ids equal to positions and a count of 3, ids 0, 1 and 2 are contained,
     * while 3 and -1 are not.
     */
    open fun containsViewPagerItem(itemId: Long): Boolean {
        return itemId >=0 && itemId < getViewPagerFragmentCount()
    }

    open fun getViewPagerItemId(position: Int): Long {
        return position.toLong()
    }

    protected open fun getPagerTitle(index: Int): CharSequence? = null
    abstract fun createViewPagerFragment(position: Int): Fragment
    abstract fun getViewPagerFragmentCount(): Int

    abstract fun getViewPager(): ViewPager2
    abstract fun getTabIndicator(): MagicIndicator?
    protected open fun onPagerNavigatorCreated(navigator: PagerNavigator) {
        if (navigator is CommonNavigator) {
            navigator.adapter = onCreateCommonNavigatorAdapter()
        }
    }

    protected open fun onCreateCommonNavigatorAdapter(): CommonNavigatorAdapter {
        return object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return getViewPagerFragmentCount()
            }

            /**
             * When onCreatePagerIndicator returns null, the configure hook is skipped and null is
             * passed on to the navigator.
             */
            override fun getIndicator(context: Context): PagerIndicator? {
                return onCreatePagerIndicator(context)?.apply {
                    onPagerIndicatorCreated(this)
                }
            }

            override fun getTitleView(context: Context, index: Int): PagerTitleView {
                return onCreatePagerTitleView(context, index).also {
                    onPagerTitleViewCreated(it, index)
                }
            }
        }
    }

    protected open fun onCreatePagerIndicator(context: Context): PagerIndicator? {
        return LinePagerIndicator(context)
    }

    protected open fun onPagerIndicatorCreated(pagerIndicator: PagerIndicator) {
        if (pagerIndicator is LinePagerIndicator) {
            pagerIndicator.colors = arrayOf(
                pagerIndicator.context.getColor(ColorIds.colorUpperA0)
            )
            pagerIndicator.mode = 2
            // Half the line height makes the ends fully rounded; for example, a 6px line gets a
            // 3px radius.
            pagerIndicator.roundRadius = pagerIndicator.lineHeight / 2f
        }
    }

    protected open fun getSimplePagerTitleViewUnSelectedColor(context: Context): Int {
        return context.getColor(ColorIds.colorUpperE)
    }

    protected open fun getSimplePagerTitleViewSelectedColor(context: Context): Int {
        return context.getColor(ColorIds.colorUpperA0)
    }

    protected open fun onCreatePagerTitleView(context: Context, index: Int): PagerTitleView {
        return ScaleTransitionPagerTitleView(context).also {
            onPagerTitleViewCreated(it, index)
        }
    }

    /**
     * Each type check is independent, so a title that is a View, a TextView, a
     * SimplePagerTitleView and a ScaleTransitionPagerTitleView receives all four setups.
     */
    protected open fun onPagerTitleViewCreated(pagerTitleView: PagerTitleView, index: Int) {
        if (pagerTitleView is View) {
            pagerTitleView.withDebounceClick {
                onPagerTitleViewClicked(pagerTitleView, index)
            }
        }
        if (pagerTitleView is TextView) {
            pagerTitleView.paint.isFakeBoldText = true
            // getPagerTitle defaults to null, so subclasses must override it for tabs to show
            // text.
            pagerTitleView.text = getPagerTitle(index) // 设置 title
        }
        if (pagerTitleView is SimplePagerTitleView) {
            pagerTitleView.context.let {
                pagerTitleView.normalColor = getSimplePagerTitleViewUnSelectedColor(it)
                pagerTitleView.selectedColor = getSimplePagerTitleViewSelectedColor(it)
            }
        }
        if (pagerTitleView is ScaleTransitionPagerTitleView) {
            pagerTitleView.minScale = 1f
        }
    }

    protected open fun onCreatePagerNavigator(context: Context): PagerNavigator {
        return CommonNavigator(context)
    }

    /**
     * Tapping the current tab does nothing. Only a neighbouring page is reached with a smooth
     * scroll: from page 2, tapping 3 animates, while tapping 5 jumps straight there.
     */
    protected open fun onPagerTitleViewClicked(pagerTitleView: PagerTitleView, index: Int) {
        if (getViewPager().currentItem == index) {
            return
        }
        getViewPager().setCurrentItem(
            index,
            abs(getViewPager().currentItem - index) == 1
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // getViewPager is called only when isViewPagerInit reports true, so subclasses can guard
        // access to a pager that does not exist yet.
        if (isViewPagerInit()) {
            getViewPager().removeAllViews()
        }
    }

    abstract fun isViewPagerInit(): Boolean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, so ToolBarFragment's feedback tracking happens before the pager is set
        // up; getViewPager must already return a usable pager at this point.
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        viewPagerAdapter = onCreateAdapter()
        getViewPager().adapter = viewPagerAdapter

        // Without a tab indicator the pager still gets its adapter; only the title strip is
        // skipped.
        getTabIndicator()?.apply {
            onCreatePagerNavigator(context).let { navigator ->
                if (navigator is ViewGroup) {
                    // Turning off clipping lets titles and the indicator draw outside the
                    // navigator's bounds.
                    navigator.clipChildren = false
                    navigator.clipToPadding = false
                }
                onPagerNavigatorCreated(navigator)
                setNavigator(navigator)
                MagicIndicatorBinder.bind(this, getViewPager())
            }
        }
    }
}
