package com.torbedor.readnovel.wallet.impl.util

/** Guards the cashier's gear and pay taps against a second tap before the first is handled. */
class CashierViewUtils {

    private var lastClickTime = 0L

    /** True when this tap follows the last one within [interval] ms and must be ignored. */
    fun checkDebounceClick(interval: Long = 1000L): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < interval) return true
        lastClickTime = now
        return false
    }
}
