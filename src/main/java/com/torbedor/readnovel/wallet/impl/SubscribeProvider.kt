package com.torbedor.readnovel.wallet.impl

import androidx.fragment.app.FragmentManager
import com.torbedor.readnovel.wallet.api.ISubscribeProvider
import com.torbedor.readnovel.wallet.api.constants.WalletRouterConst
import com.torbedor.readnovel.wallet.impl.dialog.SubscribeRewardDialog
import com.torbedor.router.annotation.Route

/** Shows the reward of a subscription (VIP or coin pack) that was just bought. */
@Route(path = WalletRouterConst.SUBSCRIBE_DIALOG)
class SubscribeProvider : ISubscribeProvider {
    override fun showSubscribeDialog(fragmentManager: FragmentManager?, type: Int, reward: Long) {
        SubscribeRewardDialog.show(fragmentManager, type, reward)
    }
}
