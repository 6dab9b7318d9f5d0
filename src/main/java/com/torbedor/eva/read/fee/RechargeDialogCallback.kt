/*
 * Holds the presenter it was built with and adds no logic of its own.
 */
package com.torbedor.eva.read.fee

/**
 * 指向 [FeePresenter.onPurchaseFinished] 的函数引用：收银台购买完成后按充值结果处理
 */
internal class RechargeDialogCallback(private val presenter: FeePresenter) : (Int) -> Unit {

    override fun invoke(gearType: Int) {
        presenter.onPurchaseFinished(gearType)
    }
}
