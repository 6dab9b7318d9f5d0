/*
 * Gives a mutable editing view over a wrapped BookItem. Every property is read once from the
 * matching field of that item when the editor is built. Callers then change whichever properties
 * they need, and apply() returns a new BookItem built by copying the original with all current
 * values. The editor never changes the wrapped item, so edits take effect only through the
 * returned copy. Later changes to the source item are not seen by an existing editor.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.book.shelf.impl.database.BookItem

internal class BookItemEditor(private val bookItem: BookItem) : IBookItem.Editor {
    /**
     * shelfId is not declared by IBookItem.Editor, so code holding only the interface type cannot
     * set it, but apply() still writes it into the copy.
     */
    var shelfId: Int = bookItem.shelfId
    /** Not part of IBookItem.Editor either: how the book stands on the shelf ([TopType]). */
    var top_type: Int = bookItem.top_type
    /**
     * Each override is a snapshot of the wrapped item. An editor applied with no edits therefore
     * yields a copy equal to the original.
     */
    override var id: Int = bookItem.id
    override var name: String = bookItem.name
    override var filePath: String = bookItem.filePath
    override var author: String = bookItem.author
    override var coverFilePath: String = bookItem.coverFilePath
    override var coverUrl: String = bookItem.coverUrl
    override var isbn: String = bookItem.isbn
    override var publisher: String = bookItem.publisher
    override var drm: String = bookItem.drm
    override var hasRead: Boolean = bookItem.hasRead
    override var readPosition: String = bookItem.readPosition
    override var readPercent: Float = bookItem.readPercent
    override var readChapId: Int = bookItem.readChapId
    override var readChapName: String = bookItem.readChapName
    override var lastPageTitle: String = bookItem.lastPageTitle
    override var charset: String = bookItem.charset
    override var pinYin: String = bookItem.pinYin
    override var pinYinAll: String = bookItem.pinYinAll
    override var readSummary: String = bookItem.readSummary
    override var tags: String = bookItem.tags
    override var downUrl: String = bookItem.downUrl
    override var lastReadTime: Long = bookItem.lastReadTime
    override var type: Int = bookItem.type
    override var readDurationTotal: Long = bookItem.readDurationTotal
    override var chapCount: Int = bookItem.chapCount
    override var updateChapCount: Int = bookItem.updateChapCount
    override var autoOrder: Boolean = bookItem.autoOrder
    override var isComplete: Boolean = bookItem.isComplete
    override var language: String = bookItem.language
    override var from: String = bookItem.from
    override var addShelfTime: Long = bookItem.addShelfTime
    override var hasConsumptionRecords: Boolean = bookItem.hasConsumptionRecords
    override var hasViewed: Boolean = bookItem.hasViewed
    override var isShortBook: Boolean = bookItem.isShortBook
    override var isFree: Boolean = bookItem.isFree
    override var isVip: Boolean = bookItem.isVip
    override var listenAvailable: Boolean = bookItem.listenAvailable

    /**
     * Returns a new copy on each call, reflecting the edits made so far. For example, setting
     * readPercent to 0.5 and calling apply() gives a copy with readPercent 0.5, while bookItem
     * keeps its old value.
     */
    fun apply(): BookItem {
        // Any BookItem property not named here is kept from the wrapped item. A property added to
        // both BookItem and this editor must also be added to this argument list, or its edits are
        // silently dropped.
        return bookItem.copy(
            shelfId = shelfId,
            top_type = top_type,
            id = id,
            name = name,
            filePath = filePath,
            author = author,
            coverFilePath = coverFilePath,
            isbn = isbn,
            publisher = publisher,
            drm = drm,
            hasRead = hasRead,
            readPosition = readPosition,
            readPercent = readPercent,
            readChapId = readChapId,
            readChapName = readChapName,
            lastPageTitle = lastPageTitle,
            charset = charset,
            pinYin = pinYin,
            pinYinAll = pinYinAll,
            readSummary = readSummary,
            tags = tags,
            downUrl = downUrl,
            lastReadTime = lastReadTime,
            type = type,
            readDurationTotal = readDurationTotal,
            chapCount = chapCount,
            updateChapCount = updateChapCount,
            autoOrder = autoOrder,
            isComplete = isComplete,
            language = language,
            from = from,
            addShelfTime = addShelfTime,
            coverUrl = coverUrl,
            hasConsumptionRecords = hasConsumptionRecords,
            hasViewed = hasViewed,
            isShortBook = isShortBook,
            isFree = isFree,
            isVip = isVip,
            listenAvailable = listenAvailable,
        )
    }
}
