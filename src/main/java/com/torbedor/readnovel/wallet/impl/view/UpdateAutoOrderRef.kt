/*
 * Exposes RechargeViewProvider.updateAutoOrder as a zero-argument Function0<Unit> bound to one
 * provider, so other code can trigger the update without a reference to the provider type.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.torbedor.readnovel.wallet.impl.view

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("ClassName")
internal class UpdateAutoOrderRef(receiver: Any?) : FunctionReferenceImpl(0, receiver, RechargeViewProvider::class.java, "updateAutoOrder", "updateAutoOrder()V", 0), Function0<Unit> {
    override fun invoke() {
        (receiver as RechargeViewProvider).updateAutoOrder()
    }
}
