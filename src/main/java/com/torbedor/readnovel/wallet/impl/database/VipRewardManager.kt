/*
 * Inserts VIP reward items and reports whether a user has any, using a DAO obtained once from the
 * app context.
 */
package com.torbedor.readnovel.wallet.impl.database

import app.runtime.AppContext

internal object VipRewardManager {

    private val dao: VipRewardDao

    init {
        val context = AppContext.getContext()
        dao = VipRewardDatabase.getInstance(context).dao()
    }

    fun insert(data: VipRewardItem?) {
        data?.let {
            dao.insert(it)
        }
    }

    fun userHasShown(userId: String): Boolean {
        // A null or empty result counts as not shown.
        return (dao.allRecord(userId)?.size ?: 0) > 0
    }

}
