package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows its text folded to a few lines; a tap unfolds it, another folds it again.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var expanded = false

    init {
        maxLines = COLLAPSED_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    private companion object {
        const val COLLAPSED_LINES = 3
    }
}
