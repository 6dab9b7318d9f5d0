/*
 * Binds one AuthorBookInfo per list row using an inflated StoreBookItemForAuthorBinding. On each
 * bind it tags the row's exposure view with the item for tracking and fills the book view. It also
 * sets a debounced row click that passes the item and the exposure view to onBookClickListener.
 * viewExposedListener is handed to the exposable base binder.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookItemForAuthorBinding
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** A book of the author's list: its [com.torbedor.readnovel.book.store.impl.view.NormalBookView] opens the book. */
class AuthorBookItemBinder(
    private val onBookClickListener: (AuthorBookInfo, View) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<AuthorBookInfo, AuthorBookItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: AuthorBookInfo) {
        // Tracking data is set again on every bind because holders are reused for other items.
        holder.exposeView.setUiTrackable(item)
        holder.viewBinding.bookView.bindData(item)
        // The click is on itemView, but the callback receives exposeView, the view used for
        // exposure tracking.
        holder.itemView.withDebounceClick { onBookClickListener(item, holder.exposeView) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(StoreBookItemForAuthorBinding.inflate(inflater, parent, false))

    class ViewHolder(val viewBinding: StoreBookItemForAuthorBinding) : ExposableViewHolder(viewBinding.root)
}
