/*
 * Room DAO over shelf_table rows mapped to ShelfItem. It inserts one row or many, deletes and
 * updates rows matched by id, fetches one row by id, reads the lowest order, and adds one to order
 * on rows below a bound. queryMinShelfOrder returns null on an empty table, since MIN over no rows
 * is NULL. With orders 0, 1 and 2, incrementOrder(2) leaves them as 1, 2 and 2.
 */
package com.torbedor.readnovel.book.shelf.impl.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.torbedor.readnovel.book.shelf.impl.database.ShelfItem

/**
 * 书架表；order 越小越靠前
 */
@Dao
interface ShelfDao {

    /**
     * Returns the row id SQLite gives the new row.
     */
    @Insert
    fun insertShelfItem(shelfItem: ShelfItem): Long

    @Insert
    fun insertShelfItemList(shelfItems: List<ShelfItem>): List<Long>

    @Delete
    fun deleteShelfItems(shelfItems: List<ShelfItem>)

    @Update
    fun updateShelfItem(shelfItem: ShelfItem)

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM shelf_table WHERE id = :shelfId LIMIT 1")
    fun queryShelfItem(shelfId: Int): ShelfItem?

    @Query("SELECT MIN(`order`) FROM shelf_table")
    fun queryMinShelfOrder(): Int?

    /** 排在 order 之前的条目各后移一位 */
    @Query("UPDATE shelf_table SET `order` = `order` + 1 WHERE `order` < :order")
    fun incrementOrder(order: Int)
}
