package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text shown folded to a few lines; a tap unfolds it whole, another folds it again.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
 * A text view that shows its text folded to a few lines; a tap unfolds it, another folds it again.
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var expanded = false

    init {
        maxLines = FOLDED_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else FOLDED_LINES
        maxLines = COLLAPSED_LINES
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    private companion object {
        const val FOLDED_LINES = 3
        const val COLLAPSED_LINES = 3
    }
}
