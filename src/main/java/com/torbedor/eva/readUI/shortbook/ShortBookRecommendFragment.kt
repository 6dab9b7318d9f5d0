/*
 * Shows a list of short-book recommendations inside the parent ShortBookSlideFragment, using the
 * ShortBookContainerViewModel reached through that parent's container fragment. Each non-empty
 * listBookData emission rebuilds the rows: a first row for the current book, then the view model's
 * recommendList, then setData carries over exposure flags and refreshes the MultiTypeAdapter.
 * Scrolling to the end asks the view model for more data, which comes back through the same
 * observer. On the first data arrival a one-shot layout listener runs trackInitialVisibleItems,
 * and only after that does viewExpose pass per-item exposures to the view model.
 */
package com.torbedor.eva.readUI.shortbook

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.FragmentBase
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.model.RecommendEmptyData
import com.torbedor.eva.readUI.shortbook.binder.ShortBookRecommendBinder
import com.torbedor.eva.readUI.shortbook.binder.ShortBookRecommendEmptyBinder
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import app.runtime.MessageObserverHub
import org.json.JSONObject

class ShortBookRecommendFragment : FragmentBase() {

    companion object {
        const val TAG = "ShortBookRecommendFragment"
    }

    /**
     * Stays null when the parent chain is missing; every use is null-safe, so the observers are
     * then never attached.
     */
    private var viewModel: ShortBookContainerViewModel? = null
    private var adapter: MultiTypeAdapter? = null
    /**
     * Created in onCreateView and released in onDestroy; everything else reaches it through safe
     * calls.
     */
    internal var listLayout: ListLayout? = null
    /**
     * Ensures the initial scroll and the exposure listener are set up only for the first non-empty
     * listBookData emission.
     */
    private var isFirstLoad = true
    /**
     * Gate for viewExpose. It becomes true only inside trackInitialVisibleItems, and that happens
     * even when nothing was reported.
     */
    private var hasHandledInitialVisibleItemsExposure = false

    /**
     * 获取父fragment:ShortBookSlideFragment
     */
    val slideFragment: ShortBookSlideFragment?
        get() = parentFragment as? ShortBookSlideFragment

