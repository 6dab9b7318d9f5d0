package com.torbedor.readnovel.book.shelf.impl.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.AttrIds
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutEditBottomBinding
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutMainBinding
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
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.router.annotation.Route
import org.json.JSONObject

@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {

    private val viewModel by viewModelLazy(ShelfViewModel::class.java) { ShelfViewModel() }

    override val dataResultLiveData by lazy { viewModel.dataResultLiveData }

    private val shelfEditBottomBinding by lazy { ShelfLayoutEditBottomBinding.inflate(layoutInflater) }
    private var viewBinding: ShelfLayoutMainBinding? = null
    private var navigateBarHeight = 0
    private var isGotoTopShowing = false
    private var currentLayoutItems: List<ShelfUI> = emptyList()
    private var cachedExpandActionMeasureWidth = 0
    private var cachedExpandActionMeasureFontScale = 0f
    private var cachedExpandActionMeasureLocaleTags = ""
    private var cachedExpandActionMeasuredHeight = 0

    /**
     * Full-width items take 6 spans, recommend-feed books 3 and everything else 2, so a 6-span row
     * holds one banner, two feed books or three shelf items.
     */
    private fun getShelfSpanSize(item: Any?): Int = when (item) {
        is ShelfBannerUI,
        is ShelfWelfAdUI,
        is ShelfRecommendFeedTitleUI,
        is ShelfRecommendFeedRowUI,
        is ShelfExpandActionUI,
        is ShelfInlineEmptyUI -> 6
        is ShelfRecommendFeedBookUI -> 3
        else -> 2
    }

    /**
     * The position counts every adapter in the list layout. When no mapping is available, it falls
     * back to indexing currentLayoutItems with the raw position. Out-of-range positions get the
     * default size of 2.
     */
    private fun getShelfSpanSizeByPosition(position: Int): Int {
        if (refreshList == null || adapter == null) {
            return getShelfSpanSize(currentLayoutItems.getOrNull(position))
        }
        val adapterAndPosition = refreshList.listLayout.getRealAdapterAndPosition(position)
        if (adapterAndPosition == null) {
            return getShelfSpanSize(currentLayoutItems.getOrNull(position))
        }

        val adapter = adapterAndPosition.first
        val adapterPosition = adapterAndPosition.second
        // Rows from any other adapter in the layout take the full row.
        if (adapter !== this.adapter) {
            return 6
        }

        // This assumes the mapped position is non-null whenever the adapter is this fragment's
        // own.
        return getShelfSpanSize(currentLayoutItems.getOrNull(adapterPosition!!))
    }

    private var loginTipCloseClicked = false

    private fun clearShelfExposeState(items: List<ShelfUI>) {
        for (trackable in items) {
            when (trackable) {
                is ShelfBannerUI -> {
                    trackable.isExposed = false
                    // Banner entries and the two books of a feed row carry their own exposure
                    // flags, so they are cleared one by one.
                    for (item in trackable.bannerItems) {
                        item.isExposed = false
                    }
                }
                is ShelfWelfAdUI -> trackable.isExposed = false
                is ShelfBookUI -> trackable.isExposed = false
                is ShelfRecBookUI -> trackable.isExposed = false
                is ShelfRecommendFeedBookUI -> trackable.isExposed = false
                is ShelfRecommendFeedRowUI -> {
                    trackable.leftBook.isExposed = false
                    trackable.rightBook?.isExposed = false
                }
                is ShelfExpandActionUI -> trackable.isExposed = false
                is ShelfInlineEmptyUI -> trackable.isExposed = false
                // ShelfAddItemUI is matched by equality, not by type.
                ShelfAddItemUI -> trackable.isExposed = false
                is ShelfRecommendFeedTitleUI -> trackable.isExposed = false
            }
        }
    }

    private fun clearVisibleTrackableExposeState() {
        if (view != null && refreshList != null) {
            // The bound trackable and the one held by UITrack on the view are both reset.
            traverseTrackableViews(refreshList.listLayout) { targetView, trackable ->
                trackable.isExposed = false
                UITrack.getUiTrack(targetView)?.trackable?.isExposed = false
            }
        }
    }

    private fun debugShelfExpose(message: String) {
        // Debug exposure logging is skipped in publish builds.
        if (BuildConfigProvider.publish()) {
            return
        }
        ILog.i("ShelfExposeDebug", message)
    }

    private fun deleteSelectedBook() {
        ILog.i(TAG, "【编辑模式】点击删除按钮")
        if (viewModel.editModeSelectedBooks.isNotEmpty()) {
            // Snapshot the selection before deleteSelectedBooks and setEditMode can change it. The
            // snapshot also drops duplicates.
            val selectedBooks = viewModel.editModeSelectedBooks.toSet()
            // Ids are joined with a trailing comma, e.g. books 12 and 34 give "12,34,".
            val bookIds = StringBuilder()
            for (book in selectedBooks) {
                bookIds.append("${book.bookItem.id},")
            }
            // One click event covers the whole batch, while the loop below sends one removal event
            // per book.
            doTrackEvent("click_bookshelf_content", JSONObject().apply {
                putIfAbsent("position", "delete")
                putIfAbsent("book_id", bookIds)
            })
            for (book in selectedBooks) {
                doTrackEvent("task_remove_from_bookshelf", JSONObject().apply {
                    putIfAbsent("book_id", book.bookItem.id.toString())
                    putIfAbsent("book_name", book.bookItem.name)
                })
            }
            viewModel.deleteSelectedBooks()
            viewModel.setEditMode(false)
        }
    }

    private fun describeExposedSource(exposedSource: ExposedSource): String = when (exposedSource) {
        ExposedSource.AttachedToWindow -> "AttachedToWindow"
        ExposedSource.Scroll -> "Scroll"
        is ExposedSource.PageResume -> "PageResume(${exposedSource.key.take(8)})"
    }

    private fun describeTrackable(trackable: ShelfUI): String = when (trackable) {
        is ShelfBookUI -> "ShelfBookUI(bookId=${trackable.shelfItem.bookItem.id}, bookNumber=" +
            "${trackable.bookNumber}, index=${trackable.index})"
        is ShelfRecBookUI -> "ShelfRecBookUI(bookId=${trackable.book.bookId.toInt()}, bookNumber=" +
            "${trackable.bookNumber}, index=${trackable.index}, trackIndex=${trackable.trackIndex})"
        is ShelfRecommendFeedBookUI -> "ShelfRecommendFeedBookUI(bookId=${trackable.book.bookId.toInt()}, bookNumber=" +
            "${trackable.bookNumber}, index=${trackable.index})"
        is ShelfExpandActionUI -> "ShelfExpandActionUI(hiddenCount=${trackable.hiddenCount})"
        is ShelfWelfAdUI -> "ShelfWelfAdUI(taskName=${trackable.taskName})"
        else -> trackable.javaClass.simpleName
    }

    private fun enterEditMode() {
        val activity = activity ?: return
        viewBinding?.loginTipLayout?.visibility = View.GONE
        viewBinding?.notifyGuideTip?.root?.visibility = View.GONE
        (shelfEditBottomBinding.root.parent as? ViewGroup)?.removeView(shelfEditBottomBinding.root)
        // The bottom padding keeps the edit controls above the navigation bar.
        shelfEditBottomBinding.root.setPadding(0, 0, 0, navigateBarHeight)
        activity.addContentView(
            shelfEditBottomBinding.root,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val topAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shelfEditTopIn)
        viewBinding?.editTopLayout?.visibility = View.VISIBLE
        viewBinding?.editTopLayout?.startAnimation(topAnimation)
        val bottomAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shelfEditBottomIn)
        shelfEditBottomBinding.root.startAnimation(bottomAnimation)
    }

    private fun exitEditMode() {
        viewBinding?.loginTipLayout?.visibility =
            if (!account().isLogin() && !loginTipCloseClicked) View.VISIBLE else View.GONE
        checkNotifyGuideTip()
        val topAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shelfEditTopOut)
        viewBinding?.editTopLayout?.startAnimation(topAnimation)
        val bottomAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shelfEditBottomOut)
        bottomAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                viewBinding?.editTopLayout?.visibility = View.GONE
                // Removal is posted rather than done inside onAnimationEnd, so the view is not
                // detached from within its own animation callback.
                shelfEditBottomBinding.root.post {
                    (shelfEditBottomBinding.root.parent as? ViewGroup)?.removeView(shelfEditBottomBinding.root)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        })
        shelfEditBottomBinding.root.startAnimation(bottomAnimation)
    }

    // Measures the expand-action item once per width, font scale and locale
    private fun getCachedExpandActionMeasuredHeight(list: RecyclerView): Int? {
        // Width is 0 before the list is laid out. In that case, and when the measured height is 0,
        // null is returned and nothing is cached.
        val contentWidth = (list.width - list.paddingLeft - list.paddingRight).coerceAtLeast(0)
        if (contentWidth <= 0) {
            return null
        }
        val configuration = resources.configuration
        val localeTags = configuration.locale?.toLanguageTag() ?: ""
        // A cached height is valid only while width, font scale and locale tag all match. Any
        // change forces a fresh inflate and measure.
        if (cachedExpandActionMeasuredHeight > 0 && cachedExpandActionMeasureWidth == contentWidth
            && cachedExpandActionMeasureFontScale == configuration.fontScale
            && cachedExpandActionMeasureLocaleTags == localeTags
        ) {
            return cachedExpandActionMeasuredHeight
        }
        val view = LayoutInflater.from(list.context).inflate(ShelfLayoutIds.shelfItemExpandAction, list, false)
        // Exact width with unspecified height gives the natural wrapped height at the current
        // content width.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val measuredHeight = view.measuredHeight
        if (measuredHeight <= 0) {
            return null
        }
        cachedExpandActionMeasureWidth = contentWidth
        cachedExpandActionMeasureFontScale = configuration.fontScale
        cachedExpandActionMeasureLocaleTags = localeTags
        cachedExpandActionMeasuredHeight = measuredHeight
        return measuredHeight
    }

    /**
     * The go-to-top button appears only after scrolling further than one full visible height: the
     * larger of the content container and the list.
     */
    private fun getGotoTopThreshold(): Int {
        val height = viewBinding?.shelfContentLayout?.height ?: 0
        return maxOf(height, refreshList.listLayout.height)
    }

    private fun goToListTop() {
        try {
            // Stop any fling first, otherwise it keeps moving the list after the jump.
            refreshList.listLayout.stopScroll()
            (refreshList.listLayout.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(0, 0)
                ?: refreshList.listLayout.scrollToPosition(0)
        } catch (e: Exception) {
            ILog.e(TAG, "书架回顶部失败", e)
        }
    }

    private fun handleScrollForGotoTop() {
        if (!isResumed) {
            return
        }
        if (IMain.insOrNull()?.currentTab != "bookshelf") {
            return
        }
        // The button is used only in the style experiment and outside edit mode. It is hidden in
        // every other case.
        if (viewModel.isBookshelfStyleExperiment && viewModel.editModeLiveData.value != true) {
            val show = refreshList.listLayout.computeVerticalScrollOffset() > getGotoTopThreshold()
            // showGotoTop is called only on a state change, not on every scroll event.
            if (show != isGotoTopShowing) {
                showGotoTop(show)
            }
        } else {
            showGotoTop(false)
        }
    }

    private fun hasNotifyPermission(): Boolean {
        val context = context ?: return false
        // Returns false when the fragment is detached or no permission manager is available.
        return IPermissionManager.instOrNull()?.hasNotifyPermission(context) == true
    }

    private fun initStateViewLambda(view: View) {
        viewModel.gotoBookStore()
    }

    private fun invalidateShelfLayoutStructure() {
        (refreshList.listLayout.layoutManager as? GridLayoutManager)?.spanSizeLookup?.let {
            // Cached span indices are tied to the old span sizes. They must be dropped whenever
            // the items at the same positions change width.
            it.invalidateSpanIndexCache()
            it.invalidateSpanGroupIndexCache()
        }
        // Pooled views sized for the old structure are discarded so they are not rebound into
        // cells of a different width.
        refreshList.listLayout.recycledViewPool.clear()
        refreshList.listLayout.requestLayout()
    }

    private fun ShelfUI.isCompactPreviewItem(): Boolean {
        if (this is ShelfBookUI) {
            return compactMode
        }
        return false
    }

    private fun isTrackableExposedInSession(trackable: ShelfUI): Boolean {
        val key = buildTrackableExposeCacheKey(trackable) ?: return false
        return exposedTrackableCache.contains(key)
    }

    private fun logShelfTrack(eventName: String, params: JSONObject) {
        if (BuildConfigProvider.publish()) {
            return
        }
        ILog.i("ShelfExposeDebug", "shelfTrack $eventName $params")
    }

    private fun markTrackableExposedInSession(trackable: ShelfUI) {
        val key = buildTrackableExposeCacheKey(trackable) ?: return
        exposedTrackableCache.add(key)
    }

    companion object {
        private const val TAG = "BookShelf_Fragment"

        /**
         * Lives in the companion, so it is shared by every ShelfFragment instance for the life of
         * the process. A trackable without a cache key is never recorded and always reads as not
         * exposed.
         */
        private val exposedTrackableCache = LinkedHashSet<String>()
    }
}
