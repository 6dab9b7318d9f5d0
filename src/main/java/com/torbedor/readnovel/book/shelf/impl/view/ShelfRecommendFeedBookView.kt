/*
 * A shelf card that shows one recommended book's title, label and cover, or hides itself when it
 * is given no book. bindData either fills the card and ties its click and long-press callbacks to
 * the item, or clears tracking and listeners. boundView then returns the card only while it is
 * visible and still holds a tracked item.
 */
package com.torbedor.readnovel.book.shelf.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.UITrack.Companion.getUiTrackable
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemRecommendFeedBookBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import app.resources.DrawableIds

class ShelfRecommendFeedBookView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    // Inflated with attachToParent true, so the layout's root is added under this FrameLayout.
    private val binding: ShelfItemRecommendFeedBookBinding =
        ShelfItemRecommendFeedBookBinding.inflate(LayoutInflater.from(context), this, true)

    fun bindData(
        item: ShelfRecommendFeedBookUI?,
        onBookClick: (ShelfRecommendFeedBookUI) -> Unit,
        onLongPress: (ShelfRecommendFeedBookUI, View) -> Unit = { _, _ -> },
    ) {
        if (item == null) {
            // INVISIBLE keeps the card's space, unlike GONE. Clearing the tracked item and
            // listeners stops a reused card from reporting or firing for its previous book.
            visibility = INVISIBLE
            setUiTrackable(null)
            setOnClickListener(null)
            setOnLongClickListener(null)
            return
        }
        visibility = VISIBLE
        setUiTrackable(item)
        binding.titleView.text = item.book.title
        binding.labelView.setLabelProvider(item.book)
        binding.cover.loadImage(item.book.imageUrl) {
            placeholder(DrawableIds.coverPlaceholder)
        }

        setOnClickListener {
            onBookClick(item)
        }
        setOnLongClickListener {
            onLongPress(item, this)
            // Returning true consumes the long press.
            true
        }
    }

    fun boundView(): View? {
        return if (visibility == VISIBLE && getUiTrackable() != null) {
            this
        } else {
            null
        }
    }
}
