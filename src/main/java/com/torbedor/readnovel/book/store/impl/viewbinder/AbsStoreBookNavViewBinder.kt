/*
 * Binds a navigation tab-strip item by building a fresh pager navigator on every bind and
 * attaching it to the bookStoreRankTab view. For the default CommonNavigator, the binder
 * configures it and gives it an anonymous adapter. That adapter asks the binder for the tab count,
 * one title view per tab and an optional indicator, passing along the item from that bind.
 * Subclasses must supply title views, title text and click handling. The open hooks let them swap
 * the navigator, add an indicator or restyle titles. The tab count defaults to zero, so a subclass
 * shows no tabs unless it overrides getViewPagerFragmentCount.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.ColorIds
import app.resources.DimenIds
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookNavLayoutBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import navigator.PagerNavigator as IPagerNavigator
import navigator.CommonNavigator
import navigatorbase.CommonNavigatorAdapter
import indicator.PagerIndicator as IPagerIndicator
import indicator.PagerTitleView as IPagerTitleView

/**
 * 导航
 */
abstract class AbsStoreBookNavViewBinder<T> : ExposableItemViewBinder<T, AbsStoreBookNavViewBinder.ViewHolder>() {

    var dataSource: T? = null
    /**
     * Called once per tab from the adapter's getTitleView. The returned view passes through
     * onPagerTitleViewCreated for click, text and color setup before the navigator gets it.
     */
    abstract fun createPagerTextView(context: Context, index: Int): IPagerTitleView

    abstract fun getTextTitle(index: Int, dataSource: T?): String

    abstract fun onClickTab(exposeView: View, index: Int, dataSource: T?)

    /**
     * The adapter captures the holder and the bound item, so each adapter keeps reading the item
     * it was built with, not the dataSource property.
     */
    private fun onCreateCommonNavigatorAdapter(holder: ViewHolder, dataSource: T? = null): CommonNavigatorAdapter {
        return object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // With the default count of zero the adapter produces no title views at all.
                return this@AbsStoreBookNavViewBinder.getViewPagerFragmentCount(dataSource)
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTextView = createPagerTextView(context, index)
                onPagerTitleViewCreated(holder, pagerTextView, index, dataSource)
                return pagerTextView
            }

            /**
             * onCreatePagerIndicator returns null by default, so onPagerIndicatorCreated only runs
             * when a subclass actually supplies an indicator.
             */
            override fun getIndicator(context: Context): IPagerIndicator? {
                val pagerIndicator = onCreatePagerIndicator(context)

                pagerIndicator?.let {
                    onPagerIndicatorCreated(it)
                }
                return pagerIndicator
            }
        }
    }

    /**
     * The navigator is assigned to the tab view before onPagerNavigatorCreated sets its adapter. A
     * recycled holder gets a new navigator on every bind instead of reusing the old one.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: T) {
        val navigator: IPagerNavigator = onCreatePagerNavigator(holder)
        holder.viewBinding.bookStoreRankTab.navigator = navigator
        onPagerNavigatorCreated(holder, navigator, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(StoreBookNavLayoutBinding.inflate(inflater, parent, false)).also { onViewHolderCreated(it) }
    }

    protected open fun onViewHolderCreated(viewHolder: ViewHolder) {
    }

    protected open fun onCreatePagerNavigator(viewHolder: ViewHolder): IPagerNavigator {
        return CommonNavigator(viewHolder.itemView.context)
    }

    protected open fun onPagerNavigatorCreated(
        viewHolder: ViewHolder,
        navigator: IPagerNavigator,
        dataSource: T
    ) {
        // Only a CommonNavigator is configured here. A subclass that returns a different navigator
        // type from onCreatePagerNavigator must override this hook to give it an adapter.
        if (navigator is CommonNavigator) {
            navigator.apply {
                setAdjustMode(false)
                setFollowTouch(false)
                setSmoothScroll(true)
                setAdapter(onCreateCommonNavigatorAdapter(viewHolder, dataSource))
            }
        }
    }

    protected open fun onCreatePagerIndicator(context: Context): IPagerIndicator? {
        return null
    }

    protected open fun onPagerIndicatorCreated(iPagerIndicator: IPagerIndicator) {
    }

    /**
     * The three type checks are independent. A view that matches several of them receives each
     * treatment in turn: debounced click, bold title text and size, then normal and selected
     * colors.
     */
    protected open fun onPagerTitleViewCreated(
        viewHolder: ViewHolder,
        pagerTitleView: IPagerTitleView?,
        index: Int,
        dataSource: T?
    ) {
        if (pagerTitleView is View) {
            // Index and dataSource are captured per title view, so each click reports the tab it
            // was created for.
            pagerTitleView.withDebounceClick {
                onClickTab(viewHolder.exposeView, index, dataSource)
            }
        }

        if (pagerTitleView is TextView) {
            val context: Context = pagerTitleView.context

            pagerTitleView.apply {
                paint.isFakeBoldText = true
                text = getTextTitle(index, dataSource)
                // getDimension already returns pixels, so the size is set in PX units to avoid
                // scaling it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(DimenIds.tabTitleTextSize))
            }
        }

        if (pagerTitleView is SimplePagerTitleView) {
            val context: Context = pagerTitleView.context

            pagerTitleView.apply {
                setNormalColor(context.getColor(ColorIds.tabNormalTextColor))
                setSelectedColor(context.getColor(ColorIds.tabSelectedTextColor))
            }
        }
    }

    protected open fun getViewPagerFragmentCount(dataSource: T?): Int {
        return 0
    }

    /**
     * Both the root and the bookStoreRankTab view are handed to ExposableViewHolder.
     */
    class ViewHolder(val viewBinding: StoreBookNavLayoutBinding) : ExposableViewHolder(viewBinding.root, viewBinding.bookStoreRankTab) {
    }
}
