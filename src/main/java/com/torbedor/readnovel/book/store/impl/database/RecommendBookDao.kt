/*
 * Room access for the cached recommended books. updateAllRecommendBook deletes and inserts in one
 * transaction, so both commit together or neither does. The list form of onBookShown sets the
 * shown value for each id within a single transaction.
 */
package com.torbedor.readnovel.book.store.impl.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class RecommendBookDao {

    @Insert
    abstract fun insert(books: List<RecommendBookItem>)

    @Query("DELETE FROM table_recommend_book")
    abstract fun deleteAll()

    @Query("UPDATE table_recommend_book SET shown = :shown WHERE book_id = :id")
    abstract fun onBookShown(id: String, shown: Int)

    @Transaction
    open fun onBookShown(ids: List<String>, shown: Int) {
        ids.forEach { onBookShown(it, shown) }
    }

    @Transaction
    open fun updateAllRecommendBook(books: List<RecommendBookItem>) {
        deleteAll()
        insert(books)
    }

    @Query("SELECT * FROM table_recommend_book")
    abstract fun getAllRecommendBook(): List<RecommendBookItem>
}
