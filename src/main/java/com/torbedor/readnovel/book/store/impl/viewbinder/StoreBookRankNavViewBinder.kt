/*
 * Drives the rank section's tab navigator from a ChannelRankDataUI, with one
 * CategoryPagerTitleView tab per sectionList entry, titled by that entry's name. On bind it copies
 * the data's selectedIndex into the UI item and stores the item as dataSource for the title, count
 * and tap callbacks. It then refreshes the navigator, selects the tab and hides sectionMore.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.View
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import indicator.PagerTitleView

/**
 * 书城 - 排行榜导航：每个榜单一个标签，点击切换所示榜单。
 */
class StoreBookRankNavViewBinder(
    private val onClickTabListener: (View, Int, ChannelRankDataUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : AbsStoreBookNavViewBinder<ChannelRankDataUI>() {

    override fun getTextTitle(index: Int, dataSource: ChannelRankDataUI?): String {
        // Missing data, or an index past the end of sectionList, gives an empty title.
        return dataSource?.data?.sectionList?.getOrNull(index)?.name ?: ""
    }

    override fun createPagerTextView(context: Context, index: Int): PagerTitleView {
        return CategoryPagerTitleView(context)
    }

    override fun getViewPagerFragmentCount(dataSource: ChannelRankDataUI?): Int {
        // With no data source the count is 0, so the navigator has no tabs.
        return dataSource?.data?.sectionList?.size ?: 0
    }

    override fun onClickTab(exposeView: View, index: Int, dataSource: ChannelRankDataUI?) {
        // Taps are dropped while dataSource is null.
        dataSource?.let { onClickTabListener(exposeView, index, it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRankDataUI) {
        super.onBindViewHolder(holder, item)
        holder.setUiTrackable(item.data)
        // The selection is read from the data on every bind, so a reused holder shows this item's
        // selected tab.
        item.selectedIndex = item.data.selectedIndex
        // Assigned before notifyDataSetChanged, so the callbacks read this item's sections.
        dataSource = item
        // If the tab view has no navigator yet, both the refresh and the selection are skipped.
        holder.viewBinding.bookStoreRankTab.navigator?.apply {
            notifyDataSetChanged()
            onPageSelected(item.selectedIndex)
        }
        holder.viewBinding.sectionMore.visibility = View.GONE
    }
}
