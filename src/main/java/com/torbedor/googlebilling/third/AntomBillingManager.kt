/*
 * Opens the payment page for a server-created order, either in an in-app web page or in an
 * external browser, chosen by the order's Antom open type. startPurchase saves the order id and
 * branches on the order code. Payable codes hide loading, launch the URL and register this manager
 * as a lifecycle observer of the activity. "SUCCESS" goes straight to the success handler, and any
 * other code is a failure.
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

internal class AntomBillingManager(private val billingManager: BillingManager) :
    BaseThirdBillingManager(billingManager) {

    /**
     * Stays 0 until the owner assigns it; getPayMethodType returns it, and that value is passed to
     * hideLoading.
     */
    var payMethodId = 0

    override fun getPayMethodName(): String {
        return "Antom"
    }

    override fun getPayMethodType(): Int = payMethodId

    override suspend fun startPurchase(activity: FragmentActivity, orderResult: OrderResult) {
        ILog.d("BillingManager", "开启Antom支付")
        try {
            // Saved before branching so inherited success or failure handling can refer to this
            // order even if a later step throws.
            curOrderId = orderResult.id
            when (orderResult.orderCode) {
                "PAY", "OLDPAY" -> {
                    billingManager.hideLoading(getPayMethodType())

                    orderResult.command?.let { payUrl ->
                        when (orderResult.antomOpenType) {
                            "webview" -> {
                                // When no web provider exists, the safe call does nothing and no
                                // failure is reported.
                                val webProvider = IWebProvider.insOrNull()
                                webProvider?.startToH5(payUrl, getPayMethodName(), true)
                            }

                            "browser" -> {
                                try {
                                    val uri = Uri.parse(payUrl)
                                    val browserIntent =
                                        Intent(Intent.ACTION_VIEW, uri)
                                    // resolveActivity returns null when no installed app handles
                                    // ACTION_VIEW for this URI, so the order is failed instead of
                                    // letting startActivity throw.
                                    if (browserIntent.resolveActivity(activity.packageManager) != null) {
                                        // 启动外部浏览器
                                        activity.startActivity(browserIntent)
                                    } else {
                                        // 没有支持的浏览器应用
                                        onPurchaseFail(orderResult)
                                    }
                                } catch (e: Exception) {
                                    // 处理异常，如 URL 无效等情况
                                    onPurchaseFail(orderResult)
                                }
                            }

                            else -> {
                                onPurchaseFail(orderResult)
                            }
                        }

                    }
                    // Lifecycle observers must be added on the main thread. This runs for every
                    // PAY or OLDPAY order, even when the command is null or launching failed.
                    withContext(Dispatchers.Main) {
                        activity.lifecycle.addObserver(this@AntomBillingManager)
                    }
                }
                "SUCCESS" -> {
                    onAutoPaySuccess(activity)
                }
                else -> {
                    onPurchaseFail(orderResult)
                }
            }

        } catch (e: Exception) {
            // Exceptions escaping the branches, including from the inherited handlers, are only
            // logged, so the caller sees no error.
            ILog.d("BillingManager", e.message.toString())
        }
    }

}
