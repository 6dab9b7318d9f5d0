/*
 * Binds the renewal top card in a list. It shows either a purchase card (price, follow price,
 * cancel tag, discount, daily price and pay-method picker) or a success card (expiry date and
 * gradient title). onBindViewHolder tags the holder for UI tracking and then hands off to
 * ViewHolder.bind, which fills the views first and only then switches the layout groups.
 * Pay-method taps reach the constructor callback with the item and the tapped position. Every
 * price string comes from LocalPriceUtils.getPrice, using the gear's trade currency and the
 * selected pay type, or -1 when no method is selected.
 */
package com.torbedor.readnovel.wallet.impl.renewal.viewbinder

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleOwner
import app.resources.StringIds
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.UITrack
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.ColorResources
import com.torbedor.readnovel.wallet.impl.databinding.ItemRenewalTopCardBinding
import com.torbedor.readnovel.wallet.impl.renewal.RenewalDiscountTextResolver
import com.torbedor.readnovel.wallet.impl.renewal.model.RenewalTopCardUI
import org.json.JSONObject

/**
 * 续费顶部卡片 ViewBinder
 */
class RenewalTopCardViewBinder(
    lifecycleOwner: LifecycleOwner,
    private val onPayMethodClick: (RenewalTopCardUI, Int) -> Unit,
) : BaseExposeViewBinder<RenewalTopCardUI, RenewalTopCardViewBinder.ViewHolder>(lifecycleOwner) {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the list adds the holder's view to its parent; inflating
        // must not attach it here.
        return ViewHolder(ItemRenewalTopCardBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RenewalTopCardUI) {
        UITrack.setUiTrackable(holder, item)
        holder.bind(item, onPayMethodClick)
    }

    /**
     * This binder adds no item-specific parameters to exposure events.
     */
    override fun getExposeEventParams(item: RenewalTopCardUI): JSONObject? = null

    // ================== 倒计时相关方法 ==================

    /**
     * 更新倒计时显示
     *
     * @param seconds 剩余总秒数
     */
    fun updateCountdown(holder: ViewHolder, seconds: Long) {
        // 倒计时暂不显示
    }

    /**
     * 隐藏倒计时
     */
    fun hideCountdown(holder: ViewHolder) {
        // 倒计时暂不显示
    }

    class ViewHolder(val binding: ItemRenewalTopCardBinding) : ExposableViewHolder(binding.root, binding.clRenewalCard) {

        // ================== 数据绑定 ==================

        fun bind(item: RenewalTopCardUI, onPayMethodClick: (RenewalTopCardUI, Int) -> Unit) {
            // The purchase card appears only when a scheme exists and renewal has not succeeded.
            // hasRenewalScheme=true with isRenewSuccess=true, or hasRenewalScheme=false, both lead
            // to the success card.
            if (item.hasRenewalScheme && !item.isRenewSuccess) {
                bindNormalCard(item, onPayMethodClick)
                // The loading and normal states currently set the same visibilities, so isLoading
                // mainly matters through the click guard in bindNormalCard.
                if (item.isLoading) {
                    showLoadingState()
                } else {
                    showNormalState()
                }
            } else {
                bindSuccessCard(item)
                showSuccessState()
            }
        }

        private fun bindNormalCard(item: RenewalTopCardUI, onPayMethodClick: (RenewalTopCardUI, Int) -> Unit) {
            // When gear is null, formatPrice returns null and the card falls back to item.price. A
            // gear with no trade amount is formatted as 0.
            val selectedGear = item.gear
            // 价格
            val priceText = formatPrice(selectedGear, item.payMethod, selectedGear?.tradeAmountToFloat() ?: 0f) ?: item.price
            binding.tvPrice.text = priceText
            // 周期
            binding.tvPeriod.text = item.period
            // 原价
            val followPriceText = buildFollowPriceText(item)
            // An empty result means one of the follow-price prerequisites in buildFollowPriceText
            // failed, so the view is removed from layout rather than left blank.
            if (followPriceText.isNotBlank()) {
                binding.tvFollowPrice.isVisible = true
                binding.tvFollowPrice.text = followPriceText
            } else {
                binding.tvFollowPrice.isGone = true
            }
            // 取消状态
            val showCancelStatus = selectedGear?.showCancel == 1
            binding.tvCancelStatus.isVisible = showCancelStatus
            // This reads tvFollowPrice.isVisible just set above, so the follow-price step must run
            // before this line. The extra row is shown when either of its children is visible.
            binding.layoutPriceExtra.isVisible = binding.tvFollowPrice.isVisible || showCancelStatus
            if (binding.layoutPriceExtra.isVisible) {
                binding.tvCancelStatus.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    // A 2dp gap is converted to pixels, so density 3.0 gives 6px. Without a follow
                    // price, the cancel tag sits flush at margin 0.
                    marginStart = if (binding.tvFollowPrice.isVisible) {
                        itemView.context.resources.displayMetrics.density
                            .times(2)
                            .toInt()
                    } else {
                        0
                    }
                }
            }
            // 打折信息
            val discountInfoText = RenewalDiscountTextResolver.resolve(selectedGear)
            // The resolver gets the possibly null gear; a blank result hides the discount label.
            if (discountInfoText.isNotBlank()) {
                binding.tvDiscount.isVisible = true
                binding.tvDiscount.text = discountInfoText
            } else {
                binding.tvDiscount.isGone = true
            }
            // 底部单位天价格
            val dailyPriceText = buildDailyPriceText(item)
            if (dailyPriceText.isNotBlank()) {
                binding.tvDailyPrice.isVisible = true
                binding.tvDailyPrice.text = dailyPriceText
            } else {
                binding.tvDailyPrice.isGone = true
            }
            // 支付方式
            val selectedPayType = item.payMethod?.payType ?: item.payMethods.firstOrNull()?.payType ?: -1
            // The selection falls back to the first method's payType, and then to -1 when
            // payMethods is empty, so nothing matches.
            binding.payMethodGroup.bindData(item.payMethods, selectedPayType) { position ->
                if (!item.isLoading && !item.isRenewSuccess) {
                    onPayMethodClick(item, position)
                }
            }
        }

        private fun bindSuccessCard(item: RenewalTopCardUI) {
            // 到期时间
            if (item.vipExpireDate.isNotEmpty()) {
                binding.tvExpireDate.isVisible = true
                // The expiry date is inserted into a localized format string; an empty date
                // removes the row.
                binding.tvExpireDate.text = binding.root.context.getString(StringIds.vipExpireDateFormat, item.vipExpireDate)
            } else {
                binding.tvExpireDate.isGone = true
            }

            binding.tvSuccessMembership.let { con ->
                applyTextGradient(con)
            }
        }

        private fun applyTextGradient(textView: TextView) {
            // post defers the work until the view has its text laid out. measureText returns the
            // pixel width of the current text, and the gradient spans exactly that width: at 120px
            // the accent colour starts at x=0, the secondary colour ends at 120, and CLAMP holds
            // the end colours beyond.
            textView.post {
                textView.setTextColor(Color.WHITE)
                val text = textView.text.toString()
                val textWidth = textView.paint.measureText(text)
                // Empty text measures 0, so no shader is built.
                if (textWidth > 0f) {
                    val context = binding.root.context
                    textView.paint.shader = LinearGradient(
                        0f,
                        0f,
                        textWidth,
                        0f,
                        intArrayOf(
                            context.getColor(ColorResources.accentColor),
                            context.getColor(ColorResources.secondaryColor)
                        ),
                        null,
                        Shader.TileMode.CLAMP
                    )
                    // Changing the paint's shader does not redraw the view on its own, so the view
                    // is invalidated explicitly.
                    textView.invalidate()
                }
            }
        }

        // ================== UI 状态管理 ==================

        /**
         * 显示加载状态
         */
        private fun showLoadingState() {
            binding.layoutContent.isVisible = true
            binding.layoutNormal.isVisible = true
            binding.layoutSuccess.isGone = true
            stopLoadingAnimation()
        }

        /**
         * 显示正常状态
         */
        private fun showNormalState() {
            binding.layoutContent.isVisible = true
            binding.layoutNormal.isVisible = true
            binding.layoutSuccess.isGone = true
            stopLoadingAnimation()
        }

        /**
         * 显示成功状态
         */
        private fun showSuccessState() {
            binding.layoutContent.isVisible = true
            binding.layoutNormal.isGone = true
            binding.layoutSuccess.isVisible = true
            // The discount and daily-price labels are hidden explicitly here, since
            // bindSuccessCard does not touch them.
            binding.tvDiscount.isGone = true
            binding.tvDailyPrice.isGone = true

            stopLoadingAnimation()
        }

        /**
         * 停止加载动画
         */
        private fun stopLoadingAnimation() {
            // 无操作
        }

        private fun buildDailyPriceText(item: RenewalTopCardUI): String {
            // A daily price needs a gear, showDiscountPrice equal to 1 and a non-blank
            // discountCycle. The text has the form prefix, space, price, then " /" and the cycle,
            // e.g. "<prefix> 0.99 /day".
            val gear = item.gear ?: return ""
            if (gear.showDiscountPrice != 1 || gear.discountCycle.isBlank()) return ""

            val discountPrice = LocalPriceUtils.getPrice(
                gear.discountPriceToFloat(),
                item.payMethod?.payType ?: -1,
                gear.tradeCurrency.orEmpty(),
                false,
                gear
            )
            // A blank formatted price hides the label rather than showing a prefix with no amount.
            if (discountPrice.isBlank()) return ""
            return itemView.context.getString(StringIds.dailyPricePrefix) + " " + "$discountPrice" + " /${gear.discountCycle}"
        }

        private fun buildFollowPriceText(item: RenewalTopCardUI): String {
            val gear = item.gear ?: return ""
            // A follow price needs showFollowPrice equal to 1, a non-blank source price and a
            // non-blank cycleStr. It renders as prefix, space, price, "/" and cycle, with no space
            // before the slash, unlike the daily price.
            if (gear.showFollowPrice != 1 || gear.sourcePrice.isNullOrBlank()) return ""

            val followPrice = formatPrice(gear, item.payMethod, gear.sourcePriceToFloat()).orEmpty()
            if (followPrice.isBlank()) return ""

            val cycleText = gear.cycleStr?.takeIf { it.isNotBlank() } ?: return ""
            return itemView.context.getString(StringIds.followPricePrefix) + " " + followPrice + "/${cycleText}"
        }

        private fun formatPrice(gear: PayGear?, payMethod: PayMethod?, amount: Float): String? {
            // Only a null gear or a negative amount yields null. Zero is still formatted, so a
            // zero trade amount shows a formatted zero rather than item.price.
            if (gear == null || amount < 0f) return null
            return LocalPriceUtils.getPrice(
                amount,
                payMethod?.payType ?: -1,
                gear.tradeCurrency.orEmpty(),
                false,
                gear
            )
        }
    }
}
