/*
 * A ConstraintLayout widget that shows a VIP renewal price line. Callers pass raw price and unit
 * strings to bindData. buildFinalPriceText turns them into display text, and bindData then sends
 * clicks on the container to the optional callback.
 */
package com.torbedor.readnovel.vip.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.databinding.WidgetVipRenewalViewBinding
import com.torbedor.readnovel.vip.local.LocalPriceUtils

class VipRenewalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {


    /**
     * Inflated into this view at construction, so the bound views exist before any bindData call.
     */
    private val viewBinding: WidgetVipRenewalViewBinding =
        WidgetVipRenewalViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Formats through LocalPriceUtils, and falls back to the unit plus " 0" on bad input.
     */
    private fun buildFinalPriceText(
        price: String?,
        priceUnit: String?,
    ): String {
        val unit = priceUnit.orEmpty()
        // Null, empty or whitespace-only prices skip parsing: price null with unit "USD" gives
        // "USD 0". With both null the result is " 0", because the unit becomes empty.
        if (price.isNullOrBlank()) {
            return unit + " 0"
        }
        // toFloat throws on text such as "1,99" or "abc". The catch also covers failures inside
        // getPrice, and either way it logs and returns the same fallback.
        return try {
            val priceValue = price.toFloat()
            LocalPriceUtils.getPrice(priceValue, -1, unit)
        } catch (e: Exception) {
            ILog.d("VipRenewalView", e.message.toString())
            unit + " 0"
        }
    }

    /**
     * @param price              价格（不含单位）
     * @param originalPrice      原始价格（不含单位）
     * @param priceUnit           价格单位
     * @param onClicked           点击事件
     */
    fun bindData(
        price: String?,
        originalPrice: String?,
        priceUnit: String?,
        onClicked: (() -> Unit)? = null
    ) {
        viewBinding.renewalText.text = buildFinalPriceText(price, priceUnit)
        viewBinding.container.withDebounceClick { onClicked?.invoke() }
    }
}
