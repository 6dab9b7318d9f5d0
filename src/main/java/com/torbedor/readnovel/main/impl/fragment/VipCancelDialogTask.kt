/*
 * Dialog task that fetches VIP cancellation renewal data for the "window" scene. When that data
 * calls for a discount dialog, it hands display to the VIP provider with the constructor's
 * fragment manager, position and float-ball check.
 */
package com.torbedor.readnovel.main.impl.fragment

import androidx.fragment.app.FragmentManager
import com.torbedor.dialog.IDialogTask
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.RenewalData

class VipCancelDialogTask(
    private val fragmentManager: FragmentManager,
    private val position: Int,
    private val hasFloatBall: (String) -> Boolean,
) : IDialogTask {

    var data: RenewalData? = null

    override fun forceDismiss() {
        IVipProvider.instOrNull()?.forceDismissVipCancelDialog()
    }

    override suspend fun loadDialogData(): Boolean {
        data = IPayProvider.instOrNull()?.requestVipCancelDialogData("window")
        // A missing provider or null data gives false.
        return data?.shouldShowDiscountDialog() == true
    }

    override fun show(): Boolean {
        // Returns false until loadDialogData has stored data.
        val data = this.data ?: return false
        IVipProvider.instOrNull()?.showVipCancelDialog(fragmentManager, position, data, hasFloatBall)
        return true
    }
}
