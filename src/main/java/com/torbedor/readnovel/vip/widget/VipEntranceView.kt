/*
 * Shows the VIP entrance text as a localized prefix followed by the text the caller supplies.
 */
package com.torbedor.readnovel.vip.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.vip.databinding.WidgetVipEntranceViewBinding
import app.resources.StringIds
import kotlin.jvm.JvmOverloads

/**
 * VIP入口
 */
class VipEntranceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewBinding: WidgetVipEntranceViewBinding = WidgetVipEntranceViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * For example, bindData("x") shows the prefix, a space, then "x", and replaces any earlier
     * text.
     */
    fun bindData(text: String) {
        viewBinding.tvVipEntrance.text = context.getString(StringIds.vipEntrancePrefix) + " " + text
    }
}
