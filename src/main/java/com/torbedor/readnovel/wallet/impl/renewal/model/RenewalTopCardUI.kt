/*
 * Holds the top renewal card's display state and builds it from a renewal scheme response.
 * fromSchemeResponse formats the price, period and original price from the gear's currency,
 * amount, cycle and source price, and copies the countdown, scheme ID and payment methods. It
 * returns null when the response has no gear, while createEmptyState gives a blank card flagged as
 * having no scheme. The card implements the UI tracking interface but handles no events itself.
 */
package com.torbedor.readnovel.wallet.impl.renewal.model

import com.torbedor.app.track.ITrackable
import com.torbedor.base.UITrack
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.renewal.repo.RenewalPayData

import org.json.JSONObject

/**
 * 顶部续费方案卡片UI数据类
 *
 * 用于展示VIP续费方案的价格、周期等信息
 *
 * @property price 续费价格（如"CNY 16"）
 * @property period 续费周期（如"/ m"或"/ y"）
 * @property originalPrice 原价
 * @property countdownSeconds 倒计时秒数
 * @property isRenewSuccess 是否续费成功
 * @property isLoading 是否正在加载中
 * @property vipExpireDate VIP到期时间
 * @property schemeId 方案 ID
 * @property gear 原始档位数据
 * @property payMethod 支付方式
 * @property payMethods 支付方式列表
 */
data class RenewalTopCardUI(
    val price: String,
    val period: String,
    val originalPrice: String,
    val countdownSeconds: Long,
    val isRenewSuccess: Boolean = false,
    val isLoading: Boolean = false,
    val vipExpireDate: String = "",

    /**
     * 方案 ID
     */
    val schemeId: String = "",

    /**
     * 原始档位数据
     */
    val gear: PayGear? = null,

    /**
     * 支付方式
     */
    val payMethod: PayMethod? = null,

    /**
     * 支付方式列表
     */
    val payMethods: List<PayMethod> = emptyList(),

    /**
     * 是否拉取到续费方案
     */
    val hasRenewalScheme: Boolean = true
) : UITrack.IUITrackable {

    /**
     * The exposure flag is mutable and declared in the class body, so it is left out of the data
     * class's equals, hashCode and copy, and a copied card starts unexposed.
     */
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }

    companion object {
        /**
         * 创建空状态（无续费方案）
         */
        fun createEmptyState(): RenewalTopCardUI {
            return RenewalTopCardUI(
                price = "",
                period = "",
                originalPrice = "",
                countdownSeconds = 0L,
                hasRenewalScheme = false
            )
        }

        /**
         * 基于续费方案响应构建 UI，无档位时返回 null
         */
        fun fromSchemeResponse(
            response: RenewalPayData
        ): RenewalTopCardUI? {
            val gear = response.gear ?: return null
            val payMethod = response.payMethod
            val currency = gear.tradeCurrency.orEmpty()
            val amount = gear.tradeAmount ?: ""
            // A missing currency leaves a leading space: a null currency with amount "16" gives "
            // 16".
            val priceText = "$currency $amount"

            // A non-null cycleStr wins over the numeric cycle. For example, a null cycleStr with
            // cycle 3 gives "/ m", and any unlisted cycle gives an empty period.
            val periodText = when {
                gear.cycleStr != null -> "/ ${gear.cycleStr}"
                gear.cycle == 1 -> "/ d"
                gear.cycle == 2 -> "/ w"
                gear.cycle == 3 -> "/ m"
                gear.cycle == 4 -> "/ y"
                else -> ""
            }

            // Without a source price, the original price equals the current price text.
            val originalPrice = gear.sourcePrice?.let { "$currency $it" } ?: priceText

            return RenewalTopCardUI(
                price = priceText,
                period = periodText,
                originalPrice = originalPrice,
                countdownSeconds = response.times,
                isRenewSuccess = false,
                schemeId = response.schemeId,
                gear = gear,
                payMethod = payMethod,
                payMethods = response.payMethods,
                hasRenewalScheme = true
            )
        }
    }

}
