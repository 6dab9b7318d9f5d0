/*
 * Models a purchase outcome as an integer code, a message and a Google response code that defaults
 * to a sentinel. The companion holds predefined instances for order, polling and SDK failures. The
 * flag properties compare only code, so any instance with a matching code counts the same,
 * including ones built by billingResp.
 */
package com.torbedor.readnovel.billing.api

/**
 * 内购结果
 */
class BillingStatus(val code: Int, val msg: String, val googleStatusCode: Int = -100000000) {

    companion object {
        val ORDER_CREATE_FAILED: BillingStatus = BillingStatus(100000, "订单创建失败")
        val ORDER_NOTIFY_FAILED: BillingStatus = BillingStatus(100001, "Notify接口回调失败")

        // notify成功 等待发货
        val ORDER_WAITING: BillingStatus = BillingStatus(100002, "Notify接口成功，等待发放物品中")
        val ORDER_ID_EMPTY: BillingStatus = BillingStatus(100003, "SDK带回OrderID失败")
        val ORDER_STATUS_OK: BillingStatus = BillingStatus(100004, "订单状态轮询OK")

        val ORDER_STATUS_UNKNOWN: BillingStatus = BillingStatus(100005, "订单状态轮询无结果")
        val BILLING_PRODUCT_DETAIL_FAILED: BillingStatus = BillingStatus(100006, "SDK获取商品详情失败")
        val BILLING_PRODUCT_LIST_EMPTY: BillingStatus = BillingStatus(100007, "SDK返回商品列表信息为空")

        /**
         * Kept as a bare code rather than an instance because googleServiceStatus builds a new
         * status each time to carry the caller's Google response code.
         */
        const val GOOGLE_PLAY_SERVICE_NOT_AVAILABLE = 100008
        val SUBSCRIBE_OFFER_TOKEN_EMPTY: BillingStatus = BillingStatus(100009, "订阅商品offerToken为空")

        const val PAYPAL_AUTO_PAY_ERROR = 100010

        // 订单重复下单
        val ORDER_REPEATED_PAYMENT: BillingStatus = BillingStatus(502227, "发生重复下单")

        // 订单重复下单-实验组
        val ORDER_REPEATED_PAYMENT_EXP: BillingStatus = BillingStatus(502228, "发生重复下单(实验组)")

        // 短时间内购买成功过
        val ORDER_PURCHASED_RECENTLY: BillingStatus = BillingStatus(502229, "短时间内购买成功过")

        fun billingResp(code: Int, msg: String) = BillingStatus(code, msg)

        fun googleServiceStatus(googleResponseCode: Int): BillingStatus {
            return BillingStatus(
                GOOGLE_PLAY_SERVICE_NOT_AVAILABLE,
                "Google服务链接失败",
                googleResponseCode
            )
        }
        const val STATUS_SUCCESS = "success" // 成功
        const val STATUS_FAILED = "failed" // 失败
    }

    /**
     * Success is the polling-OK code 100004, and isAck below is the polling-no-result code 100005,
     * so a status can never satisfy both.
     */
    val isSuccess: Boolean get() = code == ORDER_STATUS_OK.code

    val isAck: Boolean get() = code == ORDER_STATUS_UNKNOWN.code

    fun googlePlayServiceNotAvailable() = code == GOOGLE_PLAY_SERVICE_NOT_AVAILABLE

    fun isAutoPayFail() = code == PAYPAL_AUTO_PAY_ERROR

    /**
     * The inclusive range 502227..502228 matches both the normal and the experiment-group
     * repeated-order codes.
     */
    val isRepeatedPayment: Boolean get() {
        return code in (ORDER_REPEATED_PAYMENT.code..ORDER_REPEATED_PAYMENT_EXP.code)
    }

    fun isPurchasedRecently(): Boolean {
        return code == ORDER_PURCHASED_RECENTLY.code
    }
}
