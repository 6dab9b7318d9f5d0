/*
 * Starts an Adyen payment for an order the backend has already created. The order's orderCode
 * selects the path. PAY or OLDPAY opens the command URL, either in an in-app web page through
 * IWebProvider or in an external browser as adyenOpenType says, and then registers this manager as
 * an observer of the activity's lifecycle. SUCCESS goes to the auto-pay success path, and any
 * other code reports a purchase failure.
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

internal class AdyenBillingManager(
    private val billingManager: BillingManager,
) : BaseThirdBillingManager(billingManager) {
    /**
     * Reports whatever was last assigned to payMethodId, which is 0 until it is set.
     */
    override fun getPayMethodType(): Int = payMethodId

    var payMethodId: Int = 0

    override fun getPayMethodName(): String = "Adyen"

    override suspend fun startPurchase(activity: FragmentActivity, orderResult: OrderResult) {
        ILog.d("BillingManager", "开启 Adyen 支付")
        try {
            // Stored before branching, so the order id is recorded in every outcome, failures
            // included.
            curOrderId = orderResult.id
            when (orderResult.orderCode) {
                "PAY", "OLDPAY" -> {
                    billingManager.hideLoading(getPayMethodType())
                    // When command is null, no page opens and no failure is reported, but the
                    // lifecycle observer is still added.
                    orderResult.command?.let { url ->
                        when (orderResult.adyenOpenType) {
                            "webview" -> {
                                IWebProvider.insOrNull()?.startToH5(url, getPayMethodName(), true)
                            }
                            "browser" -> {
                                try {
                                    val uri = Uri.parse(url)
                                    val intent = Intent(Intent.ACTION_VIEW, uri)
                                    // If no installed app can handle the URL, the purchase is
                                    // reported as failed instead of throwing.
                                    if (intent.resolveActivity(activity.packageManager) != null) {
                                        activity.startActivity(intent)
                                    } else {
                                        onPurchaseFail(orderResult)
                                    }
                                } catch (e: Exception) {
                                    onPurchaseFail(orderResult)
                                }
                            }
                            else -> {
                                // Any open type other than webview or browser fails the purchase.
                                onPurchaseFail(orderResult)
                            }
                        }
                    }
                    // 生命周期
                    withContext(Dispatchers.Main) {
                        // addObserver is called on the Main dispatcher because an activity's
                        // Lifecycle expects calls on the main thread.
                        activity.lifecycle.addObserver(this@AdyenBillingManager)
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
            // Exceptions are only logged at debug level and not rethrown, so the caller returns
            // normally.
            ILog.d("BillingManager", e.message.toString())
        }

    }


}
