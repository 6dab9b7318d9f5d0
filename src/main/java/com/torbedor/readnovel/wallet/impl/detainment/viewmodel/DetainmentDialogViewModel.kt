package com.torbedor.readnovel.wallet.impl.detainment.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.runtime.AppContext
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.viewmodel.BasePayViewModel

internal class DetainmentDialogViewModel(
    application: Application = AppContext.getContext()
) : BasePayViewModel(application) {

    /**
     * This is null when billing is null, so collectors must handle a missing flow.
     */
    val purchaseResult = ownPurchaseResult()

    fun payDetainment(
        activity: FragmentActivity,
        payMethod: Int,
        payMethodName: String,
        payMethodToken: String?,
        gear: PayGear,
        gearType: Int,
        cashierId: String?,
        position: String
    ) {
        // A null cashierId is sent as an empty string. Auto-pay follows the current sign status of
        // this pay method. The tracking fields are left empty; the purchase is not the cashier's.
        return pay(
            activity = activity,
            payMethodType = payMethod,
            payMethodName = payMethodName,
            payMethodToken = payMethodToken,
            gear = gear,
            gearType = gearType,
            cashierId = cashierId ?: "",
            autoPayModule = AutoPayManger.getCurrentPayMethodAutoPayBySignStatus(payMethod),
            position = position,
            pageType = "",
            bookId = "",
            popId = "",
            isCashierPay = false
        )
    }

}
