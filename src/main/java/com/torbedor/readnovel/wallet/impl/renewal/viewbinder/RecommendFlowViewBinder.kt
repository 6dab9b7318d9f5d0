/*
 * Renders one book per list item in a recommendation flow, with cover, title, optional review,
 * badge, hot marker and up to three tag chips. The binder reports exposure for the single book,
 * registers the holder as trackable, and then calls ViewHolder.bind. bind fills the static views
 * and delegates the tag chips to bindTags, which rebuilds them from scratch on every bind. A click
 * on the whole item sends a tracking event and then calls the caller's callback.
 */
package com.torbedor.readnovel.wallet.impl.renewal.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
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
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.ItemRecommendFlowBinding
import com.torbedor.readnovel.wallet.impl.renewal.model.BookDisplayData
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.DrawableIds
import org.json.JSONObject

class RecommendFlowViewBinder(
    lifecycleOwner: LifecycleOwner,
    private val onBookClick: (BookDisplayData) -> Unit
) : BaseExposeViewBinder<BookDisplayData, RecommendFlowViewBinder.ViewHolder>(lifecycleOwner) {
    /**
     * Unlike the card binder, each item here is one book, so the exposure parameters carry a
     * single book_id.
     */
    override fun getExposeEventParams(item: BookDisplayData): JSONObject {
        return JSONObject().apply {
            putIfAbsent("position", "recommended_card_two")
            putIfAbsent("book_id", item.book.bookId)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BookDisplayData) {
        // The item is registered before bind so the root click handler can find the tracker
        // through UITrack.getUiTrack(this); if none is found, only the event is skipped.
        UITrack.setUiTrackable(holder, item)
        holder.bind(item, onBookClick)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemRecommendFlowBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ItemRecommendFlowBinding) :
        ExposableViewHolder(binding.root, binding.root) {

        // 当前绑定的bookId
        private var currentBookId: String = ""

        fun bind(bookDisplay: BookDisplayData, onBookClick: (BookDisplayData) -> Unit) {
            val context = binding.root.context
            currentBookId = bookDisplay.book.bookId
            // actionView receives the book title and titleView receives the description.
            binding.actionView.text = bookDisplay.book.title
            binding.titleView.text = bookDisplay.description
            // The review area is hidden when the review is null or blank, for example one made
            // only of spaces. Otherwise it is shown with the review text after a run of leading
            // spaces.
            if (bookDisplay.review.isNullOrBlank()) {
                binding.coverLayout.isVisible = false
            } else {
                binding.coverLayout.isVisible = true
                binding.descriptionView.text =
                    "      ${bookDisplay.review}"
            }
            val cornerRadius = context.resources.getDimensionPixelSize(DimenIds.cornerRadius)
            // CenterCrop runs before RoundedCorners, so the corners are cut from the already
            // cropped image.
            val multiTransformation = MultiTransformation(
                CenterCrop(),
                RoundedCorners(cornerRadius)
            )

            Glide.with(context)
                .load(bookDisplay.book.imageUrl)
                .placeholder(DrawableIds.coverPlaceholder)
                .error(DrawableIds.coverPlaceholder)
                .apply(RequestOptions().transform(multiTransformation))
                .into(binding.firstIconView)
            // The badge and the hot marker are set on every bind, so a recycled holder does not
            // keep an earlier book's state.
            val labelState = bookDisplay.book.getLabelState()
            // 更新badge信息
            binding.bookLabelView.setLabelState(labelState)
            // 更新hot标签
            binding.secondIconView.isVisible = bookDisplay.isHot

            val tags = bookDisplay.tags
            bindTags(tags, context)

            // setOnClickListener replaces any listener from an earlier bind, so a click always
            // reports and passes on the book bound most recently.
            binding.root.setOnClickListener {
                UITrack.getUiTrack(this@ViewHolder)?.doTrackEvent(
                    getClickContentEvent("unsubscribe"),
                    JSONObject().apply {
                        putIfAbsent("position", "card_two_book")
                        putIfAbsent("book_id", bookDisplay.book.bookId)
                    }
                )
                onBookClick(bookDisplay)
            }
        }

        /**
         * Builds at most three tag chips in secondTagLayout. For example, five tags give chips for
         * the first three only, and an empty list leaves the layout empty.
         */
        private fun bindTags(allTags: List<String>, context: Context) {

            val tagVerticalPadding = context.resources.getDimensionPixelSize(DimenIds.tagPaddingVertical)
            // The horizontal padding uses the cornerRadius dimension, not a tag-specific one.
            val tagHorizontalPadding = context.resources.getDimensionPixelSize(DimenIds.cornerRadius)
            val tagMarginEnd =
                context.resources.getDimensionPixelSize(DimenIds.tagMarginEnd)
            // Old chips are removed first, because otherwise a recycled holder would add new chips
            // after the ones left from its earlier book.
            binding.secondTagLayout.removeAllViews()
            allTags
                .take(3)
                .forEach { tag ->
                    val tagView = TextView(context).apply {
                        text = tag
                        setTextColor(
                            ContextCompat.getColor(
                                context,
                                ColorIds.tagTextColor
                            )
                        )
                        // This property setter treats the value as sp, so the chip text scales
                        // with the user's font size setting.
                        textSize = 10f
                        background =  ContextCompat.getDrawable(context, ResourceIds.bannerVip)
                        setPadding(
                            tagHorizontalPadding,
                            tagVerticalPadding,
                            tagHorizontalPadding,
                            tagVerticalPadding
                        )
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Every chip, including the last, gets the end margin that spaces it
                            // from the next one.
                            marginEnd = tagMarginEnd
                        }
                    }
                    binding.secondTagLayout.addView(tagView)
                }
        }
    }

}
