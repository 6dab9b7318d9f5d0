/*
 * Data access for the deeplink_book table through the helper's SQLite connections: a lookup by
 * book id, a full-row upsert, and single-column updates of the two time stamps. Table and column
 * names come from DeeplinkBookDatabase's constants.
 */
package com.torbedor.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Reads and writes the deeplink_book table; every value goes in as a bound parameter.
 */
class DeeplinkBookDao internal constructor(private val helper: SQLiteOpenHelper) {

    fun findBook(bookId: String): DeeplinkBookItem? {
        // Reads only the first row, since book_id is the primary key and at most one row can
        // match. use closes the cursor on both return paths.
        helper.readableDatabase.rawQuery(
            "SELECT ${DeeplinkBookDatabase.COL_BOOK_ID}, ${DeeplinkBookDatabase.COL_LAST_OPEN_TIME}, ${DeeplinkBookDatabase.COL_REWARD_TIME} FROM ${DeeplinkBookDatabase.TABLE} WHERE ${DeeplinkBookDatabase.COL_BOOK_ID} = ?",
            arrayOf(bookId),
        ).use { c ->
            return if (c.moveToFirst()) DeeplinkBookItem(c.getString(0), c.getLong(1), c.getLong(2)) else null
        }
    }

    fun insert(item: DeeplinkBookItem) {
        val values = ContentValues().apply {
            put(DeeplinkBookDatabase.COL_BOOK_ID, item.bookId)
            put(DeeplinkBookDatabase.COL_LAST_OPEN_TIME, item.lastOpenTime)
            put(DeeplinkBookDatabase.COL_REWARD_TIME, item.rewardTime)
        }
        // CONFLICT_REPLACE turns an insert of an existing book_id into a replacement of the whole
        // row, so both time stamps take the item's values.
        helper.writableDatabase.insertWithOnConflict(DeeplinkBookDatabase.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateLastOpenTime(bookId: String, lastOpenTime: Long) {
        update(bookId, DeeplinkBookDatabase.COL_LAST_OPEN_TIME, lastOpenTime)
    }

    fun updateRewardTime(bookId: String, rewardTime: Long) {
        update(bookId, DeeplinkBookDatabase.COL_REWARD_TIME, rewardTime)
    }

    /**
     * For a book with no row this changes nothing and inserts nothing, so the row must be inserted
     * first.
     */
    private fun update(bookId: String, column: String, value: Long) {
        val values = ContentValues().apply { put(column, value) }
        helper.writableDatabase.update(DeeplinkBookDatabase.TABLE, values, "${DeeplinkBookDatabase.COL_BOOK_ID} = ?", arrayOf(bookId))
    }
}
