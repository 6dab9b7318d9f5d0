package com.torbedor.readnovel.wallet.impl.model

/** What the cashier page shows: loading, empty, a retry with its message, or the cashier's items. */
sealed class RechargeAction {
    class ShowLoading : RechargeAction()

    class ShowEmpty : RechargeAction()

    class ShowRetry(val errorMsg: String? = null) : RechargeAction()

    class Success(val data: CashierData?) : RechargeAction()
}

/** The cashier's items; [fromServer] when they come from a new server answer (pay methods bound again). */
class CashierData(items: List<Any?>?, val fromServer: Boolean) {
    val list: List<Any>? = items?.filterNotNull()
}
