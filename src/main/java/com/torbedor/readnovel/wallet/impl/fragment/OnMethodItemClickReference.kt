/*
 * Wraps a RechargeFragment as a two-argument function, so a pay method click passes a view, which
 * may be null, and the method to onMethodItemClickListener.
 */
package com.torbedor.readnovel.wallet.impl.fragment

/**
 * 指向 [RechargeFragment.onMethodItemClickListener] 的函数引用
 */
internal class OnMethodItemClickReference(private val fragment: RechargeFragment):(android.view.View?, com.torbedor.readnovel.vip.model.PayMethod) -> Unit{

    override fun invoke(view: android.view.View?, payMethod: com.torbedor.readnovel.vip.model.PayMethod) {
        fragment.onMethodItemClickListener(view,payMethod)    }
}
