/*
 * Sets each list item's top margin and column span at bind time, based on which item binder
 * renders it, then hands the binding to MultiTypeAdapter. The binder is found from the holder's
 * item view type through the adapter's registered types. Its class is checked against a fixed list
 * of zero-margin binders and then a map of custom margins. Any other binder gets a default margin,
 * and position 0 has its own rule. Margins are assigned before super binds the item.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel.adpter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemLeftTitleBinding
import com.torbedor.readnovel.book.store.impl.viewbinder.BSCategory4XNViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.BSSimpleRankViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookCategoryDataViewBinderList
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookCategoryNavViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookCategoryTagViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookRank3NAbordViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookRankDataViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookRankNavViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreFeedBookViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreFeedTitleViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemRegionFooterBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreNewMightLikeBookItemBinder

/**
 * Adds margin and span handling to the multi-type list; item types and binders are still
 * registered on it elsewhere through the MultiTypeAdapter API.
 */
class ChannelBookAdapter : MultiTypeAdapter() {

    /**
     * Both tables are matched by exact class, so a subclass of a listed binder does not match.
     */
    companion object {
        /**
         * 除首个Item外，Item与Item之间不需要设置topMargin的Binder
         */
        val noTopMarginBinders: List<Class<*>> = listOf(
            // 排行榜item
            StoreBookRankDataViewBinder::class.java,
            // 阶梯item
            StoreBookRank3NAbordViewBinder::class.java,
            // 榜单分类导航
            StoreBookRankNavViewBinder::class.java,
            // 分类Tag
            StoreBookCategoryTagViewBinder::class.java,
            // 单本阶梯榜单
            BSSimpleRankViewBinder::class.java,
            // 分类左侧导航
            StoreBookCategoryNavViewBinder::class.java,
            // 分类下的数据列表 - 最新分类列表
            StoreBookCategoryDataViewBinderList::class.java,
            // 分类页面更多页面
            BSCategory4XNViewBinder::class.java,

            //footer
            StoreItemRegionFooterBinder::class.java,
            // feeds 标题
            StoreFeedTitleViewBinder::class.java,
            // 左侧标题+右侧更多
            StoreItemLeftTitleBinding::class.java
        )

        /**
         * 部分特殊的Binder，需要自定义的topMargin
         */
        val otherTopBinders = mutableMapOf<Class<*>, Int>(
            StoreNewMightLikeBookItemBinder::class.java to dpToPx(8),
            StoreFeedBookViewBinder::class.java to dpToPx(8)
        )
    }

    /**
     * Every branch below assigns topMargin, so a recycled view never keeps the margin from its
     * previous position.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val lp = holder.itemView.layoutParams
        // If the layout params do not carry margins, the margin is left untouched, but the span
        // line below still runs.
        if (lp is ViewGroup.MarginLayoutParams) {
            // The first item ignores both tables: a StoreBookRank3NAbordViewBinder item gets
            // dpToPx(12), and any other binder gets dpToPx(4).
            if (position == 0) {
                lp.topMargin = if (getOutDelegateByViewHolder(holder)::class.java == StoreBookRank3NAbordViewBinder::class.java)
                    dpToPx(12)
                else
                    dpToPx(4)
            } else {
                // This check comes before the custom-margin map, so a binder in both tables gets
                // zero.
                if (noTopMarginBinders.contains(
                        getOutDelegateByViewHolder(
                            holder
                        )::class.java
                    )
                ) {
                    lp.topMargin = dpToPx(0)
                } else {
                    // The map is mutable, so entries added at runtime affect later binds. For
                    // example, a StoreFeedBookViewBinder item at position 3 gets dpToPx(8), and an
                    // unlisted binder falls back to dpToPx(12).
                    val specialMarginInt =
                        otherTopBinders[getOutDelegateByViewHolder(holder)::class.java]
                    lp.topMargin = specialMarginInt ?: dpToPx(12)
                }
            }
        }
        // Only the might-like waterfall's books take one of the two staggered columns; every other
        // item spans both, as the list's item decoration expects.
        (lp as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan =
            getOutDelegateByViewHolder(holder) !is StoreNewMightLikeBookItemBinder
        // Called last, so the delegate binds into a view whose layout params are already set.
        super.onBindViewHolder(holder, position, payloads)
    }

    /** 条目所属的 binder */
    @Suppress("UNCHECKED_CAST")
    private fun getOutDelegateByViewHolder(holder: RecyclerView.ViewHolder): ItemViewDelegate<Any, RecyclerView.ViewHolder> =
        types.getType<Any>(holder.itemViewType).delegate as ItemViewDelegate<Any, RecyclerView.ViewHolder>
}
