/*
 * SQLiteOpenHelper for deeplink_book.db at schema version 1, holding one DeeplinkBookDao built on
 * itself. On first open it creates the table with book_id as a non-null text primary key and both
 * times defaulting to 0.
 */
package com.torbedor.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 深链书籍数据库，进程内一个实例
 */
class DeeplinkBookDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    private val dao = DeeplinkBookDao(this)

    fun dao(): DeeplinkBookDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE ($COL_BOOK_ID TEXT PRIMARY KEY NOT NULL, " +
                "$COL_LAST_OPEN_TIME INTEGER NOT NULL DEFAULT 0, $COL_REWARD_TIME INTEGER NOT NULL DEFAULT 0)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private const val DB_NAME = "deeplink_book.db"
        private const val DB_VERSION = 1
        internal const val TABLE = "deeplink_book"
        internal const val COL_BOOK_ID = "book_id"
        internal const val COL_LAST_OPEN_TIME = "last_open_time"
        internal const val COL_REWARD_TIME = "reward_time"

        @Volatile
        private var instance: DeeplinkBookDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each building a helper. Only
         * the application context is kept.
         */
        fun getInstance(context: Context): DeeplinkBookDatabase =
            instance ?: synchronized(this) {
                instance ?: DeeplinkBookDatabase(context.applicationContext).also { instance = it }
            }
    }
}
