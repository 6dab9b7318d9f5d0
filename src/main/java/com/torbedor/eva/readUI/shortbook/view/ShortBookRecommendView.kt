/*
 * Shows one recommended book: its cover, name, description, a label and up to three tags, in day
 * or night colors. bindData fills every view and then reapplies colors from the stored night flag.
 * updateNightMode changes that flag and recolors at once, so either call order ends with matching
 * colors.
 */
package com.torbedor.eva.readUI.shortbook.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.resources.ColorIds
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.ui.view.NormalTag
import com.torbedor.readnovel.reader.ui.databinding.ItemShortBookRecommendBinding

/**
 * 阅读页-推荐组件
 */
class ShortBookRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Starts false, so views bound before any updateNightMode call get day colors.
     */
    private var isNightMode: Boolean = false

    // 使用ViewBinding
    private val viewBinding =
        ItemShortBookRecommendBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Runs after viewBinding is inflated, because Kotlin runs property initializers and init
     * blocks in declaration order; the binding attaches its views directly to this layout.
     */
    init {
        orientation = VERTICAL
        viewBinding.tagsContainer.setSpacing(dpToPx(4), 0)
    }

    /**
     * Both branches set the same four things (author color, title color, divider color and icon
     * tint), so switching modes fully overwrites the previous colors.
     */
    private fun applyNightModeStyle() {
        if (isNightMode) {
            viewBinding.authorText.setTextColor(
                context.getColor(
                    ColorIds.bookNameNight
                )
            )
            viewBinding.titleText.setTextColor(
                context.getColor(
                    ColorIds.descriptionNight
                )
            )
            viewBinding.dividerView.setBackgroundColor(
                context.getColor(
                    ColorIds.dividerNight
                )
            )
            viewBinding.iconImage.setColorFilter(
                context.getColor(
                    ColorIds.iconNight
                )
            )
        } else {
            viewBinding.authorText.setTextColor(
                context.getColor(
                    ColorIds.bookNameDay
                )
            )
            viewBinding.titleText.setTextColor(
                context.getColor(
                    ColorIds.descriptionDay
                )
            )
            viewBinding.dividerView.setBackgroundColor(
                context.getColor(
                    ColorIds.dividerDay
                )
            )
            viewBinding.iconImage.setColorFilter(
                context.getColor(
                    ColorIds.iconDay
                )
            )
        }
    }

    private fun createTag(context: Context): NormalTag {
        return NormalTag(context)
    }

    /**
     * Shows the label when the book is free, VIP or a short story, checked in that order, and
     * hides it otherwise; each visible case passes the whole bean to the label.
     */
    private fun setupBookLabel(item: RecommendBean) {
        if (item.isFree==1) {
            viewBinding.bookLabel.visibility = VISIBLE
            viewBinding.bookLabel.setLabelProvider(item)
        } else if (item.isVip==1){
            viewBinding.bookLabel.visibility = VISIBLE
            viewBinding.bookLabel.setLabelProvider(item)
        } else if (item.shortStory()){
            viewBinding.bookLabel.visibility = VISIBLE
            viewBinding.bookLabel.setLabelProvider(item)
        } else {
            viewBinding.bookLabel.visibility = GONE
        }
    }

    private fun setupTags(item: RecommendBean) {

    }

    /**
     * Old tags are cleared first because the view can be bound again with new data; a list of five
     * tags yields three views, each capped at 150dp wide, and an empty list leaves the container
     * empty.
     */
    private fun showTag(tags: List<String>, layout: ViewGroup) {
        layout.removeAllViews()
        if (tags.isNotEmpty()) {
            // Get actual tags (limited to 3)
            val actualTags = tags.take(3)
            actualTags.forEach { tagText ->
                val tag = createTag(context)
                tag.setTagMaxWith(dpToPx(150))
                tag.setText(tagText)
                layout.addView(tag)
            }
        }
    }

    /**
     * The info text follows isSelect even when recommendData is null; in that case the other views
     * keep whatever an earlier bind put there.
     */
    fun bindData(recommendData: RecommendBean?,isSelect:Boolean) {
        if(isSelect) {
            viewBinding.infoText.visibility = VISIBLE
        }else{
            viewBinding.infoText.visibility = GONE
        }
        recommendData?.let {
            viewBinding.authorText.text = it.displayBookName?:""
            // The label is filled here and then shown or hidden by setupBookLabel below.
            viewBinding.bookLabel.setLabelProvider(it)
            viewBinding.titleText.text = it.bookDescription ?: ""
            viewBinding.bookCover.loadImage(it.bookCoverUrl) {
                placeholder(DrawableIds.coverPlaceholder)
            }
            setupBookLabel(it)
            setupTags(it)
            val slotTagsList = it.tags ?: emptyList()
            showTag(slotTagsList,viewBinding.tagsContainer)
            // Recolors after filling the views so newly bound content matches the current mode.
            applyNightModeStyle()
        }
    }

    /**
     * 更新夜间模式
     */
    fun updateNightMode(nightMode: Boolean) {
        isNightMode = nightMode
        applyNightModeStyle()
    }
}
