package com.torbedor.eva.readUI.util

import java.util.Calendar

/**
 * 阅读相关的时间工具
 */
object BookTimeUtils {

    /**
     * 今天零点的时间戳（毫秒，本地时区）: the same value all day, so a stored time can be told as
     * today's (>= it) or an earlier day's (< it).
     */
    fun getToday(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
