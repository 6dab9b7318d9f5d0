/*
 * Room database for the recommended book table, schema version 4, shared as one lazily built
 * instance. getInstance uses double-checked locking on a volatile field and builds from the
 * application context, so the instance holds no reference to the caller's context.
 */
package com.torbedor.readnovel.book.store.impl.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [RecommendBookItem::class], exportSchema = false, version = 4)
abstract class RecommendBookDatabase : RoomDatabase() {
    abstract fun dao(): RecommendBookDao

    companion object {
        private const val DATABASE_NAME = "recommend-book-database"

        @Volatile
        private var instance: RecommendBookDatabase? = null

        fun getInstance(context: Context): RecommendBookDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, RecommendBookDatabase::class.java, DATABASE_NAME)
                .build().also { instance = it }
        }
    }
}
