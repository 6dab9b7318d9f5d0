package com.torbedor.readnovel.book.shelf.impl.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import com.torbedor.base.api.DataResult
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.shelf.impl.ShelfCheckboxIcons
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutMainBinding
import com.torbedor.readnovel.book.shelf.impl.manager.ShelfTaskManager
import com.torbedor.readnovel.book.shelf.impl.model.ShelfAddItemUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBannerUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfExpandActionUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfInlineEmptyUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedRowUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedTitleUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfWelfAdUI
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfAdTaskViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfAddItemViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfBannerBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfBookItemViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfExpandActionViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfInlineEmptyViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfRecBookItemViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfRecommendFeedSectionViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfRecommendFeedTitleViewBinder
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.setTextDp
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.sdk.layout.list.api.LoadMore
import com.torbedor.readnovel.sdk.layout.list.loadmore.SimpleLoadMore
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.router.annotation.Route
import app.resources.StringIds
import app.runtime.ForegroundMonitor
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {
    /**
     * Reading this before it is assigned throws, so getDataResultLiveData must not run earlier.
     */
    private lateinit var dataResultLiveData: Lazy<LiveData<DataResult<List<ShelfUI>>>>

    private var adTaskItem: TaskItemModel? = null
    private var hasCoin = false
    private var isVip = false

    /**
     * Three states: null means nothing has been decided yet, so the first hide in changeWelfAd
     * still runs once.
     */
    private var isWelfAdShowing: Boolean? = null

    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = null
    private var viewBinding: ShelfLayoutMainBinding? = null
    /**
     * Nesting depth of withShelfExposePass; it is 0 outside any pass.
     */
    private var activeExposePassDepth = 0
    /**
     * Non-null only while a pass is running (depth > 0).
     */
    private var activeExposePassRecoveryState: PostEditModeRecoveryState? = null
    override fun getPageName(): String = "书架"

    override fun getPageType(): String = "bookshelf"

    override fun getDataResultLiveData(): LiveData<DataResult<List<ShelfUI>>> = dataResultLiveData.value


    fun isFragmentVisible(): Boolean = isResumed && isVisible

    // Nested passes share the recovery state resolved by the outermost pass.
    private fun withShelfExposePass(list: RecyclerView, block: () -> Unit) {
        activeExposePassDepth += 1
        // Only the outermost pass resolves the recovery state, so nested passes never recompute it
        // mid-pass.
        if (activeExposePassDepth == 1) {
            activeExposePassRecoveryState = resolvePostEditModeRecoveryState(list)
        }
        try {
            block()
        } finally {
            activeExposePassDepth -= 1
            // The shared state is cleared only when the outermost pass exits.
            if (activeExposePassDepth == 0) {
                activeExposePassRecoveryState = null
            }
        }
    }

    private suspend fun trackBookTtsEntry(data: ShelfBookUI, isClick: Boolean) {
        val event = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        // The lookup and the event are sent while holding the data mutex, so this suspends until
        // the current holder releases it.
        getDataMutex().withLock {
            val isDeepLinkBook = IReader.insOrNull()?.isDeepLinkBook(data.shelfItem.bookItem.id)
            // A null result from the reader counts as not a deep-link book and falls back to the
            // book's own source.
            val bookType = if (isDeepLinkBook == true) "投放书" else data.shelfItem.bookItem.from
            // Falls back to chapter 1 when the book has not been read yet.
            val chapterId = data.shelfItem.bookItem.readChapId
                .takeIf { data.shelfItem.bookItem.hasRead && it > 0 } ?: 1
            val bookName = resolveShelfTtsTrackBookName(data)
            val isShortBook = resolveShelfTtsTrackIsShortBook(data)
            val params = JSONObject()
            params.putIfAbsent("position", "tts")
            params.putIfAbsent("book_id", data.shelfItem.bookItem.id.toString())
            params.putIfAbsent("book_name", bookName)
            params.putIfAbsent("book_type", bookType)
            params.putIfAbsent("book_number", data.bookNumber.toString())
            params.putIfAbsent("cid", chapterId.toString())
            params.putIfAbsent("is_short_book", if (isShortBook) "1" else "0")
            doTrackEvent(event, params)
        }
    }


    /**
     * Depth-first, with a parent reported before its children. Views without a ShelfUI model are
     * skipped, but their children are still visited, so block only ever receives a non-null model.
     */
    private fun traverseTrackableViews(root: View, block: (View, ShelfUI?) -> Unit) {
        val uiModel = UITrack.getUiTrackable(root) as? ShelfUI
        if (uiModel != null) {
            block(root, uiModel)
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                traverseTrackableViews(root.getChildAt(i), block)
            }
        }
    }

    private fun updateLoginTip() {
        val desc = IOpenSettings.instOrNull()?.getFbLoginDesc()
        viewBinding?.loginTip?.setText(desc)
    }

    private fun updateSearchEntranceVisibility() {
        val isNoNetMode = GlobalSwitch.isSafeAudit()
        // The entrance is visible only when the audit switch is on and edit mode is off.
        if (!isNoNetMode) {
            viewBinding?.searchEntrance?.visibility = View.GONE
            return
        }
        // A null edit-mode value counts as not editing.
        val isEditMode = getViewModel().editModeLiveData.value ?: false
        viewBinding?.searchEntrance?.visibility = if (isEditMode) View.GONE else View.VISIBLE
    }

    /**
     * The ad shows only when the audit switch is on, the reward tab exists, and the user has
     * neither VIP nor coins.
     */
    fun changeWelfAd() {
        val showWelf = GlobalSwitch.isSafeAudit() &&
                IMain.insOrNull()?.haveRewardTab() == true &&
                !isVip && !hasCoin

        if (showWelf) {
            val item = adTaskItem

            if (item != null) {
                // This is pushed on every call while the task item exists, so shown values are
                // refreshed even if the ad is already visible.
                val vo = ShelfWelfAdUI(
                    taskName = item.name,
                    firstReading = item.taskAllBonus().toString(),
                    todaySignIn = item.currentTaskReward().toString(),
                    todayTaskFinished = item.completedTaskCount(),
                    todayTaskTotal = item.totalTaskCount()
                )
                ILog.i(TAG, "changeWelfAd: 展示/更新福利广告 $vo")
                getViewModel().updateWelfAd(vo)
                isWelfAdShowing = true
            } else {
                // Tasks not yet fetched mean data is still loading. The ad is left as it is rather
                // than hidden, so it does not flicker.
                val isEmpty = !ShelfTaskManager.isTaskFetched()
                if (!isEmpty) {
                    // Hides and reports only on a change to hidden, so repeated calls do not
                    // re-send the update or the error report.
                    if (isWelfAdShowing != false) {
                        ILog.i(TAG, "changeWelfAd: 数据加载完成但为空，隐藏广告")
                        getViewModel().updateWelfAd(null)
                        isWelfAdShowing = false
                        checkAndReportWelfAdError()
                    }
                } else {
                    ILog.i(TAG, "changeWelfAd: 身份符合但数据加载中，暂不处理")
                }
            }

        } else {
            // Same transition guard as above: the error report fires once per hide, not on every
            // call.
            if (isWelfAdShowing != false) {
                ILog.i(TAG, "changeWelfAd: 身份或状态不符，隐藏广告")
                getViewModel().updateWelfAd(null)
                isWelfAdShowing = false
                checkAndReportWelfAdError()
            }
        }
    }

    fun checkAccount() {}

    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        getMStateView()?.apply {
            setEmptyImage(ShelfCheckboxIcons.shelfEmptyImage)
            setEmptyText(context.getString(StringIds.shelfEmptyText))
            emptyBtnView.withDebounceClick {
                onEmptyButtonClick(this@ShelfFragment, it)
            }
        }
    }

    override fun isPageEmpty(): Boolean {
        val result = getDataResultLiveData().value
        if (result is DataResult.Success) {
            val data = result.data
            // A list holding only the add tile counts as empty, so the empty state view shows
            // instead of a lone add button.
            if (data.size == 1 && data[0] == ShelfAddItemUI) {
                return true
            }
        }
        return super.isPageEmpty()
    }

    override fun onCreateLoadMore(context: Context): LoadMore? = SimpleLoadMore(context)

    override fun isSupportLoadMore(): Boolean = true

    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
        val spanCount = SHELF_GRID_SPAN_COUNT
        // Each row has 6 spans. A span size of 2 gives 3 items per row, and 6 makes an item full
        // width.
        return GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return getShelfSpanSizeByPosition(position)
                }
            }
        }
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        // With any other adapter type, no binders are registered and every shelf item type is left
        // unbound.
        val multiTypeAdapter = adapter as? MultiTypeAdapter ?: return
        multiTypeAdapter.register(
            ShelfBookUI::class.java,
            ShelfBookItemViewBinder(
                onCover = { item ->
                    onBookClick(item)
                },
                onFolded = { book ->
                    onChangedFold(book)
                },
                onSettingsClick = { data, anchor ->
                    onBookSettingsClick(data.shelfItem, data.isFold, anchor)
                }
            )
        )
        multiTypeAdapter.register(
            ShelfRecBookUI::class.java,
            ShelfRecBookItemViewBinder(
                onCover = { item, top ->
                    onRecBookClick(item, top)
                },
                addBook = { item, position ->
                    onAddBookClick(item, position)
                },
                changeRecList = {
                    ShelfTaskManager.changeRecBookList()
                }
            )
        )
        multiTypeAdapter.register(
            ShelfRecommendFeedTitleUI::class.java,
            ShelfRecommendFeedTitleViewBinder()
        )
        multiTypeAdapter.register(
            ShelfRecommendFeedRowUI::class.java,
            ShelfRecommendFeedSectionViewBinder(
                onRecommendBookClick = { book ->
                    onRecommendFeedBookClick(book)
                },
                onRecommendBookLongPress = { book, anchor ->
                    onRecommendFeedBookLongClick(book, anchor)
                }
            )
        )
        multiTypeAdapter.register(
            ShelfExpandActionUI::class.java,
            ShelfExpandActionViewBinder(
                expand = { isExpanded ->
                    getViewModel().updateHdExpandState(isExpanded)
                    getViewModel().requestCurrentRecommendFeed()
                },
                trace = { isExpanded ->
                    onShelfHdExpandActionTrace(isExpanded)
                }
            )
        )
        multiTypeAdapter.register(
            ShelfInlineEmptyUI::class.java,
            ShelfInlineEmptyViewBinder(
                onClickRead = {
                    getViewModel().requestAddBook()
                }
            )
        )
        multiTypeAdapter.register(ShelfAddItemUI::class.java, ShelfAddItemViewBinder(onAdd = {
            getViewModel().requestAddBook()
        }))
        multiTypeAdapter.register(
            ShelfBannerUI::class.java,
            ShelfBannerBinder(
                onShelfBannerFailed = { item ->
                    getViewModel().unregisterShelfBanner(item)
                },
                onShelfBannerClick = { item ->
                    onShelfBannerClick(item)
                }
            )
        )
        multiTypeAdapter.register(
            ShelfWelfAdUI::class.java,
            ShelfAdTaskViewBinder(
                onViewShow = { model ->
                    onWelfOpExpose(model)
                },
                onIconClick = { model ->
                    onWelfOpClick(model)
                },
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel().getVipEntranceData()
        ForegroundMonitor.getInstance().register(myLifecycleListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ShelfLayoutMainBinding.inflate(inflater, container, false)
        this.viewBinding = binding
        // The refresh list must be created before getRefreshList() is used below.
        val list = createRefreshList()
        // Horizontal padding of 12dp. Because clipToPadding is off, items can still scroll through
        // the padding area.
        getRefreshList().listLayout.setPadding(dpToPx(12), 0, dpToPx(12), 0)
        getRefreshList().listLayout.clipToPadding = false
        getRefreshList().listLayout.clipChildren = false
        // Item change animations are disabled.
        getRefreshList().listLayout.itemAnimator = null
        binding.listContainer.addView(list)
        addGotoTopView(inflater, binding)
        val languageManager = LanguageManager
        // Portuguese and Japanese titles use a smaller 18dp size.
        if (languageManager.isPT() || languageManager.isJA()) {
            binding.title.setTextDp(18f)
        }
        setupSafeAreaInsets(binding.root)
        return binding.root
    }

    companion object {
        private const val TAG = "BookShelf_Fragment"
        private const val SHELF_GRID_SPAN_COUNT = 6
    }
}
