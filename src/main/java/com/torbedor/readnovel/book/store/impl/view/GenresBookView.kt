/*
 * Fills a genre-list book card from a ChannelBook: label, cover with placeholder, view-count
 * badge, book state, name, descFormat, score and a row of tags. Each bind empties the tag row
 * before refilling it, so a reused view shows only the current book's tags.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetGenresBookViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

class GenresBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    val viewBinding: StoreWidgetGenresBookViewBinding

    init {
        viewBinding = StoreWidgetGenresBookViewBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {

        renderLabel(data, viewBinding.ivBookViewVip)
        /*******************  封面  ********************/
        viewBinding.sivStoreWidgetGenresBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        /*******************  封面角标信息 ********************/
        if (!data.views.isNullOrBlank()) {
            // The badge shows only when views has non-blank text. INVISIBLE keeps its space so the
            // card doesn't shift, and title still receives views either way.
            viewBinding.coverBadge.visibility = VISIBLE
        } else {
            viewBinding.coverBadge.visibility = INVISIBLE
        }
        viewBinding.title.text = data.views

        /*******************  书籍状态   ********************/
        if (data?.bookStateDesc.isNullOrBlank() == false) {
            viewBinding.category.visibility = VISIBLE
            viewBinding.category.text = data.bookStateDesc
        } else {
            viewBinding.category.visibility = INVISIBLE
        }

        // The book name goes into description, descFormat into author and the formatted score into
        // wordCount.
        viewBinding.description.text =
            data.name

        viewBinding.author.text = data.descFormat

        viewBinding.wordCount.text = formatScore(data.score)
        showTag(data, viewBinding.rflStoreWidgetGenresBookView)
    }

    private fun showTag(data: ChannelBook, tags: ViewGroup) {
        // Cleared first so rebinding a reused view does not stack the previous book's tags.
        tags.removeAllViews()
        val tagList = buildTagList(data)

        if (tagList.isNotEmpty()) {
            tagList.forEach {
                // Each tag is capped at 150dp wide.
                tags.addView(createNormalTag(it.content, dpToPx(150)))
            }
        }
    }

}
