/*
 * Writes and lists VIP reward dialog showings per user through the helper it is given, using the
 * table and column names defined by VipRewardDatabase.
 */
package com.torbedor.readnovel.wallet.impl.database

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper

/**
 * Reads and writes the vip_reward table; every value goes in as a bound parameter.
 */
class VipRewardDao internal constructor(private val helper: SQLiteOpenHelper) {

    fun insert(item: VipRewardItem) {
        val values = ContentValues().apply {
            put(VipRewardDatabase.COL_USER_ID, item.userId)
            put(VipRewardDatabase.COL_SHOW_TIME, item.showTime)
        }
        // The returned row id, or -1 on failure, is not checked.
        helper.writableDatabase.insert(VipRewardDatabase.TABLE, null, values)
    }

    /**
     * Returns every row of the user in no guaranteed order, and an empty list rather than null
     * when none exist.
     */
    fun allRecord(userId: String): List<VipRewardItem>? {
        helper.readableDatabase.rawQuery(
            "SELECT ${VipRewardDatabase.COL_USER_ID}, ${VipRewardDatabase.COL_SHOW_TIME} FROM ${VipRewardDatabase.TABLE} WHERE ${VipRewardDatabase.COL_USER_ID} = ?",
            arrayOf(userId),
        ).use { c ->
            val list = ArrayList<VipRewardItem>()
            while (c.moveToNext()) list.add(VipRewardItem(c.getString(0), c.getLong(1)))
            return list
        }
    }
}
