/*
 * Room entity for one row of book_table that also serves as the shelf's book model through
 * IBookItem and IBookLabelProvider. Shelf membership comes from shelfId, with 0 meaning the book
 * is on no shelf. Moving to the top resolves the shelf through ShelfRepo and hands the result to
 * BookShelf. DiffCallBack lets a RecyclerView diff two book lists, matching rows by id and
 * comparing contents with data-class equality.
 */
package com.torbedor.readnovel.book.shelf.impl.database

import androidx.recyclerview.widget.DiffUtil
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookType
import com.torbedor.readnovel.book.shelf.impl.BookShelf
import com.torbedor.readnovel.book.shelf.impl.model.BookItemEditor
import com.torbedor.readnovel.book.shelf.impl.model.TopType
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo

/**
 * rowId defaults to 0 so Room assigns it on insert. Data-class equality covers every constructor
 * field, rowId and top_type included.
 */
@Entity(tableName = "book_table")
data class BookItem(
    val shelfId: Int = 0,
    val foldOrder: Int = 1000000,
    @PrimaryKey(autoGenerate = true)
    override val rowId: Long = 0, //room 自增ID
    override val id: Int,
    override val name: String = "",
    override val filePath: String = "",
    override val author: String = "",
    override val coverFilePath: String = "",
    override val isbn: String = "",
    override val publisher: String = "",
    override val drm: String = "",
    override val hasRead: Boolean = false,
    override var readPosition: String = "",
    override val readPercent: Float = 0f,
    override var readChapId: Int = 0,
    override val readChapName: String = "",
    override val lastPageTitle: String = "",
    override val charset: String = "",
    override val pinYin: String = "",
    override val pinYinAll: String = "",
    override val readSummary: String = "",
    override val tags: String = "",
    override val downUrl: String = "",
    override val lastReadTime: Long = -1,
    override val type: Int = 24,
    override val readDurationTotal: Long = 0,
    override val chapCount: Int = 0,
    override val updateChapCount: Int = 0,
    override val autoOrder: Boolean = false,
    override val isComplete: Boolean = false,
    override val language: String = "",
    override val from: String = IShelfBookType.NORMAL_BOOK.bookType,
    override val addShelfTime: Long = -1,
    override val coverUrl: String = "",
    override val hasConsumptionRecords: Boolean = false,
    override val hasViewed: Boolean = false,
    override var isShortBook: Boolean = false,
    override var isFree: Boolean = false,
    override var isVip: Boolean = false,
    override var listenAvailable: Boolean = false,
    val ext: String = "",
    val ext2: String = "",
    val ext3: String = "",
    val ext4: String = "",
    val ext5: String = "",
    val ext6: String = "",
    val ext7: String = "",
    val ext8: String = "",
    val ext9: String = "",
    val ext10: String = "",
    // Whether the book is pinned on the shelf; a built-in book stored again is NORMAL.
    var top_type: Int = TopType.NORMAL,
) : IBookItem, IBookLabelProvider {
    // @Ignore keeps this out of the table. It is created per instance outside the constructor, so
    // it is not part of equals and copy() builds a new one.
    @Ignore
    internal val editor: BookItemEditor = BookItemEditor(this)

    // Derived on each read from shelfId, so a default-built item (shelfId 0) reports false.
    override val inShelf: Boolean
        get() = shelfId != 0

    override fun shortStory(): Boolean = isShortBook

    override fun isFreeBook(): Boolean {
        return isFree
    }

    override fun isVipBook(): Boolean {
        return isVip
    }

    // Moves the shelf item holding this book, not the book alone. It returns silently when the
    // repository finds no shelf for shelfId.
    override suspend fun moveShelfTop() {
        val bookWithShelf = ShelfRepo.queryShelfWithBookList(shelfId)
        val shelfItem = bookWithShelf?.toShelfItem() ?: return
        BookShelf.moveShelfItemToTop(shelfItem)
    }

    // Overridden only to call the interface default.
    override fun showFreeLabel(): Boolean {
        return super.showFreeLabel()
    }

    override fun showShortLabel(): Boolean {
        return super.showShortLabel()
    }

    // A null old list counts as size 0, so every new item is treated as inserted.
    class DiffCallBack(private val oldList: List<BookItem>?, private val newList: List<BookItem>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * getOrNull avoids an exception on out-of-range positions. For example, id 5 at old
         * position 0 and at new position 2 counts as the same item moved.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList?.getOrNull(oldItemPosition)?.id == newList.getOrNull(newItemPosition)?.id
        }

        /**
         * Any field change, such as readPercent, makes contents differ and rebinds the row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList?.getOrNull(oldItemPosition) == newList.getOrNull(newItemPosition)
        }

    }
}
