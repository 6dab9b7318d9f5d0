/*
 * Loads the built-in local books in the background and syncs them with the shelf.
 * insertLocalInnerBook is guarded by InnerConfig.hasInitInnerBooks. It first runs
 * ShelfBussinessHandler.beforeInitBook, then reads the books from InnerBookRepo and hands them to
 * insertInnerBooks. InnerConfig.completeInsertBook marks the end of the attempt.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import android.app.Application

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.database.BookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookType
import com.torbedor.readnovel.book.shelf.impl.BookShelf
import com.torbedor.readnovel.book.shelf.impl.repo.InnerBookRepo
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object InnerBookViewModel
{
    private const val TAG = "InnerBookViewModel"

    private val repo = InnerBookRepo()

    // Compares the loaded list with the shelf's current inner books by id. Example: the shelf
    // holds inner ids 1 and 2 and the load returns 2 and 3. Book 2 is reset to NORMAL and
    // upserted, 3 is upserted, and 1 is deleted from the shelf.
    private suspend fun insertInnerBooks(insertBooks: List<BookItem>)
    {
        withContext(Dispatchers.IO)
        {
            if (insertBooks.isEmpty())
            {
                ILog.i(TAG, "没有获取到新的本地内置书，不做更新")
                // An empty load leaves the existing inner books in place instead of deleting them
                // all.
                return@withContext
            }
            // Filtering on from keeps books of other types out of the deletion pass below.
            val oldList = ShelfRepo.queryAllBookItems().filter { it.from == IShelfBookType.INNER_BOOK.bookType }
            val mInnerBookHashMap = HashMap<String, String>()
            oldList.forEach {
                mInnerBookHashMap[it.id.toString()] = it.id.toString()
            }
            insertBooks.forEach {
                if (mInnerBookHashMap.containsKey(it.id.toString()))
                {
                    // Books already on the shelf are written back as TopType.NORMAL, whatever top
                    // type the loaded item had; new ones keep their own.
                    it.top_type = TopType.NORMAL
                }
                BookShelf.upsertBook(it.id, true, false) { name = it.name; coverUrl = it.coverUrl; filePath = it.filePath; from = it.from; (this as BookItemEditor).top_type = it.top_type }

            }
            oldList.forEach block@{ bookItem ->
                if (bookItem.from == IShelfBookType.INNER_BOOK.bookType)
                {
                    var needDelete = true

                    insertBooks.forEach {
                        if (bookItem.id == it.id)
                        {
                            needDelete = false
                            // This leaves only the current old item's lambda, so a book still in
                            // the new list is skipped and never deleted.
                            return@block
                        }
                    }
                    if (needDelete)
                    {
                        ILog.i(TAG, "删除更新后的本地内置书$bookItem")
                        BookShelf.deleteBook(bookItem.id, onlyShelf = true, autoReport = false)
                    }
                }
            }

            InnerConfig.completeInsertBook = true
        }
    }

    fun insertLocalInnerBook(app : Application)
    {
        if (InnerConfig.hasInitInnerBooks)
        {
            return
        }
        // The flag is set before launching, so a repeated call never starts a second load unless the first one failed.
        InnerConfig.hasInitInnerBooks = true

        GlobalScope.launch(Dispatchers.IO) {
            // Blocks this IO thread until beforeInitBook returns, so that step always comes before
            // the load; its exceptions fall outside the try below.
            runBlocking()
            {
                ShelfBussinessHandler.beforeInitBook()
            }
            try {
                ILog.i(TAG, "开始插入本地内置书)")
                // A null result is treated like an empty list.
                val insertBooks = repo.getLocalInnerBooks(app)
                insertInnerBooks(insertBooks ?: emptyList())
            } catch (e: Throwable) {
                ILog.i(TAG, "load local inner books failed: $e")
                InnerConfig.hasInitInnerBooks = false
            }
            // This is set even on failure so the shelf can show its empty state; the cleared init
            // flag lets a later call load again.
            InnerConfig.completeInsertBook = true
        }
    }
}
