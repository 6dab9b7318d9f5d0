package com.torbedor.dialog.data

import com.google.gson.annotations.SerializedName

/**
 * The reader's balance-retention pop-up config (`/trade/open/retain/popup_config`): how many
 * chapters the balance still buys and the amount shown. Missing fields keep 0 or null.
 */
data class BalanceDetainmentBean(
    @SerializedName("book_id")
    var bookId: Int? = null,
    @SerializedName("left_chapter_num")
    var leftChapterNum: Int = 0,
    @SerializedName("amount")
    var amount: Int = 0,
)

/**
 * The retention gift answer (`/trade/open/retain/gift_info`): whether a reward was granted, when,
 * and how much.
 */
data class BalanceDetainmentRewardBean(
    @SerializedName("has_reward")
    var hasReward: Boolean = false,
    @SerializedName("reward_time")
    var rewardTime: Long = 0L,
    @SerializedName("amount")
    var amount: Int = 0,
)
