package com.torbedor.readnovel.wallet.impl.manager

/** A cashier's data: the scheme (cashier) id its gears come from. */
abstract class BaseCashierDataManager {
    abstract fun getCashierId(): String
}
