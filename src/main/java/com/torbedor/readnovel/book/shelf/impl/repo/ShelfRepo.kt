/*
 * Mirrors the bookshelf database into long-lived LiveData and wraps the shelf and book DAOs plus
 * four server calls: banner, listen permission, shelf report, and the report's add/remove helpers.
 * On first access, `init` attaches permanent observers on the main thread to four database
 * LiveData queries and copies each emission into a private MutableLiveData field that callers read
 * through getters. The shelf observer hands empty shelves to `BookShelf.fillShelfItems`. While
 * `shelfItemMaybeDirty` is set, it also asks for book detail on shelves missing a name or cover,
 * and it may start the single listen-permission request. The book observer reports the whole shelf
 * once per process. The remaining methods are thin DAO calls, order arithmetic for new or moved
 * shelves, and HTTP requests that turn failures into null, empty or false results.
 */
package com.torbedor.readnovel.book.shelf.impl.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.runtime.MessageObserverHub
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.banner.BannerInfo
import com.torbedor.readnovel.book.shelf.impl.BookShelf
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.database.BookItem
import com.torbedor.readnovel.book.shelf.impl.database.ShelfDatabase
import com.torbedor.readnovel.book.shelf.impl.database.ShelfItem
import com.torbedor.readnovel.book.shelf.impl.database.ShelfWithBookList
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object ShelfRepo {

    /**
     * A getter rather than a stored value, so `BuildConfigProvider.logDebug` is re-read on every
     * emission; it only gates the diff logging.
     */
    private val DEBUG get() = BuildConfigProvider.logDebug

    private const val TAG = "BookShelf_Repo"

    private const val PATH_BANNER = "/bookstore/open/freq/banner/list"

    /**
     * 书架上报接口
     * action: 1: 添加书籍 2: 移除书籍
     */
    private const val SHELF_REPORT = "/bookstore/open/bookshelf/report"

    /** 找服务端获取听书权限书籍：结果 */
    private const val PATH_SHELF_TTS_PERMISSION_BOOK = "/bookstore/open/book/listen/permission/book"
    /**
     * Upper bound on how many distinct book ids `requestShelfListenPermissionOnce` sends in its
     * single request.
     */
    private const val SHELF_TTS_PERMISSION_LIMIT = 20

    /**
     * One-way latch for `shelfChanged`: after the first call, later calls return without rewriting
     * `InnerConfig.hasChangedShelf`.
     */
    private var isChangedShelf = false
    /**
     * Set on the first book-list emission even when that list is empty, so an empty first emission
     * means no full-shelf report for the rest of the process.
     */
    private var isReportedShelf = false
    /**
     * Starts true so the first non-empty shelf emission checks every shelf for a missing name or
     * cover. It is cleared after one pass and re-armed only through `setShelfItemMaybeDirty`.
     */
    private var shelfItemMaybeDirty = true

    @Volatile
    private var hasRequestedShelfListenPermission = InnerConfig.shelfTtsPermissionRequested


    /**
     * The shelf, book, viewed and auto-chapter fields are written only by the observers in `init`
     * on the main thread. `bannerShelfItems` is written by `getBannerList` through
     * `runOnUiThread`. The getters hand out these mutable instances directly.
     */
    private val bannerShelfItems = MutableLiveData<BannerInfo?>()
    private val allShelfWithBookLists = MutableLiveData<List<ShelfWithBookList>>()
    private val allBookItems = MutableLiveData<List<BookItem>>()
    private val allViewedBookItems = MutableLiveData<List<BookItem>>()
    private val allAutoChapterItem = MutableLiveData<List<BookItem>>()

    init {
        // Registers the report path for gzip handling, matching the `Content-Encoding: gzip`
        // header that `reportShelf` sends. It is skipped when `IMain.insOrNull()` returns null.
        IMain.insOrNull()?.addGzipPath(SHELF_REPORT)
        // Launched on `Dispatchers.Main` because `observeForever` is called here. None of the
        // observers is ever removed, so they live as long as the process.
        GlobalScope.launch(Dispatchers.Main) {
            ShelfDatabase.shelfWithBookListDao.queryShelfWithBookListsLiveData().observeForever {
                // Both lists are copied before the diff is handed to an IO coroutine, so later
                // writes to `allShelfWithBookLists` cannot change what gets compared.
                if (DEBUG) debugShelfItemChanged(ArrayList(allShelfWithBookLists.value ?: listOf()), ArrayList(it ?: listOf()))
                val shelfNoBookItems = it.filter { it.bookList.isEmpty() }
                val shelfItems = ArrayList<ShelfItem>(shelfNoBookItems.size)
                for (item in shelfNoBookItems) {
                    shelfItems.add(item.shelf)
                }
                // If any shelf has no books, those shelves go to `fillShelfItems` on IO and this
                // emission is dropped. The dirty check, the permission request and `setValue` are
                // all skipped, so `allShelfWithBookLists` keeps its previous value until an
                // emission arrives with no empty shelves.
                if (shelfItems.isNotEmpty()) {
                    GlobalScope.launch(Dispatchers.IO) { BookShelf.fillShelfItems(shelfItems) }
                    return@observeForever
                }

                // 书架名称或封面缺失时，请求书籍详情补齐
                if (shelfItemMaybeDirty) {
                    it.forEach {
                        // Only type-0 shelves are checked. Each `bookList` here is non-empty,
                        // because emissions containing an empty shelf returned above, so
                        // `getOrNull(0)` yields the shelf's first book.
                        if (it.shelf.type == 0) {
                            if (it.shelf.name.isEmpty() || it.shelf.cover.isNullOrEmpty()) {
                                val bookItem = it.bookList.getOrNull(0)
                                BookShelf.requestBookDetailToFillShelf(it.shelf.id, bookItem?.id)
                            }
                        }
                    }
                    // Cleared after a single pass whether or not the detail requests succeed; a
                    // later `setShelfItemMaybeDirty(true)` is needed to check again.
                    shelfItemMaybeDirty = false
                }

                // Runs before the new list is published, and only on emissions that reached this
                // point, meaning none of their shelves is empty.
                requestShelfListenPermissionOnce(it)

                allShelfWithBookLists.setValue(it)
            }

            ShelfDatabase.bookDao.queryBookItemsLiveData().observeForever {
                if (!isReportedShelf) {
                    isReportedShelf = true
                    // The full-shelf report is sent from the first book emission only, and only if
                    // that emission has books; `reportAllShelf` may still skip it on first launch.
                    if (!it.isNullOrEmpty()) {
                        reportAllShelf(it)
                    }
                }
                if (DEBUG) debugBookItemChanged(ArrayList(allBookItems.value ?: listOf()), ArrayList(it ?: listOf()))
                allBookItems.value = it
            }

            ShelfDatabase.bookDao.queryViewedBookItemsLiveData().observeForever {
                if (DEBUG) debugBookItemChanged(ArrayList(allViewedBookItems.value ?: listOf()), ArrayList(it ?: listOf()), "浏览书籍")
                allViewedBookItems.value = it
            }

            ShelfDatabase.bookDao.queryAutoChapterBookItems().observeForever {
                if (DEBUG) debugBookItemChanged(ArrayList(allAutoChapterItem.value ?: listOf()), ArrayList(it ?: listOf()), "自动购买")
                allAutoChapterItem.value = it
            }
        }
    }

    private fun debugBookItemChanged(old: List<BookItem>, list: List<BookItem>, source: String = "书籍") {
        // `nanoTime` serves as a correlation id, so the start line logged here can be matched with
        // the diff lines logged later from the IO coroutine.
        val id = System.nanoTime()
        ILog.i(TAG, "【$id】【数据库】【diff】【$source】发生变化，将执行 Diff")
        GlobalScope.launch(Dispatchers.IO) { debugBookItemDiff(id, source, old, list) }
    }

    private fun debugShelfItemChanged(
        old: List<ShelfWithBookList>, list: List<ShelfWithBookList>, source: String = "书架"
    ) {
        val id = System.nanoTime()
        ILog.i(TAG, "【$id】【数据库】【diff】【$source】发生变化，将执行 Diff")
        GlobalScope.launch(Dispatchers.IO) { debugShelfItemDiff(id, source, old, list) }
    }

    /**
     * Diffs by book id. For example, old ids {1,2} and new ids {2,3} log 3 as added and 1 as
     * removed, and log 2 as updated only if the two `BookItem` values compare unequal. Duplicate
     * ids keep the last entry in each list.
     */
    private fun debugBookItemDiff(id: Long, source: String, old: List<BookItem>, list: List<BookItem>) {
        val oldMap = old.associateBy { it.id }
        val newMap = list.associateBy { it.id }
        newMap.keys.minus(oldMap.keys).forEach { ILog.d(TAG, "【$id】【$source】新增：${newMap[it]}") }
        oldMap.keys.minus(newMap.keys).forEach { ILog.d(TAG, "【$id】【$source】删除：${oldMap[it]}") }
        newMap.forEach { (bookId, book) ->
            val oldBook = oldMap[bookId]
            if (oldBook != null && oldBook != book) ILog.d(TAG, "【$id】【$source】更新：$oldBook ==> $book")
        }
    }

    /**
     * Same three-way diff as `debugBookItemDiff`, keyed by `shelf.id`. Each value compared is the
     * shelf together with its book list.
     */
    private fun debugShelfItemDiff(id: Long, source: String, old: List<ShelfWithBookList>, list: List<ShelfWithBookList>) {
        val oldMap = old.associateBy { it.shelf.id }
        val newMap = list.associateBy { it.shelf.id }
        newMap.keys.minus(oldMap.keys).forEach { ILog.d(TAG, "【$id】【$source】新增：${newMap[it]}") }
        oldMap.keys.minus(newMap.keys).forEach { ILog.d(TAG, "【$id】【$source】删除：${oldMap[it]}") }
        newMap.forEach { (shelfId, shelf) ->
            val oldShelf = oldMap[shelfId]
            if (oldShelf != null && oldShelf != shelf) ILog.d(TAG, "【$id】【$source】更新：$oldShelf ==> $shelf")
        }
    }

    private fun queryMinShelfOrder(): Int {
        // When the DAO returns null, 1,000,000 is used, so the first shelf inserted into an empty
        // table gets order 999,999.
        return ShelfDatabase.shelfDao.queryMinShelfOrder() ?: 1_000_000
    }

    fun setShelfItemMaybeDirty(shelfItemMaybeDirty: Boolean) {
        this.shelfItemMaybeDirty = shelfItemMaybeDirty
    }

    fun getShelfItemMaybeDirty(): Boolean {
        return shelfItemMaybeDirty
    }

    // region Shelf 操作，打开页面 ===================================================================

    suspend fun requestShelfListenPermissionBookMap(bookIds: List<Int>): Map<String, Boolean> = withContext(Dispatchers.IO) {
        // The inner catch turns any `HttpException`, including the non-2xx and null-body cases
        // thrown here, into a null result. The outer catch logs every other exception. Both paths
        // end in an empty map.
        try {
            val url = http().getHostPath() + PATH_SHELF_TTS_PERMISSION_BOOK
            val result = try {
                val response = httpFetcher().fetch {
                    this.url = url
                    this.method = Method.GET
                    this.params = mutableMapOf("book_ids" to bookIds.joinToString(","))
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                GenericResult(body, Map::class.java)
            } catch (e: HttpException) {
                null
            }
            @Suppress("UNCHECKED_CAST")
            val resultMap = (result?.getOrNull() as Map<String, Boolean>?) ?: emptyMap()
            ILog.i(TAG, "requestShelfListenPermissionBookMap success, bookIds=$bookIds, resultSize=${resultMap.size}")
            resultMap
        } catch (e: Exception) {
            ILog.e(TAG, "requestShelfListenPermissionBookMap failed, bookIds=$bookIds", e)
            emptyMap()
        }
    }

    private fun requestShelfListenPermissionOnce(shelfItems: List<ShelfWithBookList>) {
        if (hasRequestedShelfListenPermission) {
            ILog.i(TAG, "requestShelfListenPermissionOnce skipped, request flag already set")
            return
        }
        // Example: type-0 shelves whose first books are 5, 5 and 7, plus a shelf of another type,
        // give [5, 7]. At most 20 ids are kept.
        val bookIds = shelfItems.asSequence()
            .filter { it.shelf.type == 0 }
            .mapNotNull { it.bookList.firstOrNull()?.id }
            .distinct()
            .take(SHELF_TTS_PERMISSION_LIMIT)
            .toList()
        // With no ids, the flag stays unset, so a later emission can still try.
        if (bookIds.isEmpty()) {
            return
        }
        // 提前抢占“唯一一次请求机会”：避免页面回调并发导致重复请求。
        updateShelfListenPermissionRequestFlag(requested = true, reason = "request_start")
        ILog.i(TAG, "requestShelfListenPermissionOnce start, bookIds=$bookIds")
        GlobalScope.launch(Dispatchers.IO) {
            val permissionMap = requestShelfListenPermissionBookMap(bookIds)
            // An empty map covers both a failed request and a response with no entries. Either way
            // the flag is cleared so a later shelf emission retries.
            if (permissionMap.isEmpty()) {
                ILog.i(TAG, "requestShelfListenPermissionOnce empty result, bookIds=$bookIds")
                updateShelfListenPermissionRequestFlag(requested = false, reason = "request_empty_result")
                return@launch
            }
            // The updates run in one transaction. The book rows written here feed back into the
            // book LiveData observers in `init`.
            runInTransaction {
                bookIds.forEach { bookId ->
                    val listenAvailable = permissionMap[bookId.toString()] ?: return@forEach
                    val bookItem = queryBookItem(bookId) ?: return@forEach
                    // 重要原则：只在接口明确返回时覆盖；未返回 bookId 不做默认改写。
                    if (bookItem.listenAvailable != listenAvailable) {
                        updateBookItem(bookItem.copy(listenAvailable = listenAvailable))
                        ILog.i(TAG, "requestShelfListenPermissionOnce update success, bookId=$bookId, listenAvailable=$listenAvailable")
                    }
                }
            }
        }
    }

    /**
     * Keeps the in-memory flag and the persisted `InnerConfig` value in step; the reason is only
     * logged.
     */
    fun updateShelfListenPermissionRequestFlag(requested: Boolean, reason: String) {
        hasRequestedShelfListenPermission = requested
        InnerConfig.shelfTtsPermissionRequested = requested
        ILog.i(TAG, "updateShelfListenPermissionRequestFlag, requested=$requested, reason=$reason")
    }

    fun queryShelfWithBookList(shelfId: Int): ShelfWithBookList? {
        return ShelfDatabase.shelfWithBookListDao.queryShelfWithBookList(shelfId)
    }

    fun queryAllShelfWithBookLists(): List<ShelfWithBookList> {
        return ShelfDatabase.shelfWithBookListDao.queryShelfWithBookLists()
    }

    fun getAllShelfWithBookLists(): MutableLiveData<List<ShelfWithBookList>> {
        return allShelfWithBookLists
    }

    fun getBannerShelfItems(): MutableLiveData<BannerInfo?> {
        return bannerShelfItems
    }

    fun queryShelfTopBookList(top: Int): List<ShelfWithBookList> {
        return ShelfDatabase.shelfWithBookListDao.getTopShelves(top)
    }

    fun queryShelfItem(shelfId: Int): ShelfItem? {
        return ShelfDatabase.shelfDao.queryShelfItem(shelfId)
    }

    /**
     * On success, the banner LiveData is set on the UI thread, using an empty `BannerInfo` when
     * parsing yields null, and that value is also stored in `InnerConfig`. On any exception, the
     * LiveData is left untouched and null is returned. The `finally` block records the fetch time
     * in both cases.
     */
    suspend fun getBannerList(): BannerInfo? = withContext(Dispatchers.IO) {
        ILog.i(TAG, "开始获取bannerList~")
        try {
            val url = http().getHostPath() + PATH_BANNER
            val response = httpFetcher().fetch {
                this.url = url
                this.params = mutableMapOf("position" to "1")
            }
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            val bannerInfo = GenericResult(body, BannerInfo::class.java).getOrNull()
            MessageObserverHub.runOnUiThread {
                bannerShelfItems.setValue(bannerInfo ?: BannerInfo())
                ILog.i(TAG, "bannerShelfItems：" + bannerShelfItems.value)
                InnerConfig.shelfBanner = bannerShelfItems.value
            }
            ILog.i(TAG, "获取的banner数据：$bannerInfo")
            bannerInfo
        } catch (e: Exception) {
            ILog.e(TAG, e.message ?: "", e)
            null
        } finally {
            InnerConfig.shelfBannerTime = System.currentTimeMillis()
        }
    }

    // endregion 书架功能页面操作 ================================================================

    // region BookItem 操作 =======================================================================

    fun insertBookItem(bookItem: BookItem): Long {
        return ShelfDatabase.bookDao.insertBookItem(bookItem)
    }

    fun insertBookItemList(bookItems: List<BookItem>): List<Long> {
        return ShelfDatabase.bookDao.insertBookItemList(bookItems)
    }

    fun queryBookItem(bookId: Int): BookItem? {
        return ShelfDatabase.bookDao.queryBookItem(bookId)
    }

    fun queryBookItemByRowId(rowId: Long): BookItem? {
        return ShelfDatabase.bookDao.queryBookItemByRowId(rowId)
    }

    // 书籍路径-书籍信息
    fun queryBookItemByPath(filePath: String): BookItem? {
        return ShelfDatabase.bookDao.queryBookItemByPath(filePath)
    }

    fun updateBookItem(bookItem: BookItem) {
        ShelfDatabase.bookDao.updateBookItem(bookItem)
    }

    fun getAllBookItems(): MutableLiveData<List<BookItem>> {
        return allBookItems
    }

    /**
     * 书籍id-是否已加入书架
     */
    fun queryInShelf(bookId: Int): Boolean {
        val book = queryBookItem(bookId)
        return null != book && book.inShelf
    }

    fun inShelf(bookId: Int): Boolean {
        // Searches `allBookItems.value`, which is null before the first book emission, so this
        // returns false until that emission arrives.
        val book = getBookItem(bookId)
        return null != book && book.inShelf
    }

    fun resetReadPosition() {
        ShelfDatabase.bookDao.resetReadPosition()
    }

    fun resetShelfListenPermissionRequestFlag() {
        updateShelfListenPermissionRequestFlag(
            requested = false,
            reason = "manual_reset",
        )
    }

    fun getBookItem(bookId: Int): BookItem? {
        return allBookItems.value?.firstOrNull { it.id == bookId }
    }

    fun getAllViewedBookItems(): MutableLiveData<List<BookItem>> {
        return allViewedBookItems
    }

    fun queryAllBookItems(): List<BookItem> {
        return ShelfDatabase.bookDao.queryBookItems()
    }

    fun queryBookItemLiveDataByPath(filePath: String): LiveData<BookItem?> {
        return ShelfDatabase.bookDao.queryBookItemLiveDataByPath(filePath)
    }

    fun deleteBookItem(bookItem: BookItem) {
        ShelfDatabase.bookDao.deleteBookItem(bookItem)
    }

    fun getAllAutoChapterItem(): MutableLiveData<List<BookItem>> {
        return allAutoChapterItem
    }

    fun runInTransaction(body: Runnable) {
        // Delegates to the database transaction. `requestShelfListenPermissionOnce` and
        // `moveShelfItemToTop` group their writes through it.
        ShelfDatabase.runInTransaction(body)
    }

    // endregion BookItem 操作 ===================================================================

    // region ShelfItem 操作 ======================================================================

    fun insertShelfItem(name: String, cover: String?): ShelfItem {
        // A new shelf takes one below the current minimum order. For example, a minimum of 10
        // gives order 9, and the returned copy carries the inserted row id as its `id`.
        val order = queryMinShelfOrder() - 1
        val shelfItem = ShelfItem(order = order, type = 0, name = name, cover = cover)
        return shelfItem.copy(id = ShelfDatabase.shelfDao.insertShelfItem(shelfItem).toInt())
    }

    fun insertShelfItemList(books: List<BookItem>): List<Long> {
        // Orders are assigned in descending steps from the current minimum. With a minimum of 10
        // and three books, the shelves get 9, 8 and 7 in list order. Each shelf takes its name and
        // cover from its book.
        var order = queryMinShelfOrder()
        val shelfItems = ArrayList<ShelfItem>(books.size)
        for (book in books) {
            shelfItems.add(ShelfItem(order = --order, type = 0, name = book.name, cover = book.coverUrl))
        }
        return ShelfDatabase.shelfDao.insertShelfItemList(shelfItems)
    }

    fun moveShelfItemToTop(shelfItem: ShelfItem) {
        // The minimum and the item's old order are read before the transaction. Inside it, the
        // item is rewritten with minimum minus 1, and `incrementOrder` is then called with the old
        // order.
        val minShelfOrder = queryMinShelfOrder()
        val curOrder = shelfItem.order
        runInTransaction {
            ShelfDatabase.shelfDao.updateShelfItem(shelfItem.copy(order = minShelfOrder - 1))
            ShelfDatabase.shelfDao.incrementOrder(curOrder)
        }
    }

    fun deleteShelfItems(shelfItems: List<ShelfItem>) {
        ShelfDatabase.shelfDao.deleteShelfItems(shelfItems)
    }

    fun updateShelfItem(shelfItem: ShelfItem) {
        ShelfDatabase.shelfDao.updateShelfItem(shelfItem)
    }

    // endregion ShelfItem 操作 ==================================================================

    // region 其他 ===============================================================================

    fun shelfChanged() {
        if (isChangedShelf) return
        isChangedShelf = true
        InnerConfig.hasChangedShelf = true
    }

    fun reportAllShelf(books: List<BookItem>) {
        // Nothing is reported on the app's first launch. Otherwise every book id in the list is
        // reported as an add on an IO coroutine, and the result is ignored.
        if (!AppConfig.isFirstLaunch) {
            GlobalScope.launch(Dispatchers.IO) {
                reportAllShelfItems(books)
            }
        }
    }

    /** 上报书架上的全部书籍 */
    private suspend fun reportAllShelfItems(books: List<BookItem>): Boolean {
        return reportAddShelf(books.map { it.id })
    }

    /**
     * The post body is sent with gzip and octet-stream headers and carries at most the first 3000
     * ids. Action "1" adds and "2" removes, as the two wrappers below use them.
     * `CancellationException` is rethrown so coroutine cancellation still propagates. Every other
     * failure, including anything thrown by `getOrThrow`, is logged and returns false.
     */
    suspend fun reportShelf(bookIds: List<Int>, action: String): Boolean {
        try {
            val url = http().getHostPath() + SHELF_REPORT
            val response = httpFetcher().fetch {
                this.url = url
                appendHeaders(mutableMapOf(
                    "Content-Encoding" to "gzip", "content-type" to "application/octet-stream"
                ))
                setPostBody(mutableMapOf(
                    "book_ids" to bookIds.take(3000).joinToString(","),
                    "action" to action
                ))
            }
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            GenericResult(body, String::class.java).getOrThrow(false)
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ILog.e(TAG, "reportShelf failed, action=$action", e)
        }
        return false
    }

    suspend fun reportAddShelf(bookIds: List<Int>): Boolean {
        return reportShelf(bookIds, "1")
    }

    suspend fun reportRemoveShelf(bookIds: List<Int>): Boolean {
        return reportShelf(bookIds, "2")
    }

    // endregion 其他 ==========================================================================
}
