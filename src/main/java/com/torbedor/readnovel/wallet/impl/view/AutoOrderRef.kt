/*
 * Exposes RechargeViewProvider.isAutoOrder as a zero-argument Function0<Boolean> bound to one
 * provider, so callers can read the flag when they need it.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("ClassName")
internal class AutoOrderRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, RechargeViewProvider::class.java, "isAutoOrder", "isAutoOrder()Z", 0), Function0<Boolean> {
    /**
     * Each call re-reads the flag from the receiver, which must be a RechargeViewProvider or the
     * cast throws.
     */
    override fun invoke(): Boolean = (receiver as RechargeViewProvider).isAutoOrder()
}
