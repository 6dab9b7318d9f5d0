/*
 * Declares the book shelf module's service contract, which callers reach through the router as an
 * IProvider. Callers watch shelf contents through the LiveData properties and change them through
 * the suspend methods. Many of those methods take an IBookItem.Editor receiver lambda that sets
 * fields on the record being inserted or updated. Book items can be looked up by Int book id, Long
 * row id or file path. The companion looks up the registered implementation, so every caller must
 * handle a null result.
 */
package com.torbedor.readnovel.book.shelf.api

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.base.banner.BannerInfo
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfItem
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 模块名：book_shelf
 * 功能：书架
 */
interface IBookShelf : IProvider {

    /**
     * 代表 bookShelfFragment 返回的 Fragment 类型
     */
    val bookShelfFragmentType: String

    /**
     * 对应 bookShelfFragmentType 类型数据返回的 Fragment class
     */
    val bookShelfFragmentName: String

    /**
     * 书架 Fragment
     */
    val bookShelfFragment: Fragment

    /**
     * 书架条目，只订阅图书，不包括图书上层的分类文件夹和分组
     */
    val allBookItems: LiveData<out List<IBookItem?>>

    /**
     * 书架内条目，包含图书、分类文件夹和分组
     */
    val allShelfItems: LiveData<out List<IShelfItem?>>

    /**
     * 全部已浏览书籍
     */
    val allViewedBookItems: LiveData<out List<IBookItem?>>

    /**
     * Another observable list of book items, with the same nullable element type as allBookItems.
     */
    val allAutoChapterItems: LiveData<out List<IBookItem?>>

    /**
     * 删除书籍
     */
    suspend fun deleteBook(bookId: Int, onlyShelf: Boolean = true, autoReport: Boolean = false)

    /**
     * 书架图书置顶
     */
    suspend fun moveShelfItemToTop(shelfItem: IShelfItem)

    /**
     * 添加书籍信息
     */
    suspend fun addBookToShelf(
        bookId: Int,
        fromUserClick: Boolean = false,
        isShortBook: Boolean = false,
        isFree: Boolean? = null,
        isVip: Boolean? = null,
        listenAvailable: Boolean? = null,
    ): IBookItem?

    /**
     * 查询书籍信息
     */
    suspend fun queryBookItem(bookId: Int): IBookItem?

    suspend fun queryBookItemByPath(filePath: String): IBookItem?

    suspend fun queryBookItemByRowId(rowId: Long): IBookItem?

    fun getBookItem(bookId: Int): IBookItem?

    /**
     * 根据 item path，订阅 item liveData
     */
    fun queryBookItemLiveDataByPath(filePath: String): LiveData<out IBookItem?>

    /**
     * 更新书籍信息
     */
    suspend fun updateBookItem(bookId: Int, insertIfNotExist: Boolean = false, isShortBook: Boolean = false, editor: (IBookItem.Editor.() -> Unit)? = null): IBookItem?

    suspend fun updateBookItemByRowId(rowId: Long, editor: (IBookItem.Editor.() -> Unit)? = null): IBookItem?

    /**
     * 插入书籍信息
     */
    suspend fun insertBook(isShortBook: Boolean? = false, isFree: Boolean = false, isVip: Boolean = false, editor: IBookItem.Editor.() -> Unit): IBookItem?

    /**
     * 更新或插入书籍信息
     */
    suspend fun upsertBook(bookId: Int, addShelf: Boolean = true, isShortBook: Boolean = false, editor: (IBookItem.Editor.() -> Unit)? = null): IBookItem?

    /**
     * 更新或插入书籍条目本身（其阅读位置等字段已改在条目上）
     */
    suspend fun upsertBookItem(item: IBookItem)

    /**
     * 是否已在书架
     */
    suspend fun queryInShelf(bookId: Int): Boolean

    /**
     * 是否已在书架
     */
    fun inShelf(bookId: Int): Boolean

    /**
     * 通过 id 查询书架中的图书或分类文件
     */
    suspend fun queryShelfItemByBookId(bookId: Int): IShelfItem?

    suspend fun queryAllBookItems(): List<IBookItem>?

    /**
     * 查询书架中靠前的图书或分类文件
     */
    suspend fun queryAllShelfItemsTop(top: Int): List<IShelfItem>?

    suspend fun queryAllShelfItems(): List<IShelfItem>?

    /**
     * 打开阅读记录界面
     */
    fun startReadHistory(activity: FragmentActivity)

    fun loadBanner()

    fun requestBannerList()

    fun clearBanner()

    /**
     * Returns a MutableLiveData rather than a LiveData, so anyone holding it can also post a
     * BannerInfo; a null value is allowed.
     */
    fun getBannerShelfItems(): MutableLiveData<BannerInfo?>

    /**
     * Plain non-suspending boolean query, unlike the suspend report methods that follow it.
     */
    fun haveAddBookShelfRecord(): Boolean

    /**
     * 上报加书架
     */
    suspend fun reportAddShelf(bookIds: List<Int>)

    /**
     * 上报移除书架
     */
    suspend fun reportRemoveShelf(bookIds: List<Int>)

    /**
     * Router constants and the lookup entry point; FRAGMENT_PATH and PATH are separate route keys
     * for the shelf fragment and for this provider.
     */
    companion object {
        const val FRAGMENT_PATH = "/main/book_shelf/fragment/"
        const val PATH = "/main/book_shelf/provider/"
        const val MODULE = "book_shelf"

        // JvmStatic lets Java callers write IBookShelf.insOrNull() instead of going through
        // Companion.
        @JvmStatic
        fun insOrNull(): IBookShelf? {
            // Delegates to the router's KClass extension with PATH; the result is null when no
            // provider resolves for that path.
            return IBookShelf::class.insOrNull(PATH)
        }
    }
}
