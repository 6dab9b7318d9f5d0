/*
 * Builds the bookshelf screen's list state and handles its clicks by merging the user's shelf
 * books, an optional banner and welfare ad, and recommendations into one DataResult list.
 * isBookshelfStyleExperiment picks one of two layouts. The control layout inserts recommended
 * books after the first shelf book. The experiment layout can collapse the shelf to a preview with
 * an expand action and appends a paged two-column recommendation feed. Every source change goes
 * through rebuild, which picks a builder, stores the result in currentShelfData and sets
 * dataResultLiveData. Edit-mode selection changes instead patch the current value and post it, and
 * loading flags for both recommendation paths block repeat requests and tell the screen when to
 * hold back its first exposure report.
 */
package com.torbedor.readnovel.book.shelf.impl.fragment

import android.app.Application
import com.torbedor.readnovel.book.shelf.impl.manager.ShelfTaskManager
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfItem
import com.torbedor.readnovel.book.shelf.impl.model.ShelfAddItemUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBannerUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfExpandActionUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfInlineEmptyUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedRowUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedTitleUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfWelfAdUI
import com.torbedor.readnovel.book.shelf.impl.model.bookId
import com.torbedor.readnovel.book.store.api.IBookStore
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Methods that reach rebuild set dataResultLiveData's value directly, which LiveData allows only
 * on the main thread; updateBanner, updateWelfAd and updateDataResult post instead.
 */
class ShelfViewModel(application: Application) : ViewModelBase(application) {
    companion object {
        const val TAG = "BookShelf_VM"
        /**
         * Compared in onBookshelfStyleChanged; only an exact match with this group turns the
         * experiment layout on.
         */
        private const val BOOKSHELF_STYLE_EXP_GROUP = "exp1"
        /**
         * In the collapsed experiment shelf, visible items at this position or later are drawn
         * compact, so with six previewed items positions 3 to 5 are compact.
         */
        private const val COLLAPSE_COMPACT_START_INDEX = 3
        /**
         * At most this many items, counting the trailing add item, stay visible while the
         * experiment shelf is collapsed.
         */
        private const val COLLAPSE_PREVIEW_MAX_COUNT = 6
        /**
         * Collapsing starts only when shelf books plus the add item exceed this count, so two
         * books (three items) never collapse but three books (four items) can.
         */
        private const val COLLAPSE_TRIGGER_COUNT = 3
        /**
         * Upper bound for one feed page request; on expiry requestRecommendFeed clears its loading
         * flag and reports an error only when appending.
         */
        private const val RECOMMEND_FEED_REQUEST_TIMEOUT_MS = 15_000L
        private const val RECOMMEND_FEED_TITLE_DEFAULT_TOP_MARGIN_DP = 16
        /**
         * Added to the default margin when the shelf is expanded: 16 + (-2) gives the feed title a
         * 14dp top margin.
         */
        private const val RECOMMEND_FEED_TITLE_EXPANDED_TOP_MARGIN_ADJUSTMENT_DP = -2
    }

    /**
     * Footer state for the feed; updateLoadMoreState forces every flag to false unless the footer
     * is visible.
     */
    data class RecommendFeedLoadMoreState(
        val visible: Boolean = false,
        val loading: Boolean = false,
        val hasMore: Boolean = false,
        val error: Boolean = false,
    )

    /**
     * Result of laying out the experiment shelf above the feed: the items to show, whether an
     * expand action follows them, and how many items the collapse hides.
     */
    private data class ExperimentUpperSection(
        val visibleItems: List<ShelfUI>,
        val showExpandAction: Boolean,
        val hiddenCount: Int,
    )

    // 是否命中书架样式实验组
    var isBookshelfStyleExperiment = IMain.insOrNull()?.isBookshelfStyleExperiment() ?: false
        /**
         * Only onBookshelfStyleChanged writes it after construction; the initial value is false
         * when IMain is absent.
         */
        private set

    // 基础书架数据（来自书架 LiveData 转换）
    internal var currentShelfBaseList: List<ShelfBookUI> = emptyList()
    /**
     * Last list produced by rebuild or posted by updateDataResult; the shelf mapping reads it to
     * keep each book's compactMode by id, and clearExposureState resets it.
     */
    private var currentShelfData: List<ShelfUI> = emptyList()
    /**
     * Falls back to an empty MutableLiveData when IBookShelf is absent, so the shelf then stays
     * empty.
     */
    private val allShelfItems = IBookShelf.insOrNull()?.allShelfItems ?: MutableLiveData<List<IShelfItem>>()
    // 将所有数据转换成界面展示数据
    private val allShelfUIs: LiveData<List<ShelfBookUI>> = allShelfItems.map { shelfList ->
        // 数据化ui
        val shelfUi = ArrayList<ShelfBookUI>()
        for (shelfItem in shelfList) {
            // Only IShelfBookItem entries become UI items and other shelf items are dropped; the
            // index of 0 is a placeholder that the builders' reindexing replaces.
            val uiItem: ShelfBookUI? = when (shelfItem) {
                is IShelfBookItem -> {
                    // Looks up the previous UI item for the same book id so its compactMode
                    // carries over; a book not seen before starts non-compact.
                    val existUi = currentShelfData.firstOrNull { ui -> ui is ShelfBookUI && ui.shelfItem.bookItem.id == shelfItem.bookItem.id } as? ShelfBookUI
                    ShelfBookUI(shelfItem, index = 0, compactMode = existUi?.compactMode ?: false)
                }
                else -> {
                    null
                }
            }
            if (uiItem != null) {
                shelfUi.add(uiItem)
            }
        }
        shelfUi
    }

