/*
 * A base layout for views that display a ChannelBook. Each subclass implements bindData and uses
 * the shared helpers here to build keyword tag lists, create tag views, format a score to one
 * decimal and hand the book to a BookLabelView. Nothing here keeps state beyond what
 * ConstraintLayout itself holds, so the helpers can be called in any order during a bind.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import res.Colors
import com.torbedor.base.util.dpToPx
import com.torbedor.base.view.BookLabelView
import com.torbedor.eva.readUI.ui.view.NormalTag
import com.torbedor.readnovel.book.store.impl.model.BookTagInfo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import java.math.BigDecimal
import java.math.RoundingMode

abstract class AbsBaseBookView : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )
    /*------ interface start -----*/
    /**
     * 绑定数据
     */
    abstract fun bindData(data: ChannelBook, showNewViewCount: Boolean? = false)

    // 标签类型：1 推荐词，2 运营词，3 关键词
    protected open fun buildTagList(data: ChannelBook): List<BookTagInfo> {
        val result = mutableListOf<BookTagInfo>()
        data.run {
            // Null keyword lists and blank entries are skipped, so the result can be empty.
            recommendKeywords?.forEach {
                if (!it.isNullOrBlank()) {
                    result.add(BookTagInfo(it, 1))
                }
            }
            // Operation keywords are read only when no non-blank recommend keyword was added,
            // while plain keywords of type 3 are appended after whichever of the two groups was
            // used.
            if (result.size == 0) {
                operationKeywords?.forEach {
                    if (!it.isNullOrBlank()) {
                        result.add(BookTagInfo(it, 2))
                    }
                }
            }
            keywords?.forEach {
                if (!it.isNullOrBlank()) {
                    result.add(BookTagInfo(it, 3))
                }
            }
        }
        return result
    }

    /**
     * maxWith caps the tag width in pixels, and the default is 100dp converted with dpToPx.
     */
    fun createNormalTag(tag: String, maxWith: Int = dpToPx(100)): NormalTag {
        val normalTag = NormalTag(context)
        normalTag.setTagMaxWith(maxWith)
        normalTag.setText(tag)
        return normalTag
    }

    fun createTextTag(tag: String): TextView {
        val textView = AppCompatTextView(context).apply {
            textSize = 12f
            gravity = Gravity.CENTER_HORIZONTAL
            setTextColor(context.getColor(Colors.tagTextColor))
            text = tag
        }
        return textView
    }

    protected fun formatScore(score: Double): String {
        val bigDecimal = BigDecimal(score)
        // BigDecimal(double) keeps the exact binary value, and HALF_EVEN then rounds to one
        // decimal, so 4.25 gives "4.2" and 4.75 gives "4.8", while toPlainString avoids exponent
        // notation.
        val roundedBigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_EVEN)
        return roundedBigDecimal.toPlainString()
    }

    /**
     * 绑定label details
     */
    fun renderLabel(channelBook: ChannelBook, bookLabelView: BookLabelView) {
        // The book itself is passed as the label provider, so the label view reads its details
        // straight from the ChannelBook.
        bookLabelView.setLabelProvider(channelBook)
    }
    /*------ interface end -----*/
}
