/*
 * Maps one shelf row that is either a single book (TYPE_BOOK) or a folder (TYPE_FOLD). The two
 * nested wrappers pair that row with its BookItem data and expose it through the shelf API
 * interfaces. Both take their id, name and cover from the shelf row. The book wrapper can also
 * fetch book details on the IO dispatcher and write a changed name or cover back through ShelfRepo
 * to both the shelf row and the book row.
 */
package com.torbedor.readnovel.book.shelf.impl.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfFoldItem
import com.torbedor.readnovel.book.shelf.impl.database.ShelfDatabase.Companion.DEF_ORDER
import com.torbedor.readnovel.book.shelf.impl.database.ShelfDatabase.Companion.TABLE_SHELF
import com.torbedor.readnovel.book.shelf.impl.repo.BookRepo
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * type: 0: 书籍， 1: 文件夹
 */
@Entity(tableName = TABLE_SHELF)
data class ShelfItem(
        @PrimaryKey(autoGenerate = true)
        val id: Int = 0,
        val order: Int = DEF_ORDER,
        val type: Int = TYPE_BOOK,
        val name: String = "",
        val cover: String? = null
) {
    /**
     * Room ignores this constructor; it fills the same defaults as the primary one.
     */
    @Ignore
    constructor() : this(0, DEF_ORDER, TYPE_BOOK, "", null)

    class ShelfBookItem(
            val shelf: ShelfItem,
            override val bookItem: BookItem
    ) : IShelfBookItem {
        override val id: Int
            get() = shelf.id
        override val name: String
            get() = shelf.name
        override val cover: Any?
            get() = shelf.cover
        // Set before the coroutine starts and cleared when it completes, so repeated calls on the
        // same wrapper are dropped while a request is running.
        private var isCoverRequesting = false
        // Example: force false, shelf cover null and coverFilePath empty, so the request runs;
        // force false with a shelf cover present, so it returns at once; force true always
        // requests unless one is already running.
        override fun requestCover(force: Boolean) {
            if (isCoverRequesting) return
            /**
             * 如果不是强制获取封面，且ShelfBookItem的封面已存在，那么放弃此次获取
             * 1、如果ShelfBookItem的封面存在，那么优先使用ShelfBookItem的封面
             * 2、如果ShelfBookItem的封面不存在，但bookitem的封面存在，则绑定bookItem的封面，不用去请求书本详情
             */
            if (!force && (cover != null || bookItem.coverFilePath.isNotEmpty())) return
            isCoverRequesting = true
            // Launched in GlobalScope, so the request is not cancelled with any screen or caller.
            GlobalScope.launch(Dispatchers.IO) {
                /**
                 * 请求书籍详细信息
                 */
                val bookDetail = BookRepo.requestBookDetail(bookItem.id)
                /**
                 * 更新架子上前台显示书籍的封面
                 */
                bookDetail?.book?.let {
                    // Writes only when the cover differs or a non-empty, different name came back;
                    // the same cover with a null name leaves both tables untouched.
                    if (shelf.cover != it.cover || (!it.name.isNullOrEmpty() && it.name != shelf.name)) {
                        //防止架子封面不更新
                        ShelfRepo.updateShelfItem(shelf.copy(name = it.name ?: shelf.name, cover = it.cover))
                        // A null cover in the detail is stored as an empty coverUrl.
                        ShelfRepo.updateBookItem(bookItem.copy(coverUrl = it.cover ?: ""))
                    }
                }
            }.invokeOnCompletion {
                // Runs on success, failure or cancellation alike, so the flag never stays set.
                isCoverRequesting = false
            }
        }
    }

    /**
     * Folder view of a shelf row; the caller supplies the books it contains.
     */
    class ShelfFoldItem(
            val shelf: ShelfItem,
            override val bookItems: List<BookItem>
    ) : IShelfFoldItem {
        override val id: Int
            get() = shelf.id
        override val name: String
            get() = shelf.name
        override val cover: Any?
            get() = shelf.cover
    }

    companion object {
        /**
         * Values stored in ShelfItem.type.
         */
        const val TYPE_BOOK = 0
        const val TYPE_FOLD = 1
    }
}
