/*
 * Keeps per-book records keyed by book id through the DeeplinkBookDatabase DAO and answers whether
 * a book was already opened on the current calendar day. Every public method treats a null or
 * blank id as absent and returns null, false or nothing. insert and updateLastOpenTime create the
 * row when it is missing, while updateRewardTime only changes a row that already exists.
 */
package com.torbedor.database

import app.runtime.AppContext
import java.util.Calendar

object DeeplinkBookManager {

    private val dao: DeeplinkBookDao
    /**
     * The DAO is fetched once, when the object is first accessed, using the application context.
     */
    init {
        dao = DeeplinkBookDatabase.getInstance(AppContext.getContext()).dao()
    }

    /**
     * 查找是否存在
     */
    fun findBook(bookId: String?): DeeplinkBookItem? {
        if (bookId.isNullOrBlank()) return null
        return dao.findBook(bookId)
    }

    fun insert(bookId: String?){
        if (bookId.isNullOrBlank()) return
        dao.findBook(bookId)?: dao.insert(DeeplinkBookItem(bookId = bookId))
    }

    fun isBookOpenedToday(bookId: String?, curLocalTime: Long): Boolean {
        if (bookId.isNullOrBlank()) return false
        val item = dao.findBook(bookId)?: return false
        val lastOpenTime = item.lastOpenTime
        // A lastOpenTime of 0 counts as never opened, so the day comparison is skipped.
        if (lastOpenTime == 0L) return false
        return isSameDay(lastOpenTime, curLocalTime)
    }

    /**
     * Compares year and day-of-year in the device's default time zone, so 23:59 on one day and
     * 00:01 on the next are different days even though they are two minutes apart.
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        val cal1 = Calendar.getInstance().apply {
            timeInMillis = time1
        }
        val cal2 = Calendar.getInstance().apply {
            timeInMillis = time2
        }
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }

    fun updateLastOpenTime(bookId: String?, lastOpenTime: Long) {
        if (bookId.isNullOrBlank()) return
        val item = dao.findBook(bookId)
        if (item == null) {
            dao.insert(DeeplinkBookItem(bookId = bookId))
            dao.updateLastOpenTime(bookId, lastOpenTime)
        } else {
            dao.updateLastOpenTime(bookId, lastOpenTime)
        }
    }

    fun updateRewardTime(bookId: String?, rewardTime: Long) {
        if (bookId.isNullOrBlank()) return
        val item = dao.findBook(bookId)
        if (item != null) {
            dao.updateRewardTime(bookId, rewardTime)
        }
    }
}
