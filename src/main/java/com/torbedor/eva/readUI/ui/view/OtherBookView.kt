/*
 * Renders one recommended-book entry from a DetailRecBookInfo. bindData loads the cover with a
 * placeholder, applies the inherited label and score formatting, fills the name and description
 * text, and rebuilds the tag row. showTag turns each entry from the inherited buildTagList into an
 * icon, gold or plain chip, each capped at 150dp wide.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.readnovel.reader.ui.databinding.DetailRecBookOtherViewBinding
import app.resources.DrawableIds

class OtherBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : AbsBaseBookView(
    context, attrs, defStyleAttr, defStyleRes
) {

    /**
     * Public, so callers can reach the child views directly.
     */
    val viewBinding = DetailRecBookOtherViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * It does nothing unless the container is a RightFlowLayout.
     */
    private fun showTag(data: DetailRecBookInfo, layout: ViewGroup) {
        //设置标签
        if (layout is RightFlowLayout) {
            // Old chips are cleared first, so rebinding a reused view does not pile up tags.
            layout.removeAllViews()

            val tagList = buildTagList(data)

            if (tagList.isNotEmpty()) {
                for (item in tagList) {
                    // Type 1 maps to an icon chip, 2 to a gold chip and 3 to a plain chip; any
                    // other type is skipped without adding a view.
                    when (item.type) {
                        1 -> layout.addView(createIconTag(item.content,dpToPx(150)))
                        2 -> layout.addView(createGoldenTag(item.content,dpToPx(150)))
                        3 -> layout.addView(createNormalTag(item.content,dpToPx(150)))
                        else -> {}
                    }
                }
            }
        }
    }

    override fun bindData(data: DetailRecBookInfo) {
        // The placeholder shows while the cover loads.
        viewBinding.sivDetailWidgetOtherBookView.loadImage(data.cover) {
            placeholder(DrawableIds.coverPlaceholder)
        }

        renderLabel(data, viewBinding.vipLabel)

        viewBinding.infoText.text = data.name

        viewBinding.titleText.text = data.descFormat

        // The author view shows the formatted score, not an author.
        viewBinding.authorText.text = formatScore(data.score)

        showTag(data, viewBinding.rflDetailWidgetOtherBookView)
    }

}
