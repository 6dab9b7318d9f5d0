package com.torbedor.database

/**
 * 深链打开过的书籍：最后一次开书时间与领奖时间，0 表示没有记录
 */
data class DeeplinkBookItem(
    val bookId: String,
    val lastOpenTime: Long = 0L,
    val rewardTime: Long = 0L,
)
