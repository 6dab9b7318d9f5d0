package com.torbedor.readnovel.main.impl.fragment

import androidx.fragment.app.FragmentManager
import com.torbedor.dialog.IDialogTask
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.wallet.api.IVipProvider

/**
 * 会员奖励弹窗任务：VIP 用户首次进入首页时展示一次。
 */
class VipRewardDialogTask(
    private val fragmentManager: FragmentManager,
) : IDialogTask {

    private var reward = 0

    override fun forceDismiss() {
        IVipProvider.instOrNull()?.forceDismissVipRewardDialog()
    }

    override suspend fun loadDialogData(): Boolean {
        val vipProvider = IVipProvider.instOrNull() ?: return false
        if (!vipProvider.isVip) return false
        return !vipProvider.hasShownVipRewardDialog(account().name)
    }

    override fun show(): Boolean {
        val vipProvider = IVipProvider.instOrNull() ?: return false
        vipProvider.showVipRewardDialog(fragmentManager, reward)
        return true
    }
}
