/*
 * Runs a PayPal purchase on the shared third-party flow. An already paid order starts polling at
 * once. A custom-tab order opens its URL through the custom tab provider, and a web-view order
 * opens it as an in-app page; both then register for resume-time polling. Any other code fails.
 */
package com.torbedor.googlebilling.third

import androidx.fragment.app.FragmentActivity
import com.torbedor.app.log.api.ILog
import com.torbedor.custom.ICustomTabWeb
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.googlebilling.BillingManager
import com.torbedor.googlebilling.model.OrderResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理Paypal流程
 */
internal class PaypalBillingManager(private val billingManager: BillingManager) : BaseThirdBillingManager(billingManager) {
    override fun getPayMethodName(): String {
        return "Paypal"
    }

    /**
     * Fixed pay method type, used for the loading state, results and tracking.
     */
    override fun getPayMethodType(): Int {
        return 45
    }

    override suspend fun startPurchase(activity: FragmentActivity, orderResult: OrderResult) {
        ILog.d("BillingManager", "开启Paypal支付")
        try {
            // Set first so that polling, failure results and tracking use this order.
            curOrderId = orderResult.id
            when (orderResult.orderCode) {
                ORDER_CODE_AUTO_PAY_SUCCESS -> {
                    onAutoPaySuccess(activity)
                }

                ORDER_CODE_BY_CUSTOM_TAB_WEB -> {
                    billingManager.hideLoading(getPayMethodType())
                    orderResult.command?.let {
                        ILog.d("BillingManager", "Paypal使用CustomTabWeb跳转：$it")
                        // If no custom tab provider is available, nothing opens, but the observer
                        // is still registered below.
                        val customTabWebProvider = ICustomTabWeb.instOrNull()
                        customTabWebProvider?.openUrlByTopActivity(it)
                    }
                    // Must run on the main thread. An already resumed activity delivers onResume
                    // right away; polling for curOrderId waits for the return from the payment page.
                    withContext(Dispatchers.Main) {
                        activity.lifecycle.addObserver(this@PaypalBillingManager)
                    }
                }

                // Same as the custom tab branch, except the page opens through the web provider.
                ORDER_CODE_BY_WEB_VIEW -> {
                    billingManager.hideLoading(getPayMethodType())
                    orderResult.command?.let {
                        ILog.d("BillingManager", "Paypal使用WebProvider跳转：$it")
                        val webProvider = IWebProvider.insOrNull()
                        webProvider?.startToH5(it, getPayMethodName(), true)
                    }
                    withContext(Dispatchers.Main) {
                        activity.lifecycle.addObserver(this@PaypalBillingManager)
                    }
                }

                else -> {
                    // Any other code, including a null one, posts a failure result for this order.
                    onPurchaseFail(orderResult)
                }
            }
        } catch (e: Exception) {
            // Exceptions are only logged, so the caller gets no failure result.
            ILog.d("BillingManager", e.message.toString())
        }
    }
}
