/*
 * Shows one store channel as a two-column staggered list of regions, and reports clicks and
 * exposures for it. The view model's repository is both the loader and the LiveData source. The
 * base list class hands each result to notifyListBindData, which diffs it off the main thread into
 * a MultiTypeAdapter; onAdapterCreated maps each region type and style string to a binder. Binders
 * call back here: clicks go to the view model with the channel key and name added, and exposures
 * first pass visibility and half-area checks. Scroll callbacks keep the scroll distance and
 * goto-top and scrolling flags, and report changes to the parent nav fragment.
 * exposeViewWhenResume is shared by pause, resume, binding and both exposure callbacks, so
 * attach-driven exposures are held back until onResume re-checks the list.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.banner.BannerItem
import com.torbedor.base.page.list.ListFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.fragment.channel.adpter.ChannelBookAdapter
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavViewModel
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelData
import com.torbedor.readnovel.book.store.impl.model.ChannelLeftRegionTitleUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionBannerUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionCategoryGroupUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionFooterUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionMightLikeHeaderUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionTagGroupUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionTitleUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionUnKnowUI
import com.torbedor.readnovel.book.store.impl.model.TagInfo
import com.torbedor.readnovel.book.store.impl.viewbinder.BSCategory4XNViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.BSSimpleRankViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.SectionHorScrollBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.SectionHorSlideMoreBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.SectionItemBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookCategoryDataViewBinderList
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookCategoryNavViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookCategoryTagViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookDiamondGroupViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookRank3NAbordViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookRankDataViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookRankHeaderViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreBookRankNavViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreCategoryGroupItemSingleHorizonSlidingBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreFeedBookViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreFeedLeftTitleViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreFeedTitleViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemBannerBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemDebugBannerBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemDebugCategoryGroupBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemDebugSectionBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemDebugTagGroupBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemRegionFooterBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemSingleHorizonSlidingBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreItemSingleHorizonSlidingDescBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreMightLikeBookItemBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreMightLikeHeaderItemBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreNewFeedXnBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreNewMightLikeBookItemBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreSectionItemSingleVerticalBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreTagGroupItemFlowBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreVip2X4CardViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreVip2XNCardViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.StoreVipFeaturedViewBinder
import com.torbedor.readnovel.book.store.impl.viewbinder.UnknownTypeDebugBinder
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.readnovel.sdk.layout.list.adapter.StaggerItemDecoration
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 书城频道 Fragment
 *
 * 用于展示不同分类的书籍列表。
 */
class BookChannelFragment : ListFragment<ChannelData>() {

