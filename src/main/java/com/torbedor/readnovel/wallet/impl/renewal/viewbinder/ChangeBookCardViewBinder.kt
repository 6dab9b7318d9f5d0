/*
 * Renders a recommendation card of up to three book slots plus a change button, and reports
 * exposure and click tracking for it. The binder builds the exposure parameters from the whole
 * list of top books, registers the holder as trackable, then hands the item and both callbacks to
 * ViewHolder.bind. bind maps each slot index to one entry of several parallel view lists and fills
 * it through bindBookItem. Click handlers look up the tracker registered for the holder, send an
 * event, and only then invoke the caller's callback.
 */
package com.torbedor.readnovel.wallet.impl.renewal.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.UITrack
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.view.BookLabelView
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.databinding.ItemChangeBookCardBinding
import com.torbedor.readnovel.wallet.impl.renewal.model.BookDisplayData
import com.torbedor.readnovel.wallet.impl.renewal.model.ChangeBookCardUI
import app.resources.DimenIds
import app.resources.DrawableIds
import org.json.JSONObject

class ChangeBookCardViewBinder(
    lifecycleOwner: LifecycleOwner,
    private val onChangeClick: () -> Unit,
    private val onBookClick: (BookDisplayData) -> Unit
) : BaseExposeViewBinder<ChangeBookCardUI, ChangeBookCardViewBinder.ViewHolder>(lifecycleOwner) {
    /**
     * Exposure parameters describe the whole card, so book_ids joins every top book id with
     * commas, e.g. ids a, b and c give "a,b,c".
     */
    override fun getExposeEventParams(item: ChangeBookCardUI): JSONObject {
        return JSONObject().apply {
            putIfAbsent("position", "recommended_card_one")
            putIfAbsent("book_ids", item.topBooks.joinToString(",") { it.book.bookId })
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChangeBookCardUI) {
        // Registering the item before bind matters because the click handlers later fetch the
        // tracker with UITrack.getUiTrack(this); if none is found, the safe call skips the event
        // but the callback still runs.
        UITrack.setUiTrackable(holder, item)
        holder.bind(item, onChangeClick, onBookClick)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemChangeBookCardBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ItemChangeBookCardBinding) :
        ExposableViewHolder(binding.root, binding.clRecommendedCard) {
        fun bind(
            item: ChangeBookCardUI,
            onChangeClick: () -> Unit,
            onBookClick: (BookDisplayData) -> Unit
        ) {
            // With no books every slot and the change button are hidden before returning, so
            // nothing an earlier bind left on this holder stays visible.
            if (item.topBooks.isEmpty()) {
                listOf(binding.tagsLayout, binding.ratingLayout, binding.statusLayout)
                    .forEach { it.isVisible = false }
                binding.btnChange.isVisible = false
                return
            }
            val context = binding.root.context
            // Slot i takes topBooks[i] and the i-th view from each parallel list below. With two
            // books, slots 0 and 1 are shown and slot 2 is hidden; books past the third are never
            // shown.
            listOf(binding.tagsLayout, binding.ratingLayout, binding.statusLayout)
                .forEachIndexed { index, layout ->
                    item.topBooks.getOrNull(index)?.let { bookData ->
                        layout.isVisible = true
                        bindBookItem(
                            context = context,
                            bookData = bookData,
                            containerView = layout,
                            titleView = listOf(
                                binding.titleView,
                                binding.authorView,
                                binding.priceView
                            )[index],
                            coverView = listOf(
                                binding.firstIconView,
                                binding.thirdIconView,
                                binding.fifthIconView
                            )[index],
                            labelView = listOf(
                                binding.firstLabelView,
                                binding.secondLabelView,
                                binding.thirdLabelView
                            )[index],
                            hotTagView = listOf(
                                binding.secondIconView,
                                binding.fourthIconView,
                                binding.sixthIconView
                            )[index],
                            onBookClick = onBookClick
                        )
                    } ?: run {
                        // A slot without a book is hidden explicitly, because a recycled holder
                        // may still show a book from an earlier bind.
                        layout.isVisible = false
                    }
                }
            // Visibility follows showChangeButton on every bind, so a recycled holder cannot keep
            // a stale button state.
            binding.btnChange.isVisible = item.showChangeButton
            binding.btnChange.withDebounceClick {
                // The listener checks the flag again, so when showChangeButton is false a click
                // sends no event and never calls onChangeClick.
                if (!item.showChangeButton) return@withDebounceClick
                UITrack.getUiTrack(this@ViewHolder)?.doTrackEvent(
                    getClickContentEvent("unsubscribe"),
                    JSONObject().apply {
                        putIfAbsent("position", "card_one_refresh")
                    }
                )
                onChangeClick()
            }
        }


        /**
         * Fills one slot's text, cover, label and hot tag, and wires its click. The text view gets
         * the review when there is one, otherwise the title.
         */
        private fun bindBookItem(
            context: Context,
            bookData: BookDisplayData,
            containerView: LinearLayout,
            titleView: TextView,
            coverView: ImageView,
            labelView: BookLabelView,
            hotTagView: ImageView,
            onBookClick: (BookDisplayData) -> Unit,
        ) {
            titleView.text = when {
                // isNullOrBlank means a review of only spaces counts as missing. For example,
                // review "Great" shows as a quote mark, a space, then "Great", while a null or
                // blank review falls back to book.title.
                !bookData.review.isNullOrBlank() -> {
                    "\" ${bookData.review}"
                }

                else -> bookData.book.title
            }

            val cornerRadius =
                context.resources.getDimensionPixelSize(DimenIds.cornerRadius)
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the already
            // cropped image and stay visible at the view's edges.
            val multiTransformation = MultiTransformation(
                CenterCrop(),
                RoundedCorners(cornerRadius)
            )

            // The same placeholder drawable is shown while the cover loads and when the load
            // fails, so a missing imageUrl still leaves a cover-shaped image.
            Glide.with(context)
                .load(bookData.book.imageUrl)
                .placeholder(DrawableIds.coverPlaceholder)
                .error(DrawableIds.coverPlaceholder)
                .apply(RequestOptions().transform(multiTransformation))
                .into(coverView)
            labelView.setLabelState(bookData.book.getLabelState())
            // The hot tag is set in both directions on every bind, so a recycled slot does not
            // keep an earlier book's hot marker.
            hotTagView.isVisible = bookData.isHot
            // Each slot's click sends the card_one_book position with that slot's book_id, then
            // passes the same BookDisplayData to onBookClick.
            containerView.withDebounceClick {
                UITrack.getUiTrack(this@ViewHolder)?.doTrackEvent(
                    getClickContentEvent("unsubscribe"),
                    JSONObject().apply {
                        putIfAbsent("position", "card_one_book")
                        putIfAbsent("book_id", bookData.book.bookId)
                    }
                )
                onBookClick(bookData)
            }
        }

    }
}
