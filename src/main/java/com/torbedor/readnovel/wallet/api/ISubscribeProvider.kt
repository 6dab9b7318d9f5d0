/*
 * Provider that shows the reward dialog after a subscription completes, looked up through the
 * router.
 */
package com.torbedor.readnovel.wallet.api

import androidx.fragment.app.FragmentManager
import com.torbedor.readnovel.wallet.api.constants.WalletRouterConst
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 订阅完成后的奖励弹窗
 */
interface ISubscribeProvider : IProvider {

    companion object {
        /**
         * Resolves the provider by this interface and the SUBSCRIBE_DIALOG route. The nullable
         * return type leaves callers to handle the case where none is found.
         */
        fun instOrNull(): ISubscribeProvider? {
            return insOrNull(ISubscribeProvider::class, WalletRouterConst.SUBSCRIBE_DIALOG)
        }
    }

    /**
     * @param type 奖励类型
     * @param reward 奖励数量
     */
    fun showSubscribeDialog(fragmentManager: FragmentManager?, type: Int, reward: Long)
}
