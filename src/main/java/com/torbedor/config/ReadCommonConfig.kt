/*
 * Keeps three per-account values in KvStore's read_common_config store. Each key is a fixed prefix
 * followed by the current account name, which is read fresh on every access. Switching accounts
 * therefore switches the values seen, without clearing anything.
 */
package com.torbedor.config

import com.torbedor.mmkvstore.KvStore
import com.torbedor.readnovel.common.account.account

/**
 * 阅读通用配置存储: the continue-reading card's data, the balance detainment dialog's data and
 * the day the ad unlock dialog was last shown on closing the cashier, kept per account.
 */
object ReadCommonConfig : KvStore() {

    private const val KV_CONFIG_NAME = "read_common_config"
    private const val KEY_CONTINUE_READ_JSON = "continue_read_json_"
    private const val KEY_BALANCE_DETAINMENT_DIALOG_DATA_JSON = "balance_detainment_dialog_data_json_"
    private const val KEY_SHOW_BOOK_AD_UNLOCK_DIALOG_BY_CLOSE_CASHIER_TIME =
        "show_book_ad_unlock_dialog_by_close_cashier_time_"

    /**
     * Returns an empty string when nothing is stored, so callers never get null.
     */
    var continueReadJson: String
        get() = obtainSP(KV_CONFIG_NAME).getString("$KEY_CONTINUE_READ_JSON${account().name}", "") ?: ""
        set(value) {
            // account() is read again at write time, so a value set after an account switch lands
            // under the new account's key.
            obtainEditor(KV_CONFIG_NAME).putString("$KEY_CONTINUE_READ_JSON${account().name}", value).doCommit()
        }

    var balanceDetainmentDialogDataJson: String
        get() = obtainSP(KV_CONFIG_NAME)
            .getString("$KEY_BALANCE_DETAINMENT_DIALOG_DATA_JSON${account().name}", "") ?: ""
        set(value) {
            obtainEditor(KV_CONFIG_NAME)
                .putString("$KEY_BALANCE_DETAINMENT_DIALOG_DATA_JSON${account().name}", value).doCommit()
        }

    /**
     * Defaults to 0 when the current account has never stored a time.
     */
    var showBookAdUnlockDialogByCloseCashierTime: Long
        get() = obtainSP(KV_CONFIG_NAME)
            .getLong("$KEY_SHOW_BOOK_AD_UNLOCK_DIALOG_BY_CLOSE_CASHIER_TIME${account().name}", 0L)
        set(value) {
            obtainEditor(KV_CONFIG_NAME)
                .putLong("$KEY_SHOW_BOOK_AD_UNLOCK_DIALOG_BY_CLOSE_CASHIER_TIME${account().name}", value).doCommit()
        }
}
