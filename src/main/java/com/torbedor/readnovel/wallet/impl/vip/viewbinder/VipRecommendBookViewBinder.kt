/*
 * Binds a VIP-page list item that shows recommended books in a fixed grid of eight cover, label
 * and title slots. On each bind, hideAllBookView sizes every cover to one of four columns, hides
 * all slots and returns them in order, and setData then fills one slot per book and sends clicks
 * to onBookClick. The first cover, and the fifth when there are more than four books, are tagged
 * with a VipRecommendBookRowUI for rows 0 and 1 and kept in rowAnchorViews. onExposeViewHolder
 * later reports each kept anchor to viewExposedListener.
 */
package com.torbedor.readnovel.wallet.impl.vip.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.base.view.BookLabelView
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.databinding.VipItemRecommendBookBinding
import com.torbedor.readnovel.wallet.impl.vip.model.VipRecommendBookRowUI
import com.torbedor.readnovel.wallet.impl.vip.model.VipRecommendBookUI
import app.resources.DrawableIds
import app.runtime.ViewUtils

class VipRecommendBookViewBinder(
    private val onBookClick: (RecommendBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<VipRecommendBookUI, VipRecommendBookViewBinder.ViewHolder>() {
    class ViewHolder(val viewBinding: VipItemRecommendBookBinding) : ExposableViewHolder(viewBinding.root) {
        /**
         * Holds the covers that carry row tracking data, one per row. It is cleared on every bind
         * so that a reused holder never reports rows from its previous item.
         */
        val rowAnchorViews: MutableList<View> = mutableListOf()
    }

    /**
     * Returns the eight slots in display order, all hidden, so that slots left without a book stay
     * hidden.
     */
    private fun hideAllBookView(holder: ViewHolder): List<Triple<ShapeableImageView, BookLabelView, TextView>> {
        val screenWidth = ViewUtils.getScreenWidth(holder.itemView.context)
        val padding16 = dpToPx(16)
        val paddingBetweenItemView = dpToPx(12)
        // Subtracts four 16dp paddings and three 12dp gaps from the screen width, then splits the
        // rest into four columns. For example, with a width of 1080 and dpToPx giving 48 and 36,
        // 1080 − 192 − 108 = 780, so each cover is 195 wide.
        val itemWidth = ((screenWidth - padding16 - padding16 - padding16 - padding16 - paddingBetweenItemView - paddingBetweenItemView - paddingBetweenItemView) / 4f).toInt()
        holder.viewBinding.sivVipItemRecommendBook1.layoutParams.width = itemWidth
        holder.viewBinding.sivVipItemRecommendBook2.layoutParams.width = itemWidth
        holder.viewBinding.sivVipItemRecommendBook3.layoutParams.width = itemWidth
        holder.viewBinding.sivVipItemRecommendBook4.layoutParams.width = itemWidth
        holder.viewBinding.sivVipItemRecommendBook5.layoutParams.width = itemWidth
        holder.viewBinding.sivVipItemRecommendBook6.layoutParams.width = itemWidth
        holder.viewBinding.sivVipItemRecommendBook7.layoutParams.width = itemWidth
        holder.viewBinding.sivVipItemRecommendBook8.layoutParams.width = itemWidth

        holder.viewBinding.sivVipItemRecommendBook1.visibility = View.GONE
        holder.viewBinding.sivVipItemRecommendBook2.visibility = View.GONE
        holder.viewBinding.sivVipItemRecommendBook3.visibility = View.GONE
        holder.viewBinding.sivVipItemRecommendBook4.visibility = View.GONE
        holder.viewBinding.sivVipItemRecommendBook5.visibility = View.GONE
        holder.viewBinding.sivVipItemRecommendBook6.visibility = View.GONE
        holder.viewBinding.sivVipItemRecommendBook7.visibility = View.GONE
        holder.viewBinding.sivVipItemRecommendBook8.visibility = View.GONE

        holder.viewBinding.bookLabel1.visibility = View.GONE
        holder.viewBinding.bookLabel2.visibility = View.GONE
        holder.viewBinding.bookLabel3.visibility = View.GONE
        holder.viewBinding.bookLabel4.visibility = View.GONE
        holder.viewBinding.bookLabel5.visibility = View.GONE
        holder.viewBinding.bookLabel6.visibility = View.GONE
        holder.viewBinding.bookLabel7.visibility = View.GONE
        holder.viewBinding.bookLabel8.visibility = View.GONE

        holder.viewBinding.infoText2.visibility = View.GONE
        holder.viewBinding.infoText3.visibility = View.GONE
        holder.viewBinding.infoText4.visibility = View.GONE
        holder.viewBinding.infoText5.visibility = View.GONE
        holder.viewBinding.infoText6.visibility = View.GONE
        holder.viewBinding.infoText7.visibility = View.GONE
        holder.viewBinding.infoText8.visibility = View.GONE
        holder.viewBinding.infoText9.visibility = View.GONE
        val list = mutableListOf<Triple<ShapeableImageView, BookLabelView, TextView>>()
        // Slot n pairs with infoText(n+1), so the first cover goes with infoText2.
        list.add(Triple(holder.viewBinding.sivVipItemRecommendBook1, holder.viewBinding.bookLabel1, holder.viewBinding.infoText2))
        list.add(Triple(holder.viewBinding.sivVipItemRecommendBook2, holder.viewBinding.bookLabel2, holder.viewBinding.infoText3))
        list.add(Triple(holder.viewBinding.sivVipItemRecommendBook3, holder.viewBinding.bookLabel3, holder.viewBinding.infoText4))
        list.add(Triple(holder.viewBinding.sivVipItemRecommendBook4, holder.viewBinding.bookLabel4, holder.viewBinding.infoText5))
        list.add(Triple(holder.viewBinding.sivVipItemRecommendBook5, holder.viewBinding.bookLabel5, holder.viewBinding.infoText6))
        list.add(Triple(holder.viewBinding.sivVipItemRecommendBook6, holder.viewBinding.bookLabel6, holder.viewBinding.infoText7))
        list.add(Triple(holder.viewBinding.sivVipItemRecommendBook7, holder.viewBinding.bookLabel7, holder.viewBinding.infoText8))
        list.add(Triple(holder.viewBinding.sivVipItemRecommendBook8, holder.viewBinding.bookLabel8, holder.viewBinding.infoText9))
        return list
    }

    /**
     * Makes the cover and the title visible and fills them. Clicking either one passes this slot's
     * book to onBookClick.
     */
    private fun setData(imageView: ShapeableImageView, labelView: BookLabelView, textView: TextView, book: RecommendBook) {
        imageView.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
        imageView.loadImage(book.imageUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        labelView.setLabelProvider(book)
        textView.text = book.title

        imageView.withDebounceClick {
            onBookClick(book)
        }
        textView.withDebounceClick {
            onBookClick(book)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: VipRecommendBookUI) {
        // Adds 24dp above the grid only when the item asks for top padding. The side padding stays
        // 16dp in both cases.
        if (item.paddingTop) {
            holder.viewBinding.itemContainer.setPadding(dpToPx(16), dpToPx(24), dpToPx(16), 0)
        } else {
            holder.viewBinding.itemContainer.setPadding(dpToPx(16), 0, dpToPx(16), 0)
        }
        // count is the slot index, so books fill the slots in list order.
        var count = 0
        hideAllBookView(holder).apply {
            holder.rowAnchorViews.clear()
            item.books.forEach {
                setData(this[count].first, this[count].second, this[count].third, it)
                count++
            }
            // Row 0 gets up to the first four books. It is anchored on the first cover so that its
            // exposure is reported with that view.
            if (item.books.isNotEmpty()) {
                UITrack.setUiTrackable(holder.viewBinding.sivVipItemRecommendBook1, VipRecommendBookRowUI(item.books.take(4), 0))
                holder.rowAnchorViews.add(holder.viewBinding.sivVipItemRecommendBook1)
            }
            if (item.books.size > 4) {
                // Row 1 gets every book after the fourth. For example, with six books it holds
                // books 5 and 6.
                UITrack.setUiTrackable(holder.viewBinding.sivVipItemRecommendBook5, VipRecommendBookRowUI(item.books.drop(4), 1))
                holder.rowAnchorViews.add(holder.viewBinding.sivVipItemRecommendBook5)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passes false for attachToRoot because the list attaches the item view itself.
        val viewBinding = VipItemRecommendBookBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinding)
    }

    /**
     * Each row anchor is reported on its own. With three books there is one call, and with five or
     * more there are two.
     */
    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        viewHolder.rowAnchorViews.forEach {
            viewExposedListener?.invoke(it, exposedSource)
        }
    }
}
