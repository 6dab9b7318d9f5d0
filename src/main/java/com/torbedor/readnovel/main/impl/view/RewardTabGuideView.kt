/*
 * A LinearLayout that inflates a fixed layout resource into itself when it is constructed. The
 * inflated children are attached directly, so no setup calls are needed.
 */
package com.torbedor.readnovel.main.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.torbedor.readnovel.main.impl.LayoutIds

class RewardTabGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(LayoutIds.layoutIdI, this, true)
    }
}
