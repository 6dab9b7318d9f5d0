/*
 * Binds RecommendBean items to book cards in an exposure-tracked list. Each bind attaches tracking
 * data, fills in the cover, title, description, score and tags, and sends card clicks to the
 * supplied callback along with the holder's exposure view. Optional parts collapse to GONE when
 * they are empty. The tag row is then re-anchored depending on whether the score block is showing,
 * so tags must be bound after the score visibility is set.
 */
package com.torbedor.eva.readUI.ui.tts.player.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.ui.view.NormalTag
import com.torbedor.readnovel.reader.ui.databinding.TtsItemRecommendMoreBookBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class TtsRecommendMoreBookBinder(
    private val onBookClick: (RecommendBean, View) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit = { _, _ -> },
) : ExposableItemViewBinder<RecommendBean, TtsRecommendMoreBookBinder.ViewHolder>() {

    class ViewHolder(val viewBinding: TtsItemRecommendMoreBookBinding) :
        ExposableViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(TtsItemRecommendMoreBookBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecommendBean) {
        UITrack.setUiTrackable(holder, item)
        val binding = holder.viewBinding
        binding.bookLabel.setLabelProvider(item)
        binding.ivCover.loadImage(item.bookCoverUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
            error(DrawableIds.bookCoverPlaceholder)
        }
        binding.infoText.text = item.displayBookName.orEmpty()
        val desc = item.formatDesc()
        binding.tvDesc.text = desc
        // A blank description hides the view; formatDesc has already turned line breaks into
        // spaces.
        binding.tvDesc.visibility = if (desc.isBlank()) View.GONE else View.VISIBLE
        // The score text goes into authorText, and the whole score block is hidden when scoreNum
        // is null or blank.
        val rating = item.scoreNum.orEmpty()
        binding.layoutScore.visibility = if (rating.isBlank()) View.GONE else View.VISIBLE
        binding.authorText.text = rating
        // This must come after the score visibility above, because tag placement reads
        // layoutScore.isVisible.
        bindTags(binding, item)
        binding.ivTtsEntry.visibility = if (item.listenAvailable) View.VISIBLE else View.GONE
        // The listener is reset on every bind, so a recycled holder reports the item it currently
        // shows.
        binding.root.withDebounceClick {
            onBookClick(item, holder.exposeView)
        }
    }

    private fun bindTags(
        binding: TtsItemRecommendMoreBookBinding,
        item: RecommendBean,
    ) {
        // Null tags count as none, and blanks are dropped before at most three are kept. For
        // example, ["a", "", "b", "c", "d"] yields a, b and c.
        val tags = (item.tags ?: emptyList<String>()).filter(String::isNotBlank).take(3)
        // Tag views from an earlier bind are cleared because holders are recycled.
        binding.layoutTags.removeAllViews()
        binding.layoutTags.setSpacing(dpToPx(4), 0)
        tags.forEach { tag ->
            binding.layoutTags.addView(
                NormalTag(binding.root.context).apply {
                    setTagMaxWith(dpToPx(150))
                    setText(tag)
                }
            )
        }
        binding.layoutTags.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        updateTagsConstraint(binding, binding.layoutScore.isVisible, binding.layoutTags.isVisible)
    }

    private fun updateTagsConstraint(
        binding: TtsItemRecommendMoreBookBinding,
        hasScore: Boolean,
        hasTags: Boolean,
    ) {
        // Only ConstraintLayout params can be re-anchored; with any other params the layout is
        // left untouched.
        val lp = binding.layoutTags.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (!hasTags) {
            binding.layoutTags.layoutParams = lp
            return
        }
        // 有评分:挂到评分之后(水平排布);无评分:放到简介下方。
        if (hasScore) {
            // Each branch unsets the opposite case's anchors, because a recycled view may still
            // carry constraints from the other case.
            lp.topToBottom = ConstraintLayout.LayoutParams.UNSET
            lp.topToTop = binding.layoutScore.id
            lp.bottomToBottom = binding.layoutScore.id
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET
            lp.startToEnd = binding.layoutScore.id
            lp.setMarginStart(dpToPx(8))
            lp.topMargin = 0
        } else {
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            lp.topToBottom = binding.tvDesc.id
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
            lp.startToStart = binding.infoText.id
            lp.setMarginStart(0)
            lp.topMargin = dpToPx(8)
        }
        // Assigning the params back triggers a new layout pass with the changed constraints.
        binding.layoutTags.layoutParams = lp
    }
}
