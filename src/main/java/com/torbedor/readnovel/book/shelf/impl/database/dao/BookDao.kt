/*
 * Room queries over book_table: single-row lookups, shelf and history lists, and a bulk reset. The
 * LiveData variants emit again whenever book_table changes.
 */
package com.torbedor.readnovel.book.shelf.impl.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.torbedor.readnovel.book.shelf.impl.database.BookItem

/**
 * 书籍表；shelfId 为 0 的书不在书架上
 */
@Dao
interface BookDao {

    /**
     * A conflict can only arise on rowId, the sole unique key. REPLACE then deletes the row with
     * that rowId and inserts the new one, and the call returns its rowId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookItem(bookItem: BookItem): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookItemList(bookItems: List<BookItem>): List<Long>

    @Update
    fun updateBookItem(bookItem: BookItem)

    @Delete
    fun deleteBookItem(bookItem: BookItem)

    /**
     * id is not unique in book_table, so LIMIT 1 returns any one of the matching rows.
     */
    @Query("SELECT * FROM book_table WHERE id = :bookId LIMIT 1")
    fun queryBookItem(bookId: Int): BookItem?

    @Query("SELECT * FROM book_table WHERE rowId = :rowId LIMIT 1")
    fun queryBookItemByRowId(rowId: Long): BookItem?

    @Query("SELECT * FROM book_table WHERE filePath = :filePath LIMIT 1")
    fun queryBookItemByPath(filePath: String): BookItem?

    @Query("SELECT * FROM book_table WHERE filePath = :filePath LIMIT 1")
    fun queryBookItemLiveDataByPath(filePath: String): LiveData<BookItem?>

    /** 书架上的书 */
    @Query("SELECT * FROM book_table WHERE shelfId != 0 ORDER BY foldOrder")
    fun queryBookItems(): List<BookItem>

    @Query("SELECT * FROM book_table WHERE shelfId != 0 ORDER BY foldOrder")
    fun queryBookItemsLiveData(): LiveData<List<BookItem>>

    /** 浏览过的书，最近阅读的在前 */
    @Query("SELECT * FROM book_table WHERE hasViewed = 1 ORDER BY lastReadTime DESC")
    fun queryViewedBookItemsLiveData(): LiveData<List<BookItem>>

    /** 开启自动购买的书 */
    @Query("SELECT * FROM book_table WHERE autoOrder = 1")
    fun queryAutoChapterBookItems(): LiveData<List<BookItem>>

    /**
     * There is no WHERE clause, so this clears the reading progress of every row, whether the book
     * is on the shelf or not.
     */
    @Query("UPDATE book_table SET readPosition = '', readPercent = 0, readChapId = 0, readChapName = ''")
    fun resetReadPosition()
}
