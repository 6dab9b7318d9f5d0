/*
 * Forwards a view and an ExposedSource unchanged to RechargeFragment.viewExposedListener, behaving
 * exactly as ViewExposedListenerReference does.
 */
package com.torbedor.readnovel.wallet.impl.fragment

/**
 * 指向 [RechargeFragment.viewExposedListener] 的函数引用
 */
internal class ViewExposedListenerReference2(private val fragment: RechargeFragment):(android.view.View, com.torbedor.base.ExposedSource) -> Unit{

    override fun invoke(view: android.view.View, source: com.torbedor.base.ExposedSource) {
        fragment.viewExposedListener(view,source)    }
}
