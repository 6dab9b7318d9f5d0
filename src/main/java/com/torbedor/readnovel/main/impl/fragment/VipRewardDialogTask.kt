/*
 * A dialog task in two steps. loadDialogData checks the VIP provider, the VIP status, the account
 * name and whether this user has already seen the dialog, then fetches the expire days into
 * reward. show passes that reward to the provider's dialog, and forceDismiss asks the provider to
 * close it.
 */
package com.torbedor.readnovel.main.impl.fragment

import androidx.fragment.app.FragmentManager
import com.torbedor.dialog.IDialogTask
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.router.api.insOrNull

/**
 * VIP 奖励弹窗任务: a VIP user who has not seen it yet is shown the VIP days granted.
 */
class VipRewardDialogTask(
    private val fragmentManager: FragmentManager
) : IDialogTask {

    private var reward = 0

    override suspend fun loadDialogData(): Boolean {
        val vipProvider = IVipProvider.instOrNull() ?: return false
        if (!vipProvider.isVip) return false
        // The account name is the key under which the provider remembers whether this user saw the
        // dialog; with no account service, the task declines.
        val userId = IAccount.PATH.insOrNull<IAccount>()?.name ?: return false
        if (vipProvider.hasShownVipRewardDialog(userId)) return false
        // A failed status request or zero days gives reward 0, so the task declines to show.
        reward = vipProvider.requestVipStatus()?.expireDays ?: 0
        return reward > 0
    }

    override fun show(): Boolean {
        val vipProvider = IVipProvider.instOrNull() ?: return false
        vipProvider.showVipRewardDialog(fragmentManager, reward)
        return true
    }

    override fun forceDismiss() {
        IVipProvider.instOrNull()?.forceDismissVipRewardDialog()
    }
}
