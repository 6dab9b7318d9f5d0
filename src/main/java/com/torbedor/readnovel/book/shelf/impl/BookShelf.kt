/*
 * Implements the book shelf service as a singleton over ShelfRepo. It exposes LiveData streams and
 * suspend queries that switch to IO, and write paths that queue on one shared Mutex, so a query,
 * edit and write sequence cannot interleave with another. Each book edit follows the same steps:
 * fetch or build a BookItem, run the caller's editor lambda on its editor, take editor.apply() as
 * the new item, then insert, update or skip depending on whether it is new or differs. The first
 * access runs init, which starts watching the account name and inserts a local inner book. The
 * banner methods limit network requests to one per hour, using a stored request time.
 */
package com.torbedor.readnovel.book.shelf.impl

import androidx.fragment.app.Fragment
import app.runtime.AppContext
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.torbedor.app.log.api.ILog
import com.torbedor.base.banner.BannerInfo
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfItem
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.database.BookItem
import com.torbedor.readnovel.book.shelf.impl.database.ShelfItem
import com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment
import com.torbedor.readnovel.book.shelf.impl.model.InnerBookViewModel
import com.torbedor.readnovel.book.shelf.impl.repo.BookRepo
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.router.api.Router
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object BookShelf : IBookShelf {

  private const val TAG = "BookShelf_Provider"
  /**
   * Every withLock call in this object queues on this single lock, whatever owner name it passes.
   */
  private val mutex = Mutex()

  /**
   * Switches to IO and then takes the one mutex shared by every locked call. The block is not a
   * suspend lambda, so it cannot call withLock again and wait on the lock it already holds.
   * The owner names the call only: handed to Mutex.withLock, two calls of the same name at once
   * (reader and player) would throw, as the lock is already held by that owner.
   */
  private suspend fun <T> withLock(
    owner: Any,
    context: CoroutineContext = Dispatchers.IO,
    mutex: Mutex = BookShelf.mutex,
    block: () -> T
  ): T {
    // The dispatcher switch comes before locking, so both the wait for the lock and the block run
    // on the IO dispatcher.
    return withContext(context) {
      mutex.withLock {
        block()
      }
    }
  }

  override val bookShelfFragmentName: String
    get() = "书架"

  override val bookShelfFragmentType: String
    get() = "bookshelf"

  /**
   * A new ShelfFragment is built on every read of this property; nothing is cached.
   */
  override val bookShelfFragment: Fragment
    get() = ShelfFragment()

  /**
   * Turns the repo's shelves-with-books stream into IShelfItems sorted by shelf.order, ascending;
   * for example, orders 3, 1, 2 come out as 1, 2, 3.
   */
  override val allShelfItems = ShelfRepo
    .getAllShelfWithBookLists()
    .map {
      val shelfItemList = mutableListOf<IShelfItem>()

      // When toShelfItem returns null, return@forEach skips only that shelf; the rest of the list
      // is still built.
      it.sortedBy() { shelfWithBooks ->
        shelfWithBooks.shelf.order
      }.forEach { shelfWithBooks ->
        shelfItemList += shelfWithBooks.toShelfItem() ?: return@forEach
      }

      return@map shelfItemList
    }

  override val allBookItems = ShelfRepo.getAllBookItems()

  override val allViewedBookItems = ShelfRepo.getAllViewedBookItems()

  override val allAutoChapterItems = ShelfRepo.getAllAutoChapterItem()

  override suspend fun queryAllBookItems(): List<IBookItem>? {
    return withContext(Dispatchers.IO) {
      ShelfRepo.queryAllBookItems()
    }
  }

  override suspend fun queryAllShelfItems(): List<IShelfItem>? {
    return withContext(Dispatchers.IO) {
      // Shelves that toShelfItem cannot convert are dropped, so the result is a list, possibly
      // empty, rather than null.
      ShelfRepo.queryAllShelfWithBookLists().mapNotNull { it.toShelfItem() }
    }
  }

  override suspend fun queryAllShelfItemsTop(top: Int): List<IShelfItem>? {
    return withContext(Dispatchers.IO) {
      ShelfRepo.queryShelfTopBookList(top).mapNotNull { it.toShelfItem() }
    }
  }

  override suspend fun queryBookItem(bookId: Int): IBookItem? {
    return withContext(Dispatchers.IO) {
      ShelfRepo.queryBookItem(bookId)
    }
  }

  override fun queryBookItemLiveDataByPath(filePath: String): LiveData<out IBookItem?> {
    return ShelfRepo.queryBookItemLiveDataByPath(filePath)
  }

  override suspend fun queryBookItemByRowId(rowId: Long): IBookItem? {
    return withContext(Dispatchers.IO) {
      ShelfRepo.queryBookItemByRowId(rowId)
    }
  }

  override suspend fun queryBookItemByPath(filePath: String): IBookItem? {
    return withContext(Dispatchers.IO) {
      ShelfRepo.queryBookItemByPath(filePath)
    }
  }

  /**
   * Yields null when the book row is missing, the book is not in a shelf, or its shelf row is
   * gone; the lock keeps both lookups consistent against concurrent writes.
   */
  override suspend fun queryShelfItemByBookId(bookId: Int): IShelfItem? =
    withLock("queryShelfItemByBookId") {
      ShelfRepo.queryBookItem(bookId)
        ?.takeIf { it.inShelf }
        ?.let { bookItem ->
          ShelfRepo.queryShelfWithBookList(bookItem.shelfId)
        }?.toShelfItem()
    }



  override suspend fun moveShelfItemToTop(shelfItem: IShelfItem) {
    withLock("moveShelfItemToTop") {
      // Repo-backed items already carry their shelf entity; any other IShelfItem is looked up by
      // id, and if none is found the method returns without changing anything.
      val shelfFoundInDb = when (shelfItem) {
        is ShelfItem.ShelfBookItem -> shelfItem.shelf
        is ShelfItem.ShelfFoldItem -> shelfItem.shelf
        else -> ShelfRepo.queryShelfItem(shelfItem.id) ?: return@withLock
      }
      ShelfRepo.moveShelfItemToTop(shelfFoundInDb)
    }
  }

  /**
   * Unlike queryInShelf, this and getBookItem neither switch dispatcher nor take the lock.
   */
  override fun inShelf(bookId: Int): Boolean {
    return ShelfRepo.inShelf(bookId)
  }

  override fun getBookItem(bookId: Int): IBookItem? {
    return ShelfRepo.getBookItem(bookId)
  }

  override suspend fun queryInShelf(bookId: Int): Boolean = withLock("queryInShelf") {
    ShelfRepo.queryInShelf(bookId)
  }

  override suspend fun addBookToShelf(
    bookId: Int,
    fromUserClick: Boolean,
    isShortBook: Boolean,
    isFree: Boolean?,
    isVip: Boolean?,
    listenAvailable: Boolean?,
  ): IBookItem? {
    // Once set, the flag is never cleared here; haveAddBookShelfRecord reads it back.
    if (fromUserClick) {
      InnerConfig.haveAddBookShelfRecord = true
    }
    // The change notice is sent before the upsert, outside the lock.
    ShelfRepo.shelfChanged()

    // A missing reader gives null, which the == true check treats as not a deep link.
    val isDeepLinkBook = IReader.insOrNull()?.isDeepLinkBook(bookId) == true

    // VIP and free flags are written only when both are known; listenAvailable is written only
    // when non-null.
    return upsertBook(bookId, true, isShortBook, editor = {
      if (isVip != null && isFree != null) {
        this.isVip = isVip
        this.isFree = isFree
      }
      if (isDeepLinkBook) {
        this.from = "deep_link"
      }
      listenAvailable?.also { listenAvailabled ->
        this.listenAvailable = listenAvailabled
      }
    })
  }

  override suspend fun insertBook(
    isShortBook: Boolean?,
    isFree: Boolean,
    isVip: Boolean,
    editor: IBookItem.Editor.() -> Unit
  ): IBookItem? {

    return withLock("insertBook") {
      // The book starts with id 0, and a null isShortBook counts as false.
      val bookItem = BookItem(id = 0, isShortBook = (isShortBook == true), isFree = isFree, isVip = isVip)
      editor(bookItem.editor)

      // These three flags are set again after the caller's editor runs, so the editor cannot
      // override them.
      bookItem.editor.isShortBook = (isShortBook == true)
      bookItem.editor.isFree = isFree
      bookItem.editor.isVip = isVip
      val fBookItem = bookItem.editor.apply()
      ILog.i(
        TAG,
        "【${bookItem.id}】执行书籍直接插入流程，书籍信息为：$fBookItem"
      )

      // The returned item carries the row id produced by the insert.
      fBookItem.copy(rowId = ShelfRepo.insertBookItem(fBookItem))
    }
  }

  override suspend fun upsertBookItem(item: IBookItem) = withLock("upsertBookItem") {
    ShelfRepo.insertBookItem(item as BookItem)
    Unit
  }

  override suspend fun upsertBook(
    bookId: Int,
    addShelf: Boolean,
    isShortBook: Boolean,
    editor: (IBookItem.Editor.() -> Unit)?
  ): IBookItem? = withLock("upsertBook") {
    ILog.i(
      TAG,
      "【$bookId】执行书籍插入更新流程，是否需要加入书架：$addShelf"
    )

    val bookFoundInDb = ShelfRepo.queryBookItem(bookId)

    val isNewBook = bookFoundInDb == null
    // When no row exists, a fresh BookItem with the requested id is the base for editing.
    val rawBookItem = bookFoundInDb ?: BookItem(id = bookId, isShortBook = isShortBook).also {
      ILog.d(
        TAG,
        "【$bookId】书籍表中未查询到对应书籍"
      )
    }
    // The editor runs before the transaction, so a shelf row created below picks up any name and
    // cover the editor set.
    editor?.invoke(rawBookItem.editor)
    var finalBookItem: BookItem = rawBookItem

    // Creating the shelf row and writing the book commit together.
    ShelfRepo.runInTransaction {
      // A shelf row is created only when the book is not yet in a shelf and addShelf is true;
      // existing membership is kept.
      if (!rawBookItem.inShelf && addShelf) {
        ILog.i(
          TAG,
          "【$bookId】将在书架表中插入条目"
        )
        val shelfItem = ShelfRepo.insertShelfItem(
          name = rawBookItem.editor.name,
          cover = rawBookItem.editor.coverUrl
        )
        ILog.d(
          TAG,
          "【$bookId】新插入的书架条目：$shelfItem"
        )
        rawBookItem.editor.shelfId = shelfItem.id
        rawBookItem.editor.addShelfTime = System.currentTimeMillis()
        rawBookItem.editor.isShortBook = isShortBook
      }
      // New books are always inserted; existing ones are updated only when the applied item is not
      // equal to the stored one.
      val fBookItem = rawBookItem.editor.apply()

      if (isNewBook) {
        ILog.d(
          TAG,
          "【$bookId】插入书籍，书籍信息为：$fBookItem"
        )
        ShelfRepo.insertBookItem(fBookItem)
      } else if (fBookItem != rawBookItem) {
        ILog.d(
          TAG,
          "【$bookId】更新书籍，书籍信息为：$fBookItem"
        )
        ShelfRepo.updateBookItem(fBookItem)
      } else {
        ILog.d(
          TAG,
          "【$bookId】书籍没变化，不需要变更"
        )
      }

      finalBookItem = fBookItem
    }

    // An in-shelf book missing its name or cover marks the shelf data as possibly incomplete.
    if (finalBookItem.inShelf && (finalBookItem.name.isEmpty() || finalBookItem.coverUrl.isEmpty())) {
      ShelfRepo.setShelfItemMaybeDirty(true)
    }

    finalBookItem
  }

  override suspend fun updateBookItemByRowId(
    rowId: Long,
    editor: (IBookItem.Editor.() -> Unit)?
  ): IBookItem? = withLock("updateBookItemByRowId") {
    // A missing row returns null without running the editor.
    val rawBookItem = ShelfRepo.queryBookItemByRowId(rowId) ?: return@withLock null

    editor?.invoke(rawBookItem.editor)
    val fBookItem = rawBookItem.editor.apply()
    if (fBookItem != rawBookItem) {
      ILog.d(
        TAG,
        "【${fBookItem.rowId}】通过RowId更新书籍，书籍信息为：$fBookItem"
      )
      ShelfRepo.updateBookItem(fBookItem)
    }
    fBookItem
  }

  override suspend fun updateBookItem(
    bookId: Int,
    insertIfNotExist: Boolean,
    isShortBook: Boolean,
    editor: (IBookItem.Editor.() -> Unit)?
  ): IBookItem? =
    if (insertIfNotExist) {
      upsertBook(bookId, false, isShortBook, editor)
    } else withLock("updateBookItem") {
      val rawBookItem = ShelfRepo.queryBookItem(bookId) ?: return@withLock null

      editor?.invoke(rawBookItem.editor)
      val fBookItem = rawBookItem.editor.apply()
      if (fBookItem != rawBookItem) {
        ILog.d(
          TAG,
          "【$bookId】更新书籍，书籍信息为：$fBookItem"
        )
        ShelfRepo.updateBookItem(fBookItem)
      }
      fBookItem
    }


  /**
   * 请求书籍详情，补全书架条目及其首本书籍的名称、封面等信息
   */
  fun requestBookDetailToFillShelf(
    shelfId: Int,
    bookId: Int?,
  ) {
    // A null bookId does nothing.
    if (bookId == null) return

    // The network request runs outside the lock; only the database read-modify-write is locked, so
    // a slow request does not block other shelf operations.
    CoroutineScope(Dispatchers.IO).launch {
      val bookDetailModelData = BookRepo.requestBookDetail(bookId)
      val detailBook = bookDetailModelData?.book ?: return@launch
      withLock("requestBookDetailToFillShelf") {
        val shelfWithBookList = ShelfRepo.queryShelfWithBookList(shelfId) ?: return@withLock
        // The method stops only when both the name and the cover are already present; if either
        // one is blank, filling goes ahead.
        if (shelfWithBookList.shelf.name.isNotBlank()
          && !shelfWithBookList.shelf.cover.isNullOrBlank()
        ) {
          // 填充过名称跟封面，则跳出方法
          return@withLock
        }
        val shelfItem = shelfWithBookList.shelf
        // Only the first book of the shelf is filled in.
        val bookItem = shelfWithBookList.bookList.getOrNull(0) ?: return@withLock
        // 填补bookItem信息
        val currentBookItem = bookItem.copy(
          coverUrl = detailBook.cover ?: ""
        ).apply {
          if (bookItem.name.isEmpty()) {
            detailBook.run {
              fillBookItem(this@apply)
            }
          }
          isFree = detailBook.isFreeBook()
          isVip = detailBook.isVipBook()
          isShortBook = detailBook.shortStory()
          listenAvailable = detailBook.listenAvailable
        }
        // 填补书架项信息
        val currentShelfItem = shelfItem.copy(
          name = detailBook.name ?: shelfItem.name,
          cover = detailBook.cover,
        )
        ShelfRepo.updateShelfItem(currentShelfItem)
        ShelfRepo.updateBookItem(currentBookItem)
      }
    }
  }


  override suspend fun deleteBook(
    bookId: Int,
    onlyShelf: Boolean,
    autoReport: Boolean
  ) = withLock("deleteBook") {
    ILog.i(TAG, "【$bookId】执行书籍删除流程，是否仅在书架中删除：$onlyShelf")
    // A book with no local row is logged and the method stops.
    val bookItem = ShelfRepo.queryBookItem(bookId) ?: run {
      ILog.e(TAG, "【$bookId】本地未查询到书籍信息，终止书籍删除流程")
      return@withLock
    }

    if (onlyShelf) {
      if (!bookItem.inShelf) {
        ILog.e(TAG, "【$bookId】该书籍不在书架中，终止书籍删除流程")
        return@withLock
      }
      ILog.i(TAG, "【$bookId】断开书籍和书架的关系")
      // The book row is kept: only its shelfId is cleared to 0 and addShelfTime is overwritten.
      ShelfRepo.updateBookItem(
        bookItem.copy(
          shelfId = 0,
          addShelfTime = 1000000
        )
      )
    } else {
      ILog.i(TAG, "【$bookId】书籍表中删除书籍信息")
      ShelfRepo.deleteBookItem(bookItem)
    }

    // Shelf changes are signalled only when one of the two branches actually changed data.
    ShelfRepo.shelfChanged()
    return@withLock
  }


  override suspend fun reportAddShelf(bookIds: List<Int>) {
    ShelfRepo.reportAddShelf(bookIds)
  }

  override suspend fun reportRemoveShelf(bookIds: List<Int>) {
    ShelfRepo.reportRemoveShelf(bookIds)
  }

  override fun startReadHistory(activity: FragmentActivity) {
    Router.getInstance().build("/main/account/page_book_viewed_history")
      .navigation(activity)
  }

  override fun haveAddBookShelfRecord(): Boolean {
    return InnerConfig.haveAddBookShelfRecord
  }

  /**
   * Holds the account name captured at first access; the observer compares against it and replaces
   * it on every change.
   */
  private var usr = account().name

  /**
   * Runs once, on first access to BookShelf.
   */
  init {
    observeUsrChange()
    InnerBookViewModel.insertLocalInnerBook(AppContext.context)
  }

  private fun observeUsrChange() {
    // observeForever must be called on the main thread, hence the Main dispatcher; the observer is
    // never removed.
    CoroutineScope(Dispatchers.Main).launch {
      account().liveName.observeForever { newUsr ->
        ILog.d(
          TAG,
          "usr 发生变更：$usr ==> $newUsr"
        )
        // Progress is reset only when the previous name is non-empty and different. For example,
        // "" to "a" just records "a", "a" to "b" resets, and "a" to "a" does nothing.
        if (usr.isNotEmpty() && usr != newUsr) {
          ILog.d(
            TAG,
            "清空阅读进度"
          )
          ShelfRepo.resetShelfListenPermissionRequestFlag()
          // The observer callback cannot suspend, so the locked reset runs in a new coroutine;
          // withLock moves it to IO.
          CoroutineScope(Dispatchers.Main).launch {
            clearReadProgress()
          }
        }
        usr = newUsr
      }
    }
  }

  /** 切换账号后清空所有书籍的阅读进度 */
  private suspend fun clearReadProgress() = withLock("clearReadProgress") {
    ShelfRepo.resetReadPosition()
  }

  /** 显示上次保存的书架 banner */
  private fun fetchBanner() {
    // postValue is used because loadBanner calls this from an IO coroutine.
    ShelfRepo.getBannerShelfItems().postValue(InnerConfig.shelfBanner)
  }

  /** 没有书籍的书架条目（书籍已移出书架）从书架表中删除 */
  suspend fun fillShelfItems(shelfItems: List<ShelfItem>) = withLock("fillShelfItems") {
    // Deletes the given shelf rows under the lock.
    ShelfRepo.deleteShelfItems(shelfItems)
  }

  private fun canMakeRequest(): Boolean {
    val currentTime = System.currentTimeMillis()
    // A null stored time counts as 0, so the first check always passes. The elapsed milliseconds
    // are integer-divided by 3,600,000: 59 minutes, or 3,540,000 ms, gives 0 and is refused, while
    // 60 minutes gives 1 and is allowed.
    val diff = currentTime - (InnerConfig.shelfBannerTime ?: 0)
    ILog.i(
      TAG,
      "书架时间,时间差:$diff" + ",上次请求时间:${InnerConfig.shelfBannerTime}" + ",时间间隔:${diff / (1000 * 60 * 60)}"
    )
    return (diff / (1000 * 60 * 60) >= 1)
  }

  override fun getBannerShelfItems(): MutableLiveData<BannerInfo?> = ShelfRepo.getBannerShelfItems()

  override fun loadBanner() {
    CoroutineScope(Dispatchers.IO).launch {
      fetchBanner()
    }
  }

  override fun clearBanner() {
    InnerConfig.clearBanner()
  }

  override fun requestBannerList() {
    // When the banner is turned off, the method returns before the time check, so no request is
    // made.
    if (InnerConfig.shelfBannerGone) {
      ILog.i(
        TAG,
        "书架banner关闭了"
      )
      return
    }
    if (canMakeRequest()) {
      ILog.i(
        TAG,
        "请求书架banner:" + canMakeRequest()
      )
      // The request runs in a new IO scope that no caller waits on.
      CoroutineScope(Dispatchers.IO).launch {
        ShelfRepo.getBannerList()
      }
    } else {
      ILog.i(
        TAG,
        "书架banner1小时内请求忽略"
      )
    }
  }
}