    /**
     * Null when there is no slide parent, in which case tracking calls are skipped.
     */
    val trackable: IViewTrack?
        get() = slideFragment?.mViewTrack

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is built in code rather than inflated.
        return createRecommendListView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the observers below are set up, because they read viewModel.
        viewModel = slideFragment?.containerFragment?.viewmodel
        initDataAndView()
        initDataObserver()
        initNightModeObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list observer is bound to viewLifecycleOwner, so only these references are cleared
        // here.
        listLayout = null
        adapter = null
    }

    private fun createRecommendListView(): View {
        listLayout = ListLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            layoutManager = LinearLayoutManager(requireContext())
            useScrollEventToMonitorLoadMore()
            // A load-more only calls viewModel.loadMoreData. New rows arrive later through the
            // listBookData observer, not through this callback.
            onLoadMore { loadRecommendData(isRefresh = false) }
        }
        // Safe to force-unwrap because it was assigned just above.
        return listLayout!!
    }

    /**
     * 启用/禁用上拉加载更多功能
     * @param enable 是否启用上拉加载更多
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun enableLoadMore(enable: Boolean) {
        // Called after every data update, so the load-more flag and the finish call always receive
        // the same value.
        listLayout?.setLoadMoreEnable(enable)
        listLayout?.finishLoadMore(enable)
    }

    private fun initDataAndView() {
        adapter = MultiTypeAdapter().apply {
            // Two row types are registered: RecommendBean for books and RecommendEmptyData for the
            // placeholder shown before data arrives or when the data is empty.
            register(
                RecommendBean::class.java,
                ShortBookRecommendBinder(
                    parentFragment = this@ShortBookRecommendFragment,
                    clickCallback = { pos: Int, recommendBean: RecommendBean ->
                        onRecommendClick(pos, recommendBean)
                    },
                    detailCallback = { _: Int, recommendBean: RecommendBean ->
                        slideFragment?.containerFragment?.let {
                            // The overlay is destroyed before the view model handles the click.
                            it.destroyHeartLootBoxOverlayView()
                            it.viewmodel?.onClickRecommend(recommendBean)
                        }
                    }
                )
            )
            register(
                RecommendEmptyData::class.java,
                ShortBookRecommendEmptyBinder()
            )
        }
        listLayout?.adapter = adapter
        // Until the first data arrives, the list shows a single placeholder item with load-more
        // off.
        adapter?.items = listOf(RecommendEmptyData())
        listLayout?.setLoadMoreEnable(false)
        listLayout?.let { ListLayoutExposeHelper(it) }
    }

    /**
     * 将书籍详情转换为推荐列表数据
     */
    private fun convertBookDetailToRecommendBean(bookDetail: BookDetailModel): RecommendBean {
        // A detail without a book yields a default RecommendBean, so the first row always exists.
        val book = bookDetail.book ?: return RecommendBean()
        return RecommendBean(
            book.cover.toString(),
            book.score.toString(),
            book.name,
            book.author?.name,
            book.desc,
            null,
            null,
            null,
            book.tags ?: emptyList()
        ).apply {
            bookId = book.bookId
            contentType = "short"
            isFree = book.isFree
            isVip = book.isVip
        }
    }

    private fun initDataObserver() {
        // Because the observer is bound to viewLifecycleOwner, it is dropped when the view is
        // destroyed.
        viewModel?.listBookData?.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                // Empty emissions are ignored, so the rows already shown stay as they are.
                return@observe
            }
            val mData = mutableListOf<RecommendBean>()
            val containerFragment = slideFragment?.containerFragment
            val detailData = containerFragment?.viewmodel?.firstBookDetailData
            //添加占位数据，以供更好的滑动体验
            if (detailData != null) {
                // The first row is built from the detail the container already has, so it shows
                // real content immediately.
                mData.add(convertBookDetailToRecommendBean(detailData))
            } else {
                //先占个位,方便请求列表接口为滑动列表提供数据
                val recommendBean = RecommendBean()
                // Indexing list[0] is safe because the empty case returned above. Only bookId is
                // filled in.
                recommendBean.bookId = list[0].param.bookId
                mData.add(recommendBean)
            }
            // Recommendations are appended after the first row, so index 0 is always the current
            // book.
            viewModel?.recommendList?.let {
                mData.addAll(it)
            }
            setData(mData)
            // 推荐书籍不少于1个时启用上拉加载更多
            enableLoadMore(mData.size > 1)
            if (isFirstLoad) {
                isFirstLoad = false
                // Jumps to the container's currentSelect position, or to 0 when there is none,
                // with no offset.
                val position = containerFragment?.currentSelect ?: 0
                (listLayout?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    position,
                    0
                )
                //执行首次展示时曝光上报
                if (!hasHandledInitialVisibleItemsExposure) {
                    // Waits for the layout pass after setData, so that visible positions and their
                    // views exist when they are measured.
                    listLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                //报完就移除
                                listLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                if (hasHandledInitialVisibleItemsExposure) {
                                    return
                                }
                                trackInitialVisibleItems(tab = "接口返回后")
                            }
                        })
                }
            }
        }
    }

    /**
     * 初始化夜间模式观察器，监听夜间模式设置变化
     */
    private fun initNightModeObserver() {
        // The mode is applied right away as well as on each change, so the current setting takes
        // effect before any emission.
        viewModel?.nightModeData?.observe(this) { isNightMode ->
            changeNightMode(isNightMode)
        }
        changeNightMode(isNightMode = viewModel?.isNightMode() ?: false)
    }

    /**
     * 切换夜间模式
     * @param isNightMode 是否为夜间模式
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun changeNightMode(isNightMode: Boolean) {
        // The isNightMode argument is not read here. Every row is simply rebound.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 点击推荐书籍
     */
    internal fun onRecommendClick(pos: Int, recommendBean: RecommendBean) {
        // If the container is null, each of the following steps is skipped.
        val containerFragment = slideFragment?.containerFragment
        //关闭左滑
        containerFragment?.closeShortBookSlide()
        //收起半屏
        containerFragment?.hideMenu()
        //延迟定位书籍详情fragment,等待侧滑关闭和半屏收起动画结束
        MessageObserverHub.postDelay(400L) {
            containerFragment?.fastScrollToItem(pos)
        }
        trackable?.doTrackEvent(
            "click_shortread_content",
            JSONObject().apply {
                // bookId is stored as a string, and algorithmId is stored as it is.
                putIfAbsent("recommended_book_id", recommendBean.bookId.toString())
                putIfAbsent("recommend_request_id", recommendBean.algorithmId)
            }
        )
    }

    /**
     * 加载推荐数据
     * @param isRefresh 是否刷新，true:重新加载
     */
    private fun loadRecommendData(isRefresh: Boolean) {
        if (isRefresh) {
            viewModel?.let {
                // A refresh resets the static lastBookId and clears recommendList before
                // reloading, so the observer rebuilds the rows from an empty list.
                ShortBookContainerViewModel.lastBookId = ""
                it.recommendList.clear()
                it.loadBookList()
            }
        } else {
            viewModel?.loadMoreData()
        }
    }

    /**
     * 设置列表数据，保留已曝光项的曝光状态；数据为空时展示空态
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setData(recommendBeans: List<RecommendBean>) {
        // 提取当前 data 中所有已曝光的 bookId
        val exposedBookIds = adapter?.items
            ?.filterIsInstance<RecommendBean>()
            ?.filter { it.isExposed }
            ?.map { it.bookId }
            ?.toSet() ?: emptySet()

        // 在 newData 中标记已曝光项
        recommendBeans.forEach { newItem ->
            if (exposedBookIds.contains(newItem.bookId)) {
                newItem.isExposed = true
            }
        }

        adapter?.run {
            // An empty input shows the placeholder instead of an empty list.
            if (recommendBeans.isNotEmpty()) {
                items = recommendBeans
            } else {
                items = listOf(RecommendEmptyData())
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 判断item在列表中的可见面积是否超过一半
     * @param childView 用作曝光判断的item view
     */
    private fun isItemVisibleAreaOverHalf(childView: View): Boolean {
        val layout = listLayout ?: return false
        val itemVisibleRect = ListItemExposeHelper.copyItemVisibleRect(childView)
        // A zero-width or zero-height visible rect means the item is off screen, so the half-area
        // comparison is skipped.
        if (itemVisibleRect.width() == 0 || itemVisibleRect.height() == 0) {
            return false
        }
        return ListItemExposeHelper.isItemVisibleAreaOverHalf(
            ListItemExposeHelper.copyListVisibleRect(layout),
            itemVisibleRect = itemVisibleRect,
            itemLocationRect = ListItemExposeHelper.copyItemLocationRect(childView)
        )
    }

    /**
     * 推荐列表item曝光检测，首屏曝光处理完成后才生效
     */
    fun viewExpose(childView: View, exposedSource: ExposedSource) {
        // Before the first screen has been handled, per-item exposure is ignored, which leaves
        // those items to trackInitialVisibleItems.
        if (!hasHandledInitialVisibleItemsExposure) {
            return
        }
        if (!isItemVisibleAreaOverHalf(childView)) {
            return
        }
        val viewModel = viewModel ?: return
        // Falls back to 0 when the container or its argBookId is missing.
        val bookId = slideFragment?.containerFragment?.argBookId ?: 0
        viewModel.onRecommendItemExposed(childView, exposedSource, bookId)
    }

    /**
     * 上报进入推荐列表时首屏可见item的曝光
     */
    fun trackInitialVisibleItems(
        tab: String,
        event: String = "get_shortread_content",
    ) {
        val layoutManager = listLayout?.layoutManager as? LinearLayoutManager
        val currentAdapter = adapter
        if (layoutManager == null || currentAdapter == null) {
            // Marks the exposure as handled even when nothing could be measured, so viewExpose is
            // not blocked for good.
            hasHandledInitialVisibleItemsExposure = true
            return
        }
        try {
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            // A value of -1 means nothing is laid out. This returns early, but the finally block
            // still sets the flag.
            if (firstPosition == -1 || lastPosition == -1) {
                return
            }
            val recommendArray = mutableListOf<RecommendBean>()
            val bookIdArray = mutableListOf<Int>()
            val algorithmArray = mutableListOf<String>()
            for (index in firstPosition..lastPosition) {
                if (index !in 0 until currentAdapter.itemCount) {
                    continue
                }
                val item = currentAdapter.items.getOrNull(index)
                val itemView = layoutManager.findViewByPosition(index)
                // Only book rows with an attached view that is more than half visible are counted,
                // so the placeholder is never reported.
                if (item is RecommendBean && itemView != null && isItemVisibleAreaOverHalf(itemView)) {
                    // 收集可曝光的推荐项
                    bookIdArray.add(item.bookId)
                    // A null algorithmId becomes "" so the two lists stay aligned. For example,
                    // ids [12, 34] with ids "a" and null produce "12,34" and "a,".
                    algorithmArray.add(item.algorithmId ?: "")
                    recommendArray.add(item)
                }
            }
            val currentTrackable = trackable
            if (bookIdArray.isNotEmpty() && currentTrackable != null) {
                JSONObject().apply {
                    putIfAbsent("bar_tab", tab)
                    // Book and request ids are attached only for the default event. Other events
                    // carry only bar_tab.
                    if (event == "get_shortread_content") {
                        putIfAbsent("recommended_book_id", bookIdArray.joinToString(","))
                        putIfAbsent("recommend_request_id", algorithmArray.joinToString(","))
                    }
                }.also { currentTrackable.doTrackEvent(event, it) }
            }
            // Rows are marked exposed even when no event was sent because trackable was null.
            // setData then carries these marks into later lists.
            for (item in recommendArray) {
                item.isExposed = true
            }
        } finally {
            hasHandledInitialVisibleItemsExposure = true
        }
    }
}
