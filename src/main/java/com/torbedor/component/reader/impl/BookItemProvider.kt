/*
 * Adapts the reader's BookDao interface onto the bookshelf service, converting between the
 * reader's BookItem and the shelf's IBookItem. Queries block the caller with runBlocking and map
 * any found record through mapToReader. Inserts and updates run edit on the shelf's editor, which
 * merges only fields that carry a meaningful value. Write failures and thrown errors are logged
 * and reported as tech events rather than thrown. When IBookShelf has no instance, queries return
 * null, updates report book_not_found_by_row_id, and inserts report row_id_invalid:0 and return 0.
 */
package com.torbedor.component.reader.impl

import com.torbedor.component.reader.impl.dao.BookItemExt
import reader.book.BookItem
import app.runtime.ActivityStack
import bookservice.BookDao
import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.impl.event.BookItemDbWriteTechEvent
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.router.annotation.Provider
import kotlinx.coroutines.runBlocking

/**
 * The nullable receiver is passed straight to BookItemExt.safeAsBookItemExt, so a null receiver
 * gets whatever result that method gives.
 */
fun BookItem?.safeAsBookItemExt(): BookItemExt? {
    return BookItemExt.safeAsBookItemExt(this)
}

@Provider(path = "/reader/BookItemProviderImpl")
class BookItemProvider : BookDao {

    companion object {
        private const val TAG = "BookItemProvider"
    }

    /**
     * runBlocking holds the calling thread until the shelf lookup ends. A missing shelf instance
     * and a missing row both give null.
     */
    override fun queryBook(id: Long): BookItem? {
        return runBlocking { IBookShelf.insOrNull()?.queryBookItemByRowId(id)?.let { mapToReader(it) } }
    }

    override fun queryBookByBookId(bookId: Int): BookItem? {
        return runBlocking { IBookShelf.insOrNull()?.queryBookItem(bookId)?.let { mapToReader(it) } }
    }

    override fun queryBookByPath(bookPath: String): BookItem? {
        return runBlocking { IBookShelf.insOrNull()?.queryBookItemByPath(bookPath)?.let { mapToReader(it) } }
    }

    override fun deleteBookByBookId(bookId: Int) {
        // 空方法
    }

    override fun updateBook(bookItem: BookItem) {
        try {
            val updatedBook = runBlocking {
                IBookShelf.insOrNull()?.updateBookItemByRowId(bookItem.mID) {
                    edit(this, bookItem)
                }
            }
            // A null result covers both an unknown row id and a missing shelf instance, and both
            // are reported with the same reason.
            if (updatedBook == null) {
                reportDbWriteFail(
                    operation = "update",
                    bookItem = bookItem,
                    reason = "book_not_found_by_row_id"
                )
            }
        } catch (e: Throwable) {
            // Any throwable is reported here instead of reaching the caller, including one thrown
            // by edit inside the update lambda.
            reportDbWriteFail(
                operation = "update",
                bookItem = bookItem,
                reason = e.message ?: e.javaClass.simpleName
            )
        }
    }

