/*
 * Shows up to six recommended books in fixed child slots from the inflated layout. bindData first
 * resets every slot to hidden with no click listener. It then fills slots in list order, making
 * each filled slot visible and wiring a debounced click that reports the slot view, its book and a
 * fixed source tag. Slots beyond the list length stay hidden.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.readnovel.reader.ui.databinding.BookDetailSimilarGroupViewBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 相似书籍组合 View
 */
class SimilarBookGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: BookDetailSimilarGroupViewBinding =
        BookDetailSimilarGroupViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Read when a click happens, so assigning it after bindData still affects slots that are
     * already bound.
     */
    var onBookClickListener: ((View, DetailRecBookInfo, String) -> Unit)? = null

    val book01 = viewBinding.firstSimilarBookView
    val book02 = viewBinding.secondSimilarBookView
    val book03 = viewBinding.thirdSimilarBookView
    val book04 = viewBinding.fourthSimilarBookView
    val book05 = viewBinding.fifthSimilarBookView
    val book06 = viewBinding.sixthSimilarBookView

    /**
     * Slots are numbered from 1, and any index outside 1..6 gives null.
     */
    private fun getChildViewByIndex(index: Int): SimilarBookView? {
        return when (index) {
            1 -> book01
            2 -> book02
            3 -> book03
            4 -> book04
            5 -> book05
            6 -> book06
            else -> null
        }
    }

    fun bindData(data: List<DetailRecBookInfo>) {
        // 显示本身
        viewBinding.root.visibility = View.VISIBLE

        // 隐藏所有的childView，重置状态
        listOf(
            book01,
            book02,
            book03,
            book04,
            book05,
            book06,
        ).forEach {
            it.visibility = View.GONE
            // Clears the listener from an earlier bind, so a hidden slot keeps no stale click.
            it.setOnClickListener(null)
        }

        if (data.size <= 3) {
            // 数据不足时隐藏后三个
            book04.visibility = View.GONE
            book05.visibility = View.GONE
            book06.visibility = View.GONE
        }

        var childView: SimilarBookView?

        val index = 5.coerceAtMost(data.size - 1)
        // The upper bound caps the loop at six items. A size of 4 gives 0..3 and fills slots 1 to
        // 4, and a size of 10 gives 0..5. An empty list gives 0..-1, so nothing is filled while
        // the group itself stays visible.
        for (i in 0..index) {
            val dataItem = data[i]
            childView = getChildViewByIndex(i + 1)
            childView?.let { result -> //显示childView
                result.visibility = View.VISIBLE
                result.bindData(dataItem)
                // dataItem is captured per iteration, so each slot reports its own book.
                result.withDebounceClick {
                    // hook for click event.
                    onBookClickListener?.invoke(
                        result,
                        dataItem,
                        "detail_page_similar"
                    )
                }
            }
        }
    }
}
