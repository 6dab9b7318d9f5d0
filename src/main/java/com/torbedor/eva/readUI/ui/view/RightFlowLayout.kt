package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import com.torbedor.readnovel.book.store.impl.view.FlowLayout

/** A FlowLayout whose rows fill from the right edge. */
class RightFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {
    override fun fromRight(): Boolean = true
}
