/*
 * Fills the same card layout as the genre view, but from an AuthorBookInfo and with its own
 * helpers for tags, tag views and score text. The cover badge and book state are always hidden.
 * name, descFormat and score fill the text views, and the tag row is rebuilt from data.tags on
 * each bind.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.ui.view.NormalTag
import com.torbedor.eva.readUI.ui.view.RightFlowLayout
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetGenresBookViewBinding
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import com.torbedor.readnovel.book.store.impl.model.BookTagInfo
import java.math.BigDecimal
import java.math.RoundingMode

class NormalBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    val viewBinding: StoreWidgetGenresBookViewBinding

    init {
        viewBinding = StoreWidgetGenresBookViewBinding.inflate(LayoutInflater.from(context), this)
    }

    fun bindData(data: AuthorBookInfo) {

        /*******************  封面  ********************/
        viewBinding.sivStoreWidgetGenresBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        /*******************  封面角标信息 ********************/
        viewBinding.coverBadge.visibility = INVISIBLE

        // Both the badge and the category are INVISIBLE rather than GONE, so they keep their space
        // in the layout.
        viewBinding.category.visibility = INVISIBLE

        viewBinding.description.text = data.name

        viewBinding.author.text = data.descFormat

        /*******************  大标签   ********************/
        viewBinding.ivBookViewVip.setLabelProvider(data)
        viewBinding.wordCount.text = formatScore(data.score)
        /*******************  小标签   ********************/
        showTag(data, viewBinding.rflStoreWidgetGenresBookView)
    }

    private fun showTag(data: AuthorBookInfo, tags: ViewGroup) {
        val tagList = buildTagList(data)

        // Tags are refreshed only when the container is a RightFlowLayout; any other ViewGroup is
        // left as is, old tags included.
        if (tags is RightFlowLayout) {
            tags.removeAllViews()
            if (tagList.isNotEmpty()) {
                tagList.forEach {
                    tags.addView(createNormalTag(it.content, dpToPx(150)))
                }
            }
        }
    }

    /**
     * Skips null and blank entries and wraps each remaining tag in a BookTagInfo with 3 as its
     * second argument. Null tags give an empty list.
     */
    fun buildTagList(data: AuthorBookInfo) =
        mutableListOf<BookTagInfo>().apply {
            data.tags?.forEach {
                if (!it.isNullOrBlank()) {
                    add(BookTagInfo(it, 3))
                }
            }
        }

    /**
     * 绘制小标签
     */
    fun createNormalTag(tag: String, maxWith: Int = dpToPx(100)): NormalTag {
        // The default width cap is 100dp, but showTag passes 150dp.
        return NormalTag(context).apply {
            // 设置文字的最大宽度
            setTagMaxWith(maxWith)

            setText(tag)
        }
    }

    fun formatScore(score: Double): String {
        // BigDecimal(double) takes the exact binary value and then rounds half-even to one
        // decimal. 4.25 is exact and gives 4.2, while 4.35 is stored just below that and gives
        // 4.3. A NaN or infinite score throws NumberFormatException.
        return BigDecimal(score).setScale(1, RoundingMode.HALF_EVEN).toPlainString()
    }
}