    // 命中对照组时会获取到的 ShelfRecBookUI 列表
    private var currentControlRecList: List<ShelfRecBookUI> = emptyList()
    // 控制组书架推荐位私有状态
    private val shelfRecBookUIs = MutableLiveData<List<ShelfRecBookUI>>(emptyList())
    // 实验组推荐流书籍列表
    private var currentRecommendFeedBooks: List<RecommendBook> = emptyList()
    // 推荐 feed 书籍数据
    private val shelfRecommendFeedBooks = MutableLiveData<List<RecommendBook>>(emptyList())
    /**
     * Only used by the experiment layout: onExpandShelf sets it, and leaving edit mode, collapsing
     * through updateHdExpandState or switching style groups clears it.
     */
    private var isShelfExpanded = false
    /**
     * True when the last feed page returned at least one book; a non-append request clears it
     * before loading.
     */
    private var recommendFeedHasMore = false
    /**
     * Keeps feed requests from overlapping; cleared on success, timeout and failure alike.
     */
    private var recommendFeedLoading = false
    /**
     * Set after the first feed request succeeds; a reset refresh or a group switch clears it, so
     * ensureRecommendDataLoaded and shouldDeferInitialShelfExpose treat the feed as not yet
     * loaded.
     */
    private var recommendFeedInitialized = false
    private val _recommendFeedLoadMoreState = MutableLiveData(RecommendFeedLoadMoreState())
    val recommendFeedLoadMoreState: LiveData<RecommendFeedLoadMoreState> = _recommendFeedLoadMoreState
    // 书架banner
    private val shelfBannerUI = MutableLiveData<ShelfUI>()
    // 福利广告
    private val shelfWelfAdUI = MutableLiveData<ShelfUI>()

    /**
     * The single list the screen observes. Sources deliver only while the mediator has an active
     * observer; each delivery records the new value and calls rebuild with this mediator.
     */
    val dataResultLiveData = MediatorLiveData<DataResult<List<ShelfUI>>>().also {
        // 把基础书架实际展示的数据更新到livedata
        it.addSource(allShelfUIs) { currentDataList ->
            currentShelfBaseList = currentDataList
            rebuild(it)
        }
        // 控制组推荐位数据更新后重新构建列表
        it.addSource(shelfRecBookUIs) { recList ->
            currentControlRecList = recList
            // A non-empty recommendation list must wait for onControlRecommendLayoutApplied to
            // confirm it was bound before the first exposure goes out; an empty one needs no wait.
            controlRecApplyPending = recList.isNotEmpty()
            rebuild(it)
        }
        // 实验组推荐流数据更新后重新构建列表
        it.addSource(shelfRecommendFeedBooks) { recommendBooks ->
            currentRecommendFeedBooks = recommendBooks
            rebuild(it)
        }
        // insertBannerItems reads banner and welfare ad straight from their LiveData values, so
        // these two callbacks only trigger a rebuild.
        it.addSource(shelfBannerUI) { _ ->
            rebuild(it)
        }
        it.addSource(shelfWelfAdUI) { _ ->
            rebuild(it)
        }
    }
    // 编辑模式
    val editModeLiveData = MutableLiveData<Boolean>()
    // 编辑模式选中书籍
    val editModeSelectedBooks: MutableSet<IShelfBookItem> = HashSet()
    // 书架推荐数据加载中
    private var controlRecLoading = false
    // 控制组推荐位数据已到达但布局尚未绑定时为 true，用于延迟首屏曝光
    private var controlRecApplyPending = false
    // 权益入口
    val vipEntranceRepo = VipEntranceRepo("book_shelf")
    // 用户折叠的书籍 id：折叠的书只显示封面
    private val foldedBookIds = HashSet<Int>()

    init {
        // 推荐位"换一批"：重新挑选一批推荐书
        viewModelScope.launch {
            // Each batch-change event re-requests control recommendations; getControlRecBookList
            // skips the request while one is running or when the shelf is empty.
            ShelfTaskManager.changeRecBookListEvent.collect { getControlRecBookList() }
        }
    }

    /**
     * 单个书籍点击事件
     */
    fun onShelfBookClick(
        index: Int,
        item: ShelfBookUI,
    ) {
        val bookId = item.shelfItem.bookItem.id
        if (item.editMode) {
            ILog.i(TAG, "【编辑模式】编辑模式，切换书籍选中态，位置：$index，书籍：$bookId")
            // Whether the book counts as selected comes from the selection set by book id, not
            // from the clicked item's isChecked flag.
            val editSelected = findEditModeSelectedBook(bookId)
            if (editSelected != null) {
                // 已选中
                editModeSelectedBooks.remove(item.shelfItem)
                // isExposed is assigned after copy so the exposure flag stays the same on the new
                // instance; the same pattern recurs wherever items are copied below.
                val unselectedUI = item.copy(isChecked = false).also {
                    it.isExposed = item.isExposed
                }
                // Patches only this position instead of rebuilding; index must be the item's
                // position in dataResultLiveData's current list, and -1 is ignored.
                replaceDataResult(index, unselectedUI)
            } else {
                // 未选中
                editModeSelectedBooks.add(item.shelfItem)
                val selectedUI = item.copy(isChecked = true).also {
                    it.isExposed = item.isExposed
                }
                replaceDataResult(index, selectedUI)
            }
        } else {
            ILog.i(TAG, "【非编辑模式】打开阅读页面，书籍：$bookId")
            // Short books open the reader with BookDetailData built from id and name; other books
            // pass null.
            val isShortBook = item.shelfItem.bookItem.isShortBook
            IReader.insOrNull()?.gotoBookBrowser(
                bookId,
                "book_shelf",
                // 短书需要携带书籍详情数据
                if (isShortBook) BookDetailData(item.shelfItem.bookItem.id, item.shelfItem.bookItem.name) else null,
                isShortBook = isShortBook,
            )
            viewModelScope.launch {
                trackShelfBookClick(item)
            }
        }
    }

