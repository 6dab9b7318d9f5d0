/*
 * One row of the Room table table_recommend_book, a recommended book cached on the device: its
 * book id, title, cover image URL, flags and the recommend request it came from. Only shown is a
 * var, so it is the one field that can be changed on an existing object.
 */
package com.torbedor.readnovel.book.store.impl.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 书架推荐书（本地缓存）
 */
@Entity(tableName = "table_recommend_book")
data class RecommendBookItem(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int = 0,
    @ColumnInfo(name = "book_id") val bookId: String,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "image_url") val imageUrl: String,
    @ColumnInfo(name = "shown") var shown: Int,
    @ColumnInfo(name = "is_short_book") val isShortBook: Boolean,
    @ColumnInfo(name = "is_free") val isFree: Boolean,
    @ColumnInfo(name = "is_vip") val isVip: Boolean,
    @ColumnInfo(name = "recommend_request_id") val recommendRequestId: String,
    @ColumnInfo(name = "listen_available") val listenAvailable: Boolean,
) {
    /**
     * Passes 0 as id, which Room treats as unset for an autoGenerate key, so each inserted row
     * gets a new id from the table.
     */
    constructor(
        bookId: String, title: String, imageUrl: String, shown: Int, isShortBook: Boolean, isFree: Boolean,
        isVip: Boolean, recommendRequestId: String, listenAvailable: Boolean,
    ) : this(0, bookId, title, imageUrl, shown, isShortBook, isFree, isVip, recommendRequestId, listenAvailable)
}
