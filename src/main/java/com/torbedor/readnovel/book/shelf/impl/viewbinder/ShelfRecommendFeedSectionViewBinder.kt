/*
 * Binds one row of the shelf recommendation feed, showing two books side by side. Each bind fills
 * the left and right book views and recalculates the row's bottom margin from the item that comes
 * after it in the adapter. Exposure is reported separately for each book's bound view through
 * viewExposedListener. Both book views share the same click and long-press callbacks.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemRecommendFeedSectionBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedRowUI

/**
 * 书架推荐流双列区块视图。
 *
 * 一个 Binder 同时负责左右两列书籍，两列在 [onBindViewHolder] 中都要重新 bind。
 *
 * 此外，这里还需要维护区块之间的间距：当下一项也是推荐流区块时，给当前区块
 * 加 [ROW_SPACE_DP] 的 bottomMargin，否则不加，避免尾部多余空白。
 */
class ShelfRecommendFeedSectionViewBinder(
    private val onBookClick: (ShelfRecommendFeedBookUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val onRecommendBookLongPress: (ShelfRecommendFeedBookUI, View) -> Unit = { _, _ -> },
) : ExposableItemViewBinder<ShelfRecommendFeedRowUI, ShelfRecommendFeedSectionViewBinder.ViewHolder>() {

    // Holds the generated binding so binds and exposure reports reach both book views without
    // looking them up again.
    class ViewHolder(
        val binding: ShelfItemRecommendFeedSectionBinding,
    ) : ExposableViewHolder(binding.root)

    // If the layout params are not MarginLayoutParams, or the holder has no adapter position, the
    // margin is left unchanged; getOrNull returns null past the end of the list, so the last item
    // always gets 0, e.g. items [title, row, row] give the row at 1 a 16dp margin and the row at 2
    // none.
    private fun ViewHolder.updateBottomMargin() {
        (binding.root.layoutParams as? MarginLayoutParams)?.let { layoutParams ->
            bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                val spaceDp = if (adapter.items.getOrNull(position + 1) is ShelfRecommendFeedRowUI) {
                    ROW_SPACE_DP.dpToPx()
                } else {
                    0
                }
                // Writing back only on change avoids a needless layout request on every rebind.
                if (layoutParams.bottomMargin != spaceDp) {
                    layoutParams.bottomMargin = spaceDp
                    // Reassigning the params makes the view apply the new margin and request a
                    // layout.
                    binding.root.layoutParams = layoutParams
                }
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder {
        // attachToParent is false because RecyclerView attaches the item view itself.
        return ViewHolder(ShelfItemRecommendFeedSectionBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfRecommendFeedRowUI) {
        holder.binding.firstBookView.bindData(item.leftBook, onBookClick, onRecommendBookLongPress)
        holder.binding.secondBookView.bindData(item.rightBook, onBookClick, onRecommendBookLongPress)
        // Recycled holders keep the margin of the row they last showed, so it is recomputed on
        // each bind.
        holder.updateBottomMargin()
    }

    /**
     * 双列上报给出去的是两本书各自已绑定的视图（而不是 `root`），
     * 通过统一的 [viewExposedListener] 上报。
     */
    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        // A null bound view is skipped, so one exposure can report zero, one or two views.
        viewHolder.binding.firstBookView.boundView()?.let { viewExposedListener(it, exposedSource) }
        viewHolder.binding.secondBookView.boundView()?.let { viewExposedListener(it, exposedSource) }
    }

    companion object {
        /** 相邻区块之间的固定间距（作为 bottomMargin 处理），单位 dp。 */
        private const val ROW_SPACE_DP = 16
    }
}
