/*
 * Wraps the search history DAO: lookups by keyword and of the oldest row, deleting a row,
 * inserting a keyword, and running a block in one transaction, each on SearchDataBase.
 */
package com.torbedor.readnovel.search.impl.model.repo

import com.torbedor.readnovel.search.impl.database.SearchDataBase
import com.torbedor.readnovel.search.impl.database.SearchHistoryInfo

/**
 * 搜索历史的读写（SearchDataBase）
 */
class SearchRepo {

    /**
     * The calls made inside body commit or roll back together.
     */
    fun runInTransaction(body: Runnable) = SearchDataBase.runInTransaction(body)

    fun querySearchHistoryData(word: String): SearchHistoryInfo? = SearchDataBase.searchDao.queryWord(word)

    /** 最早的一条历史 */
    fun querySearchFirstHistoryData(): SearchHistoryInfo? = SearchDataBase.searchDao.queryFirstWord()

    fun deleteSearchHistoryInfo(info: SearchHistoryInfo) = SearchDataBase.searchDao.deleteWord(info)

    /**
     * id stays 0, so the table assigns the next id and this row sorts newest.
     */
    fun insertSearchKeyWord(word: String) {
        SearchDataBase.searchDao.insertWord(SearchHistoryInfo(keyWord = word))
    }
}
