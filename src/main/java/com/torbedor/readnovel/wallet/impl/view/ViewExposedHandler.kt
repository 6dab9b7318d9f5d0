/*
 * Exposes the provider's exposure listener as a (View, ExposedSource) -> Unit function, passing
 * both arguments straight through on every call.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import com.torbedor.base.ExposedSource

/**
 * 曝光回调函数 — 包装 provider.viewExposedListener()
 */
internal class ViewExposedHandler(
    private val provider: VipCashierViewProvider,
) : (View, ExposedSource) -> Unit {
    override fun invoke(view: View, source: ExposedSource) {
        provider.viewExposedListener(view, source)
    }
}
