/*
 * Binds a ChannelBook into a section list item: cover, state label, name, description, score, one
 * row of tags, and a footer whose content depends on resolvedBookJumpType(). When that value is 1,
 * the footer's cover, title and rank images are removed and the TTS icon may appear. For any other
 * value, the footer shows the view count and the TTS icon stays hidden. bindData runs the same
 * steps on each call and sets the visibility or content of every view it touches, so a reused item
 * takes nothing over from its previous book.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetSectionBookViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.reader.api.IReader

class SectionBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    val viewBinding: StoreWidgetSectionBookViewBinding =
        StoreWidgetSectionBookViewBinding.inflate(LayoutInflater.from(context), this)

    private fun showTag(data: ChannelBook, layout: FlowLayout) {
        layout.removeAllViews()
        layout.setMaxRows(1, false)
        buildTagList(data).takeIf { it.isNotEmpty() }?.forEach { tag ->
            val tagView = createNormalTag(tag.content, dpToPx(150))
            layout.addView(tagView)
        }
    }

    private fun updateBottomInfo(data: ChannelBook) {
        if (data.resolvedBookJumpType() == 1) {
            viewBinding.coverImage.isGone = true
            viewBinding.titleText.isGone = true
            viewBinding.rankImage.isGone = true
            return
        }

        viewBinding.coverImage.isVisible = true
        viewBinding.titleText.isVisible = true
        viewBinding.titleText.text = data.views
        // The rank image is made invisible rather than gone, so a blank view count keeps its
        // space.
        viewBinding.rankImage.isInvisible = data.views.isNullOrBlank()
    }

    private fun updateTtsEntry(data: ChannelBook) {
        // All three conditions must hold. If there is no reader instance, the null-safe call
        // yields null, and null == true is false.
        val shouldShowTts = data.resolvedBookJumpType() == 1 &&
            IReader.insOrNull()?.isCurrentUserSupportTts() == true &&
            data.supportTts()
        viewBinding.iconImage.isVisible = shouldShowTts
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)
        viewBinding.sivStoreWidgetGenresBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        updateBottomInfo(data)
        val state = data.bookStateDesc
        if (state.isNotBlank()) {
            viewBinding.rankText.isVisible = true
            viewBinding.rankText.text = state
        } else {
            viewBinding.rankText.isInvisible = true
        }
        viewBinding.priceText.text = data.name
        viewBinding.authorText.text = data.descFormat
        viewBinding.descText.text = formatScore(data.score)
        showTag(data, viewBinding.rflStoreWidgetGenresBookView)
        updateTtsEntry(data)
    }
}