    companion object {
        private const val TAG = "BookChannel_Fragment"

        /**
         * Argument keys written by newInstance and read back only through readStringArgument.
         */
        private const val PARAM_KEY = "param_key"
        private const val PARAM_NAME = "param_name"
        // 瀑布流列数（2 列）
        private const val STAGGER_SPAN_COUNT = 2

        /**
         * Both values go into the arguments bundle. A null name is still stored under its key, but
         * readStringArgument later turns it into an empty string, because a null value fails its
         * `is String` check.
         */
        fun newInstance(key: String, name: String?) = BookChannelFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_KEY, key)
                putString(PARAM_NAME, name)
            }
        }
    }

    // ====================
    // 核心依赖与ViewModel
    // ====================

    private val viewModel: BookChannelViewModel by viewModels()

    // 父 Fragment 作用域的 ViewModel，提供工具栏高度
    private val storeViewModel: BookChannelNavViewModel by viewModels({ parentFragment ?: this })

    // ====================
    // 滚动与可见性状态
    // ====================

    /* 判断当前Fragment是否为可见状态，精确到用户能看此页面中列表中的内容*/
    private var isCurrentlyVisible = false

    // 是否正在滚动
    private var isScrolling = false

    // 最后一次的滚动距离
    private var lastScrollDistance = 0

    // 最后一次的第一个可见item位置
    private var lastPosition: Int? = null

    // 最后一次的第一个可见item的偏移量
    private var lastOffset: Int? = null

    // gotoTop显示状态（内部状态管理）
    private var isGotoTopShowing: Boolean = false

    // ====================
    // 曝光控制标识
    // ====================

    private var exposeViewWhenResume = false

    /**
     * Null when the fragment has no parent. The cast expects any parent to be a
     * BookChannelNavFragment, which receives goto-top and scroll-state notifications.
     */
    private fun parentNavFragment(): BookChannelNavFragment? =
        parentFragment as BookChannelNavFragment?

    /**
     * 获取当前滚动距离
     * @return 列表已经滚动的像素距离
     */
    val currentScrollDistance: Int
        get() = refreshList.listLayout.computeVerticalScrollOffset()

    /**
     * 获取gotoTop显示状态：当列表滚动距离超过父页面高度时显示
     * @return 如果gotoTop应该显示返回true，否则返回false
     */
    val gotoTopShowing: Boolean
        get() {
            // Returns the cached flag. Only handleScrollForGotoTop changes it, so the value can
            // lag behind the real offset until the next scroll or checkGotoTopStatus pass.
            return isGotoTopShowing
        }

    // ****************************************
    //     BindingAdapter 配置方法
    // ****************************************

    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
        // STAGGER_SPAN_COUNT is passed here, to the StaggerItemDecoration and to the
        // visible-position checks, so the column count stays the same in all three places.
        return StaggeredGridLayoutManager(STAGGER_SPAN_COUNT, RecyclerView.VERTICAL)
    }

    /**
     * onAdapterCreated and notifyListBindData do nothing unless this adapter is a
     * MultiTypeAdapter.
     */
    override fun onCreateAdapter(context: Context): RecyclerView.Adapter<*> {
        return ChannelBookAdapter()
    }

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterCreated(adapter)

        // If the cast fails, no binder is registered and every region type stays unbound.
        val adapter = adapter as? MultiTypeAdapter ?: return

        // The first five registrations map one item class to one binder. Region types without a
        // dedicated UI class arrive as ChannelRegionUnKnowUI and get the debug binder.
        adapter.register(
            ChannelRegionUnKnowUI::class.java,
            UnknownTypeDebugBinder()
        )

        adapter.register(
            ChannelRegionMightLikeHeaderUI::class.java,
            StoreMightLikeHeaderItemBinder(::onViewExposed)
        )

        adapter.register(
            ChannelRegionTitleUI::class.java,
            StoreFeedTitleViewBinder(::onClickReginMoreClick)
        )

        adapter.register(
            ChannelLeftRegionTitleUI::class.java,
            StoreFeedLeftTitleViewBinder(
                ::onClickReginMoreClick,
                ::onViewExposed
            )
        )

        adapter.register(
            ChannelRegionFooterUI::class.java,
            StoreItemRegionFooterBinder()
        )

        // One item class, several binders: the linker picks a binder for each item from
        // rankDataType. For example, REGION_TYPE_DATA_SIMPLE picks BSSimpleRankViewBinder, the
        // only rank binder that also gets the grouped exposure callback. Any value not listed
        // falls back to the header binder, not to a debug binder.
        adapter.register(ChannelRankDataUI::class)
            .to(
                StoreBookRankHeaderViewBinder(
                    ::onReginMoreClick,
                    ::onViewExposed
                ),
                StoreBookRankNavViewBinder(
                    viewModel::onSectionTagClick,
                    ::onViewExposed
                ),
                StoreBookRankDataViewBinder(
                    viewModel::onBookClick,
                    ::onViewExposed
                ),
                BSSimpleRankViewBinder(
                    viewModel::onBookClick,
                    ::onViewExposed,
                    ::onGroupedBookViewsExposed
                ),
                StoreBookRank3NAbordViewBinder(
                    viewModel::onBookClick,
                    ::onViewExposed
                )
            )
            .withKotlinClassLinker { _, data ->
                when (data.rankDataType) {
                    ChannelRegionData.REGION_TYPE_HEADER -> StoreBookRankHeaderViewBinder::class
                    ChannelRegionData.REGION_TYPE_NAV -> StoreBookRankNavViewBinder::class
                    ChannelRegionData.REGION_TYPE_DATA -> StoreBookRankDataViewBinder::class
                    ChannelRegionData.REGION_TYPE_DATA_SIMPLE -> BSSimpleRankViewBinder::class
                    ChannelRegionData.REGION_TYPE_DATA_3_N_ABORD -> StoreBookRank3NAbordViewBinder::class
                    else -> StoreBookRankHeaderViewBinder::class
                }
            }

        // Same pattern keyed on categoryType. REGION_TYPE_DATA_SIMPLE picks the 4xN grid, and any
        // value not listed falls back to the nav binder. Both data binders also receive the view
        // model's refresh-click handler.
        adapter.register(ChannelCategoryDataUI::class)
            .to(
                StoreBookCategoryNavViewBinder(
                    ::onCategoryMoreListener,
                    viewModel::onCategoryNavClick,
                    ::onViewExposed
                ),
                StoreBookCategoryTagViewBinder(
                    viewModel::onCategoryTagClick,
                    ::onViewExposed
                ),
                StoreBookCategoryDataViewBinderList(
                    viewModel::onBookClick,
                    viewModel::onCategoryDataRefreshClickListener,
                    ::onViewExposed
                ),
                BSCategory4XNViewBinder(
                    viewModel::onBookClick,
                    viewModel::onCategoryDataRefreshClickListener,
                    ::onViewExposed
                ),
            )
            .withKotlinClassLinker { _, data ->
                when (data.categoryType) {
                    ChannelRegionData.REGION_TYPE_NAV -> StoreBookCategoryNavViewBinder::class
                    ChannelRegionData.REGION_TYPE_TAG -> StoreBookCategoryTagViewBinder::class
                    ChannelRegionData.REGION_TYPE_DATA -> StoreBookCategoryDataViewBinderList::class
                    ChannelRegionData.REGION_TYPE_DATA_SIMPLE -> BSCategory4XNViewBinder::class
                    else -> StoreBookCategoryNavViewBinder::class
                }
            }

        // The banner style string picks the binder. "banner_abroad" shows the banner and
        // "ad_menu_os" shows the diamond group; any other style shows the debug banner binder, so
        // a new server style is visible rather than dropped.
        adapter.register(ChannelRegionBannerUI::class)
            .to(
                StoreItemBannerBinder(
                    viewModel::onBannerClick,
                    ::onViewExposed
                ),
                StoreBookDiamondGroupViewBinder(
                    ::onDiamondClick,
                    ::onViewExposed
                ),
                StoreItemDebugBannerBinder()
            )
            .withKotlinClassLinker { _, data ->
                when (data.data.style) {
                    "banner_abroad" -> StoreItemBannerBinder::class
                    "ad_menu_os" -> StoreBookDiamondGroupViewBinder::class
                    else -> StoreItemDebugBannerBinder::class
                }
            }

        // The section style string picks one of the section binders, and several styles share a
        // binder. For example, "billboard_1_n_tag", "billboard_1_n_abord" and "billboard_2_n_tag"
        // all use SectionHorScrollBinder. Unlisted styles go to the debug section binder.
        // SectionItemBinder gets viewModel::onViewExposed directly, so its single-view exposures
        // skip this fragment's resume, visibility and half-area checks.
        adapter.register(ChannelRegionSectionUI::class)
            .to(
                StoreNewMightLikeBookItemBinder(
                    viewModel::onBookClick,
                    ::onGroupedBookViewsExposed
                ),
                StoreFeedBookViewBinder(
                    viewModel::onBookClick,
                    ::onViewExposed
                ),
                SectionItemBinder(
                    ::onClickReginMoreClick,
                    viewModel::onBookClick,
                    viewModel::onViewExposed,
                    ::onGroupedBookViewsExposed
                ),
                SectionHorScrollBinder(
                    ::onClickReginMoreClick,
                    viewModel::onSlideMoreBookClick,
                    ::onGroupedBookViewsExposed
                ),
                StoreVip2XNCardViewBinder(
                    ::onViewExposed,
                    viewModel::onBookClick,
                    ::onClickReginMoreClick
                ),
                StoreVip2X4CardViewBinder(
                    ::onClickReginMoreClick,
                    viewModel::onBookClick,
                    ::onViewExposed,
                    ::onGroupedBookViewsExposed
                ),
                StoreVipFeaturedViewBinder(
                    ::onClickReginMoreClick,
                    viewModel::onBookClick,
                    ::onViewExposed,
                    ::onGroupedBookViewsExposed
                ),
                StoreNewFeedXnBinder(
                    viewModel::onBookClick,
                    ::onClickReginMoreClick
                ),
                SectionHorSlideMoreBinder(
                    ::onClickReginMoreClick,
                    viewModel::onSlideMoreBookClick,
                    ::onViewExposed
                ),
                StoreSectionItemSingleVerticalBinder(
                    viewModel::onBookClick,
                    ::onViewExposed
                ),
                StoreItemSingleHorizonSlidingDescBinder(
                    viewModel::onBookClick,
                    ::onViewExposed
                ),
                StoreItemSingleHorizonSlidingBinder(
                    viewModel::onBookClick,
                    ::onViewExposed
                ),
                StoreItemDebugSectionBinder()
            )
            .withKotlinClassLinker { _, data ->
                when (data.data.style) {
                    "VIP_2_4_tag" -> StoreVip2X4CardViewBinder::class
                    "SECTION_STYPE_1COLUMN_FEED" -> StoreSectionItemSingleVerticalBinder::class
                    "VIP_2_n_tag" -> StoreVip2XNCardViewBinder::class
                    "billboard_1_n_tag" -> SectionHorScrollBinder::class
                    "billboard_1_n_abord" -> SectionHorScrollBinder::class
                    "billboard_1_4_abord" -> SectionItemBinder::class
                    "content_1_4_tag" -> StoreVipFeaturedViewBinder::class
                    "billboard_2_4_new" -> SectionItemBinder::class
                    "billboard_2_n_tag" -> SectionHorScrollBinder::class
                    "content_feed_n_tag" -> StoreFeedBookViewBinder::class
                    "class_bill_2nfeed_os" -> StoreNewMightLikeBookItemBinder::class
                    "billboard_1_n_slidem" -> SectionHorSlideMoreBinder::class
                    "SECTION_STYPE_SIDELIP_BIGLPIC" -> StoreItemSingleHorizonSlidingDescBinder::class
                    "SECTION_STYPE_2ROWS_4COLUMNS" -> SectionItemBinder::class
                    "billboard_n_1_new" -> StoreNewFeedXnBinder::class
                    "SECTION_STYPE_SIDELIP_SMAALLPIC" -> StoreItemSingleHorizonSlidingBinder::class
                    else -> StoreItemDebugSectionBinder::class
                }
            }

        // A tag group is shown only for "TAG_STYLE_SINGLE_ROW". Any other style goes to the debug
        // tag-group binder.
        adapter.register(ChannelRegionTagGroupUI::class)
            .to(
                StoreTagGroupItemFlowBinder(
                    ::onTagClick,
                    ::onViewExposed
                ),
                StoreItemDebugTagGroupBinder()
            )
            .withKotlinClassLinker { _, data ->
                when (data.data.style) {
                    "TAG_STYLE_SINGLE_ROW" -> StoreTagGroupItemFlowBinder::class
                    else -> StoreItemDebugTagGroupBinder::class
                }
            }

        // A category group is shown only for "CATEGORY_STYLE_SINGLE_ROW". It reports exposure
        // through the grouped callback; any other style goes to the debug category-group binder.
        adapter.register(ChannelRegionCategoryGroupUI::class)
            .to(
                StoreCategoryGroupItemSingleHorizonSlidingBinder(
                    viewModel::onCategoryClick,
                    ::onGroupedBookViewsExposed
                ),
                StoreItemDebugCategoryGroupBinder()
            )
            .withKotlinClassLinker { _, data ->
                when (data.data.style) {
                    "CATEGORY_STYLE_SINGLE_ROW" -> StoreCategoryGroupItemSingleHorizonSlidingBinder::class
                    else -> StoreItemDebugCategoryGroupBinder::class
                }
            }
    }

    // ****************************************
    //     UI 配置与初始化方法
    // ****************************************

    override fun addFooterItem(listLayout: ListLayout) {
        // Runs only when the base class supplied a loadMore view. It also adds a blank header view
        // to the list, adds the load-more view as a full-span footer so it crosses both columns,
        // and makes a tap on its error state reload with LOAD_ERROR_CLICK.
        loadMore?.let {
            refreshList.listLayout.addHeaderView(View(context))
            listLayout.addFullSpanFooterView(it.view)
            it.onErrorClick { load(Loadable.From.LOAD_ERROR_CLICK) }
        }
    }

    /**
     * The loader and the result LiveData both come from viewModel.dataRepo, so every load request
     * feeds the same LiveData the base class observes.
     */
    override val dataLoader: Loadable
        get() = viewModel.dataRepo

    /**
     * Resolved lazily on first access, which also makes onResume's read of the current value go
     * through the same repository LiveData.
     */
    override val dataResultLiveData: LiveData<DataResult<ChannelData>> by lazy {
        viewModel.dataRepo.dataResultLiveData
    }

    override val pageName: String
        get() = "频道 $channelKey"

    /**
     * 获取频道标识Key
     */
    private val channelKey: String
        get() = readStringArgument(PARAM_KEY)

    /**
     * 获取频道名称
     */
    private val channelName: String
        get() = readStringArgument(PARAM_NAME)

    /**
     * 读取字符串类型的参数，不存在或类型不符时返回空字符串
     */
    private fun readStringArgument(key: String): String {
        // Returns the argument only when the key exists and its value is a String. A missing
        // bundle, a missing key, a null value or a value of another type all yield an empty
        // string, so channelKey and channelName are never null.
        val args = arguments
        var value: String? = null
        if (args != null && args.containsKey(key)) {
            val raw = args.get(key)
            if (raw is String) {
                value = raw
            }
        }
        return value ?: ""
    }

    override fun lazyLoadUntilResume(): Boolean = false

    /**
     * Reflective handles for checkForGaps and markItemDecorInsetsDirty. They stay null until
     * onViewCreated fills them, and onScrolled's safe calls then do nothing. getDeclaredMethod
     * throws NoSuchMethodException if the method is absent from the library in use.
     */
    var mCheckForGapMethod: Method? = null
    var mMarkItemDecorInsetsDirtyMethod: Method? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCheckForGapMethod = StaggeredGridLayoutManager::class.java.getDeclaredMethod(
            "checkForGaps"
        )
        // The methods are not public, so accessibility must be set before invoke or the calls
        // throw IllegalAccessException.
        mCheckForGapMethod?.isAccessible = true

        mMarkItemDecorInsetsDirtyMethod =
            RecyclerView::class.java.getDeclaredMethod("markItemDecorInsetsDirty")
        mMarkItemDecorInsetsDirtyMethod?.isAccessible = true

        // Keeps the list below the parent's toolbar. With a positive height the top margin is
        // toolbar height plus 1 dp. A height of 0 or less falls back to 84 dp plus the status bar
        // height. The observer is tied to the view lifecycle, so it stops when the view is
        // destroyed.
        storeViewModel.toolBarHeightLiveData.observe(viewLifecycleOwner) { toolbarHeight ->
            // 根据工具栏高度调整列表的顶部间距
            val realHeight = if (toolbarHeight > 0) toolbarHeight + 1.dpToPx()
            else 84.dpToPx() + ImmersionBar.getStatusBarHeight(this)
            (refreshList.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = realHeight
        }

        // 添加瀑布流 ItemDecoration
        refreshList.listLayout.addItemDecoration(
            StaggerItemDecoration(12.dpToPx(), 8.dpToPx(), STAGGER_SPAN_COUNT)
        )

        // 添加滚动监听器处理列表滚动和gotoTop逻辑
        refreshList.listLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on every scroll state change, not only when scrolling stops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val listLayout = refreshList.listLayout
                // The first attached child is taken. When there is none or it is the might-like
                // book holder, the remembered position and offset are cleared instead of recorded.
                val firstView = listLayout.getChildAt(0)
                // The first attached child is taken. When there is none, or it is the might-like
                // book holder, the remembered position and offset are cleared instead of recorded.
                val firstHolder = firstView?.let { listLayout.getChildViewHolder(it) }
                if (firstHolder == null || firstHolder is StoreMightLikeBookItemBinder.ViewHolder) {
                    // 顶部是猜你喜欢列表时，不记录位置
                    lastOffset = null
                    lastPosition = null
                } else {
                    // 设置最后一次的第一个可见item的偏移量
                    lastOffset = firstView.top
                    lastPosition = firstHolder.absoluteAdapterPosition
                }
                // 当列表停止滚动时更新最后滚动距离
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Setting the distance only when idle gives handleScrollForGotoTop's direction
                    // guards a settled baseline to compare against.
                    lastScrollDistance = currentScrollDistance
                }
                // 处理滚动状态变化
                handleScrollStateChanged(newState)
            }

            // Runs for every scroll delta, including programmatic scrolls such as goToListTop.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Asks the staggered layout manager to check for column gaps. A null handle or a
                // non-Boolean result counts as false, so nothing is marked dirty.
                val answer = mCheckForGapMethod?.invoke(refreshList.listLayout.layoutManager)
                val result = answer as? Boolean ?: false
                if (result) {
                    // 瀑布流出现空隙时，标记 ItemDecoration 偏移需要重新计算
                    mMarkItemDecorInsetsDirtyMethod?.invoke(refreshList.listLayout)
                }
                // 处理gotoTop逻辑
                handleScrollForGotoTop(dy)
            }
        })
        // The helper is not kept in a field. onResume later finds it for the same list through
        // ListLayoutExposeHelper.getExposeHelper.
        ListLayoutExposeHelper(refreshList.listLayout)
    }

    /**
     * Replaces the empty view's layout params with match-parent width, wrap-content height and a
     * 130 dp top margin, keeping the empty state below the toolbar area.
     */
    override fun showStateViewEmpty() {
        super.showStateViewEmpty()
        // 调整空态视图的顶部间距
        val extendParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = 130.dpToPx()
        }
        mStateView?.emptyView?.layoutParams = extendParams
    }

    /**
     * 绑定列表数据，在 IO 线程计算差异后刷新列表
     */
    suspend override fun notifyListBindData(data: ChannelData) {
        // Returns without binding when the adapter is not a MultiTypeAdapter.
        val adapter = adapter as? MultiTypeAdapter ?: return
        val page = data.page
        // Counts as a full refresh only when page info exists, curPage is 1 and dataList.size is
        // at most totalRecord. For example, page 1 with 20 items of 100 refreshes. Page 2, missing
        // page info, or 120 items against a total of 100 take the append path.
        val isRefreshData = page != null && page.curPage == 1
                && data.dataList.size <= page.totalRecord
        if (!isRefreshData) {
            // 局部追加数据
            val diffResult = withContext(Dispatchers.IO) {
                // The diff runs on the IO dispatcher over the current items and the new uiList.
                // refreshData false keeps matching items, so only the appended or changed rows are
                // rebound.
                DiffUtil.calculateDiff(DiffCallBack(adapter.items, data.uiList, refreshData = false))
            }
            diffResult.dispatchUpdatesTo(adapter)
            adapter.items = data.uiList
            return
        }
        // A refresh starts from the top, so the goto-top baseline is reset before the check at the
        // end of this method.
        lastScrollDistance = 0
        // 刷新全部数据
        val diffResult = withContext(Dispatchers.IO) {
            // With refreshData true, DiffCallBack matches nothing, so every old row is removed and
            // every new row inserted, and every visible view is bound again.
            DiffUtil.calculateDiff(DiffCallBack(adapter.items, data.uiList, refreshData = true))
        }
        diffResult.dispatchUpdatesTo(adapter)
        adapter.items = data.uiList
        // Exposure callbacks return early while the fragment is not resumed. The flag makes
        // onResume re-run the exposure check for rows bound in the meantime.
        if (!isResumed) {
            // 未处于 resume 状态时，等到 onResume 再触发曝光
            exposeViewWhenResume = true
        }
        // Posted, so it measures the offset after the new rows have been laid out.
        checkGotoTopStatus()
    }

    // ****************************************
    //     系统生命周期方法
    // ****************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the channel key to the repository at creation, so loads made through dataLoader
        // are for this channel.
        viewModel.dataRepo.channelKey = channelKey
    }

    /**
     * The visible flag must be set first, because checkGotoTopStatus and handleScrollStateChanged
     * ignore calls while it is false.
     */
    override fun onResume() {
        super.onResume()
        isCurrentlyVisible = true
        checkGotoTopStatus()
        // The exposure check is posted to the list rather than run inside onResume. The flag is
        // set whenever the fragment paused, or when data was bound before resume, so every resume
        // after a pause re-checks exposure once. The content event is reported on every resume.
        refreshList.listLayout.post {
            /* 数据在 onResume 之前绑定时，需要在恢复后重新检查曝光 */
            if (exposeViewWhenResume) {
                exposeViewWhenResume = false
                // onResumeBody is given the current result only when the LiveData holds a Success;
                // other states skip it and still run the exposure check.
                val success = dataResultLiveData.value as? DataResult.Success<*>
                if (success != null) {
                    lifecycleScope.launch { onResumeBody(success) }
                }
                val exposeHelper = ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)
                // The source passed is a page-resume source, so this pass is not dropped by the
                // AttachedToWindow guard in the exposure callbacks.
                exposeHelper?.checkExpose(ExposedSource.generateRandomPageResume())
            }
            mViewTrack.doTrackEvent(
                getGetContentEvent("discover"),
                JSONObject().apply { putIfAbsent("position", "channel_page") }
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks visibility off, so goto-top and scroll-state handling stop while the fragment is
        // paused.
        isCurrentlyVisible = false
        // 恢复时需要重新检查曝光
        exposeViewWhenResume = true
    }

    // ****************************************
    //     曝光与交互处理方法
    // ****************************************

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // Adds the channel id and name to any event's params, but never overwrites values a binder
        // already set. A null params object is left alone, and every path returns false.
        params ?: return false
        params.putIfAbsent("top_tab_id", channelKey)
        params.putIfAbsent("top_tab", channelName)
        return false
    }

    /**
     * The click forwarders below add the channel key and name, plus the region's style, name and
     * id where the view model needs them, before delegating. Binders therefore never need to know
     * which channel they are in.
     */
    internal fun onCategoryMoreListener(trackView: View, ui: ChannelCategoryDataUI) {
        viewModel.onCategoryMoreListener(
            trackView, ui, channelKey, channelName,
            ui.data.style, ui.data.name, ui.data.id
        )
    }

    internal fun onClickReginMoreClick(trackView: View, ui: ChannelRegionData.Section) {
        viewModel.onClickReginMore(trackView, ui, channelKey, channelName, ui.style, ui.name, ui.id)
    }

    internal fun onDiamondClick(trackView: View, index: Int, banner: BannerItem, style: String) {
        viewModel.onDiamondClick(trackView, index, banner, style, channelKey, channelName)
    }

    /**
     * Private because only the rank header binder uses it; it reads style, name and id from the
     * rank region's data rather than from a Section.
     */
    private fun onReginMoreClick(trackView: View, ui: ChannelRankDataUI) {
        viewModel.onRankMoreClick(
            trackView, ui, channelKey, channelName,
            ui.data.style, ui.data.name, ui.data.id
        )
    }

    internal fun onTagClick(trackView: View, tagInfo: TagInfo, item: ChannelRegionTagGroupUI) {
        viewModel.onTagClick(trackView, tagInfo, item, channelKey, channelName)
    }

    /**
     * 判断该类型的 Trackable 是否需要可见面积超过一半才上报曝光
     */
    private fun shouldApplyHalfExposeThreshold(trackable: Any?): Boolean {
        // Book, section, rank-group and category-group trackables need more than half their area
        // visible before they count as exposed. Every other trackable, including null, counts as
        // exposed as soon as it is measured and overlaps the list.
        return trackable is ChannelBook
                || trackable is ChannelRegionData.Section
                || trackable is ChannelRegionData.RankGroupData
                || trackable is ChannelRegionData.CategoryGroupData
    }

    /**
     * 处理 group 中的曝光
     */
    internal fun onGroupedBookViewsExposed(exposeViews: List<View>, exposedSource: ExposedSource) {
        // Checks a group of child views together. Each view must be shown, fall inside the visible
        // adapter-position range, have a non-zero visible rect and overlap the list rect. If at
        // least one of those views is more than half visible, all of them are reported. For
        // example, with 4 covers of which 2 overlap and one is 60% visible, both overlapping
        // covers are exposed.
        if (!isResumed) return
        // 只上报rebind的场景，针对onResume,onAttach等场景在成员变量补发一次即可
        if (exposeViewWhenResume && exposedSource is ExposedSource.AttachedToWindow) return

        // 过滤出所有可见的View
        val visibleViews = exposeViews.filter { it.isVisible }
        if (visibleViews.isEmpty()) return
        // Built once and reused for every view in the group, so all views are measured against the
        // same list bounds.
        val listRect = ListItemExposeHelper.copyListVisibleRect(
            refreshList.listLayout,
            refreshList.listLayout.paddingTop
        )
        // 第一步：检查每个View是否可见（进入可视区域）
        val viewsInVisibleArea = visibleViews.filter { isGroupedBookViewVisible(it, listRect) }
        if (viewsInVisibleArea.isEmpty()) return
        // 检查是否有任何一个View的可视面积超过一半, 有一个view符合这个条件即可,
        val hasOverHalfVisible =
            viewsInVisibleArea.any { isGroupedBookViewVisibleAreaOverHalf(it, listRect) }
        if (!hasOverHalfVisible) return
        // 对进入可视区域的View执行曝光
        viewsInVisibleArea.forEach { viewModel.onViewExposed(it, exposedSource) }
    }

    /**
     * 判断view是否进入可见区域
     */
    private fun isGroupedBookViewVisible(it: View, listRect: Rect): Boolean {
        // 先进行一次item position的校验;
        if (!isViewInVisiblePositionRange(it)) return false
        // A zero width or height means no visible part, so the view cannot count as entering the
        // list area.
        val itemRect = ListItemExposeHelper.copyItemVisibleRect(it)
        if (itemRect.width() == 0 || itemRect.height() == 0) return false
        return Rect.intersects(listRect, itemRect)
    }

    /**
     * 判断可视面积是否超过一半
     */
    private fun isGroupedBookViewVisibleAreaOverHalf(it: View, listRect: Rect): Boolean {
        // Compares the visible rect with the view's full location rect to decide whether more than
        // half is shown.
        val itemVisibleRect = ListItemExposeHelper.copyItemVisibleRect(it)
        val itemTotalRect = ListItemExposeHelper.copyItemLocationRect(it)
        return ListItemExposeHelper.isItemVisibleAreaOverHalf(listRect, itemVisibleRect, itemTotalRect)
    }

    /**
     * 瀑布流下根据 item position 判断view是否处于首个与最后可见位置之间
     */
    private fun isViewInVisiblePositionRange(view: View) : Boolean {
        // Returns true for any non-staggered layout manager, so the position check then always
        // passes.
        val layoutManager = refreshList.listLayout.layoutManager
        val staggerManager = if (layoutManager is StaggeredGridLayoutManager) {
            layoutManager
        } else null
        // 不是瀑布流直接返回 true
        if (staggerManager == null) return true
        // Views whose holder is gone or has no binding position, such as views being removed, are
        // treated as not visible.
        val viewHolder = refreshList.listLayout.findContainingViewHolder(view) ?: return false
        val bindingAdapterPosition = viewHolder.bindingAdapterPosition
        if (bindingAdapterPosition == RecyclerView.NO_POSITION) return false
        // Each call returns one position per column. NO_POSITION entries are dropped, then the
        // smallest first and largest last position form an inclusive range. For example, firsts
        // [4, 5] and lasts [9, 10] give 4..10, so position 11 fails. If all entries are
        // NO_POSITION, the view fails.
        val minVisiblePositions = staggerManager.findFirstVisibleItemPositions(null)
        val minVisiblePosition = minVisiblePositions.filter { it != RecyclerView.NO_POSITION }.minOrNull() ?: return false
        val maxVisiblePositions = staggerManager.findLastVisibleItemPositions(null)
        val maxVisiblePosition = maxVisiblePositions.filter { it != RecyclerView.NO_POSITION }.maxOrNull() ?: return false
        return minVisiblePosition <= bindingAdapterPosition && bindingAdapterPosition <= maxVisiblePosition
    }

    /**
     * 处理item曝光。 应该只能够由列表曝光方法回调过来;
     */
    internal fun onViewExposed(view: View, exposedSource: ExposedSource) {
        // Same resume and AttachedToWindow guards as the grouped callback, so both paths hold back
        // the same exposures.
        if (!isResumed) return
        // 只上报rebind的场景，针对onResume,onAttach等场景在成员变量补发一次即可
        if (exposeViewWhenResume && exposedSource is ExposedSource.AttachedToWindow) return
        val listRect = ListItemExposeHelper.copyListVisibleRect(
            refreshList.listLayout,
            refreshList.listLayout.paddingTop
        )
        val itemRect = ListItemExposeHelper.copyItemVisibleRect(view)
        var shouldCheckExposed = true
        // A measured view that lies fully outside the list's visible rect is not exposed.
        if (itemRect.width() != 0 && itemRect.height() != 0
            && !Rect.intersects(listRect, itemRect)
        ) {
            // 完全不在可视范围内的view 不进行曝光
            shouldCheckExposed = false
        }
        // A zero-sized visible rect is treated as not yet measured; it is logged and no exposure
        // is made.
        if (itemRect.width() == 0 || itemRect.height() == 0) {
            ILog.d(TAG, "View 未测量完成，不产生曝光")
            shouldCheckExposed = false
        }
        if (!shouldCheckExposed) return

        // The trackable attached to the view decides whether the half-area rule applies. A view
        // without a UITrack has a null trackable and skips that rule.
        val uiTrack = UITrack.getUiTrack(view)
        val trackable = uiTrack?.trackable

        val shouldApplyHalfExposeThreshold = shouldApplyHalfExposeThreshold(trackable)

        // For example, a section view 400 px tall with 150 px visible fails the half-area test and
        // is not reported. A title row with only 10 px visible is reported, because its type has
        // no threshold.
        val dataItemExposed = !shouldApplyHalfExposeThreshold ||
                ListItemExposeHelper.isItemVisibleAreaOverHalf(
                    listRect,
                    itemRect,
                    ListItemExposeHelper.copyItemLocationRect(view)
                )

        if (dataItemExposed) {
            viewModel.onViewExposed(view, exposedSource)
        }
    }

    // ****************************************
    //     工具方法区域
    // ****************************************

    /**
     * 检查当前gotoTop状态并更新
     */
    fun checkGotoTopStatus() {
        // Posted so it reads the offset after pending layout. It calls handleScrollForGotoTop with
        // the default delta 0, which bypasses both direction guards.
        refreshList.listLayout.post {
            handleScrollForGotoTop()
        }
    }

    /**
     * 平滑滚动回到列表顶部
     */
    fun goToListTop() {
        // Any exception from the scroll request is logged with the channel name instead of being
        // rethrown.
        try {
            refreshList.listLayout.smoothScrollToPosition(0)
            Log.d(TAG, "[${channelName}] 列表开始平滑滚动回顶部")

        } catch (e: Exception) {
            Log.e(TAG, "[${channelName}] 回顶部失败", e)
        }
    }

    /**
     * 列表未在加载或刷新时触发自动刷新
     */
    fun doRefresh() {
        // Skips while a load or refresh is running, so repeated calls start at most one auto
        // refresh.
        try {
            if (refreshList.isLoading || refreshList.isRefreshing) {
                return
            }
            // Catching UninitializedPropertyAccessException covers calls made before the list view
            // exists, for example from the parent before this fragment's view is created.
            refreshList.autoRefresh()
        } catch (e: UninitializedPropertyAccessException) {
            // 列表尚未初始化时忽略
        }
    }

    /**
     * 检查是否为当前选中状态
     * @return 如果Fragment当前可见返回true，否则返回false
     */
    val isCurrentlySelected: Boolean
        get() = isCurrentlyVisible

    /**
     * Load more is offered unless the repository reports hasNoneNetData.
     */
    override fun isSupportLoadMore(): Boolean = viewModel.dataRepo.hasNoneNetData().not()

    /**
     * 处理gotoTop状态
     */
    private fun handleScrollForGotoTop(curScrollY:Int = 0) {
        // Ignored while the fragment is not resumed, so goto-top state only follows the visible
        // channel.
        if (!isCurrentlySelected) {
            return
        }

        try {
            val currentScrollY = currentScrollDistance

            // 滚动方向与滚动距离的变化不一致时不处理
            if (curScrollY < 0 && currentScrollY > lastScrollDistance) {
                return
            }
            if (curScrollY > 0 && currentScrollY < lastScrollDistance) {
                return
            }

            lastScrollDistance = currentScrollY

            // 检查gotoTop显示状态是否发生变化
            val shouldShow = currentScrollY > (parentNavFragment()?.view?.height ?:0)

            // The parent is notified only when the state flips, not on every scroll delta.
            if (shouldShow != isGotoTopShowing) {
                isGotoTopShowing = shouldShow
                parentNavFragment()?.showGotoTop(isGotoTopShowing, true)
            }

        } catch (e: Exception) {
            Log.e(TAG, "处理回到顶部按钮显示失败", e)
        }
    }

    /**
     * 处理滚动状态变化
     * @param newState 滚动状态
     */
    private fun handleScrollStateChanged(newState: Int) {
        // State changes made while hidden are dropped, so isScrolling keeps its last value until
        // the next change after resume.
        if (!isCurrentlySelected) {
            return
        }

        // Both dragging and settling count as scrolling; only idle counts as stopped.
        val currentlyScrolling = newState != RecyclerView.SCROLL_STATE_IDLE

        // 检查滚动状态是否发生变化
        if (currentlyScrolling != isScrolling) {
            isScrolling = currentlyScrolling

            // 通知父组件滚动状态变化
            parentNavFragment()?.onChildScrollStateChanged(isScrolling)
        }
    }

    /**
     * 列表数据差异比较，刷新全部数据时所有条目都视为变化
     */
    private class DiffCallBack(
        val oldList: List<Any>,
        val newList: List<ChannelRegionUI<*>>,
        val refreshData: Boolean
    ) : DiffUtil.Callback() {

        /**
         * Old items are read from the adapter's current list; new items are UI models that compare
         * themselves against an old item of any type.
         */
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // During a full refresh no old and new pair is ever the same item, which forces
            // removal and reinsertion of every row.
            if (refreshData) return false
            val oldItem = oldList.getOrNull(oldItemPosition)
            // getOrNull guards out-of-range positions. A missing new item matches only a missing
            // old item, and otherwise the new UI model decides identity.
            val newItem = newList.getOrNull(newItemPosition) ?: return oldItem == null
            return newItem.areItemsTheSame(oldItem)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Refresh mode also reports every pair as changed, for the same reason as
            // areItemsTheSame.
            if (refreshData) return false
            val oldItem = oldList.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition) ?: return oldItem == null
            // Content equality is decided by the new UI model against the old item, using the same
            // null rule as areItemsTheSame.
            return newItem.areContentsTheSame(oldItem)
        }
    }
}
