/*
 * Fills one reading-history row from an IBookItemUI with the cover, label, author, title,
 * last-read date, shelf icon and an optional listen entry, then wires four tap targets to the
 * constructor callbacks. Each callback gets holder.exposeView and the item, so the list owner
 * decides what opening, deleting, shelving and listening do. Views are inflated once per holder,
 * and every bind fills them and sets their click handlers again.
 */
package com.torbedor.readnovel.account.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.util.LocaleTimeUtils
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.readnovel.account.impl.DrawableRes
import com.torbedor.readnovel.account.impl.databinding.BookViewedHistoryItemViewBinding
import com.torbedor.readnovel.account.impl.model.IBookItemUI
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.ToastUtils

/**
 *
 * 阅读历史
 *
 */
class BookViewedHistoryViewBinder(
    private val clickDeleteViewed: (View, item: IBookItemUI) -> Unit,
    private val clickAddBookShelf: (View, item: IBookItemUI) -> Unit,
    private val clickToBookBrowser: (View, item: IBookItemUI) -> Unit,
    private val clickToTtsPlayer: (View, item: IBookItemUI) -> Unit,
    override val viewExposedListener: (view: View, source: ExposedSource) -> Unit
) : ExposableItemViewBinder<IBookItemUI, BookViewedHistoryViewBinder.ViewHolder>() {

    class ViewHolder(val viewBinder: BookViewedHistoryItemViewBinding) :
        ExposableViewHolder(viewBinder.root)

    override fun onBindViewHolder(holder: ViewHolder, iBookItemUI: IBookItemUI) {
        UITrack.setUiTrackable(holder, iBookItemUI)

        holder.viewBinder.bookCover.loadImage(iBookItemUI.iBookItem?.coverUrl) {
            placeholder(DrawableIds.icon_tora)
        }
        (iBookItemUI.iBookItem as? IBookLabelProvider)?.let {
            holder.viewBinder.labelView.setLabelProvider(it)
        }
        holder.viewBinder.authorView.text = iBookItemUI.iBookItem?.author
        holder.viewBinder.titleView.text = iBookItemUI.iBookItem?.name
        /**
         * The last-read time is formatted as a short date into the format string; when iBookItem
         * is null the argument passed is null.
         */
        holder.viewBinder.statusView.text = String.format(
            holder.viewBinder.root.context.getString(StringIds.profile_data_capacity_format),
            iBookItemUI.iBookItem?.let { LocaleTimeUtils.getDateShortStr(it.lastReadTime) }
        )

        /**
         * A null item or inShelf false both pick the add icon; only inShelf true shows the
         * in-shelf icon.
         */
        holder.viewBinder.addBookShelf.setImageResource(
            if (iBookItemUI.iBookItem?.inShelf == true) DrawableRes.ic_in_shelf
            else DrawableRes.ic_add_shelf
        )

        /**
         * Both conditions must hold: a missing reader instance counts as unsupported, and a null
         * item counts as not listenable, so the entry is hidden.
         */
        val isShowTtsIcon = IReader.insOrNull()?.isCurrentUserSupportTts() == true &&
                iBookItemUI.iBookItem?.listenAvailable == true
        holder.viewBinder.layoutTtsEntry.visibility = if (isShowTtsIcon) View.VISIBLE else View.GONE

        holder.viewBinder.root.withDebounceClick {
            clickToBookBrowser(holder.exposeView, iBookItemUI)
        }

        holder.viewBinder.addBookShelf.withDebounceClick {
            val iBookItem = iBookItemUI.iBookItem
            // Tapping the icon of a book already on the shelf does nothing. The success toast is
            // shown right after the callback is invoked, without waiting for any result from it.
            if (iBookItem != null && !iBookItem.inShelf) {
                clickAddBookShelf(holder.exposeView, iBookItemUI)
                ToastUtils.showShort(
                    holder.viewBinder.addBookShelf.context.getString(StringIds.profile_data_add_book_shelf_toast_success)
                )
            }
        }
        holder.viewBinder.deleteBook.withDebounceClick {
            clickDeleteViewed(holder.exposeView, iBookItemUI)
        }
        holder.viewBinder.layoutTtsEntry.withDebounceClick {
            clickToTtsPlayer(holder.exposeView, iBookItemUI)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToParent is false because the RecyclerView adds item views to the parent itself.
        val binding = BookViewedHistoryItemViewBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }
}
