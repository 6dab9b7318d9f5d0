/*
 * Shows one row of a ranking list for a ChannelBook: cover, rank marker, name, category and
 * popularity text. For ranks 1 to 3 the marker is a per-rank animation in hotAnimation. For ranks
 * 4 to 9 it is a number image in coverImage, and any other rank shows neither. The root gets
 * match-parent width and wrap-content height in init, and bindData registers it with UITrack
 * before filling the views.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.RankResources
import com.torbedor.readnovel.book.store.impl.DrawableIds as StoreDrawableIds
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetSimpleRankBookViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

class SimpleRankBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    val viewBinding: StoreWidgetSimpleRankBookViewBinding =
        StoreWidgetSimpleRankBookViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        viewBinding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)

        UITrack.setUiTrackable(viewBinding.root, data)
        viewBinding.sivStoreWidgetRankBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }

        // The top three ranks use an animation, the others a number image
        val isRank = data.rankIndex <= 3
        viewBinding.coverImage.isInvisible = isRank
        viewBinding.hotAnimation.isInvisible = !isRank

        when (data.rankIndex) {
            1 -> viewBinding.hotAnimation.setAnimation(RankResources.rankFirst)
            2 -> viewBinding.hotAnimation.setAnimation(RankResources.rankSecond)
            3 -> viewBinding.hotAnimation.setAnimation(RankResources.rankThird)
            4 -> viewBinding.coverImage.setImageResource(StoreDrawableIds.rankNumber4)
            5 -> viewBinding.coverImage.setImageResource(StoreDrawableIds.rankNumber5)
            6 -> viewBinding.coverImage.setImageResource(StoreDrawableIds.rankNumber6)
            7 -> viewBinding.coverImage.setImageResource(StoreDrawableIds.rankNumber7)
            8 -> viewBinding.coverImage.setImageResource(StoreDrawableIds.rankNumber8)
            9 -> viewBinding.coverImage.setImageResource(StoreDrawableIds.rankNumber9)
            else -> {
                // For example, rankIndex 12 gives isRank false, and then both markers are made
                // invisible, so their space is kept.
                viewBinding.coverImage.isInvisible = true
                viewBinding.hotAnimation.isInvisible = true
            }
        }

        viewBinding.authorText.text = data.name
        viewBinding.descText.text = data.categoryName
        viewBinding.titleText.text = data.popularCount
    }
}
