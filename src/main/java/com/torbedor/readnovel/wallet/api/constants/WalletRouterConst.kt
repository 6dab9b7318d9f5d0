/*
 * Collects router paths for wallet dialogs, providers and pages, all under /main/wallet/. Some
 * paths are built from the private prefix and others are written out in full, so changing the
 * prefix moves only the built ones.
 */
package com.torbedor.readnovel.wallet.api.constants

object WalletRouterConst {

    /**
     * The trailing slash is required. For example, "/main/wallet/" + "pay_provider" gives
     * "/main/wallet/pay_provider", and without the slash the separator would be lost.
     */
    private const val WALLET_ROUTER_PREFIX = "/main/wallet/"

    /**
     * 挽留弹窗
     */
    const val PATH_DIALOG_TASK_NOTIFICATION_DETAINMENT =
        "/main/wallet/notification_detainment"

    /**
     * 每日签到
     */
    const val PATH_DIALOG_TASK_SIGN_IN =
        "/main/wallet/sign_in_dialog_task"

    /**
     * 自动解锁签到
     */
    const val PATH_DIALOG_TASK_AUTO_SIGN_IN =
        "/main/wallet/auto_sign_in_dialog_task"

    /**
     * 支付
     */
    const val PAY_PROVIDER = WALLET_ROUTER_PREFIX + "pay_provider"

    /**
     * 全局订阅&购买菜单
     */
    const val SUBSCRIBE_DIALOG = "/main/wallet/subscribe_dialog"

    /**
     * 提供一个收银台的View
     */
    const val PROVIDER_RECHARGE_VIEW = WALLET_ROUTER_PREFIX + "provider_recharge_view"

    /**
     * 提供一个会员收银台的View
     */
    const val PROVIDER_VIP_CASHIER = WALLET_ROUTER_PREFIX + "provider_vip_cashier"

    /**
     * 充值记录页面
     */
    const val PAGE_RECHARGE_HISTORY = WALLET_ROUTER_PREFIX + "page_recharge_history"

    /**
     * 消费记录页面
     */
    const val PAGE_CONSUMPTION_HISTORY = WALLET_ROUTER_PREFIX + "page_consumption_history"

    /**
     * 钱包页面
     */
    const val PAGE_WALLET = WALLET_ROUTER_PREFIX + "page_wallet"

    /**
     * 充值页面
     */
    const val PAGE_RECHARGE = WALLET_ROUTER_PREFIX + "page_recharge"
}
