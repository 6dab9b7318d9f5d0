package com.torbedor.eva.readUI

/**
 * The reader's VIP split switches: whether the VIP cancel dialog is turned off for this user.
 */
internal object TeaSplitVipBySensors {

    var isDisableCancelDialog = false
        private set

    fun setDisableCancelDialog(disable: Boolean) {
        isDisableCancelDialog = disable
    }
}
