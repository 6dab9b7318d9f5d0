/*
 * Shows one store section as a horizontal list of books with equal left and right padding. A child
 * binder, registered when the inner adapter is created, draws the book cells. On bind, the
 * section's book list is compared with the adapter's current items. Only when they differ is a
 * DiffUtil pass launched on the activity's lifecycle scope under dataMutex, which swaps the list
 * and dispatches the change notifications.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DimenIds
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ActivityBase
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.databinding.StoreItemRegionRecyclerBinding
import com.torbedor.readnovel.book.store.impl.diff.AnyDiffCallback
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class StoreItemSingleHorizonSlidingDescBinder(
    private val onBookClickListener: ((View, ChannelBook) -> Unit),
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : AbsStoreItemRegionRecyclerViewBinder<ChannelRegionSectionUI>() {


    /**
     * Registration happens only when the adapter is a MultiTypeAdapter; any other adapter gets no
     * ChannelBook binder.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        (adapter as? MultiTypeAdapter)
            ?.register(
                ChannelBook::class.java,
                StoreBookItemForSingleHorizonSlidingDescBinder(
                    onBookClickListener,
                    viewExposedListener
                )
            )
    }

    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
    }

    override fun onViewBindingCreated(viewBinding: StoreItemRegionRecyclerBinding) {
        super.onViewBindingCreated(viewBinding)
        val horizontalInsetValue =
            viewBinding.root.context.resources.getDimensionPixelSize(DimenIds.listHorizontalPadding)
        viewBinding.listLayout.setPadding(
            horizontalInsetValue,
            0,
            horizontalInsetValue,
            0
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelRegionSectionUI) {
        UITrack.setUiTrackable(holder, item.data)
        val adapter = (holder.adapter as? MultiTypeAdapter) ?: return
        // A null book list becomes an empty list, so a section that loses its books is cleared
        // through the diff.
        val newItems: List<Any> = item.data.bookList ?: emptyList<ChannelBook>()
        // List equality skips redundant work: when both lists are equal, for example both empty,
        // no coroutine starts.
        if (adapter.items != newItems) {
            // This cast requires the item view's context to be an ActivityBase; its lifecycle
            // scope cancels the pending diff when that lifecycle ends.
            val activity = holder.itemView.context as ActivityBase
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // The lock keeps overlapping binds from diffing against a list another coroutine
                // is about to replace.
                dataMutex.withLock {
                    DiffUtil.calculateDiff(AnyDiffCallback(adapter.items, newItems))
                        .apply {
                            // Items are swapped in before dispatchUpdatesTo, so the adapter's
                            // notify calls read the new list at the reported positions.
                            adapter.items = newItems
                            dispatchUpdatesTo(adapter)
                        }
                }
            }
        }
    }
}
