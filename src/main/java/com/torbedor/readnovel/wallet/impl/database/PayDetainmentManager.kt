/*
 * Records each pay-detainment dialog showing in a database and reads back one user's records for
 * today. The singleton gets its DAO once, on first use, from the app context. The show handler
 * copies an incoming record into a database item and inserts it, and todayData copies stored items
 * back into records.
 */
package com.torbedor.readnovel.wallet.impl.database

import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import com.torbedor.readnovel.wallet.impl.util.today
import app.runtime.AppContext

internal object PayDetainmentManager {

    private val dao: PayDetainmentDao

    init {
        val context = AppContext.getContext()
        dao = PayDetainmentDatabase.getInstance(context).dao()
    }

    fun onPayDetainmentDialogShow(data: PayDetainmentRecord?) {
        // A null record is ignored and nothing is inserted.
        data?.let {
            val item = PayDetainmentItem(
                userId = it.userId,
                type = it.type,
                time = it.time,
                shortBook = it.shortBook,
            )
            dao.insert(item)
        }
    }

    fun todayData(userId: String): List<PayDetainmentRecord> {
        val list = mutableListOf<PayDetainmentRecord>()
        // If the DAO returns null, the method returns an empty list.
        dao.todayData(userId, today)?.forEach {
            val record = PayDetainmentRecord(
                userId = it.userId,
                type = it.type,
                time = it.time,
                shortBook = it.shortBook,
            )
            list.add(record)
        }
        return list
    }

}
