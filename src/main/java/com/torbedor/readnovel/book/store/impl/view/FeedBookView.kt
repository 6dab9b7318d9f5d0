/*
 * A feed row for a ChannelBook. bindData fills the cover, the views badge, the state text, the
 * name, descFormat and the formatted score, then rebuilds the tag row from the base class's
 * keyword list. Each bind clears the old tags first, so reused rows do not collect tags from
 * earlier books.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetFeedBookViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.resources.DrawableIds as Drawables

class FeedBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : AbsBaseBookView(
    context, attrs, defStyleAttr, defStyleRes
) {
    val viewBinding: StoreWidgetFeedBookViewBinding

    init {
        viewBinding = StoreWidgetFeedBookViewBinding.inflate(LayoutInflater.from(context), this)
    }

    private fun showTag(data: ChannelBook, tags: ViewGroup) {
        // The row is cleared before the empty check, so a book with no tags shows an empty row
        // instead of the previous book's tags.
        tags.removeAllViews()
        val list = buildTagList(data)
        val nodeCount = list.size
        if (nodeCount < 1) {
            return
        }

        for (tag in list) {
            // Tags here can grow to 150dp, wider than the 100dp default.
            tags.addView(createNormalTag(tag.content, dpToPx(150)))
        }

    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)
        viewBinding.sivStoreWidgetGenresBookView.loadImage(data.cover) {
            placeholder(Drawables.bookCoverPlaceholder)
        }
        // A blank views string hides the badge but keeps its space, and the text is still assigned
        // below.
        viewBinding.coverBadge.visibility =
            if (data.views.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
        viewBinding.title.text = data.views
        val category = data.bookStateDesc
        if (category.isNotBlank()) {
            viewBinding.category.visibility = View.VISIBLE
            viewBinding.category.text = category
        } else {
            viewBinding.category.visibility = View.INVISIBLE
        }
        viewBinding.description.text = data.name
        viewBinding.author.text = data.descFormat
        // The score goes into wordCount as a one-decimal string, for example 7.25 shows as "7.2".
        viewBinding.wordCount.text = formatScore(data.score)
        showTag(data, viewBinding.rflStoreWidgetGenresBookView)
    }


}
