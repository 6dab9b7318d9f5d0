/*
 * Room data access for the search history table: insert or delete one row, and read all rows
 * newest first, one row by exact keyword, or only the oldest row.
 */
package com.torbedor.readnovel.search.impl.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.torbedor.readnovel.search.impl.database.SearchHistoryInfo

/**
 * 搜索历史表
 */
@Dao
interface SearchDao {

    /**
     * Returns the new row id; an id of 0 lets the table assign the next one.
     */
    @Insert
    fun insertWord(info: SearchHistoryInfo): Long

    @Delete
    fun deleteWord(info: SearchHistoryInfo)

    /** 最新的在前 */
    @Query("SELECT * FROM search_table ORDER BY id DESC")
    fun queryWord(): List<SearchHistoryInfo>?

    @Query("SELECT * FROM search_table WHERE keyWord = :word LIMIT 1")
    fun queryWord(word: String): SearchHistoryInfo?

    /** 最早的一条 */
    @Query("SELECT * FROM search_table ORDER BY id ASC LIMIT 1")
    fun queryFirstWord(): SearchHistoryInfo?
}
