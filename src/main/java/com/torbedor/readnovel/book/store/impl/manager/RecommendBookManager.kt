/*
 * Keeps a pool of recommended books for the bookshelf page and serves it in two ways. init reloads
 * cached items from RecommendBookDatabase into recommendList, wiping them on a language change,
 * then asks the server for a newer version, retrying briefly until any reply arrives.
 * shelfRecommendData picks up to three books from that pool, skipping books already on the shelf
 * and preferring ones not yet shown, and marks the picks as shown in memory and in the database.
 * requestShelfRecommendFeed instead asks the server on every call, sends back the version it last
 * received and caches nothing. mutex guards recommendList while it is replaced or picked from.
 */
package com.torbedor.readnovel.book.store.impl.manager

import app.runtime.AppContext
import com.google.gson.reflect.TypeToken
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.language.LanguageManager
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfFoldItem
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.book.store.impl.config.BookStoreConfig
import com.torbedor.readnovel.book.store.impl.database.RecommendBookDatabase
import com.torbedor.readnovel.book.store.impl.database.RecommendBookItem
import com.torbedor.readnovel.book.store.impl.model.RecommendBookList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object RecommendBookManager {

    private const val TAG = "RecommendBookManager"

    /**
     * With currentCount starting at 1 and the loop needing currentCount < MAX_RETRY_COUNT, init
     * makes at most two requests, at counts 1 and 2.
     */
    private const val MAX_RETRY_COUNT = 3

    /**
     * 书架页展示的三本书
     */
    private const val SHELF_RECOMMEND_POSITION_COUNT = 3

    /**
     * Version from the last feed reply, sent with the next feed request; emptied on reset or
     * language change.
     */
    private var shelfFeedVersion = ""

    /**
     * Language seen by the previous init; it starts empty, so the first init never counts as a
     * language change.
     */
    private var lastRequestLanguage = ""

    /**
     * Language the feed version belongs to; when the current language differs, the version is
     * cleared before requesting.
     */
    private var shelfFeedLanguage = ""

    private val mutex = Mutex()

    /**
     * In-memory copy of the cached items; updateShownState changes the shown flag of entries in
     * place.
     */
    private val recommendList = mutableListOf<RecommendBookItem>()

    private var httpUrl = "${http().getHostPath()}/bookstore/open/bookshelf/recommend"

    /**
     * Set false by updateRecommendList once any reply parses, even one with an unchanged version,
     * which ends the retry loop in init.
     */
    private var isResultEmpty = true

    private var currentCount = 1

    /**
     * 书架页推荐：请求一次服务端推荐流
     */
    suspend fun requestShelfRecommendFeed(
        books: List<String>?,
        resetState: Boolean,
    ): List<RecommendBook>? = suspendCoroutine { continuation ->
        CoroutineScope(Dispatchers.IO).launch {
            // Work runs in a fresh IO scope and the suspended caller resumes with its result;
            // request failures become null in requestRecommendBooks, so the caller gets an empty
            // list rather than an exception.
            continuation.resume(getShelfRecommendFeed(books, resetState))
        }
    }

    fun init() {
        val currentLanguage = LanguageManager.getCurrentLanguageCode()
        // Example: the previous init saw "en" and the current code is "es", so this is a change; a
        // previous value of "" never is.
        val languageChanged = lastRequestLanguage.isNotEmpty() && lastRequestLanguage != currentLanguage
        if (languageChanged) {
            ILog.i(TAG, "语言发生变化: $lastRequestLanguage -> $currentLanguage，清空推荐书缓存")
            recommendList.clear()
            // With the stored version empty, the next reply is only treated as unchanged if its
            // own version is empty too.
            BookStoreConfig.recommendBookVersion = ""
        }
        lastRequestLanguage = currentLanguage

        // These are reset on the calling thread before the coroutine starts, so every init gets a
        // fresh set of attempts.
        isResultEmpty = true
        currentCount = 1

        CoroutineScope(Dispatchers.IO).launch {
            if (languageChanged) {
                // Rows are deleted before the history is read, so books from the old language are
                // not loaded back.
                RecommendBookDatabase.getInstance(AppContext.getContext()).dao().deleteAll()
            }
            val historyList = RecommendBookDatabase.getInstance(AppContext.getContext()).dao().getAllRecommendBook()
            // A null or empty history leaves recommendList as it is; it was already cleared if the
            // language changed.
            if (!historyList.isNullOrEmpty()) {
                mutex.withLock {
                    recommendList.clear()
                    recommendList.addAll(historyList)
                }
            }
            // Trace: count 1 makes a request; a null reply leaves isResultEmpty true, so after 500
            // ms count 2 tries again; count 3 stops the loop.
            while (currentCount < MAX_RETRY_COUNT && isResultEmpty) {
                updateRecommendList()
                currentCount++
                delay(500L)
            }
        }
    }

    /**
     * books holds ids already on the shelf, which are never recommended; null excludes nothing,
     * and the result is null when nothing can be shown.
     */
    suspend fun shelfRecommendData(books: List<String>?): List<RecommendBook>? = suspendCoroutine { continuation ->
        CoroutineScope(Dispatchers.IO).launch {
            continuation.resume(getRecommendData(books))
        }
    }

    /**
     * 按上次返回的版本请求服务端推荐流，转换为书架页推荐书
     */
    private suspend fun getShelfRecommendFeed(
        books: List<String>?,
        resetState: Boolean,
    ): List<RecommendBook> {
        val currentLanguage = LanguageManager.getCurrentLanguageCode()
        if (shelfFeedLanguage != currentLanguage) {
            clearShelfRecommendFeedState()
        }
        shelfFeedLanguage = currentLanguage
        if (resetState) {
            clearShelfRecommendFeedState()
        }

        // The version is read before the call and replaced after it; a failed call stores ""
        // because of orEmpty, so the next request starts the chain over.
        val requestVersion = shelfFeedVersion
        val bookList = requestRecommendBooks(requestVersion)
        shelfFeedVersion = bookList?.version.orEmpty()

        // A null reply yields an empty list and null entries are dropped.
        return (bookList?.books ?: emptyList()).mapNotNull { bookItem ->
            if (bookItem == null) {
                return@mapNotNull null
            }
            RecommendBook(
                bookItem.bookId.toString(),
                bookItem.name.orEmpty(),
                bookItem.cover.orEmpty(),
                bookItem.shortStory(),
                bookItem.isFreeBook(),
                bookItem.isVipBook(),
                bookItem.recommendRequestId.orEmpty(),
            )
        }
    }

    /**
     * 获取随机子集
     */
    private fun List<RecommendBookItem>.randomChildSet(num: Int): List<RecommendBookItem>{
        val list = mutableListOf<RecommendBookItem>()

        // A count of zero or less gives an empty list; a count at or above the size returns the
        // receiver itself.
        if (num <= 0) {
            return list
        }
        if (num >= this.size) {
            return this
        }

        // Draws random indices and keeps an item only if an equal one is not already picked, e.g.
        // with size 5 and num 2 it draws until it holds two items.
        while (list.size < num) {
            val random = Random.nextInt(0, this.size)
            if (!list.contains(this[random])) {
                list.add(this[random])
            }
        }

        return list
    }

    /**
     * 更新推荐书展示状态，数据库和内存
     */
    private fun updateShownState(list: List<RecommendBook>) {
        val newList = mutableListOf<String>()
        // Matches on bookId against every pooled item, sets shown to 1 in memory and then saves
        // all matched ids in one dao call; getRecommendData calls it while holding the mutex.
        list.forEach { book ->
            recommendList.forEach { item ->
                if (book.bookId == item.bookId) {
                    item.shown = 1
                    newList.add(item.bookId)
                }
            }
        }
        RecommendBookDatabase.getInstance(AppContext.getContext()).dao().onBookShown(newList,1)
    }

    fun clearShelfRecommendFeedState() {
        // Public, so callers can force the next feed request to send an empty version.
        shelfFeedVersion = ""
    }

    private suspend fun requestRecommendBooks(version: String?): RecommendBookList? {
        return try {
            val shelfBooks = shelfBooks()
            val type = object : TypeToken<RecommendBookList>() {}.type
            val result = try {
                val response = httpFetcher().fetch {
                    url = httpUrl
                    // A null version is sent as ""; shelf_book_ids is the comma-separated list
                    // from shelfBooks.
                    params = mutableMapOf(
                        "version" to version.orEmpty(),
                        "shelf_book_ids" to shelfBooks,
                    )
                }
                // Status 400 and above and a null body both throw; either catch turns the failure
                // into null, as does any other exception.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                GenericResult<RecommendBookList>(body, type)
            } catch (e: HttpException) {
                null
            }
            result?.getOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private suspend fun shelfBooks(): String {
        val allBooks = IBookShelf.insOrNull()?.queryAllShelfItems()
        // A missing shelf service or an empty shelf sends "".
        if (allBooks.isNullOrEmpty()) return ""

        val shelfBooks = mutableListOf<Int>()

        // Only the first 20 entries are read, but a folder adds all its books, e.g. 19 books plus
        // a folder of 5 give 24 ids; other entry types add nothing.
        for (book in allBooks.take(20)) {
            when (book) {
                is IShelfBookItem -> {
                    shelfBooks.add(book.bookItem.id)
                }
                is IShelfFoldItem -> {
                    book.bookItems.forEach {
                        shelfBooks.add(it.id)
                    }
                }
            }
        }

        return shelfBooks.joinToString(",") { "$it" }
    }

    private fun List<RecommendBookItem>.toRecommendBook(): List<RecommendBook> {
        val list = mutableListOf<RecommendBook>()
        for (item in this) {
            // Unlike the feed mapping, this also passes listenAvailable.
            list.add(RecommendBook(item.bookId, item.title, item.imageUrl, item.isShortBook, item.isFree, item.isVip, item.recommendRequestId, item.listenAvailable))
        }
        return list
    }

    private suspend fun getRecommendData(books: List<String>?): List<RecommendBook>? {
        ILog.d(TAG, "计算推荐书 ${books?.size}")
        // This check runs before the mutex is taken; an empty pool returns null at once.
        if (recommendList.isEmpty()) {
            ILog.d(TAG, "没有推荐书")
            return null
        }

        ILog.d(TAG, "推荐书数量 ${recommendList.size}")
        mutex.withLock {
            val filterList = mutableListOf<RecommendBookItem>()
            recommendList.forEach {
                // A null books list filters nothing.
                if (!(books?.contains(it.bookId) == true)){
                    filterList.add(it)
                }
            }
            ILog.d(TAG, "去重后数量 ${filterList.size}")
            // Every pooled book is already on the shelf, so there is nothing to show.
            if (filterList.isEmpty()) {
                return null
            }

            val resultList = mutableListOf<RecommendBook>()
            // Three or fewer candidates are all shown, whatever their shown flag.
            if (filterList.size <= SHELF_RECOMMEND_POSITION_COUNT) {
                resultList.addAll(filterList.toRecommendBook())
                updateShownState(resultList)
                ILog.d(TAG, "去重后推荐书数量小于等于推荐位数量，全部展示 ${resultList.size}")
                return resultList
            }

            val showedList = mutableListOf<RecommendBookItem>()
            val unShownList = mutableListOf<RecommendBookItem>()

            filterList.forEach {
                if (it.shown == 1) {
                    showedList.add(it)
                } else {
                    unShownList.add(it)
                }
            }

            ILog.d(TAG, "已展示数量 ${showedList.size}")
            ILog.d(TAG, "未展示数量 ${unShownList.size}")

            // Exactly three unseen books fill the slots.
            if (unShownList.size == SHELF_RECOMMEND_POSITION_COUNT) {
                resultList.addAll(unShownList.toRecommendBook())
                updateShownState(resultList)
                ILog.d(TAG, "未展示过的推荐书数量等于推荐位数量，全部展示 ${resultList.size}")
                return resultList
            }

            if (unShownList.size < SHELF_RECOMMEND_POSITION_COUNT) {
                // Example: 5 candidates with 1 unseen and 4 seen give 1 unseen plus 2 random seen;
                // more than three candidates always leave more seen books than needed.
                val needCount = SHELF_RECOMMEND_POSITION_COUNT - unShownList.size
                resultList.addAll(unShownList.toRecommendBook())
                resultList.addAll(showedList.randomChildSet(needCount).toRecommendBook())
                updateShownState(resultList)
                ILog.d(TAG, "未展示过的推荐书数量小于推荐位数量，全部展示，并从已展示过的推荐书中随机补齐 ${resultList.size}")
                return resultList
            }

            // More than three unseen books: three are drawn at random from them, so once every
            // book has been seen, picks come from the seen list.
            resultList.addAll(unShownList.randomChildSet(SHELF_RECOMMEND_POSITION_COUNT).toRecommendBook())
            updateShownState(resultList)
            ILog.d(TAG, "未展示过的推荐书数量大于推荐位数量，随机展示推荐位数量个书籍 ${resultList.size}")
            return resultList
        }
    }

    private suspend fun updateRecommendList() {
        // A null reply returns with isResultEmpty still true, so init retries.
        val version = requestRecommendBooks(BookStoreConfig.recommendBookVersion) ?: return
        isResultEmpty = false
        if (version.version == BookStoreConfig.recommendBookVersion) {
            // 版本相同
            return
        }

        // The new version is stored before the books are checked; an empty book list clears the
        // database but leaves recommendList unchanged.
        BookStoreConfig.recommendBookVersion = version.version
        val list = mutableListOf<RecommendBookItem>()
        if (version.books.isNullOrEmpty()) {
            RecommendBookDatabase.getInstance(AppContext.getContext()).dao().deleteAll()
            return
        }

        for (bookInfo in version.books) {
            bookInfo?.let {
                list.add(RecommendBookItem(bookInfo.bookId.toString(), bookInfo.name.orEmpty(), bookInfo.cover.orEmpty(), 0, bookInfo.shortStory(), bookInfo.isFreeBook(), bookInfo.isVipBook(),bookInfo.recommendRequestId.orEmpty(),bookInfo.listenAvailable))
            }
        }

        // If every entry was null, nothing is replaced, though the new version is already saved.
        if (list.isEmpty()) {
            return
        }

        // The memory list is swapped under the lock, then the same items are written to the
        // database.
        mutex.withLock {
            recommendList.clear()
            recommendList.addAll(list)
        }
        RecommendBookDatabase.getInstance(AppContext.getContext()).dao().updateAllRecommendBook(list)
    }

}
