/*
 * Records each showing of the pay retention dialog in SQLite and reads one user's showings back in
 * time order. PayDetainmentDatabase gives one helper per process and creates the table.
 * PayDetainmentDao is built with that helper and does all the inserts and queries.
 */
package com.torbedor.readnovel.wallet.impl.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** One shown pay retention dialog. */
data class PayDetainmentItem(
    val userId: String,
    val type: String,
    val time: Long,
    val shortBook: Boolean,
)

/** The shown pay retention dialogs, one database per process. */
class PayDetainmentDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * Building the dao opens nothing; the file is opened or created on the first writableDatabase
     * or readableDatabase access.
     */
    private val dao = PayDetainmentDao(this)

    fun dao(): PayDetainmentDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        // Runs only when the database file is first created; SQLite fills id, and nothing reads it
        // back.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL, " +
                "type TEXT NOT NULL, time INTEGER NOT NULL, short_book INTEGER NOT NULL DEFAULT 0)"
        )
    }

    /**
     * With DB_VERSION at 1 this never runs; because the body is empty, raising the version would
     * leave the existing table unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private const val DB_NAME = "pay_detainment.db"
        private const val DB_VERSION = 1
        internal const val TABLE = "pay_detainment"

        @Volatile
        private var instance: PayDetainmentDatabase? = null

        /**
         * Double-checked locking on the companion; keeping the application context stops the
         * singleton from holding an Activity.
         */
        fun getInstance(context: Context): PayDetainmentDatabase =
            instance ?: synchronized(this) {
                instance ?: PayDetainmentDatabase(context.applicationContext).also { instance = it }
            }
    }
}

class PayDetainmentDao(private val helper: SQLiteOpenHelper) {

    fun insert(item: PayDetainmentItem) {
        helper.writableDatabase.insert(PayDetainmentDatabase.TABLE, null, ContentValues().apply {
            put("user_id", item.userId)
            put("type", item.type)
            put("time", item.time)
            // Stored as 1 or 0; todayData maps only 1 back to true.
            put("short_book", if (item.shortBook) 1 else 0)
        })
    }

    /** A user's dialogs shown since [dayStart] (milliseconds). */
    fun todayData(userId: String, dayStart: Long): List<PayDetainmentItem>? =
        helper.readableDatabase.query(
            PayDetainmentDatabase.TABLE, arrayOf("user_id", "type", "time", "short_book"),
            "user_id = ? AND time >= ?", arrayOf(userId, dayStart.toString()), null, null, "time"
        ).use { c ->
            val list = ArrayList<PayDetainmentItem>()
            // Indexes 0 to 3 follow the column array given to query, and rows arrive sorted by
            // time ascending. dayStart is bound as text, but the INTEGER column makes SQLite
            // compare it as a number. With dayStart 1000, a row at 1000 is returned and one at 999
            // is not.
            while (c.moveToNext()) list.add(PayDetainmentItem(c.getString(0), c.getString(1), c.getLong(2), c.getInt(3) == 1))
            // Empty list, not null, when nothing matches.
            list
        }
}
