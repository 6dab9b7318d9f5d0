package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/** The cashier's container layouts. */
open class CustomConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** When false, a child's request that the parents stop intercepting touches goes no further. */
    private var canDisallowIntercept = true

    fun setCanDisallowIntercept(can: Boolean) {
        canDisallowIntercept = can
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (canDisallowIntercept) super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
}