    /**
     * Merges newBookItem into the editor one field at a time, logging each change, and returns
     * whether any counted field changed. Strings overwrite only when non-null, non-empty and
     * different, and numbers only when positive, so this can never clear or zero a stored value.
     * For example, mReadPercent 0 leaves the old percent in place.
     */
    fun edit(
        bookItemEditor: IBookItem.Editor,
        newBookItem: BookItem,
        isShortBook: Boolean = false
    ): Boolean {
        ILog.i(TAG, "********** 编辑书籍信息 开始 **********")
        var changed = false

        // A book id of 0 or below is treated as unknown and never written.
        if (newBookItem.mBookID > 0 && bookItemEditor.id != newBookItem.mBookID) {
            ILog.i(TAG, "* 编辑书籍id【${bookItemEditor.id}】-->【${newBookItem.mBookID}】")
            bookItemEditor.id = newBookItem.mBookID
            changed = true
        }
        if (newBookItem.mName != null && newBookItem.mName.isNotEmpty() && bookItemEditor.name != newBookItem.mName) {
            ILog.i(TAG, "* 编辑书籍名称【${bookItemEditor.name}】-->【${newBookItem.mName}】")
            bookItemEditor.name = newBookItem.mName
            changed = true
        }
        if (newBookItem.mFile != null && newBookItem.mFile.isNotEmpty() && bookItemEditor.filePath != newBookItem.mFile) {
            ILog.i(TAG, "* 编辑书籍文件地址【${bookItemEditor.filePath}】-->【${newBookItem.mFile}】")
            bookItemEditor.filePath = newBookItem.mFile
            changed = true
        }
        if (newBookItem.mType > 0 && bookItemEditor.type != newBookItem.mType) {
            ILog.i(TAG, "* 编辑书籍类型【${bookItemEditor.type}】-->【${newBookItem.mType}】")
            bookItemEditor.type = newBookItem.mType
            changed = true
        }
        if (newBookItem.mCoverPath != null && newBookItem.mCoverPath.isNotEmpty() && bookItemEditor.coverFilePath != newBookItem.mCoverPath) {
            ILog.i(TAG, "* 编辑书籍书籍地址【${bookItemEditor.coverFilePath}】-->【${newBookItem.mCoverPath}】")
            bookItemEditor.coverFilePath = newBookItem.mCoverPath
            changed = true
        }
        if (newBookItem.mCharset != null && newBookItem.mCharset.isNotEmpty() && bookItemEditor.charset != newBookItem.mCharset) {
            ILog.i(TAG, "* 编辑书籍字符编码【${bookItemEditor.charset}】-->【${newBookItem.mCharset}】")
            bookItemEditor.charset = newBookItem.mCharset
            changed = true
        }
        if (newBookItem.mPinYin != null && newBookItem.mPinYin.isNotEmpty() && bookItemEditor.pinYin != newBookItem.mPinYin) {
            ILog.i(TAG, "* 编辑书籍拼音【${bookItemEditor.pinYin}】-->【${newBookItem.mPinYin}】")
            bookItemEditor.pinYin = newBookItem.mPinYin
            changed = true
        }
        if (newBookItem.mReadPosition != null && newBookItem.mReadPosition.isNotEmpty() && bookItemEditor.readPosition != newBookItem.mReadPosition) {
            ILog.i(TAG, "* 编辑书籍位置【${bookItemEditor.readPosition}】-->【${newBookItem.mReadPosition}】")
            bookItemEditor.readPosition = newBookItem.mReadPosition
            changed = true
        }
        if (newBookItem.mReadPercent > 0 && bookItemEditor.readPercent != newBookItem.mReadPercent) {
            ILog.i(TAG, "* 编辑书籍百分比【${bookItemEditor.readPercent}】-->【${newBookItem.mReadPercent}】")
            bookItemEditor.readPercent = newBookItem.mReadPercent
            changed = true
        }
        // The reader's catalog index is one lower than readChapId. Index 0 is stored as readChapId
        // 1, and mapToReader subtracts the 1 again. Index -1 skips the write.
        val mReadCatalogIndex = newBookItem.mReadCatalogIndex + 1
        if (newBookItem.mReadCatalogIndex >= 0 && bookItemEditor.readChapId != mReadCatalogIndex) {
            ILog.i(TAG, "* 编辑书籍阅读章节id【${bookItemEditor.readChapId}】-->【${mReadCatalogIndex}】")
            bookItemEditor.readChapId = mReadCatalogIndex
            changed = true
        }
        if (newBookItem.mReadSumary != null && newBookItem.mReadSumary.isNotEmpty() && bookItemEditor.readSummary != newBookItem.mReadSumary) {
            ILog.i(TAG, "* 编辑书籍阅读片段【${bookItemEditor.readSummary}】-->【${newBookItem.mReadSumary}】")
            bookItemEditor.readSummary = newBookItem.mReadSumary
            changed = true
        }
        // A positive read time also marks the book as viewed.
        if (newBookItem.mReadTime > 0 && bookItemEditor.lastReadTime != newBookItem.mReadTime) {
            ILog.i(TAG, "* 编辑书籍最新阅读时间【${bookItemEditor.lastReadTime}】-->【${newBookItem.mReadTime}】")
            bookItemEditor.lastReadTime = newBookItem.mReadTime
            bookItemEditor.hasViewed = true
            changed = true
        } else if (isShortBook) {
            ILog.i(TAG, " 短篇其他书籍")
            bookItemEditor.lastReadTime = System.currentTimeMillis()
            bookItemEditor.hasViewed = true
        }
        if (newBookItem.mAuthor != null && newBookItem.mAuthor.isNotEmpty() && bookItemEditor.author != newBookItem.mAuthor) {
            ILog.i(TAG, "* 编辑书籍作者【${bookItemEditor.author}】-->【${newBookItem.mAuthor}】")
            bookItemEditor.author = newBookItem.mAuthor
            changed = true
        }
        if (newBookItem.mISBN != null && newBookItem.mISBN.isNotEmpty() && bookItemEditor.isbn != newBookItem.mISBN) {
            ILog.i(TAG, "* 编辑书籍ISBN【${bookItemEditor.isbn}】-->【${newBookItem.mISBN}】")
            bookItemEditor.isbn = newBookItem.mISBN
            changed = true
        }
        if (newBookItem.mPublisher != null && newBookItem.mPublisher.isNotEmpty() && bookItemEditor.publisher != newBookItem.mPublisher) {
            ILog.i(TAG, "* 编辑书籍发行商【${bookItemEditor.publisher}】-->【${newBookItem.mPublisher}】")
            bookItemEditor.publisher = newBookItem.mPublisher
            changed = true
        }
        if (newBookItem.mTags != null && newBookItem.mTags.isNotEmpty() && bookItemEditor.tags != newBookItem.mTags) {
            ILog.i(TAG, "* 编辑书籍标签【${bookItemEditor.tags}】-->【${newBookItem.mTags}】")
            bookItemEditor.tags = newBookItem.mTags
            changed = true
        }
        if (newBookItem.mChapterCount > 0 && bookItemEditor.chapCount != newBookItem.mChapterCount) {
            ILog.i(TAG, "* 编辑书籍章节数量【${bookItemEditor.chapCount}】-->【${newBookItem.mChapterCount}】")
            bookItemEditor.chapCount = newBookItem.mChapterCount
            changed = true
        }

        if (newBookItem.mNewChapCount > 0 && bookItemEditor.updateChapCount != newBookItem.mNewChapCount) {
            ILog.i(TAG, "* 编辑书籍更新章节数量【${bookItemEditor.updateChapCount}】-->【${newBookItem.mNewChapCount}】")
            bookItemEditor.updateChapCount = newBookItem.mNewChapCount
            changed = true
        }

        // Any non-negative mAutoOrder is applied, and only 1 means true, so 0 and 2 both store
        // false while negative values skip. The completion status below follows the same rule.
        if (newBookItem.mAutoOrder >= 0 && bookItemEditor.autoOrder != (newBookItem.mAutoOrder == 1)) {
            ILog.i(TAG, "* 编辑书籍自动订阅【${bookItemEditor.autoOrder}】-->【${newBookItem.mAutoOrder == 1}】")
            bookItemEditor.autoOrder = newBookItem.mAutoOrder == 1
            changed = true
        }

        if (newBookItem.mBookOverStatus >= 0 && bookItemEditor.isComplete != (newBookItem.mBookOverStatus == 1)) {
            ILog.i(TAG, "* 编辑书籍完结状态【${bookItemEditor.isComplete}】-->【${newBookItem.mBookOverStatus == 1}】")
            bookItemEditor.isComplete = newBookItem.mBookOverStatus == 1
            changed = true
        }

        (newBookItem as? BookItemExt)?.let {
            bookItemEditor.isFree = it.isFree()
            bookItemEditor.isVip = it.isVip()
        }
        ILog.i(TAG, "***** 编辑书籍信息 结束，是否存在变更：$changed *****")
        return changed
    }

