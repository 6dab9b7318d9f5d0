/*
 * Defines the Room database that holds the shelf and book tables, and hands out its DAOs through
 * the companion object, which is backed by one lazily built instance. The schema has grown from
 * version 1 to 5 by the migrations below, each adding integer columns to the book table. The
 * builder runs them in sequence on an older file. AppContext must be set before the first DAO
 * access or transaction, or building the instance throws.
 */
package com.torbedor.readnovel.book.shelf.impl.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.runtime.AppContext
import com.torbedor.readnovel.book.shelf.impl.database.dao.BookDao
import com.torbedor.readnovel.book.shelf.impl.database.dao.ShelfDao
import com.torbedor.readnovel.book.shelf.impl.database.dao.ShelfWithBookListDao

/**
 * Raising the version needs a matching Migration added to the builder; without a path from the
 * stored version and with no fallback set, Room throws on open.
 */
@Database(entities = [ShelfItem::class, BookItem::class], exportSchema = false, version = 5)
abstract class ShelfDatabase : RoomDatabase() {
    abstract fun shelfDao(): ShelfDao
    abstract fun bookDao(): BookDao
    abstract fun shelfWithBookListDao(): ShelfWithBookListDao

    companion object {
        /**
         * Default order for new ShelfItem rows, 1000 * 1000 = 1,000,000.
         */
        const val DEF_ORDER = 1000 * 1000
        const val DATABASE_NAME = "shelf-database"
        const val TABLE_BOOK = "book_table"
        const val TABLE_SHELF = "shelf_table"
        /**
         * Room checks the migrated table against the BookItem entity, so these column names and
         * types have to agree with it; DEFAULT 0 gives existing rows a value for the NOT NULL
         * column.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE $TABLE_BOOK ADD COLUMN isShortBook INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE $TABLE_BOOK ADD COLUMN isFree INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE $TABLE_BOOK ADD COLUMN isVip INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE $TABLE_BOOK ADD COLUMN listenAvailable INTEGER NOT NULL DEFAULT 0")
            }
        }
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE $TABLE_BOOK ADD COLUMN top_type INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Built on the first read of any DAO property or runInTransaction call; if the initializer
         * throws, the next access tries again.
         */
        private val INSTANCE: ShelfDatabase by lazy {
            val appContext = AppContext.context
                ?: throw Exception("检查是否执行 ContextUtils.init")

            Room.databaseBuilder(
                appContext,
                ShelfDatabase::class.java,
                DATABASE_NAME
            ).addMigrations(
                MIGRATION_1_2,
                MIGRATION_2_3,
                MIGRATION_3_4,
                MIGRATION_4_5
            ).allowMainThreadQueries()
                .build()
        }

        /**
         * Each read forwards to the singleton, creating it on first use.
         */
        val bookDao: BookDao
            get() = INSTANCE.bookDao()

        val shelfDao: ShelfDao
            get() = INSTANCE.shelfDao()

        val shelfWithBookListDao: ShelfWithBookListDao
            get() = INSTANCE.shelfWithBookListDao()

        /**
         * Wraps body in one database transaction on the shared instance, so DAO calls made through
         * the companion inside it commit or roll back together.
         */
        fun runInTransaction(body: Runnable) {
            INSTANCE.runInTransaction(body)
        }
    }
}
