/*
 * Shows a section's category list as a tab strip, using the base nav binder. The base class asks
 * the hooks here for the tab count, the tab titles and the tab views. There is no indicator, and
 * tab clicks go to the listener only once data is set. On bind, the navigator is pointed at the
 * item and the stored selected tab is restored. The section's margins, background and debounced
 * "more" button are also set.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.DrawableIds as StoreDrawables
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import indicator.PagerIndicator
import indicator.PagerTitleView

class StoreBookCategoryNavViewBinder(
    private val onCategoryMoreListener: (View, ChannelCategoryDataUI) -> Unit,
    private val onClickTabListener: (View, Int, ChannelCategoryDataUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : AbsStoreBookNavViewBinder<ChannelCategoryDataUI>() {

    override fun getTextTitle(index: Int, dataSource: ChannelCategoryDataUI?): String {
        // The result is an empty title when the item, its data or the category list is null. The
        // index must lie within categoryList, because List.get throws outside it.
        return dataSource?.data?.categoryList?.get(index)?.name ?: ""
    }

    /**
     * Returning null means no indicator is drawn under the selected tab.
     */
    override fun onCreatePagerIndicator(context: Context): PagerIndicator? = null

    override fun createPagerTextView(context: Context, index: Int): PagerTitleView {
        return CategoryPagerTitleView(context)
    }

    override fun getViewPagerFragmentCount(dataSource: ChannelCategoryDataUI?): Int {
        // With no data the tab count is 0, so the navigator shows no tabs.
        return dataSource?.data?.categoryList?.size ?: 0
    }

    override fun onClickTab(exposeView: View, index: Int, dataSource: ChannelCategoryDataUI?) {
        // Tab clicks made before any item is bound are dropped.
        dataSource?.apply {
            onClickTabListener(
                exposeView, index, this
            )
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ChannelCategoryDataUI
    ) {
        // The base bind runs first, so the setup below overrides whatever it configured on the
        // same views.
        super.onBindViewHolder(holder, item)
        holder.setUiTrackable(item.data)
        // The UI model copies the selected tab from the data so the navigator starts on it. For
        // example, a selectedNavIndex of 2 highlights the third category.
        item.selectedNavIndex = item.data.selectedNavIndex
        // The navigator is reused across binds, so it is re-pointed at this item and refreshed
        // before the page is selected. Selecting first would act on the old tab list.
        holder.viewBinding.pagerView.navigator?.apply {
            dataSource = item
            notifyDataSetChanged()
            onPageSelected(item.selectedNavIndex)
        }

        // The more button is made visible on every bind because holders are recycled.
        holder.viewBinding.sectionMore.visibility = View.VISIBLE
        (holder.viewBinding.moreContainer.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
            42f.dpToPx().toInt()

        holder.viewBinding.sectionMore.updateMore(
            item.data.moreTitle
        )
        holder.viewBinding.root.setBackgroundResource(StoreDrawables.navBackground)

        (holder.viewBinding.pagerView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
        (holder.viewBinding.root.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            12f.dpToPx().toInt()

        (holder.viewBinding.moreContainer.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
            -(12f.dpToPx().toInt())

        // The more click passes the whole UI item, not only its data, together with the holder's
        // expose view.
        holder.viewBinding.sectionMore.withDebounceClick {
            onCategoryMoreListener.invoke(holder.exposeView, item)
        }
    }
}
