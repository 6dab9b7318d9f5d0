/*
 * Passes the list to notifyListData with false as its second argument, suspending until that call
 * returns.
 */
package com.torbedor.readnovel.wallet.impl.vip

internal suspend fun VipFragment.refreshDataList(dataList: List<Any>) {
    notifyListData(dataList, false)
}
