/*
 * Exposes the book shelf service through the IBookShelf contract by forwarding every property and
 * method unchanged to the BookShelf singleton, so this class holds no state of its own. The
 * @Module and @Route annotations attach a module name and route path to the class for the router
 * library. Suspend members stay suspend and plain members stay plain, so callers get the same
 * threading and result behaviour as calling BookShelf directly. Because the delegate is a single
 * shared object, every ReaderProvider instance reads and changes the same shelf data, banners and
 * LiveData streams.
 */
package com.torbedor.readnovel.book.shelf.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.base.banner.BannerInfo
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfItem
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Module("business_book_shelf_impl")
@Route(path = "/main/book_shelf/provider/")
class ReaderProvider : IBookShelf {

    /**
     * BookShelf is named here as a value without a constructor call, so it is a Kotlin object, and
     * all forwarding below reaches that one shared instance.
     */
    private val delegate = BookShelf

    /**
     * Custom getters re-read the delegate on every access instead of caching a value in this
     * class, so any change inside BookShelf is seen at once.
     */
    override val bookShelfFragmentType: String get() = delegate.bookShelfFragmentType

    override val bookShelfFragmentName: String get() = delegate.bookShelfFragmentName

    /**
     * Each read goes back to BookShelf, so whether callers get the same Fragment or a new one each
     * time is decided there.
     */
    override val bookShelfFragment: Fragment get() = delegate.bookShelfFragment

    override fun requestBannerList(): Unit = delegate.requestBannerList()

    override fun loadBanner(): Unit = delegate.loadBanner()

    override fun clearBanner(): Unit = delegate.clearBanner()

    /**
     * The result is the delegate's MutableLiveData itself, so a caller that posts to it changes
     * what every other observer of the banner sees.
     */
    override fun getBannerShelfItems(): MutableLiveData<BannerInfo?> = delegate.getBannerShelfItems()

    override suspend fun reportAddShelf(bookIds: List<Int>) = delegate.reportAddShelf(bookIds)

    override suspend fun reportRemoveShelf(bookIds: List<Int>) = delegate.reportRemoveShelf(bookIds)

    override suspend fun queryAllBookItems(): List<IBookItem>? = delegate.queryAllBookItems()

    override suspend fun queryAllShelfItems(): List<IShelfItem>? = delegate.queryAllShelfItems()

    override suspend fun queryAllShelfItemsTop(top: Int): List<IShelfItem>? = delegate.queryAllShelfItemsTop(top)

    override suspend fun moveShelfItemToTop(shelfItem: IShelfItem) = delegate.moveShelfItemToTop(shelfItem)

    override val allViewedBookItems: LiveData<out List<IBookItem?>> get() = delegate.allViewedBookItems

    override val allBookItems: LiveData<out List<IBookItem?>> get() = delegate.allBookItems

    override val allShelfItems: LiveData<out List<IShelfItem?>> get() = delegate.allShelfItems

    override val allAutoChapterItems: LiveData<out List<IBookItem?>> get() = delegate.allAutoChapterItems

    override suspend fun queryInShelf(bookId: Int): Boolean = delegate.queryInShelf(bookId)

    /**
     * inShelf is the plain counterpart of the suspend queryInShelf above, and both answer through
     * the same delegate for the same bookId.
     */
    override fun inShelf(bookId: Int): Boolean = delegate.inShelf(bookId)

    override suspend fun queryBookItem(bookId: Int): IBookItem? = delegate.queryBookItem(bookId)

    override fun getBookItem(bookId: Int): IBookItem? = delegate.getBookItem(bookId)

    override suspend fun queryBookItemByPath(filePath: String): IBookItem? = delegate.queryBookItemByPath(filePath)

    override suspend fun queryBookItemByRowId(rowId: Long): IBookItem? = delegate.queryBookItemByRowId(rowId)

    override suspend fun queryShelfItemByBookId(bookId: Int): IShelfItem? = delegate.queryShelfItemByBookId(bookId)

    override fun queryBookItemLiveDataByPath(filePath: String): LiveData<out IBookItem> = delegate.queryBookItemLiveDataByPath(filePath)

    /**
     * A null editor is passed through as null, and BookShelf decides what an update with no edits
     * does.
     */
    override suspend fun updateBookItemByRowId(rowId: Long, editor: ((IBookItem.Editor) -> Unit)?): IBookItem? = delegate.updateBookItemByRowId(rowId, editor)

    override suspend fun updateBookItem(bookId: Int, insertIfNotExist: Boolean, isShortBook: Boolean, editor: ((IBookItem.Editor) -> Unit)?): IBookItem? =
        delegate.updateBookItem(bookId, insertIfNotExist, isShortBook, editor)

    override suspend fun upsertBookItem(item: IBookItem) = delegate.upsertBookItem(item)

    override suspend fun upsertBook(bookId: Int, addShelf: Boolean, isShortBook: Boolean, editor: ((IBookItem.Editor) -> Unit)?) =
        delegate.upsertBook(bookId, addShelf, isShortBook, editor)

    /**
     * The editor is a receiver lambda, so its body runs with IBookItem.Editor as this, and it is
     * handed on without being called here.
     */
    override suspend fun insertBook(isShortBook: Boolean?, isFree: Boolean, isVip: Boolean, editor: IBookItem.Editor.() -> Unit): IBookItem? =
        delegate.insertBook(isShortBook, isFree, isVip, editor)

    /**
     * The three nullable flags are forwarded as they are, null included, so how missing values are
     * filled in is left to BookShelf.
     */
    override suspend fun addBookToShelf(bookId: Int, fromUserClick: Boolean, isShortBook: Boolean, isFree: Boolean?, isVip: Boolean?, listenAvailable: Boolean?): IBookItem? =
        delegate.addBookToShelf(bookId, fromUserClick, isShortBook, isFree, isVip, listenAvailable)

    override suspend fun deleteBook(bookId: Int, onlyShelf: Boolean, autoReport: Boolean) =
        delegate.deleteBook(bookId, onlyShelf, autoReport)

    override fun haveAddBookShelfRecord(): Boolean = delegate.haveAddBookShelfRecord()

    override fun startReadHistory(activity: FragmentActivity) = delegate.startReadHistory(activity)
}
