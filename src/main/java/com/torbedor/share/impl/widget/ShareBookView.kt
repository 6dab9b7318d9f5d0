/*
 * Renders a book share card: a themed cover graphic, the book's cover image and title, a
 * remaining-count label, and an embedded ShareView that holds the channel buttons. Each of
 * applyTheme, bindData and initAction updates this card's own views and then passes the same
 * argument on to the embedded ShareView, so the card adds no share logic of its own. Callers set
 * the theme, the data and the callbacks separately, and none of these calls needs another to have
 * run first.
 */
package com.torbedor.share.impl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import shareresources.DrawableIds
import app.resources.ColorIds
import resources.DrawableIds as ResourceDrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.readnovel.share.impl.databinding.WidgetShareBookViewBinding
import com.torbedor.share.api.model.ShareChannel
import com.torbedor.share.api.model.ShareData
import com.torbedor.share.impl.config.ShareConfig

class ShareBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewBinding = WidgetShareBookViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * 亮色，暗色
     */
    fun applyTheme(darkTheme: Boolean) {
        if (darkTheme) {
            viewBinding.coverImage.setImageResource(DrawableIds.SHARE_BOOK_DARK)
            viewBinding.descriptionText.setTextColor(resources.getColor(ColorIds.BOOK_TITLE_DARK))
            viewBinding.authorText.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_DARK))
        } else {
            viewBinding.coverImage.setImageResource(DrawableIds.SHARE_BOOK_LIGHT)
            viewBinding.descriptionText.setTextColor(resources.getColor(ColorIds.BOOK_TITLE_LIGHT))
            viewBinding.authorText.setTextColor(resources.getColor(ColorIds.TEXT_SECONDARY_LIGHT))
        }
        viewBinding.shareView.applyTheme(darkTheme)
    }

    fun bindData(data: ShareData?) {
        // A null ShareData or a null bookCountRemain falls back to 0, so the label still shows 0
        // over the weekly total.
        val bookCountRemain = data?.bookCountRemain ?: 0
        viewBinding.shareView.bindData(data)
        // The same placeholder drawable is used while the image loads and when it fails, and a
        // null cover is passed to loadImage as an empty string.
        viewBinding.sivShareBook.loadImage(data?.bookCover ?: "") {
            placeholder(ResourceDrawableIds.BOOK_COVER_PLACEHOLDER)
            error(ResourceDrawableIds.BOOK_COVER_PLACEHOLDER)
        }
        viewBinding.descriptionText.text = data?.title ?: ""
        // The label is the remaining count over ShareConfig's weekly total, read again on each
        // bind; for example, 3 remaining out of 5 shows "3/5". The book title goes into
        // descriptionText, and this count goes into titleView.
        viewBinding.titleView.text = "${bookCountRemain}/${ShareConfig.getShareBookTotalCountPerWeek()}"
    }

    fun initAction(share: ((ShareChannel) -> Unit)?, trackClick: ((String, String) -> Unit)?) {
        viewBinding.shareView.initAction(share, trackClick)
    }
}
