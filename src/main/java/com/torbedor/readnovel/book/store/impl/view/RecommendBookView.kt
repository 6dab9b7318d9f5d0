/*
 * Shows a recommended book as one card of a two-column grid. The cover width is fixed once from
 * the screen width. bindData then fills the cover, score, name, description and a single row of
 * tags from a ChannelBook. Empty fields hide their views, and the tag row is shown only when
 * showTag actually adds a tag.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetRecommendBookViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import util.DisplayUtil

class RecommendBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: StoreWidgetRecommendBookViewBinding =
        StoreWidgetRecommendBookViewBinding.inflate(LayoutInflater.from(context), this)

    private var itemWidth = 0

    init {
        // Two columns across the screen minus the side margins
        val width = DisplayUtil.getScreenWidth(context)
        val size = DisplayUtil.dip2px(context, 32.0)
        // For example, a 1080px screen where dip2px returns 96 gives (1080 - 96) / 2 = 492px per
        // item.
        itemWidth = ((width - size) / 2.0).toInt()
        val coverLp = viewBinding.sivStoreWidgetRecommendBookView.layoutParams
        coverLp.width = itemWidth
    }

    /**
     * Returns whether any tag view was added, and the caller uses that as the tag row's
     * visibility. A layout that is not a FlowLayout yields false without touching its children.
     */
    private fun showTag(data: ChannelBook, layout: ViewGroup): Boolean {
        if (layout !is FlowLayout) return false
        var hasTag = false
        layout.setMaxRows(1)
        layout.setSpacing(dpToPx(4), 0)
        layout.removeAllViews()
        buildTagList(data).takeIf { it.isNotEmpty() }?.forEach { tag ->
            val tagView = createNormalTag(tag.content, itemWidth - dpToPx(20))
            hasTag = true
            layout.addView(tagView)
        }
        return hasTag
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)
        viewBinding.sivStoreWidgetRecommendBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        // A score of exactly 0.0 hides the score group but keeps its space in the layout.
        viewBinding.groupView.isInvisible = data.score == 0.0
        viewBinding.authorText.text = formatScore(data.score)
        viewBinding.descText.text = data.name
        viewBinding.titleText.isVisible = !data.descFormat.isNullOrEmpty()
        viewBinding.titleText.text = data.descFormat
        viewBinding.flStoreWidgetRecommendBookView.isVisible =
            showTag(data, viewBinding.flStoreWidgetRecommendBookView)
    }
}
