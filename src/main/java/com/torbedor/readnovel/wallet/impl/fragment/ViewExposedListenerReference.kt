/*
 * Exposes RechargeFragment.viewExposedListener as a function of a view and an ExposedSource,
 * forwarding both unchanged to the fragment.
 */
package com.torbedor.readnovel.wallet.impl.fragment

/**
 * 指向 [RechargeFragment.viewExposedListener] 的函数引用
 */
internal class ViewExposedListenerReference(private val fragment: RechargeFragment):(android.view.View, com.torbedor.base.ExposedSource) -> Unit{

    override fun invoke(view: android.view.View, source: com.torbedor.base.ExposedSource) {
        fragment.viewExposedListener(view,source)    }
}
