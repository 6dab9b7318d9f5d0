/*
 * Holds the strings that tag where a payment or subscription flow starts, such as VIP tabs and
 * pages, reader bulk-buy and insert orders, retention pop-ups, and wallet and top-up entries.
 * isMultipleOrderPosition treats three of these as the bulk-buy set.
 */
package com.torbedor.readnovel.wallet.api.constants

object PayPositionParams {

    /** 首页-会员tab */
    const val HOME_VIP_TAB = "vip_tab"

    /** 会员2.0 */
    const val VIP_PAGE = "vip_2_page"

    /** 章节列表页批量购买  */
    const val READ_ORDER_DIALOG_CHAPTER_LIST = "read_listbulkbuy"

    /** 解锁批量购买  */
    const val READ_LOCK_BULK_BUY = "read_lockbulkbuy"

    /**
     * 阅读器内批量购买出现多选时
     */
    const val READ_ORDER_DIALOG = "read_carbulkbuy"

    /**
     * TTS语音再赠特权挽留弹窗
     */
    const val TTS_VIP = "tts_vip_popup"

    /**
     * This is an exact, case-sensitive match. It is true only for read_carbulkbuy,
     * read_listbulkbuy and read_lockbulkbuy, and any other string, including an empty one, gives
     * false. A new bulk-buy position has to be added here to be counted.
     */
    fun isMultipleOrderPosition(position: String): Boolean {
        return position == READ_ORDER_DIALOG || position == READ_ORDER_DIALOG_CHAPTER_LIST || position == READ_LOCK_BULK_BUY
    }

    /** 阅读器内章节插入下单 */
    const val READ_ORDER_INSERT = "read_orderinsert"

    /** 阅读器内短剧章节插入下单 */
    const val READ_SHORT_ORDER_INSERT = "shortread_orderinsert"

    /** 章节挽留弹窗 */
    const val PAY_DETAINMENT_DIALOG_IN_READ = "prevent_read_detain_pop"

    /** 章节离站挽留弹窗 */
    const val PAY_DETAINMENT_DIALOG_OUT_READ = "prevent_read_out_detain_pop"

    /** 支付挽留弹窗-通知栏 */
    const val PAY_DETAINMENT_DIALOG_NOTIFICATION = "pay_retention_notification_pop"

    /** 钱包 */
    const val RECHARGE_FROM_WALLET = "mine_wallet"

    /** 个人中心 */
    const val RECHARGE_FROM_MINE = "mine_topup"

    /** 会员订阅取消流程挽留弹窗 */
    const val CANCEL_PAY_DETAINMENT = "native_payment_pop"

    /** 会员退订 */
    const val RENEWAL = "act_unsubscribe"

    /** 会员优惠券弹窗 */
    const val VIP_COUPON_DIALOG = "vip_coupon_pop"
}
