/*
 * Shows one similar-book recommendation as a cover image with a title and labels. The cover width
 * is fixed once at construction, and each bindData call refills the tracking data, labels, cover
 * and title from a DetailRecBookInfo.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.UITrack
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.readnovel.reader.ui.databinding.DetailRecBookSimilarViewBinding
import app.resources.DrawableIds
import util.DisplayUtil

/**
 * 详情页相似推荐
 */
class SimilarBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This is a property initializer, so it runs before the init block below; that ordering lets
     * the init block resize the cover view.
     */
    private val viewBinding: DetailRecBookSimilarViewBinding =
        DetailRecBookSimilarViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        // three covers per row share the screen width minus 81dp of spacing
        val margin = ((DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 81.0))/3.0).toInt()
        viewBinding.sivDetailWidgetSimilarBookView.layoutParams.width = margin
    }

    override fun bindData(data: DetailRecBookInfo) {
        UITrack.setUiTrackable(viewBinding.root, data)
        val labels = viewBinding.vipLabel
        renderLabel(data, labels)
        viewBinding.sivDetailWidgetSimilarBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        viewBinding.titleText.text = data.name
    }
}
