package com.torbedor.readnovel.search.impl.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torbedor.readnovel.search.impl.database.SearchDataBase.Companion.TABLE_SEARCH

/**
 * 搜索历史：一个搜索词一行，id 越大越新
 */
@Entity(tableName = TABLE_SEARCH)
data class SearchHistoryInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val keyWord: String = "",
)
