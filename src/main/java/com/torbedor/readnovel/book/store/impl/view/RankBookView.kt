/*
 * Binds one ranked ChannelBook into a list row. The row shows a cover, a label, a rank decoration
 * picked by rankIndex, a state caption, the name, one row of keyword tags, the category and the
 * popular count. bindData does all of this in one pass and calls showTag, which rebuilds the tag
 * row from buildTagList. Every branch of the rank switch sets the visibility of all four
 * decoration views, so a reused view never keeps the previous book's rank state.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.RankResources
import com.torbedor.readnovel.book.store.impl.DrawableIds as StoreDrawables
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetRankBookViewBinding
import com.torbedor.readnovel.book.store.impl.model.BookTagInfo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import app.resources.DrawableIds

class RankBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Public, so callers can reach the row's views directly.
     */
    val viewBinding =
        StoreWidgetRankBookViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The binding root takes the full width and wraps its content in height.
        viewBinding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Keeps keywords in order, skips null or blank ones and gives each tag the value 3. Null or
     * empty keywords give an empty list.
     */
    override fun buildTagList(data: ChannelBook): List<BookTagInfo> {
        val tags = mutableListOf<BookTagInfo>()
        data.keywords?.forEach {
            if (it.isNullOrBlank()) {
                return@forEach
            }
            tags.add(BookTagInfo(it, 3))
        }
        return tags
    }

    private fun showTag(
        data: ChannelBook,
        layout: ViewGroup,
    ) {
        // Any layout other than a FlowLayout is left untouched.
        if (layout !is FlowLayout) {
            return
        }

        // Set again on every call: at most one row, 4dp between items horizontally and no vertical
        // gap.
        layout.setOddLineNumber(true)
        layout.setMaxRows(1)
        layout.setSpacing(dpToPx(4), 0)
        // Old tags are cleared first so a rebind does not append to the previous book's tags.
        layout.removeAllViews()

        val tags = buildTagList(data)
        if (tags.isNotEmpty()) {
            // Separators go only between tags, so keywords a, blank, b produce the views a, |, b.
            // Each view is wrap-content wide and 18dp tall.
            for ((index, it) in tags.withIndex()) {
                layout.addView(createTextTag(it.content), ConstraintLayout.LayoutParams(-2, dpToPx(18)))
                if (index < tags.size - 1) {
                    layout.addView(createTextTag("|"), ConstraintLayout.LayoutParams(-2, dpToPx(18)))
                }
            }
        }
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        viewBinding.sivStoreWidgetRankBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        renderLabel(data, viewBinding.ivBookViewVip)

        // Ranks 1 to 3 show a rank-specific hot animation; the new animation is loaded but stays
        // invisible.
        when (data.rankIndex) {
            1 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.newAnimation.setAnimation(RankResources.rank1NewAnimation)
                viewBinding.coverImage.isInvisible = true
                viewBinding.hotAnimation.isVisible = true
                viewBinding.hotAnimation.setAnimation(RankResources.rank1HotAnimation)
            }

            2 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.newAnimation.setAnimation(RankResources.rank2NewAnimation)
                viewBinding.coverImage.isInvisible = true
                viewBinding.hotAnimation.isVisible = true
                viewBinding.hotAnimation.setAnimation(RankResources.rank2HotAnimation)
            }

            3 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.newAnimation.setAnimation(RankResources.rank3NewAnimation)
                viewBinding.coverImage.isInvisible = true
                viewBinding.hotAnimation.isVisible = true
                viewBinding.hotAnimation.setAnimation(RankResources.rank3HotAnimation)
            }

            // Ranks 4 to 9 show a number image on coverImage and hide both animations.
            4 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.coverImage.isVisible = true
                viewBinding.coverImage.setImageResource(StoreDrawables.rankNumber4)
                viewBinding.hotAnimation.isInvisible = true
            }

            5 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.coverImage.isVisible = true
                viewBinding.coverImage.setImageResource(StoreDrawables.rankNumber5)
                viewBinding.hotAnimation.isInvisible = true
            }

            6 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.coverImage.isVisible = true
                viewBinding.coverImage.setImageResource(StoreDrawables.rankNumber6)
                viewBinding.hotAnimation.isInvisible = true
            }

            7 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.coverImage.isVisible = true
                viewBinding.coverImage.setImageResource(StoreDrawables.rankNumber7)
                viewBinding.hotAnimation.isInvisible = true
            }

            8 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.coverImage.isVisible = true
                viewBinding.coverImage.setImageResource(StoreDrawables.rankNumber8)
                viewBinding.hotAnimation.isInvisible = true
            }

            9 -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.coverImage.isVisible = true
                viewBinding.coverImage.setImageResource(StoreDrawables.rankNumber9)
                viewBinding.hotAnimation.isInvisible = true
            }

            else -> {
                viewBinding.badgeImage.isInvisible = true
                viewBinding.newAnimation.isInvisible = true
                viewBinding.coverImage.isInvisible = true
                viewBinding.hotAnimation.isInvisible = true
            }
        }

        // Blank state text becomes INVISIBLE rather than GONE, so its space stays reserved.
        if (data.bookStateDesc.isNotBlank()) {
            viewBinding.rankText.isVisible = true
            viewBinding.rankText.text = data.bookStateDesc
        } else {
            viewBinding.rankText.isInvisible = true
        }
        viewBinding.descText.text = data.name
        showTag(data, viewBinding.flStoreWidgetRankBookView)
        // The title view is always GONE in this row.
        viewBinding.titleText.isVisible = false
        // The view names differ from their contents here: countText holds the category name and
        // authorText holds the popular count.
        viewBinding.countText.text = data.categoryName
        viewBinding.authorText.text = data.popularCount
    }
}
