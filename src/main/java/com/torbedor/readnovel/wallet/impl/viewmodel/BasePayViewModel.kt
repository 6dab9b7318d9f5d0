/*
 * Shared base for payment screens that turns a chosen pay method and gear into a billing Product,
 * starts the purchase through the optional billing service and reacts when it fails. Control runs
 * from cashierPay to pay to startPay. pay first runs the handleDataBeforePay hook for subclasses,
 * then stores lastPayGear and lastProduct. retryPay and showRepeatedPaymentDialog reuse those
 * later, so they do nothing until a pay has gone through. startPay records fromUserInCashier and
 * arms ownResult before launching the purchase. handlePayFailed reads that flag to decide whether
 * to report a cashier failure to the server, and the server's reply is posted to
 * payFailedReportResult.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.EventPurchaseParams
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.impl.manager.CashierDataManager
import com.torbedor.readnovel.wallet.impl.model.PayFailedReportResult
import com.torbedor.readnovel.wallet.impl.model.VipCouponData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BasePayViewModel(application: Application) : ViewModelBase(application) {
    /**
     * billing may be null, and every call on it uses ?., so without a billing service purchases
     * and polling cancels are skipped silently.
     */
    protected val billing = IBilling.instOrNull()

    /**
     * 是否是在收银台页面支付的
     * fromUserInCashier = true 从收银台点击订阅引起的支付操作
     * fromUserInCashier = false 从弹窗中点击支付引起的支付操作
     */
    var fromUserInCashier = true


    /**
     * -1 is the starting value; subclasses may override the property.
     */
    open var currPayType = -1

    var lastPayGear: PayGear? = null
    var lastProduct: Product? = null

    /**
     * Set by findGearIndexByVipCouponData to the list gear whose id matches the coupon's gear.
     */
    protected var sameWithVipCouponDialogGear: PayGear? = null

    open var vipCouponData: VipCouponData? = null

    var payByVipCouponDialog = false

    val dataManager = CashierDataManager()

    val payFailedReportResult = MutableLiveData<PayFailedReportResult>()

    /**
     * Built from the billing instance at construction; startPay calls start() on it before each
     * purchase.
     */
    private val ownResult = OwnPurchaseResult(billing)

    /** The shared billing results of the purchase this view model started, up to its result, once. */
    protected fun ownPurchaseResult() = ownResult.results

    companion object {
        const val PAY_FAILED_SCENE_CASHIER = 1
        const val PAY_FAILED_SCENE_DETAINMENT = 2
    }

    /**
     * 支付
     */
    private fun startPay(
        activity: FragmentActivity,
        product: Product,
        fromUserInCashier: Boolean
    ) {
        // Written before the purchase launches, so failure handling afterwards sees the flag for
        // this purchase.
        this.fromUserInCashier = fromUserInCashier
        // start() runs synchronously, before the coroutine reaches startPurchase.
        ownResult.start()
        viewModelScope.launch {
            billing?.startPurchase(activity, product)
        }
    }

    /**
     * 取消轮询
     */
    fun cancelOrderPolling(payMethodType: Int) {
        billing?.cancelOrderPolling(payMethodType)
    }

    /**
     * 在收银台页面支付
     */
    fun cashierPay(
        activity: FragmentActivity?, payMethod: PayMethod?, payGear: PayGear?,
        gearType: Int, cashierId: String, autoPayModule: Int, position: String,
        pageType: String, bookId: String, popId: String
    ) {
        // A missing method or gear ends the call without any feedback.
        if (payMethod == null) return
        if (payGear == null) return
        //多订阅连续包月拦截
        if (gearType == 5 && payGear.subscribed == 1) return
        // Passes true for isCashierPay, so a later cashier-scene failure is handled; a null method
        // name becomes an empty string.
        pay(
            activity, payMethod.payType, payMethod.payMethodName ?: "",
            payMethod.payMethodToken, payGear, gearType,
            cashierId, autoPayModule, position, pageType, bookId, popId, true
        )
    }

    protected fun pay(
        activity: FragmentActivity?, payMethodType: Int, payMethodName: String,
        payMethodToken: String?, gear: PayGear, gearType: Int,
        cashierId: String, autoPayModule: Int, position: String,
        pageType: String, bookId: String, popId: String, isCashierPay: Boolean
    ) {
        // With no activity, nothing is stored and the hook does not run.
        if (activity == null) return
        //支付前的数据处理
        handleDataBeforePay(gear)
        lastPayGear = gear
        // subBasePlanId is sent only for gearType 3 and is empty otherwise; a null feeId or
        // gearToken becomes an empty string.
        val product = Product(
            payMethodType, payMethodName, payMethodToken,
            gear.id, gearType, gear.feeId ?: "",
            if (gearType == 3) gear.subBasePlanId else "",
            gear.gearToken ?: "",
            cashierId,
            autoPayModule,
            eventParams = EventPurchaseParams(position, bookId, popId, pageType)
        )
        lastProduct = product
        startPay(activity, product, isCashierPay)
    }

    /**
     * Mutates the last Product in place, overwriting the method, gear fields and event position,
     * so lastProduct then holds the retry values. gearType is forced to 3, and the purchase is
     * flagged as not from the cashier.
     */
    fun retryPay(activity: FragmentActivity, payGear: PayGear?) {
        val product = lastProduct
        if (product == null || payGear == null) return
        product.payMethodType = 36
        product.payMethodName = "Google Pay"
        product.payMethodToken = ""
        product.gearId = payGear.id
        product.gearType = 3
        product.productId = payGear.feeId ?: ""
        product.subBasePlanId = payGear.subBasePlanId
        product.gearToken = payGear.gearToken ?: ""
        product.eventParams.position = "native_payment_pop"
        startPay(activity, product, false)
    }

    protected open fun handleDataBeforePay(gear: PayGear) {}

    fun findPayMethodByPayType(payType: Int): PayMethod? {
        return dataManager.findPayMethodByPayType(payType)
    }

    fun handlePayFailed(
        activity: FragmentActivity,
        fragmentManager: FragmentManager?,
        status: BillingStatus,
        payMethodType: Int,
        gearType: Int,
        scene: Int
    ) {
        // The detainment scene acts only on a repeated payment, showing the dialog. The cashier
        // scene acts only when the purchase started from the cashier: a repeated payment shows the
        // dialog, and any other failure is reported. Any other scene value does nothing.
        when (scene) {
            PAY_FAILED_SCENE_DETAINMENT -> {
                if (status.isRepeatedPayment) {
                    showRepeatedPaymentDialog(activity, fragmentManager, status.code)
                    return
                }
            }

            PAY_FAILED_SCENE_CASHIER -> {
                if (fromUserInCashier) {
                    if (status.isRepeatedPayment) {
                        showRepeatedPaymentDialog(activity, fragmentManager, status.code)
                        return
                    }
                    //阅读支付失败回上报支付方式上报服务器记录
                    reportAndHandlePayFail(payMethodType, gearType)
                }
            }
        }
    }

    fun reportAndHandlePayFail(payMethodType: Int, gearType: Int) {
        // Runs on the IO dispatcher. A null or failed response is dropped; a result is delivered
        // to observers through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            httpGenericOrNull<PayFailedReportResult>("${http().getHostPath()}/trade/open/order/fail_report") {
                params = mutableMapOf("pay_method" to payMethodType.toString(), "gear_type" to gearType.toString())
            }?.getOrNull()?.let { payFailedReportResult.postValue(it) }
        }
    }

    /**
     * 多订阅档位自动续订时
     */
    open fun findSameCycleVipGearInGoogle(product: Product?, gear: PayGear?): PayGear? = null

    /**
     * Returns the index of the first VipGearUI whose gear id equals the coupon gear's id,
     * remembering that gear; returns -1 for null data or no match.
     */
    fun findGearIndexByVipCouponData(data: List<Any>?): Int {
        if (data == null) return -1
        data.forEachIndexed { index, obj ->
            if (obj is VipGearUI) {
                if (obj.data?.id == vipCouponData?.gear?.id) {
                    sameWithVipCouponDialogGear = obj.data
                    return index
                }
            }
        }
        return -1
    }

    /**
     * 重复支付时点击确定按钮
     */
    fun showRepeatedPaymentDialog(
        activity: FragmentActivity,
        fragmentManager: FragmentManager?,
        errorCode: Int
    ) {
        // Needs a stored lastProduct and a fragment manager, otherwise it returns. The provider's
        // callback restarts the purchase with the product it hands back, flagged as not from the
        // cashier.
        val productLast = lastProduct ?: return
        fragmentManager ?: return
        IPayProvider.instOrNull()?.handleRepeatedPayment(
            fragmentManager,
            productLast,
            errorCode
        ) { product ->
            //支付
            startPay(activity, product, false)
        }
    }
}
