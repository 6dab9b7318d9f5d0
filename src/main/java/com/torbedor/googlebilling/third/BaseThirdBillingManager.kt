/*
 * Shared flow for third-party payment methods that finish outside the app. A subclass's
 * startPurchase records curOrderId, opens the payment page, and registers this object as a
 * lifecycle observer on the activity. When the activity resumes after a pause, polling of the
 * order starts through BillingManager, at most once per order id. Failures are posted to
 * BillingManager's purchase result flow and reported as a tech event.
 */
package com.torbedor.googlebilling.third

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.torbedor.app.log.api.ILog
import com.torbedor.googlebilling.BillingManager
import com.torbedor.googlebilling.event.PurchaseResultTechEvent
import com.torbedor.googlebilling.model.OrderResult
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.LoadingPhase
import com.torbedor.readnovel.billing.api.PurchaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 三方支付流程抽取
 */
internal abstract class BaseThirdBillingManager(private val billingManager: BillingManager) : DefaultLifecycleObserver {
    /**
     * orderCode values that startPurchase implementations switch on: open a payment page, or treat
     * the order as already paid.
     */
    companion object {
        const val ORDER_CODE_BY_CUSTOM_TAB_WEB = "PAY"
        const val ORDER_CODE_BY_WEB_VIEW = "OLDPAY"
        const val ORDER_CODE_AUTO_PAY_SUCCESS = "SUCCESS"
    }

    /**
     * Set by subclasses at the start of startPurchase and read by polling, failure results and
     * tracking.
     */
    protected var curOrderId: String? = null

    /**
     * Last order id that passed the duplicate check in onResume.
     */
    private var lastOrderId: String? = null

    //加入观察者后是否经历过onPause（加入时未在前台也算）
    private var pausedSinceAdded = false

    /**
     * Runs when the observer is added, even to an activity that already exists. If the activity is
     * already resumed, the flag starts false, so the onResume delivered on registration does not
     * poll.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        pausedSinceAdded = !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        pausedSinceAdded = true
    }

    //保证onResume时只执行一次
    private fun isSameOrder(orderId: String?): Boolean {
        if (lastOrderId == orderId) {
            return true
        } else {
            lastOrderId = orderId
            return false
        }
    }

    abstract fun getPayMethodType(): Int
    abstract fun getPayMethodName(): String
    abstract suspend fun startPurchase(activity: FragmentActivity, orderResult: OrderResult)

    /**
     * Starts polling without showing the loading state. curOrderId is read when the launched
     * coroutine runs, not when this is called.
     */
    protected suspend fun onAutoPaySuccess(activity: FragmentActivity) {
        runCatching {
            activity.lifecycleScope.launch {
                billingManager.startLoopOrder(curOrderId, getPayMethodName(), getPayMethodType())
            }
        }
    }

    /**
     * Posts code 100010 with the order's error message when an order id is known, and
     * ORDER_ID_EMPTY otherwise. Both branches then report the event and notify BillingManager with
     * false.
     */
    protected fun onPurchaseFail(orderResult: OrderResult) {
        billingManager.hideLoading(getPayMethodType())
        ILog.d("BillingManager", "支付失败，订单信息 = $orderResult ")
        if (!curOrderId.isNullOrEmpty()) {
            billingManager.getPurchaseResultFlow().value = PurchaseResult.Result(
                BillingStatus.billingResp(100010, orderResult.orderErrorMsg), getPayMethodType()
            )
            track(orderResult.orderErrorMsg)
            billingManager.onPurchaseFail(false)
        } else {
            ILog.d("BillingManager", "订单ID没透传回来")
            billingManager.getPurchaseResultFlow().value = PurchaseResult.Result(BillingStatus.ORDER_ID_EMPTY, getPayMethodType())
            track(BillingStatus.ORDER_ID_EMPTY.msg)
            billingManager.onPurchaseFail(false)
        }
    }

    /**
     * Polls only after a pause since registration and only for an order id not yet polled. For
     * example, leaving for the payment page pauses the activity, and returning resumes it and
     * polls once; a second return with the same id does nothing.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (pausedSinceAdded && !isSameOrder(curOrderId)) {
            // The order id is captured here, so later changes to curOrderId do not affect this
            // poll.
            curOrderId?.also { orderId ->
                runCatching {
                    owner.lifecycleScope.launch(Dispatchers.IO) {
                        billingManager.showLoading(getPayMethodType(), LoadingPhase.ORDER_POLLING)
                        billingManager.startLoopOrder(orderId, getPayMethodName(), getPayMethodType())
                    }
                }
            }
        }
    }

    /**
     * Reports a failed purchase. Missing product cache fields fall back to an empty string, or to
     * -1 for gearType.
     */
    private fun track(errorMsg: String) {
        PurchaseResultTechEvent(
            status = "failed",
            orderId = curOrderId,
            payMethod = getPayMethodName(),
            payMethodCode = getPayMethodType().toString(),
            responseCode = 0,
            msg = errorMsg,
            gearId = billingManager.productCache?.gearId ?: "",
            gearType = billingManager.productCache?.gearType ?: -1,
            productId = billingManager.productCache?.productId ?: "",
            subBasePlanId = billingManager.productCache?.subBasePlanId ?: "",
            schemeId = billingManager.productCache?.schemeId ?: "",
            position = billingManager.productCache?.eventParams?.position ?: "",
        ).report()
    }
}
