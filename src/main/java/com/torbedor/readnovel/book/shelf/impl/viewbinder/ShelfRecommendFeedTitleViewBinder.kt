/*
 * Binds the title of the shelf recommendation feed and sets its top margin in pixels from the
 * item's dp value on each bind.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemRecommendFeedTitleBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedTitleUI

/**
 * 书架推荐流标题视图。
 *
 * 标题没有曝光与点击处理，所以继承 [ItemViewBinder] 即可。
 *
 * 根据 [ShelfRecommendFeedTitleUI.topMarginDp] 动态设置标题的顶部 margin。
 */
class ShelfRecommendFeedTitleViewBinder : ItemViewBinder<ShelfRecommendFeedTitleUI, ShelfRecommendFeedTitleViewBinder.ViewHolder>() {

    class ViewHolder(
        val binding: ShelfItemRecommendFeedTitleBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        return ViewHolder(ShelfItemRecommendFeedTitleBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfRecommendFeedTitleUI) {
        // 按当前 item 的 topMarginDp 设置顶部间距
        (holder.itemView.layoutParams as? MarginLayoutParams)?.let {
            // Recycled title views keep their old margin, so it is set on every bind; a
            // topMarginDp of 0 clears it.
            it.topMargin = item.topMarginDp.dpToPx()
            // Reassigning the params makes the view apply the new margin.
            holder.itemView.layoutParams = it
        }
    }
}
