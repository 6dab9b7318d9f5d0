/*
 * Gson maps the chapter-unlock config here: short and long readers each get a nested
 * ReaderUnlockConf, and the active and retention pop-ups each get a count limit and a time limit.
 * admobLoadTimeout stays null when the server omits it, unlike the limits, which default to zero.
 */
package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * Unlocking chapters by watching an ad: per reader kind, and the pop-up limits.
 */
data class UnlockAdStrategy(
    @SerializedName("short_reader_unlock_conf")
    val shortReaderUnlockConf: ReaderUnlockConf? = null,
    @SerializedName("long_reader_unlock_conf")
    val longReaderUnlockConf: ReaderUnlockConf? = null,
    @SerializedName("active_popup_count_limit")
    val activePopupCountLimit: Int = 0,
    @SerializedName("active_popup_time_limit")
    val activePopupTimeLimit: Long = 0,
    @SerializedName("retention_popup_count_limit")
    val retentionPopupCountLimit: Int = 0,
    @SerializedName("retention_popup_time_limit")
    val retentionPopupTimeLimit: Long = 0,
    @SerializedName("admob_load_timeout")
    val admobLoadTimeout: Long? = null,
) {
    /**
     * Both reader kinds use this same shape: a switch and an integer unlockEntry.
     */
    data class ReaderUnlockConf(
        @SerializedName("switch")
        val switch: Boolean = false,
        @SerializedName("unlock_entry")
        val unlockEntry: Int = 0,
    )
}