    /**
     * 书籍列表 TTS 图标点击
     */
    fun onShelfBookTtsClick(
        index: Int,
        item: ShelfBookUI,
    ) {
        val bookId = item.shelfItem.bookItem.id
        if (item.editMode) {
            ILog.i(TAG, "【编辑模式】忽略 TTS 入口点击，位置：$index，书籍：$bookId")
            return
        }

        if (!item.shelfItem.bookItem.listenAvailable) {
            ILog.i(TAG, "【非编辑模式】当前书不支持 TTS，忽略点击，位置：$index，书籍：$bookId")
            return
        }

        val bookItem = item.shelfItem.bookItem
        // Resumes from the saved chapter only when the book was read and the id is positive:
        // hasRead with readChapId 12 opens chapter 12, while an unread book or readChapId 0 opens
        // chapter 1.
        val readChapId = if (bookItem.hasRead && bookItem.readChapId > 0) bookItem.readChapId else 1
        ILog.i(TAG, "【非编辑模式】打开 TTS 播放器，位置：$index，书籍：$bookId，章节：$readChapId")
        // Blank name, chapter title or cover URL are passed as null rather than as blank strings.
        ITts.insOrNull()?.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = bookId,
                chapterId = readChapId,
                source = "book_shelf",
                bookName = bookItem.name.takeIf { it.isNotBlank() },
                chapterTitle = bookItem.readChapName.takeIf { it.isNotBlank() },
                coverUrl = bookItem.coverUrl.takeIf { it.isNotBlank() },
                isShortBook = bookItem.isShortBook,
            )
        )
        viewModelScope.launch {
            trackShelfBookTtsClick(item)
        }
    }

    /**
     * Both tracking methods send the book id and the item's bookNumber, which the reindex methods
     * derive from the list position minus the banner slots.
     */
    private fun trackShelfBookClick(item: ShelfBookUI) {
        SensorEventTracker.trackEvent("click_bookshelf_book", JSONObject().apply {
            putIfAbsent("book_id", item.shelfItem.bookItem.id.toString())
            putIfAbsent("book_number", item.bookNumber.toString())
        })
    }

    private fun trackShelfBookTtsClick(item: ShelfBookUI) {
        SensorEventTracker.trackEvent("click_bookshelf_book_tts", JSONObject().apply {
            putIfAbsent("book_id", item.shelfItem.bookItem.id.toString())
            putIfAbsent("book_number", item.bookNumber.toString())
        })
    }

    /**
     * 书城推荐单个书籍点击事件
     */
    fun onShelfRecBookClick(
        item: ShelfRecBookUI,
    ) {
        // The recommended book id is converted with toInt() and opened through openRecommendBook,
        // the same path feed books use.
        val bookId = item.book.bookId.toInt()
        ILog.i(TAG, "推荐数据 打开阅读页面，书籍：$bookId")
        openRecommendBook(bookId, item.book.title, item.book.shortBook)
    }

    /**
     * 书城推荐书籍 TTS 图标点击
     */
    fun onShelfRecBookTtsClick(item: ShelfRecBookUI) {
        val bookId = item.book.bookId.toInt()
        if (!item.book.listenAvailable) {
            ILog.i(TAG, "推荐数据 当前书不支持 TTS，忽略点击，书籍：$bookId")
            return
        }

        ILog.i(TAG, "推荐数据 打开 TTS 播放器，书籍：$bookId")
        // Chapter 1 is passed because this path has no read chapter to resume.
        ITts.insOrNull()?.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = bookId,
                chapterId = 1,
                source = "book_shelf",
                bookName = item.book.title,
                coverUrl = item.book.imageUrl,
                isShortBook = item.book.shortBook,
            )
        )
    }

    /**
     * 推荐 feed 单本书点击
     */
    fun onShelfRecommendFeedBookClick(item: ShelfRecommendFeedBookUI) {
        val bookId = item.book.bookId.toInt()
        ILog.i(TAG, "推荐 feed 打开阅读页面，书籍：$bookId")
        openRecommendBook(
            bookId,
            item.book.title,
            item.book.shortBook,
        )
    }

    /**
     * 打开推荐书籍：短书进入阅读页，其余进入详情页
     */
    private fun openRecommendBook(bookId: Int, bookName: String, isShortBook: Boolean) {
        // Both targets receive the same BookDetailData; only short books skip the detail page and
        // go straight to the reader.
        val bookDetailData = BookDetailData(bookId, bookName)
        if (isShortBook) {
            IReader.insOrNull()?.gotoBookBrowser(
                bookId,
                "book_shelf",
                bookDetailData,
                isShortBook = true,
            )
        } else {
            IReader.insOrNull()?.gotoBookDetail(
                bookId,
                "book_shelf",
                bookDetailData,
            )
        }
    }

    /**
     * 跳转到书城
     */
    fun gotoBookStore() {
        ILog.i(TAG, "跳转到书城")
        IMain.insOrNull()?.gotoTab("bookstore")
    }

    /**
     * 展开书架
     */
    fun onExpandShelf() {
        // Expanding applies only to the experiment layout and only once until something collapses
        // it; the rebuild then shows every shelf item uncompacted and without the expand action.
        if (!isBookshelfStyleExperiment || isShelfExpanded) {
            return
        }
        isShelfExpanded = true
        rebuild()
    }

    /**
     * 书架展开状态：展开同 onExpandShelf，收起回到折叠的书架
     */
    fun updateHdExpandState(isExpanded: Boolean) {
        // true goes through onExpandShelf with its guards; false rebuilds only when the shelf was
        // expanded, so a repeated collapse does nothing.
        if (isExpanded) {
            onExpandShelf()
        } else if (isShelfExpanded) {
            isShelfExpanded = false
            rebuild()
        }
    }

    /**
     * 按当前书架重新请求推荐 feed 首页（实验组）
     */
    fun requestCurrentRecommendFeed() {
        if (isBookshelfStyleExperiment) {
            requestRecommendFeed(resetState = true)
        }
    }

    /**
     * 折叠或展开一本书
     */
    fun changeFold(item: ShelfBookUI) {
        // remove returns false when the id was not folded, so one call toggles the book. The
        // control and experiment reindexing turn the set into isFold, and edit-mode reindexing
        // leaves isFold unchanged.
        if (!foldedBookIds.remove(item.bookId)) {
            foldedBookIds.add(item.bookId)
        }
        rebuild()
    }

    /**
     * 书架 banner 加载失败：从书架列表移除
     */
    fun unregisterShelfBanner(item: ShelfBannerUI) {
        // Removes the banner only if it is still the one that failed, so a newer banner set in the
        // meantime stays.
        if (shelfBannerUI.value == item) {
            updateBanner(null)
        }
    }

    /**
     * banner 更新
     */
    fun updateBanner(bannerUI: ShelfUI?) {
        // Posted rather than set; the mediator rebuilds on delivery, and a null value drops the
        // banner because insertBannerItems skips it.
        shelfBannerUI.postValue(bannerUI)
    }

    /**
     * 福利广告更新
     */
    fun updateWelfAd(welfAdUI: ShelfUI?) {
        shelfWelfAdUI.postValue(welfAdUI)
    }

    /**
     * 编辑模式切换
     */
    fun setEditMode(editMode: Boolean) {
        ILog.i(TAG, "【编辑模式】切换编辑模式 $editMode")
        // rebuild reads editModeLiveData.value to choose between the edit and normal layouts.
        editModeLiveData.fastUpdateValue(editMode)
        // Every toggle, on or off, starts with an empty selection.
        editModeSelectedBooks.clear()
        if (!editMode) {
            // Leaving edit mode also collapses the experiment shelf.
            isShelfExpanded = false
            rebuild()
            return
        }
        rebuild()
    }

    /**
     * 编辑模式全选切换
     */
    fun setEditModeSelectAll(checked: Boolean) {
        // 切换全选
        ILog.i(TAG, "【编辑模式】切换全选 $checked")
        // Both branches rewrite the current list instead of rebuilding. In edit mode both builders
        // produce only ShelfBookUI items, so returning null for anything else drops nothing there.
        if (checked) {
            mapNotNullDataResult {
                if (it is ShelfBookUI) {
                    editModeSelectedBooks.add(it.shelfItem)
                    val selectedUI = it.copy(
                        isChecked = true,
                    ).also { ui ->
                        ui.isExposed = it.isExposed
                    }
                    return@mapNotNullDataResult selectedUI
                }
                return@mapNotNullDataResult null
            }
        } else {
            // The set is cleared first so it matches the all-unchecked list posted below.
            editModeSelectedBooks.clear()
            mapNotNullDataResult {
                if (it is ShelfBookUI) {
                    val unselectedUI = it.copy(
                        isChecked = false,
                    ).also { ui ->
                        ui.isExposed = it.isExposed
                    }
                    return@mapNotNullDataResult unselectedUI
                }
                return@mapNotNullDataResult null
            }
        }
    }

    /**
     * 批量删除已选中书籍
     */
    fun deleteSelectedBooks() {
        ILog.i(TAG, "【编辑模式】删除所有选中的书籍")
        // The snapshot is taken on the calling thread, so selection changes made later do not
        // alter the batch deleted on the IO dispatcher.
        val deleteList = editModeSelectedBooks.toSet()
        viewModelScope.launch(Dispatchers.IO) {
            deleteSelectedBooks(deleteList)
        }
    }

    /**
     * 获取权益中心入口数据
     */
    fun getVipEntranceData() {
        viewModelScope.launch(Dispatchers.IO) {
            vipEntranceRepo.getEntranceData()
        }
    }

    /**
     * The shelf's state for the account now signed in: its recommendations, requested again from
     * their first page, on the main thread, where the list's state is kept.
     */
    fun requestShelfState() {
        viewModelScope.launch { refreshRecommendData(resetState = true) }
    }

    /**
     * The welfare ad task bound to the account now signed in, which the shelf's ad entry shows.
     */
    fun loadBindAdAcount() {
        ShelfTaskManager.getWelfShelfTask()
    }

    /**
     * 重置书架样式实验组，当切换书架样式时调用
     */
    fun onBookshelfStyleChanged(group: String) {
        // An unchanged group returns early, so repeated notifications reset nothing.
        val isNewExperiment = group == BOOKSHELF_STYLE_EXP_GROUP
        if (isBookshelfStyleExperiment == isNewExperiment) {
            return
        }
        ILog.i(TAG, "书架样式实验组切换：$isBookshelfStyleExperiment -> $isNewExperiment")
        isBookshelfStyleExperiment = isNewExperiment
        // Expansion, feed and control recommendation state are all dropped, and the store's saved
        // feed state is cleared, so the new layout starts with no leftover data.
        isShelfExpanded = false
        recommendFeedHasMore = false
        recommendFeedLoading = false
        recommendFeedInitialized = false
        controlRecLoading = false
        controlRecApplyPending = false
        currentControlRecList = emptyList()
        currentRecommendFeedBooks = emptyList()
        IBookStore.insOrNull()?.clearShelfRecommendFeedState()
        updateLoadMoreState()
        // The rebuild runs before the request, so the screen switches layout at once without stale
        // recommendations; refreshRecommendData then loads data for the new group.
        rebuild()
        refreshRecommendData(resetState = true)
    }

    /**
     * 刷新推荐书籍数据
     */
    fun refreshRecommendData(resetState: Boolean = true) {
        // In the experiment layout resetState also clears recommendFeedInitialized, so exposure
        // deferral applies again; the control path ignores resetState.
        if (isBookshelfStyleExperiment) {
            if (resetState) {
                recommendFeedInitialized = false
            }
            requestRecommendFeed(resetState)
        } else {
            getControlRecBookList()
        }
    }

    /**
     * 对照组推荐位布局绑定完成后回调，绑定结果包含推荐位时解除等待状态
     */
    fun onControlRecommendLayoutApplied(boundItems: List<ShelfUI>) {
        // Only the control layout waits here, and only while a wait is pending.
        if (isBookshelfStyleExperiment || !controlRecApplyPending) {
            return
        }
        // With recommendations held, the wait ends once the bound items contain at least one
        // ShelfRecBookUI; binding a list without them keeps it pending.
        if (currentControlRecList.isNotEmpty()) {
            if (boundItems.isNotEmpty() && boundItems.any { it is ShelfRecBookUI }) {
                controlRecApplyPending = false
            }
            return
        }
        // With no recommendations, the wait ends unless a request is still running.
        if (!controlRecLoading) {
            controlRecApplyPending = false
        }
    }

    /**
     * 推荐数据尚未就绪时是否延迟首屏曝光
     */
    fun shouldDeferInitialShelfExpose(): Boolean {
        // Experiment: defer only during the first feed load, so load-more requests never defer.
        // Control: defer while recommendations are awaited or waiting for layout.
        return if (isBookshelfStyleExperiment) {
            !recommendFeedInitialized && recommendFeedLoading
        } else {
            controlRecApplyPending
        }
    }

    /**
     * 当前是否已有可用于首屏曝光补报的推荐数据
     */
    fun hasPendingInitialShelfExposeData(): Boolean {
        return if (isBookshelfStyleExperiment) {
            currentRecommendFeedBooks.isNotEmpty()
        } else {
            currentControlRecList.isNotEmpty()
        }
    }

    /**
     * True only in the control layout while at least one recommended book is held.
     */
    fun hasControlRecommendData(): Boolean {
        return !isBookshelfStyleExperiment && currentControlRecList.isNotEmpty()
    }

    /**
     * 加载更多推荐 feed 书籍
     */
    fun loadMoreRecommendFeed() {
        // Refused outside the experiment, while a request runs, after an empty page left hasMore
        // false, and in edit mode.
        if (!isBookshelfStyleExperiment || recommendFeedLoading || !recommendFeedHasMore || editModeLiveData.value == true) {
            return
        }
        ILog.i(TAG, "触发推荐feed加载更多：currentSize=${currentRecommendFeedBooks.size}, hasMore=$recommendFeedHasMore")
        requestRecommendFeed(resetState = false, append = true)
    }

    /**
     * 推荐数据尚未加载时触发首次加载
     */
    fun ensureRecommendDataLoaded() {
        // Experiment: the first feed load starts only if none has succeeded and none is running.
        // Control: fetch only when the shelf has books and no recommendations are held, loading or
        // waiting for layout.
        if (isBookshelfStyleExperiment) {
            if (!recommendFeedInitialized && !recommendFeedLoading) {
                requestRecommendFeed(resetState = true)
            }
        } else if (currentShelfBaseList.isNotEmpty() && currentControlRecList.isEmpty() && !controlRecLoading && !controlRecApplyPending) {
            getControlRecBookList()
        }
    }

    /**
     * Tracks the click on the given view with the banner's title and id, then hands the banner's
     * route to RouteDispatcher.
     */
    fun onBannerClick(trackView: View, banner: BannerItem) {
        // 上报点击事件
        val jsonObject = JSONObject()
        jsonObject.putIfAbsent("position", "banner")
        jsonObject.putIfAbsent("banner_name", banner.title)
        jsonObject.putIfAbsent("banner_id", banner.id)
        trackView.doTrackEvent("click_bookshelf_content", jsonObject)
        // 路由分发
        RouteDispatcher.dispatch(banner.routePath)
    }

    /**
     * The default lets public methods call rebuild() with no argument, while the mediator's
     * callbacks pass themselves; the value is set directly, so calls belong on the main thread.
     */
    private fun rebuild(
        result: MediatorLiveData<DataResult<List<ShelfUI>>>? = dataResultLiveData,
    ) {
        // The builder is chosen on every call, so a group switch only needs a rebuild to change
        // layout.
        val list = if (isBookshelfStyleExperiment) buildExperimentList() else buildControlList()
        currentShelfData = list
        // Load-more state is refreshed before the list, so the footer matches the hasMore flag
        // sent with it.
        updateLoadMoreState()
        result?.value = DataResult.Success(
            list,
            hasMore = shouldReportRecommendFeedHasMore(),
        )
    }

    private fun buildControlList(): MutableList<ShelfUI> {
        val isEditMode = editModeLiveData.value ?: false
        // Every book starts non-compact; the control layout never compacts items.
        val dataList = currentShelfBaseList.mapTo(mutableListOf<ShelfUI>()) {
            it.copy(compactMode = false)
        }

        if (!isEditMode) {
            // offset counts the inserted banner slots: 0, 1 or 2.
            val offset = insertBannerItems(dataList, includeWelfAd = true)
            val recommendItems = currentControlRecList.mapTo(mutableListOf<ShelfUI>()) {
                it.copy(trackIndex = it.trackIndex)
            }
            if (dataList.isNotEmpty()) {
                // Recommendations go right after the first book: with banner and ad (offset 2) and
                // books B1 to B3, [Banner, Ad, B1, B2, B3] receives them at index 3, after B1;
                // coerceAtMost keeps the index valid when only banner slots are present.
                val recommendIndex = (offset + 1).coerceAtMost(dataList.size)
                dataList.addAll(recommendIndex, recommendItems)
            } else {
                dataList.addAll(recommendItems)
            }
            reindexControlShelfItems(dataList, offset)
        } else {
            reindexEditModeShelfItems(dataList)
        }

        // The add item closes the normal list; edit mode has none, so edit-mode lists hold books
        // only.
        if (!isEditMode) {
            dataList.add(ShelfAddItemUI)
        }
        return dataList
    }

    private fun buildExperimentList(): MutableList<ShelfUI> {
        val isEditMode = editModeLiveData.value ?: false
        // Edit mode shows only the shelf books, numbered from 1, uncompacted and checked from the
        // selection, with no banner, feed, add item or expand action.
        if (isEditMode) {
            return currentShelfBaseList.mapIndexedTo(mutableListOf()) { index, item ->
                val rank = index + 1
                item.copy(
                    editMode = true,
                    isChecked = findEditModeSelectedBook(item.shelfItem.bookItem.id) != null,
                    index = rank,
                    compactMode = false,
                    bookNumber = rank,
                )
            }
        }

        val dataList = mutableListOf<ShelfUI>()
        // Banner slots go first so bannerOffset can be subtracted from book positions in
        // reindexExperimentShelfItems.
        val bannerOffset = insertBannerItems(dataList, includeWelfAd = true)
        val shelfSection = buildExperimentUpperSection()
        dataList.addAll(shelfSection.visibleItems)
        if (shelfSection.showExpandAction) {
            dataList += ShelfExpandActionUI(hiddenCount = shelfSection.hiddenCount)
        }

        // The feed title and rows appear only once the feed holds books; an empty feed also keeps
        // the shelf uncollapsed, see buildExperimentUpperSection.
        if (currentRecommendFeedBooks.isNotEmpty()) {
            dataList += ShelfRecommendFeedTitleUI(
                topMarginDp = if (isShelfExpanded) {
                    RECOMMEND_FEED_TITLE_DEFAULT_TOP_MARGIN_DP +
                        RECOMMEND_FEED_TITLE_EXPANDED_TOP_MARGIN_ADJUSTMENT_DP
                } else {
                    RECOMMEND_FEED_TITLE_DEFAULT_TOP_MARGIN_DP
                },
            )
            // Feed books are numbered from 1 in feed order and then paired into rows, so five
            // books give rows (1, 2), (3, 4) and (5, none).
            val recommendBooks = currentRecommendFeedBooks.mapIndexed { index, book ->
                ShelfRecommendFeedBookUI(book = book, index = index + 1)
            }
            // 两列模式：每两本拼成一行
            recommendBooks.chunked(2).forEach { rowBooks ->
                dataList.add(
                    ShelfRecommendFeedRowUI(
                        leftBook = rowBooks.first(),
                        rightBook = rowBooks.getOrNull(1),
                    )
                )
            }
        }
        reindexExperimentShelfItems(dataList, bannerOffset)
        return dataList
    }

    private fun buildExperimentUpperSection(): ExperimentUpperSection {
        // An empty shelf shows one inline empty item instead of books and the add item, and never
        // an expand action.
        if (currentShelfBaseList.isEmpty()) {
            return ExperimentUpperSection(
                visibleItems = listOf(ShelfInlineEmptyUI),
                showExpandAction = false,
                hiddenCount = 0,
            )
        }

        val recentBooks = currentShelfBaseList.mapTo(mutableListOf<ShelfUI>()) {
            it.copy(compactMode = false)
        }
        // The add item counts toward the trigger and preview limits below.
        recentBooks += ShelfAddItemUI

        // No collapse without feed books, with at most COLLAPSE_TRIGGER_COUNT items, or once
        // expanded.
        if (currentRecommendFeedBooks.isEmpty() || recentBooks.size <= COLLAPSE_TRIGGER_COUNT || isShelfExpanded) {
            return ExperimentUpperSection(
                visibleItems = recentBooks,
                showExpandAction = false,
                hiddenCount = 0,
            )
        }

        // With eight books, the nine items are cut to the first six, B4 to B6 become compact and
        // hiddenCount is 9 - 6 = 3. With five books all six items fit, so hiddenCount is 0
        // although the expand action still shows.
        val visibleItems = buildCollapsedUpperItems(recentBooks)
        val compactVisibleItems = visibleItems.mapIndexed { index, item ->
            val shouldCompact = index >= COLLAPSE_COMPACT_START_INDEX
            // Only books can be compacted; the add item passes through unchanged.
            if (item is ShelfBookUI) {
                item.copy(compactMode = shouldCompact)
            } else {
                item
            }
        }
        return ExperimentUpperSection(
            visibleItems = compactVisibleItems,
            showExpandAction = true,
            hiddenCount = (recentBooks.size - compactVisibleItems.size).coerceAtLeast(0),
        )
    }

    private fun buildCollapsedUpperItems(recentBooks: List<ShelfUI>): List<ShelfUI> {
        return recentBooks.take(COLLAPSE_PREVIEW_MAX_COUNT)
    }

    /**
     * Linear search of the selection by book id; returns null when the book is not selected.
     */
    private fun findEditModeSelectedBook(bookId: Int): IShelfBookItem? {
        return editModeSelectedBooks.firstOrNull { it.bookItem.id == bookId }
    }

    /**
     * index is the 1-based position in the whole list, while bookNumber subtracts the banner
     * slots: in [Banner, Ad, B1, R0, B2], B1 gets index 3 and bookNumber 1, and R0 gets index 4
     * and bookNumber 2. Check state is set only in edit mode.
     */
    private fun reindexControlShelfItems(
        dataList: MutableList<ShelfUI>,
        headerOffset: Int,
    ) {
        dataList.forEachIndexed { index, item ->
            val rank = index + 1
            when (item) {
                is ShelfBookUI -> {
                    dataList[index] = item.copy(
                        editMode = editModeLiveData.value == true,
                        isChecked = editModeLiveData.value == true && findEditModeSelectedBook(item.shelfItem.bookItem.id) != null,
                        index = rank,
                        bookNumber = rank - headerOffset,
                        isFold = item.bookId in foldedBookIds,
                    ).also { updated ->
                        updated.isExposed = item.isExposed
                    }
                }
                is ShelfRecBookUI -> {
                    dataList[index] = item.copy(index = rank, bookNumber = rank - headerOffset).also { updated ->
                        updated.isExposed = item.isExposed
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * No banner slots precede the books in edit mode, so bookNumber equals index.
     */
    private fun reindexEditModeShelfItems(
        dataList: MutableList<ShelfUI>,
    ) {
        dataList.forEachIndexed { index, item ->
            val rank = index + 1
            when (item) {
                is ShelfBookUI -> {
                    dataList[index] = item.copy(
                        editMode = editModeLiveData.value == true,
                        isChecked = editModeLiveData.value == true && findEditModeSelectedBook(item.shelfItem.bookItem.id) != null,
                        index = rank,
                        bookNumber = rank,
                    ).also { updated ->
                        updated.isExposed = item.isExposed
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Same numbering as the control reindex: with only a banner (offset 1), the first book has
     * rank 2 and bookNumber 1. Feed rows are rebuilt with fresh copies of both books, keeping each
     * one's exposure flag.
     */
    private fun reindexExperimentShelfItems(
        dataList: MutableList<ShelfUI>,
        bannerOffset: Int,
    ) {
        dataList.forEachIndexed { index, item ->
            val rank = index + 1
            when (item) {
                is ShelfBookUI -> {
                    dataList[index] = item.copy(
                        editMode = editModeLiveData.value == true,
                        isChecked = editModeLiveData.value == true && findEditModeSelectedBook(item.shelfItem.bookItem.id) != null,
                        index = rank,
                        bookNumber = rank - bannerOffset,
                        isFold = item.bookId in foldedBookIds,
                    ).also { updated ->
                        updated.isExposed = item.isExposed
                    }
                }
                is ShelfRecommendFeedRowUI -> {
                    // 推荐书的第三个字段同步为其序号
                    val leftBook = item.leftBook.copy(item.leftBook.book, item.leftBook.index, item.leftBook.index).also { updated ->
                        updated.isExposed = item.leftBook.isExposed
                    }
                    val rightBook = item.rightBook?.let { right ->
                        right.copy(right.book, right.index, right.index).also { updated ->
                            updated.isExposed = right.isExposed
                        }
                    }
                    dataList[index] = item.copy(leftBook = leftBook, rightBook = rightBook).also { updated ->
                        updated.isExposed = item.isExposed
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The banner always goes first and the welfare ad after it; the returned count is how many of
     * them were inserted.
     */
    private fun insertBannerItems(
        dataList: MutableList<ShelfUI>,
        includeWelfAd: Boolean,
    ): Int {
        var offset = 0
        shelfBannerUI.value?.let {
            dataList.add(0, it)
            offset += 1
        }
        if (includeWelfAd) {
            shelfWelfAdUI.value?.let {
                dataList.add(offset, it)
                offset += 1
            }
        }
        return offset
    }

    /**
     * hasMore is reported only in the experiment layout, outside edit mode, with a non-empty feed
     * whose last page returned books.
     */
    private fun shouldReportRecommendFeedHasMore(): Boolean {
        return isBookshelfStyleExperiment &&
            editModeLiveData.value != true &&
            currentRecommendFeedBooks.isNotEmpty() &&
            recommendFeedHasMore
    }

    /**
     * Posted rather than set, so dataResultLiveData.value keeps the old list until the main thread
     * applies it, while currentShelfData changes at once.
     */
    private fun updateDataResult(items: List<ShelfUI>) {
        currentShelfData = items
        dataResultLiveData.postValue(
            DataResult.Success(
                items,
                hasMore = shouldReportRecommendFeedHasMore(),
            )
        )
    }

    /**
     * Does nothing unless the current value is a Success; items for which transform returns null
     * are removed.
     */
    private fun mapNotNullDataResult(transform: (ShelfUI) -> ShelfUI?) {
        val currentResult = dataResultLiveData.value as? DataResult.Success ?: return
        val updatedItems = currentResult.data.mapNotNull(transform)
        updateDataResult(updatedItems)
    }

    /**
     * Does nothing without a Success value or for index -1; any other out-of-range index makes the
     * assignment below throw.
     */
    private fun replaceDataResult(index: Int, replace: ShelfUI) {
        val currentResult = dataResultLiveData.value as? DataResult.Success ?: return
        if (index == -1) {
            return
        }
        val updatedItems = currentResult.data.toMutableList()
        updatedItems[index] = replace
        updateDataResult(updatedItems)
    }

    /**
     * error reaches the footer only when it is visible, and visibility needs the experiment
     * layout, normal mode and at least one feed book, so a failed first load shows no error
     * footer.
     */
    private fun updateLoadMoreState(error: Boolean = false) {
        val visible = isBookshelfStyleExperiment && editModeLiveData.value != true && currentRecommendFeedBooks.isNotEmpty()
        _recommendFeedLoadMoreState.postValue(
            RecommendFeedLoadMoreState(
                visible = visible,
                loading = visible && recommendFeedLoading,
                hasMore = visible && recommendFeedHasMore,
                error = visible && error,
            )
        )
    }

    /**
     * At most one request runs at a time. A non-append call clears hasMore first, so the footer
     * stops offering more while that page loads.
     */
    private fun requestRecommendFeed(resetState: Boolean, append: Boolean = false) {
        if (recommendFeedLoading) {
            return
        }
        recommendFeedLoading = true
        if (!append) {
            recommendFeedHasMore = false
        }
        updateLoadMoreState()
        viewModelScope.launch {
            try {
                // Books already on the shelf are excluded, passed as id strings.
                val excludeBookIds = currentShelfBaseList.map { it.shelfItem.bookItem.id.toString() }
                val recommendBooks = withTimeout(RECOMMEND_FEED_REQUEST_TIMEOUT_MS) {
                    requestRecommendBooks(excludeBookIds, resetState = resetState)
                }
                // hasMore is simply whether this page returned anything: a page of ten keeps
                // load-more open, while an empty page closes it.
                recommendFeedHasMore = recommendBooks.isNotEmpty()
                // Append adds the page to the end of the feed; otherwise the page replaces it.
                currentRecommendFeedBooks = if (append) {
                    currentRecommendFeedBooks + recommendBooks
                } else {
                    recommendBooks
                }
                ILog.i(
                    TAG,
                    "书架推荐feed请求完成：resetState=$resetState, append=$append, pageSize=${recommendBooks.size}, totalSize=${currentRecommendFeedBooks.size}, hasMore=$recommendFeedHasMore",
                )
                recommendFeedInitialized = true
                // The posted list reaches the mediator later on the main thread, by which point
                // the loading flag below is already cleared, so the rebuild's footer is not in the
                // loading state.
                shelfRecommendFeedBooks.postValue(currentRecommendFeedBooks)
                recommendFeedLoading = false
                updateLoadMoreState()
            } catch (e: TimeoutCancellationException) {
                // A timeout or any other failure keeps the previous feed; hasMore stays as it was
                // before the call, which is false for a non-append request.
                ILog.e(
                    TAG,
                    "请求书架推荐 feed 超时：resetState=$resetState, append=$append, currentSize=${currentRecommendFeedBooks.size}",
                    e,
                )
                recommendFeedLoading = false
                updateLoadMoreState(error = append)
            } catch (e: Exception) {
                ILog.e(TAG, "请求书架推荐 feed 失败", e)
                recommendFeedLoading = false
                updateLoadMoreState(error = append)
            }
        }
    }

    /**
     * 获取控制组书架推荐位书籍信息
     */
    private fun getControlRecBookList() {
        // Skipped while a request runs or when the shelf has no books.
        if (controlRecLoading || currentShelfBaseList.isEmpty()) {
            return
        }
        controlRecLoading = true
        // 布局应用完成前先标记等待状态
        controlRecApplyPending = true
        viewModelScope.launch {
            try {
                // The recommendation lookup runs on the IO dispatcher.
                val recBookList = withContext(Dispatchers.IO) {
                    loadShelfRecBookInfo(currentShelfBaseList)
                }
                ILog.i("recBook", "获取推荐位书籍信息【$recBookList】")
                val books = ArrayList<ShelfRecBookUI>()
                // A null result yields an empty list; books are indexed from 0 in response order.
                recBookList?.forEachIndexed { index, book ->
                    books.add(
                        ShelfRecBookUI(
                            book,
                            index = index,
                        )
                    )
                }
                // Delivery goes through the shelfRecBookUIs source, which sets
                // controlRecApplyPending from whether the list is empty and rebuilds.
                shelfRecBookUIs.postValue(books)
            } catch (e: Exception) {
                ILog.e(TAG, "获取对照组推荐位书籍失败", e)
                // On failure the wait ends and an empty list is posted, so previously shown
                // recommendations are removed.
                controlRecApplyPending = false
                shelfRecBookUIs.postValue(emptyList())
            } finally {
                // Cleared in finally so the next request can start whether this one succeeded or
                // failed.
                controlRecLoading = false
            }
        }
    }

    /**
     * 清除所有数据的曝光状态
     */
    fun clearExposureState() {
        // 清除原始数据的曝光状态
        clearExposureState(currentShelfBaseList)
        // All three lists are reset because the items in currentShelfData are copies built from
        // the other two, so resetting one list alone would leave the others' flags set.
        clearExposureState(currentControlRecList)
        clearExposureState(currentShelfData)
    }

    /**
     * Every UI type handled here has isExposed reset; banners and feed rows also reset their
     * nested banner items and books.
     */
    private fun clearExposureState(items: List<ShelfUI>) {
        for (item in items) {
            when (item) {
                is ShelfBannerUI -> {
                    item.isExposed = false
                    for (banner in item.bannerItems) {
                        banner.isExposed = false
                    }
                }
                is ShelfWelfAdUI -> item.isExposed = false
                is ShelfBookUI -> item.isExposed = false
                is ShelfRecBookUI -> item.isExposed = false
                is ShelfRecommendFeedBookUI -> item.isExposed = false
                is ShelfRecommendFeedRowUI -> {
                    item.isExposed = false
                    item.leftBook.isExposed = false
                    item.rightBook?.isExposed = false
                }
                is ShelfExpandActionUI -> item.isExposed = false
                is ShelfInlineEmptyUI -> item.isExposed = false
                // Matched by equality with the ShelfAddItemUI value that the builders add, not by
                // type.
                ShelfAddItemUI -> {
                    item.isExposed = false
                }
                is ShelfRecommendFeedTitleUI -> item.isExposed = false
            }
        }
    }
}
