/*
 * Room queries that return shelf_table rows as ShelfWithBookList, ascending by order. They come as
 * a LiveData, a one-off list, one row by id, or the first top rows.
 */
package com.torbedor.readnovel.book.shelf.impl.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.torbedor.readnovel.book.shelf.impl.database.ShelfWithBookList

/**
 * 书架条目连同其中的书籍
 */
@Dao
interface ShelfWithBookListDao {

    /**
     * The LiveData is recomputed whenever book_table or shelf_table changes.
     */
    @Transaction
    @Query("SELECT * FROM shelf_table ORDER BY `order`")
    fun queryShelfWithBookListsLiveData(): LiveData<List<ShelfWithBookList>>

    @Transaction
    @Query("SELECT * FROM shelf_table ORDER BY `order`")
    fun queryShelfWithBookLists(): List<ShelfWithBookList>

    /**
     * Null when no shelf has that id.
     */
    @Transaction
    @Query("SELECT * FROM shelf_table WHERE id = :shelfId LIMIT 1")
    fun queryShelfWithBookList(shelfId: Int): ShelfWithBookList?

    @Transaction
    @Query("SELECT * FROM shelf_table ORDER BY `order` LIMIT :top")
    fun getTopShelves(top: Int): List<ShelfWithBookList>
}
