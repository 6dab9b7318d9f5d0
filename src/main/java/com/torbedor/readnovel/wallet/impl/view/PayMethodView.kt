/*
 * Shows one payment method row with its check mark, arrow, logo, mark and discount. bindData first
 * picks the icons and logo from whether this method's payType equals the current one and from dark
 * mode, then sets the mark's visibility, the discount text and the discount badge.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.torbedor.app.image.api.loadImage
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.WidgetPayMethodViewBinding

import app.resources.DrawableIds

/**
 * 支付方式视图
 * 支持显示折扣标签
 */
class PayMethodView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = WidgetPayMethodViewBinding.inflate(LayoutInflater.from(context), this)

    private fun applyTheme(data: PayMethodUI, currPayType: Int, darkMode: Boolean) {
        // A matching payType marks the row selected, and the selected arrow is the same in dark
        // and light mode.
        if (data.data.payType == currPayType) {
            viewBinding.checkImage.setImageResource(DrawableIds.checkSelected)
            viewBinding.arrowImage.setImageResource(ResourceIds.bannerGift)
        } else {
            viewBinding.checkImage.setImageResource(DrawableIds.checkUnselected)
            // Unselected rows use arrowOnDark in dark mode or in the VIP center, and arrowNormal
            // otherwise.
            if (darkMode) {
                // 暗色模式下统一使用同一箭头
                viewBinding.arrowImage.setImageResource(DrawableIds.arrowOnDark)
            } else {
                if (data.isVipCenter) {
                    // vip中心同样使用该箭头
                    viewBinding.arrowImage.setImageResource(DrawableIds.arrowOnDark)
                } else {
                    viewBinding.arrowImage.setImageResource(DrawableIds.arrowNormal)
                }
            }
        }
        loadImage(data.data, currPayType, darkMode)
    }

    private fun loadImage(data: PayMethod, currPayType: Int, darkMode: Boolean) {
        // Only an unselected row in dark mode loads the dark logo URL, with its own placeholder.
        // All other cases load the normal URL.
        if (darkMode) {
            if (data.payType == currPayType) {
                viewBinding.payImg.loadImage(data.payMethodUrl) {
                    placeholder(ResourceIds.bannerReward)
                }
            } else {
                viewBinding.payImg.loadImage(data.payMethodUrlDark) {
                    placeholder(ResourceIds.bannerCoupon)
                }
            }
        } else {
            viewBinding.payImg.loadImage(data.payMethodUrl) {
                placeholder(ResourceIds.bannerReward)
            }
        }
    }

    fun bindData(
        data: PayMethodUI,
        currPayType: Int,
        isDark: Boolean
    ) {
        applyTheme(data, currPayType, isDark)
        // INVISIBLE keeps the item's space in the layout, so rows with and without the mark keep
        // the same alignment.
        if (data.data.isMark()) {
            viewBinding.itemLayout.visibility = View.VISIBLE
        } else {
            viewBinding.itemLayout.visibility = View.INVISIBLE
        }

        // A null or blank discount removes the title with GONE. Any other text is shown as given.
        val showDiscount = !data.data.discountText.isNullOrBlank()
        if (showDiscount) {
            viewBinding.titleText.visibility = View.VISIBLE
            viewBinding.titleText.text = data.data.discountText
        } else {
            viewBinding.titleText.visibility = View.GONE
        }

        // 加载折扣图标
        viewBinding.badgeImage.setImageResource(PayMethod.getDiscountImgResId(data.data.discountType.orEmpty()))
    }
}
