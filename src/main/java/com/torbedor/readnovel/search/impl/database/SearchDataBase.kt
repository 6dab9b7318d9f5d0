/*
 * Holds one process-wide Room database for search history. It is built lazily on first use and is
 * reached only through the companion's searchDao getter and runInTransaction wrapper.
 */
package com.torbedor.readnovel.search.impl.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.torbedor.readnovel.search.impl.database.dao.SearchDao

import app.runtime.AppContext

/**
 * @des    搜索 database
 */
@Database(entities = [SearchHistoryInfo::class], version = 1, exportSchema = false)
abstract class SearchDataBase : RoomDatabase() {

    companion object {
        const val DATABASE_NAME = "search-database"
        const val TABLE_SEARCH = "search_table"

        /**
         * Built on first access. It throws if AppContext has no context yet, and it permits
         * queries on the main thread.
         */
        private val INSTANCE by lazy {
            val applicationContext = AppContext.getContext()
                ?: throw Exception("检查是否执行 ContextUtils.init")
            Room.databaseBuilder(
                applicationContext,
                SearchDataBase::class.java,
                DATABASE_NAME
            )
                .allowMainThreadQueries()
                .build()
        }

        val searchDao: SearchDao
            get() = INSTANCE.searchDao()

        /**
         * Runs body as one transaction on the shared instance.
         */
        fun runInTransaction(body: Runnable) {
            INSTANCE.runInTransaction(body)
        }
    }

    abstract fun searchDao(): SearchDao
}
