/*
 * A cover tile for a ChannelBook. Binding loads the cover with a placeholder for both loading and
 * error, sets the label, and shows a view-count group whose text comes from the stats or from the
 * views string. Callers can then override the count text and visibility with the setters, and can
 * reach the cover and label views directly.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.imageview.ShapeableImageView
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.view.BookLabelView
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetBookCoverViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.resources.DrawableIds as Drawables

class BookCoverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Inflated with this view as the parent during construction, so the child views exist before
     * any bindData call.
     */
    val viewBinding =
        StoreWidgetBookCoverViewBinding.inflate(LayoutInflater.from(context), this)

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)
        viewBinding.sivBookCover.loadImage(data.cover) {
            placeholder(Drawables.bookCoverPlaceholder)
            error(Drawables.bookCoverPlaceholder)
        }
        // When requested, the stats count wins if stats exist and do not report zero viewers.
        // Otherwise the views string is used instead.
        if (showNewViewCount == true && (data.stats != null && data.stats?.viewerCount != 0)) {
            viewBinding.group.visibility = VISIBLE
            viewBinding.title.text = data.stats?.viewerCountStr
        } else if (data.views.isNullOrEmpty()) {
            // INVISIBLE, not GONE, keeps the group's space in the layout, so the tiles stay
            // aligned when there is no count.
            viewBinding.group.visibility = INVISIBLE
        } else {
            viewBinding.group.visibility = VISIBLE
            viewBinding.title.text = data.views
        }

    }

    val coverImageView: ShapeableImageView
        get() = viewBinding.sivBookCover

    val vipLabelImageView: BookLabelView
        get() = viewBinding.ivBookViewVip

    /**
     * Replaces whatever bindData set, and the next bindData call overwrites it again.
     */
    fun setViewCountText(text: String?) {
        viewBinding.title.text = text
    }

    fun setViewCountVisible(visible: Boolean) {
        viewBinding.group.visibility = if (visible) VISIBLE else INVISIBLE
    }
}
