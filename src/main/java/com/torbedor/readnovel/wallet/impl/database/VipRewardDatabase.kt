/*
 * Opens vip_reward.db through one SQLiteOpenHelper per process, creates its single table on first
 * use and hands out the one VipRewardDao bound to it.
 */
package com.torbedor.readnovel.wallet.impl.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * VIP 奖励弹窗展示记录数据库，进程内一个实例
 */
class VipRewardDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    private val dao = VipRewardDao(this)

    fun dao(): VipRewardDao = dao

    /**
     * show_time defaults to 0, but VipRewardDao.insert always supplies a value.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$COL_USER_ID TEXT NOT NULL, $COL_SHOW_TIME INTEGER NOT NULL DEFAULT 0)"
        )
    }

    /**
     * Never called at version 1; a later version bump would leave the old table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private const val DB_NAME = "vip_reward.db"
        private const val DB_VERSION = 1
        internal const val TABLE = "vip_reward"
        internal const val COL_ID = "id"
        internal const val COL_USER_ID = "user_id"
        internal const val COL_SHOW_TIME = "show_time"

        @Volatile
        private var instance: VipRewardDatabase? = null

        /**
         * Only the first caller's context is used, through its application context; contexts
         * passed later are ignored.
         */
        fun getInstance(context: Context): VipRewardDatabase =
            instance ?: synchronized(this) {
                instance ?: VipRewardDatabase(context.applicationContext).also { instance = it }
            }
    }
}
