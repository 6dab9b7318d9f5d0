/*
 * Defines the billing provider contract: regional currency settings, product-detail prefetch by
 * gear type, order compensation and polling control, purchase start and failure, and a StateFlow
 * of purchase results. The companion classifies integer pay-type codes. Google is a single exact
 * code, while Airwallex, Antom, PayerMax and Adyen are recognised by the leading decimal digits of
 * the code. Three exact codes mark GCash across providers, and instOrNull resolves an
 * implementation by router path.
 */
package com.torbedor.readnovel.billing.api

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

import kotlinx.coroutines.flow.StateFlow

/**
 * 内购接口库
 */
interface IBilling : IProvider {

    /**
     * 本地配置
     */
    val localConfigForDebug: LocalCurrency

    // google本地配置
    val googleLocalConfig: LocalCurrency

    // 区域定价配置
    val localCurrency: Map<String, String>

    /**
     * 检查是否支持当前定价
     */
    fun checkLocalCurrency(): Map<String, String>

    /**
     * 设置基准档金额
     */
    fun setBaseGearPrice(price: Float)

    /**
     * 请求套餐价格
     * @param gearType 充值档位类型
     */
    suspend fun prefetchProductDetails(context: Context, productIds: List<String>, gearType: Int)

    /**
     * 启动订单补偿
     */
    fun startOrderCompensation(context: Context)

    /**
     * 取消订单轮询
     * @param methodCode 支付方式编码
     */
    fun cancelOrderPolling(methodCode: Int)

    /**
     * 设置支付轮询超时时间
     * @param seconds 超时时间（秒）
     */
    fun setPaymentPollingTimeoutSeconds(seconds: Int)

    /**
     * 发起内购
     */
    suspend fun startPurchase(activity: FragmentActivity?, product: Product?)

    /**
     * 内购取消时触发 关闭当前连接
     */
    fun onPurchaseFail(needCloseGoogleConnection: Boolean = true)

    /**
     * 观察内购结果
     */
    val purchaseResult: StateFlow<PurchaseResult>

    companion object {

        const val GEAR_TYPE_RECHARGE = 1
        const val GEAR_TYPE_VIP = 3
        const val GEAR_TYPE_COIN_PACK = 5
        const val GEAR_TYPE_LOCAL = 1111

        /**
         * 支付方式与名称
         */
        const val PAY_TYPE_GOOGLE = 36

        const val PAY_TYPE_PAYPAL = 45

        const val PAY_TYPE_AWX_PREFIX = 150
        const val PAY_TYPE_AWX_NAME = "airwallex"

        const val PAY_TYPE_UNKNOWN = -1
        private const val AIRWALLEX_GCASH = 1500004
        private const val ANTOM_GCASH = 1400011
        private const val ADYEN_GCASH = 1600004

        // The prefix test runs on decimal text. For example, 1500004 becomes "1500004", which
        // starts with "150", so it is Airwallex; the bare code 150 also matches.
        fun isAwx(payType: Int) = payType.toString().startsWith("$PAY_TYPE_AWX_PREFIX")

        const val PAY_TYPE_ANTOM_PREFIX = 140
        const val PAY_TYPE_ANTOM_NAME = "Antom"
        fun isAntom(payType: Int) = payType.toString().startsWith("$PAY_TYPE_ANTOM_PREFIX")

        // Only the exact Google code counts as native, so PayPal (45) and every prefixed provider
        // fall to isThirdPartyPay.
        fun isNativePay(payType: Int): Boolean = payType == PAY_TYPE_GOOGLE

        // Any code other than -1 and the Google code counts as third-party. For example, 45 gives
        // true and 36 gives false.
        fun isThirdPartyPay(payType: Int): Boolean = payType != PAY_TYPE_UNKNOWN && isNativePay(payType).not()

        const val IN_APP_WEB_VIEW = "webview"

        const val SYSTEM_BROWSER = "browser"

        /**
         * GCASH充值
         */
        fun isGCASH(payType: Int): Boolean {
            // Each GCash code also passes its own provider's prefix test. For example, 1600004
            // satisfies isAdyen as well.
            return payType == AIRWALLEX_GCASH || payType == ANTOM_GCASH || payType == ADYEN_GCASH
        }

        const val PAY_TYPE_PAYER_MAX_PREFIX = 133
        const val PAY_TYPE_PAYER_MAX_NAME = "Payermax"


        fun isPayerMax(payType: Int) = payType.toString().startsWith("$PAY_TYPE_PAYER_MAX_PREFIX")


        const val PAY_TYPE_ADYEN_PREFIX = 160
        const val PAY_TYPE_ADYEN_NAME = "Adyen"

        fun isAdyen(payType: Int) = payType.toString().startsWith("$PAY_TYPE_ADYEN_PREFIX")


        const val PAY_TYPE_GOOGLE_NAME = "Google Pay"
        const val PAY_TYPE_PAYPAL_NAME = "Paypal"

        // Looks up the provider registered under this router path, with a nullable result so
        // callers can handle an absent implementation.
        fun instOrNull(): IBilling? {
            return IBilling::class.insOrNull("/main/billing/provider_billing")
        }
    }

}
