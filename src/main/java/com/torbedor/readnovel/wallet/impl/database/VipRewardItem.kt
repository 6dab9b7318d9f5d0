package com.torbedor.readnovel.wallet.impl.database

/** One showing of the VIP reward dialog to a user. */
data class VipRewardItem(val userId: String, val showTime: Long)
