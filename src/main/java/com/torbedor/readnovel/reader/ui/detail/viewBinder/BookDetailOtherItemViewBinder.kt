/*
 * Binds one of the author's other works into the book detail list. onCreateViewHolder inflates the
 * item layout, and onBindViewHolder hands the item to the book view. It then sets a click that
 * passes the holder's expose view, the item and the other-work open type to the listener the
 * screen supplies. Exposure is reported through the inherited binder with the given
 * viewExposedListener.
 */
package com.torbedor.readnovel.reader.ui.detail.viewBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.readnovel.reader.api.OPEN_BOOK_TYPE_DETAIL_PAGE_OTHER_WORK
import com.torbedor.readnovel.reader.ui.databinding.BookDetailOtherItemBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * One of the author's other works; a tap opens it as from the detail page's other works.
 */
class BookDetailOtherItemViewBinder(
    private val onBookClickListener: (View, DetailRecBookInfo, String) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<DetailRecBookInfo, BookDetailOtherItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: DetailRecBookInfo) {
        // Ties the holder to this item for UI tracking. This is redone on every bind because
        // holders are recycled across items.
        UITrack.setUiTrackable(holder, item)
        holder.binding.otherBookView.bindData(item)
        // The click is set again on each bind, so a recycled holder's tap always reports the item
        // bound last.
        holder.binding.root.withDebounceClick {
            onBookClickListener(holder.exposeView, item, OPEN_BOOK_TYPE_DETAIL_PAGE_OTHER_WORK)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(BookDetailOtherItemBinding.inflate(inflater, parent, false))
    }

    class ViewHolder(val binding: BookDetailOtherItemBinding) : ExposableViewHolder(binding.root)
}
