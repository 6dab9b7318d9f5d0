/*
 * Base for views that show one recommended book on the detail page. Subclasses implement bindData
 * and use the helpers here to turn the book's tags into keyword tags or tag views, round its score
 * and pass it to a BookLabelView as the label source.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.base.util.dpToPx
import com.torbedor.base.view.BookLabelView
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.readnovel.book.store.impl.model.BookTagInfo
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A recommended book on the detail page, bound from a DetailRecBookInfo.
 */
abstract class AbsBaseBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    abstract fun bindData(data: DetailRecBookInfo)

    // The detail page's books carry keywords only, so every tag is a keyword (type 3).
    protected fun buildTagList(data: DetailRecBookInfo): List<BookTagInfo> {
        // Blank and missing tags are dropped: a null list gives no tags, and [" ", "a"] gives a
        // single tag for "a".
        return data.tags.orEmpty().filter { it.isNotBlank() }.map { BookTagInfo(it, 3) }
    }

    /**
     * The default maximum width is 100 dp, converted to pixels for this device.
     */
    fun createIconTag(tag: String, maxWith: Int = dpToPx(100)): IconTag {
        return IconTag(context).apply { setTagMaxWith(maxWith); setText(tag) }
    }

    fun createGoldenTag(tag: String, maxWith: Int = dpToPx(100)): GoldenTag {
        return GoldenTag(context).apply { setTagMaxWith(maxWith); setText(tag) }
    }

    fun createNormalTag(tag: String, maxWith: Int = dpToPx(100)): NormalTag {
        return NormalTag(context).apply { setTagMaxWith(maxWith); setText(tag) }
    }

    /** Rounded half-even to one decimal, e.g. 8.25 gives "8.2". */
    protected fun formatScore(score: Double): String {
        // BigDecimal(Double) keeps the double's exact binary value, so the rounding acts on that
        // value and not on its decimal text.
        return BigDecimal(score).setScale(1, RoundingMode.HALF_EVEN).toPlainString()
    }

    fun renderLabel(data: DetailRecBookInfo, bookLabelView: BookLabelView) {
        bookLabelView.setLabelProvider(data)
    }
}
