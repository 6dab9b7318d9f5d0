/*
 * Lets a Kotlin function be registered where a lifecycle Observer is required, forwarding each
 * changed value to it.
 */
package com.torbedor.readnovel.wallet.impl.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer 包装函数, 以被包装的函数判断相等.
internal class VipCashierObserverAdapter<T>(
    private val function: Function1<T, Unit>,
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Two separate wrappers around the same function compare equal, because only the wrapped
        // functions are compared.
        return if (other is Observer<*> && other is FunctionAdapter) {
            function == other.functionDelegate
        } else {
            false
        }
    }

    /**
     * Hashes the wrapped function so the hash agrees with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
