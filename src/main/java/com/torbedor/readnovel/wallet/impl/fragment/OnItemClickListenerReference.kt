/*
 * Wraps a RechargeFragment as a three-argument function, so an item click passes its view,
 * position and gear unchanged to onItemClickListener.
 */
package com.torbedor.readnovel.wallet.impl.fragment

/**
 * 指向 [RechargeFragment.onItemClickListener] 的函数引用
 */
internal class OnItemClickListenerReference(private val fragment: RechargeFragment):(android.view.View, Int, com.torbedor.readnovel.vip.model.PayGear) -> Unit{

    override fun invoke(view: android.view.View, position: Int, gear: com.torbedor.readnovel.vip.model.PayGear) {
        fragment.onItemClickListener(view,position,gear)    }
}
