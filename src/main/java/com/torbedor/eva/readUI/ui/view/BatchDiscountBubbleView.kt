package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources.StringIds

/** The bubble over the batch-purchase entry that shows its discount text. */
class BatchDiscountBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Shows the percentage off, e.g. 15 for a price at 85%. */
    fun setDiscount(percent: Int) {
        text = context.getString(StringIds.discountPercent, percent)
    }
}
