/*
 * Builds store regions that hold a nested horizontal list: a row of small-cover books, a row of
 * categories, and a VIP card of books. The first two override hooks of
 * AbsStoreItemRegionRecyclerViewBinder. They register inner binders on the adapter handed to
 * onAdapterCreated and return a horizontal LinearLayoutManager, and on each bind they swap the
 * region's list into that adapter and refresh it. The VIP card instead builds its adapter and
 * layout manager itself when the holder is created, and keeps the adapter in the holder. On bind
 * it fills the title, the "more" link and the books. Click and exposure callbacks come in through
 * the constructors and are handed on to the inner binders, so book cells report through the same
 * listeners as their region.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.databinding.StoreCategoryItemForSingleHorizonSlidingBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemVipExclusiveCardBinding
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionCategoryGroupUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 单行横滑小图书籍区块
 */
class StoreItemSingleHorizonSlidingBinder(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : AbsStoreItemRegionRecyclerViewBinder<ChannelRegionSectionUI>() {

    /**
     * The registration happens once per created adapter, so every ChannelBook in the nested row
     * uses the small sliding cover binder. An adapter that is not a MultiTypeAdapter gets nothing
     * registered.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter)?.register(
            ChannelBook::class.java,
            StoreBookItemForSingleHorizonSlidingBinder(onBookClickListener, viewExposedListener)
        )
    }

    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        holder.setUiTrackable(item.data)
        // If the holder's adapter is not a MultiTypeAdapter, the bind stops after tagging and the
        // row keeps whatever it showed before.
        val adapter = holder.adapter as? MultiTypeAdapter ?: return
        // A null book list becomes an empty list, which clears the row instead of leaving the
        // books of a recycled region.
        adapter.items = item.data.bookList.orEmpty()
        // The items list is replaced whole with no diff, so this full refresh is what makes the
        // nested list redraw.
        adapter.notifyDataSetChanged()
    }
}

/**
 * 分类横滑：每个分类一张封面与名称
 */
class StoreCategoryGroupItemSingleHorizonSlidingBinder(
    private val onCategoryClickListener: (View, CategoryInfo) -> Unit,
    private val groupedBookViewsExposedListener: (List<View>, ExposedSource) -> Unit
) : AbsStoreItemRegionRecyclerViewBinder<ChannelRegionCategoryGroupUI>() {

    /**
     * CategoryItemBinder is an inner class, so its cells call the outer onCategoryClickListener
     * directly.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter)?.register(CategoryInfo::class.java, CategoryItemBinder())
    }

    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionCategoryGroupUI) {
        holder.setUiTrackable(item.data)
        val adapter = holder.adapter as? MultiTypeAdapter ?: return
        adapter.items = item.data.categoryList.orEmpty()
        adapter.notifyDataSetChanged()
    }

    /**
     * After the base exposure, this reports the child views attached to the nested list at that
     * moment. Those are the category cells laid out now, which can be fewer than the region's
     * category list: with ten categories and four laid out, four views are reported.
     */
    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        val list = viewHolder.viewBinding.listLayout
        groupedBookViewsExposedListener((0 until list.childCount).map { list.getChildAt(it) }, exposedSource)
    }

    private inner class CategoryItemBinder : ItemViewBinder<CategoryInfo, CategoryItemBinder.Holder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(StoreCategoryItemForSingleHorizonSlidingBinding.inflate(inflater, parent, false))

        override fun onBindViewHolder(holder: Holder, item: CategoryInfo) {
            // Each category cell is tagged with its own CategoryInfo, not with the region.
            holder.itemView.setUiTrackable(item)
            holder.viewBinding.title.text = item.name
            // The click listener is set again on every bind and captures this item, so a recycled
            // cell opens the category it now shows.
            holder.itemView.withDebounceClick { onCategoryClickListener(holder.itemView, item) }
        }

        inner class Holder(val viewBinding: StoreCategoryItemForSingleHorizonSlidingBinding) :
            RecyclerView.ViewHolder(viewBinding.root)
    }
}

/**
 * VIP 专属卡片：标题、“更多”与横滑的书
 */
class StoreVip2XNCardViewBinder(
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit
) : ExposableItemViewBinder<ChannelRegionSectionUI, StoreVip2XNCardViewBinder.ViewHolder>() {

    /**
     * The adapter and horizontal layout manager are made once per holder and reused across binds.
     * Because the holder keeps the adapter typed as MultiTypeAdapter, onBindViewHolder needs no
     * cast or early return.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinding = StoreItemVipExclusiveCardBinding.inflate(inflater, parent, false)
        val adapter = MultiTypeAdapter()
        adapter.register(ChannelBook::class.java, StoreBookItemForSingleHorizonSlidingBinder(onBookClickListener, viewExposedListener))
        viewBinding.listLayout.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        viewBinding.listLayout.adapter = adapter
        return ViewHolder(viewBinding, adapter)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        holder.setUiTrackable(item.data)
        holder.viewBinding.titleText.text = item.data.name
        holder.viewBinding.moreView.updateMore(item.data.moreTitle)
        // The "more" click passes the whole card's exposeView, not the "more" view, together with
        // the section data.
        holder.viewBinding.moreView.withDebounceClick { onMoreClickListener(holder.exposeView, item.data) }
        // As in the other region binders, a null book list clears the row, and the list is
        // refreshed whole.
        holder.adapter.items = item.data.bookList.orEmpty()
        holder.adapter.notifyDataSetChanged()
    }

    class ViewHolder(val viewBinding: StoreItemVipExclusiveCardBinding, val adapter: MultiTypeAdapter) :
        ExposableViewHolder(viewBinding.root)
}
