/*
 * Holds the process-wide database of stored push messages, with one table defined by
 * PushMessageEntity and read and written through PushMessageDao.
 */
package com.torbedor.readnovel.push.impl.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The stored pushes (kept while the screen is off, shown when it comes on). */
@Database(entities = [PushMessageEntity::class], version = 1, exportSchema = false)
abstract class PushDatabase : RoomDatabase() {

    abstract fun pushMessageDao(): PushMessageDao

    companion object {
        const val DATABASE_NAME = "push-database"
        const val TABLE_PUSH_MESSAGE = "push_message"

        @Volatile
        private var instance: PushDatabase? = null

        /**
         * Double-checked locking on the volatile field builds the database once even when threads
         * race, and using the application context keeps the singleton from holding an activity.
         */
        fun getInstance(context: Context): PushDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, PushDatabase::class.java, DATABASE_NAME)
                .build().also { instance = it }
        }
    }
}