    override fun insertBook(bookItem: BookItem): Long {

        // This is null when IReader has no instance. It is passed as-is to insertBook, while edit
        // receives true only for an explicit true.
        val isShortBook = IReader.insOrNull()?.isShortBookAct(ActivityStack.instance.topActivity)

        return try {
            val rowId = runBlocking {
                // A missing shelf instance or a null result gives rowId 0, which is then reported
                // as row_id_invalid:0.
                IBookShelf.insOrNull()?.insertBook(isShortBook) { edit(this,bookItem,isShortBook == true) }?.rowId
            } ?: 0L

            if (rowId <= 0L) {
                reportDbWriteFail(
                    operation = "insert",
                    bookItem = bookItem,
                    reason = "row_id_invalid:$rowId"
                )
            }
            rowId
        } catch (e: Throwable) {
            reportDbWriteFail(
                operation = "insert",
                bookItem = bookItem,
                reason = e.message ?: e.javaClass.simpleName
            )
            0L
        }
    }

    override fun createBookItem(bookFile: String): BookItemExt {
        val bookItem = BookItemExt()
        bookItem.mFile = bookFile
        // Because mAutoOrder is 0 rather than negative, edit writes autoOrder false for items
        // created here.
        bookItem.mAutoOrder = 0
        return bookItem
    }

