/*
 * Binds a ChannelCategoryDataUI to a tab row listing the tags of the category at
 * data.selectedNavIndex, with custom title views and no indicator. Each bind syncs the selected
 * tag index, stores the item as dataSource, refreshes the navigator and selects that tab. It then
 * insets the tab scroll view by 12dp and shows or hides a shadow from the scroll position. Tab
 * clicks go to onClickTabListener together with the bound item.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import indicator.PagerIndicator
import indicator.PagerTitleView
import navigator.CommonNavigator
import app.resids.ItemResIds
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import com.torbedor.readnovel.book.store.impl.view.CategoryTagTitleView

/**
 * 书城 - 分类标签导航适配器
 */
internal class StoreBookCategoryTagViewBinder(
    private val onClickTabListener: (View, Int, ChannelCategoryDataUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : AbsStoreBookNavViewBinder<ChannelCategoryDataUI>() {

    /**
     * Scroll view of the most recently bound navigator. It is reassigned on every bind, so with
     * several holders it refers only to the last one.
     */
    private var tabScrollView: HorizontalScrollView? = null

    //viewpager2对应适配器中的条目数
    override fun getViewPagerFragmentCount(dataSource: ChannelCategoryDataUI?): Int {
        // Returns zero when the item, its data, the category list, the selected category or its
        // tag list is null. selectedNavIndex must lie inside categoryList, or get throws.
        return dataSource?.data?.let { data ->
            data.categoryList?.get(data.selectedNavIndex)?.tagList?.size
        } ?: 0
    }

    override fun getTextTitle(index: Int, dataSource: ChannelCategoryDataUI?): String {
        // Same lookup as the tab count, indexed by tab: with tags A and B, index 1 gives B's name,
        // and any null along the way gives an empty title.
        return dataSource?.data?.let { data ->
            data.categoryList?.get(data.selectedNavIndex)?.tagList?.get(index)?.name
        } ?: ""
    }

    override fun onClickTab(exposeView: View, index: Int, dataSource: ChannelCategoryDataUI?) {
        dataSource?.let { onClickTabListener.invoke(exposeView, index, it) }
    }

    /**
     * 自定义 PagerTitleView(CategoryTagTitleView)
     */
    override fun createPagerTextView(context: Context, index: Int): PagerTitleView {
        return CategoryTagTitleView(context)
    }

    /**
     * 设置 PagerTitleView
     */
    override fun onPagerTitleViewCreated(
        viewHolder: ViewHolder,
        pagerTitleView: PagerTitleView?,
        index: Int,
        dataSource: ChannelCategoryDataUI?
    ) {
        super.onPagerTitleViewCreated(viewHolder, pagerTitleView, index, dataSource)
        (pagerTitleView as? CategoryTagTitleView)?.apply {
            viewBinding.titleText.text = getTextTitle(index, dataSource)
        }
    }

    /**
     * 这里已经隐藏了 PagerIndicator
     */
    override fun onCreatePagerIndicator(context: Context): PagerIndicator? {
        return null
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelCategoryDataUI) {
        super.onBindViewHolder(holder, item)
        holder.setUiTrackable(item.data)
        // Falls back to tab 0 when the category list or the selected category is null.
        val currentSelectedTagIndex = item.data.categoryList?.get(item.data.selectedNavIndex)?.currentSelectedTagIndex ?: 0
        item.selectedTagIndex = currentSelectedTagIndex
        dataSource = item
        holder.viewBinding.navigatorView.navigator?.let { navigator ->
            navigator.notifyDataSetChanged()
            navigator.onPageSelected(item.selectedTagIndex)
            if (navigator is CommonNavigator) {
                tabScrollView = navigator.findViewById(ItemResIds.scrollView)
                tabScrollView?.setPadding(dpToPx(12), 0, 0, 0)
                // With clipping off, tabs keep drawing inside the 12dp inset as the row scrolls.
                tabScrollView?.clipToPadding = false
                // 滚动超过左边距后显示阴影
                tabScrollView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (scrollX >= dpToPx(12)) {
                        holder.viewBinding.shadowView.visibility = View.VISIBLE
                    } else {
                        holder.viewBinding.shadowView.visibility = View.GONE
                    }
                }
            }
        }
        (holder.viewBinding.navigatorView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            height = dpToPx(28f).toInt()
            topMargin = dpToPx(12f).toInt()
            bottomMargin = 0
        }
    }

    override fun onViewHolderCreated(viewHolder: ViewHolder) {
        super.onViewHolderCreated(viewHolder)
        viewHolder.viewBinding.root.apply {
            // Left padding is cleared here because the navigator's scroll view supplies its own
            // 12dp inset at bind time.
            setPadding(
                dpToPx(0),
                paddingTop,
                paddingRight,
                paddingBottom
            )
        }
    }
}
