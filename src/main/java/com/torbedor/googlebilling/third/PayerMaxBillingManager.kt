/*
 * Runs a PayerMax purchase on the shared third-party flow. An already paid order starts polling
 * directly. A web order opens its payment URL in an in-app page or an external browser, then
 * registers for resume-time polling. Any other order code fails.
 */
package com.torbedor.googlebilling.third

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.googlebilling.BillingManager
import com.torbedor.googlebilling.model.OrderResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理PayerMax流程
 */
internal class PayerMaxBillingManager(private val billingManager: BillingManager) : BaseThirdBillingManager(billingManager) {
    /**
     * Returned as the pay method type; stays 0 unless the caller sets it before a purchase.
     */
    var payerMaxMethodId = 0

    override fun getPayMethodType(): Int {
        return payerMaxMethodId
    }

    override fun getPayMethodName(): String {
        return "Payermax"
    }

    override suspend fun startPurchase(activity: FragmentActivity, orderResult: OrderResult) {
        ILog.d("BillingManager", "开启Payer max支付")
        try {
            // Set before any branch so that failure results, tracking and polling all see this
            // order.
            curOrderId = orderResult.id
            when (orderResult.orderCode) {
                ORDER_CODE_AUTO_PAY_SUCCESS -> {
                    onAutoPaySuccess(activity)
                }

                // Both web codes are handled the same way; only payerMaxOpenType decides how the
                // page opens.
                ORDER_CODE_BY_WEB_VIEW, ORDER_CODE_BY_CUSTOM_TAB_WEB -> {
                    billingManager.hideLoading(getPayMethodType())
                    orderResult.command?.let {
                        // Any open type other than webview or browser fails the purchase. A null
                        // command opens nothing and posts no failure.
                        if (orderResult.payerMaxOpenType == "webview") {
                            val webProvider = IWebProvider.insOrNull()
                            webProvider?.startToH5(it, getPayMethodName(), true)
                        } else if (orderResult.payerMaxOpenType == "browser") {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                                // Fails instead of starting the intent when no installed app can
                                // handle the URL.
                                if (intent.resolveActivity(activity.packageManager) != null) {
                                    activity.startActivity(intent)
                                } else {
                                    onPurchaseFail(orderResult)
                                }
                            } catch (e: Exception) {
                                onPurchaseFail(orderResult)
                                ILog.d("PayerMaxBillingManager", e.message.toString())
                            }
                        } else {
                            onPurchaseFail(orderResult)
                        }
                    }
                    // Registered on the main thread after the page is opened, and also after a
                    // failure in the branches above.
                    withContext(Dispatchers.Main) {
                        activity.lifecycle.addObserver(this@PayerMaxBillingManager)
                    }
                }

                else -> {
                    onPurchaseFail(orderResult)
                }
            }
        } catch (e: Exception) {
            // Exceptions are only logged; no failure result is posted.
            ILog.d("BillingManager", e.message.toString())
        }
    }
}