    /**
     * Copies every field without condition, unlike edit. rowId goes to mID and id goes to mBookID,
     * the booleans become 1 or 0, and readChapId is lowered by one, so readChapId 0 becomes
     * catalog index -1.
     */
    fun mapToReader(bookItem : IBookItem): BookItemExt {
        ILog.i(TAG,"ssss $bookItem")
        val bookItemExt = BookItemExt().apply {
            this.mID = bookItem.rowId
            mName = bookItem.name
            mFile = bookItem.filePath
            mType = bookItem.type
            mCoverPath = bookItem.coverFilePath
            mCharset = bookItem.charset
            mPinYin = bookItem.pinYin
            mReadPosition = bookItem.readPosition
            mReadPercent = bookItem.readPercent
            mReadCatalogIndex = bookItem.readChapId - 1
            mReadSumary = bookItem.readSummary
            mReadTime = bookItem.lastReadTime
            mAuthor = bookItem.author
            mISBN = bookItem.isbn
            mBookID = bookItem.id
            mPublisher = bookItem.publisher
            mTags = bookItem.tags
            mChapterCount = bookItem.chapCount
            mNewChapCount = bookItem.updateChapCount
            mAutoOrder = if (bookItem.autoOrder) 1 else 0
            mBookOverStatus = if (bookItem.isComplete) 1 else 0
            isShortBook = bookItem.isShortBook
            setFree(bookItem.isFree)
            setVip(bookItem.isVip)
        }
        return bookItemExt
    }

    private fun reportDbWriteFail(operation: String, bookItem: BookItem, reason: String) {
        ILog.e(
            TAG,
            "书籍数据库写入失败，operation=$operation, bookId=${bookItem.mBookID}, rowId=${bookItem.mID}, reason=$reason"
        )
        // The report has its own try because this runs inside the callers' catch blocks, where an
        // error from the report would escape updateBook or insertBook.
        try {
            BookItemDbWriteTechEvent(
                operation = operation,
                bookId = bookItem.mBookID,
                rowId = bookItem.mID,
                filePath = bookItem.mFile,
                reason = reason
            ).report()
        } catch (reportError: Throwable) {
            ILog.e(
                TAG,
                "书籍数据库失败埋点上报异常，operation=$operation, bookId=${bookItem.mBookID}, rowId=${bookItem.mID}, reportError=${reportError.message}",
                reportError
            )
        }
    }

}
