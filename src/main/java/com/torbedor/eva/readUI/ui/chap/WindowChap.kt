/*
 * A side panel that shows a book's chapter catalogue beside the reader, with the book header, a
 * sort toggle and a bulk-buy discount entry. show() binds a BookBrowserViewModel, attaches the
 * inflated layout to this window and the window to the activity, then registers observeForever
 * observers and requests the chapter list, assets and book detail. Those observers move the state
 * view between loading, retry and content, diff each new chapter list into the adapter, and
 * refresh the sort icon, cover, discount footer and theme colors. Removing the root view
 * unregisters every observer that show() added. The flags for auto-scroll, sort clicks, order
 * visibility and exposure tracking are shared across these callbacks.
 */
package com.torbedor.eva.readUI.ui.chap

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookBrowserViewModel.MenuStatus
import com.torbedor.eva.readUI.ui.business.model.BookOpenModel
import com.torbedor.eva.readUI.ui.chap.viewbinder.ChapItemViewBinder
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.dialog.BookChapOrderDialog
import com.torbedor.eva.readUI.ui.menu.BookBrowserMenu
import com.torbedor.eva.readUI.ui.menu.BookBrowserMenuStateHelper
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.MenuBookChapBinding
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import stateview.StateView
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class WindowChap(val activity: FragmentActivity) : GestureWindow(activity),
    IPkgModeConfig {
    /**
     * Set by show() until the sort button has been clicked once; the next list delivered to
     * catalogDataObserver consumes it by scrolling to the reading chapter and clearing it.
     */
    private var needScrollChapListToReadingPos = false //自动滚动一次数据更新

    /**
     * Nothing resets this after the sort toggle sets it, so every later show() on this instance
     * skips the auto-scroll request.
     */
    private var isClickSort = false //排序按钮

    private val chapAdapter = MultiTypeAdapter()

    /**
     * Handle to the latest diff coroutine, kept so a newer chapter list can cancel an older one
     * that has not been applied yet.
     */
    private var catalogDiffJob: Job? = null

    private var viewModel: BookBrowserViewModel? = null
    /**
     * Ensures the bulk-buy exposure event is sent at most once per show(); show() resets it to
     * false.
     */
    private var hasTrackedCatalogBulkBuyExpose = false

    /**
     * Inflated once and reused across show() calls, which is why show() checks whether the root
     * already has a parent. The top padding clears the status bar and the overlay's bottom padding
     * clears the navigation bar.
     */
    private val viewBinding: MenuBookChapBinding by lazy {

        MenuBookChapBinding.inflate(LayoutInflater.from(activity)).apply {
            this.root.setPadding(0, ImmersionBar.getStatusBarHeight(activity), 0, 0)
            overlayContainer.setPadding(0, 0, 0, BookBrowserMenu.getNavigationBarHeight(activity))
        }
    }

    private val stateView: StateView by lazy {
        StateView.inject(viewBinding.chapterList)
    }

    //目录页请求状态监听
    private val catalogDataStatusObserver = Observer<LoadStatus> { status ->
        when (status) {
            // A retry click shows the spinner again and forces a reload of both the list and its
            // assets; the next status then goes back through this observer.
            LoadStatus.Fail -> {
                stateView.showRetry()
                stateView.setOnRetryClickListener {
                    stateView.showLoading(ColorIds.loadingColorPrimary, ColorIds.loadingColorSecondary)
                    viewModel?.loadOriginChapterListIfNeed(force = true)
                    viewModel?.loadOriginChapterAssetIfNeed()
                }
            }

            LoadStatus.Success -> {
                stateView.showContent()
            }

            else -> {
                // Any status other than Fail or Success, loading included, shows the spinner.
                stateView.showLoading(ColorIds.loadingColorPrimary, ColorIds.loadingColorSecondary)
            }
        }
    }

    //章节列表数据
    private val catalogDataObserver = Observer<List<UIChapItem>> { list ->
        viewBinding.countText.text = activity.getString(StringIds.chapterCount, list.size)
        // The diff runs off the main thread because chapter lists can be long. It is applied on
        // the main thread, and the list then becomes the adapter's items. A newer list replaces
        // any update that is still pending.
        catalogDiffJob?.cancel()
        catalogDiffJob = activity.lifecycleScope.launch {
            //计算差异
            val diffResult = withContext(Dispatchers.Default) {
                // The old side of the diff is whatever the adapter holds when this background
                // block runs, so it can include items that are not UIChapItem.
                DiffUtil.calculateDiff(DiffCallBack(chapAdapter.items, list))
            }
            withContext(Dispatchers.Main) {
                diffResult.dispatchUpdatesTo(chapAdapter)
                // Keeping the new list as the adapter's items makes it the baseline for the next
                // diff.
                chapAdapter.items = list
                // If no item is marked as reading, indexOfFirst gives -1, takeIf turns it into
                // null, and the list scrolls to the top (index 0).
                if (needScrollChapListToReadingPos) {
                    //滚动到正在阅读的章节
                    var index = list.indexOfFirst { it.isReading }.takeIf { it >= 0 } ?: 0
                    (viewBinding.chapterList.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(index, 0)

                    needScrollChapListToReadingPos = false
                }
                // In "vip" package mode the order entry is always hidden. Otherwise it is hidden
                // only when allChapCanRead is true, so a null value still shows it.
                shouldShowOrder = if (getPkgModeById("reader") != "vip") {
                    viewModel?.allChapCanRead?.value != true
                } else {
                    false
                }
                viewBinding.menuDiscount.visibility = if (shouldShowOrder) View.VISIBLE else View.GONE
                trackCatalogBulkBuyExposeIfNeeded()
                // The click listener is set again on every list update. A click sends the click
                // event, opens the chapter order dialog for the current chapter, then hides both
                // the catalogue and the menu.
                viewBinding.menuDiscount.withDebounceClick {
                    val browserFragment = viewModel?.browserData as? BookBrowserFragment ?: return@withDebounceClick
                    val trackParam = JSONObject()
                    trackParam.putIfAbsent("position", "read_listbulkbuy") // 气泡展现位置：read_listbulkbuy
                    trackParam.putIfAbsent("open_book_type", browserFragment.argSource) // 书籍获取方式
                    // For example, a batch discount of 0.8 yields the discountPercent string
                    // formatted with 20, and no discount yields the literal text "null".
                    trackParam.putIfAbsent("gear_tip", getBulkBuyGearTip()) // 批购折扣tip：折扣比如：8折(这里面的8的位置是动态值)  无：null
                    doTrackEvent(browserFragment, "click_read_content", trackParam)
                    val browserBook = browserFragment.mBookId
                    val bookName = browserFragment.mBook?.bookItem?.mName
                    BookChapOrderDialog.show(
                        browserFragment, browserBook, bookName, browserFragment.currentChapIndex,
                        "read_listbulkbuy", browserFragment.argSource,
                        "章节目录")
                    viewModel?.windowCatalogStatus?.value = MenuStatus.Hide
                    viewModel?.menuStatus?.value = MenuStatus.Hide
                }
            }
        }
    }

    //章节列表排序
    private val catalogSortObserver = Observer<Boolean> { sort ->
        viewBinding.chapSortToggle.setImageResource(
            if (sort) ThemeResourceIds.sortToggleChecked else ThemeResourceIds.sortToggleUnchecked
        )
    }

    /**
     * The cover falls back to the local cover path when the detail or its cover is null; the
     * placeholder is set while the image loads.
     */
    private val bookDetailObserver = Observer<BookDetailModel?> {detail ->
        if (activity.isFinishing) return@Observer

        // 加载封面  if 网络为空 就要本地图片
        val coverUrl = detail?.book?.cover ?: viewModel?.browserBook?.bookItem?.mCoverPath
        viewBinding.bookCover.loadImage(coverUrl){
            placeholder(DrawableIds.coverPlaceholder)
        }

        // The label is only set when the detail carries a book, so a null detail leaves the
        // previous label in place.
        detail?.book?.let {book  ->
            viewBinding.bookLabel.setLabelProvider(book)
        }
    }

    //更新开书状态信息
    private val bookOpenObserver = Observer<BookOpenModel?> {
        // The observed value is ignored; the bubble is recomputed from the current discount and
        // shouldShowOrder.
        updateDiscountBubble()
    }

    /**
     * Also ignores the emitted value and recomputes from currentChapBatchDiscount.
     */
    private val batchDiscountObserver = Observer<Float> {
        updateDiscountBubble()
    }

    private val themeObserver = Observer<ThemeBean> { theme ->
        applyTheme(theme)
        // Rebinds every row so the rows drawn before the theme change are redrawn too.
        chapAdapter.notifyDataSetChanged()
    }

    /**
     * Starts as true, so a discount bubble shown before the first list arrives treats the order
     * entry as visible; each list update recomputes it.
     */
    private var shouldShowOrder = true

    private fun applyTheme(theme: ThemeBean?) {
        // Uses the given theme, then the view model's current theme, and changes nothing if both
        // are null (for example before show() has set the view model).
        val resolvedTheme = theme ?: viewModel?.browserSettingTheme?.value ?: return
        // The second flag is true only for the white theme in day mode.
        val panelColor = BookBrowserMenuStateHelper.resolveOperationPanelBackgroundColor(
            resolvedTheme.bgColor,
            !resolvedTheme.isNightMode && resolvedTheme.themeId == ReadTheme.WHITE.themeId,
            resolvedTheme.isNightMode,
        )
        val primaryTextColor = if (resolvedTheme.isNightMode) {
            activity.getColor(ColorIds.nightPrimaryText)
        } else {
            resolvedTheme.fontColor
        }
        // Secondary text keeps 60% of the primary alpha at night and 70% by day; an opaque color
        // (alpha 255) becomes 153 or 179.
        val secondaryTextColor = primaryTextColor.multiplyAlpha(
            if (resolvedTheme.isNightMode) 0.6f else 0.7f
        )
        val coverTintColor = if (resolvedTheme.isNightMode) {
            activity.getColor(ColorIds.nightCoverTint)
        } else {
            activity.getColor(ColorIds.dayCoverTint)
        }

        viewBinding.listContainer.setBackgroundColor(panelColor)
        viewBinding.overlayContainer.setBackgroundColor(panelColor)
        viewBinding.nameText.setTextColor(primaryTextColor)
        viewBinding.titleText.setTextColor(secondaryTextColor)
        viewBinding.countText.setTextColor(secondaryTextColor)
        viewBinding.menuDiscount.setBackgroundColor(panelColor)
        viewBinding.emptyLabel.setTextColor(primaryTextColor)
        viewBinding.bookCover.backgroundTintList = ColorStateList.valueOf(coverTintColor)
        viewBinding.bookMore.tintImage(primaryTextColor)
        viewBinding.chapSortToggle.tintImage(secondaryTextColor)
        viewBinding.menuDiscountIcon.tintImage(primaryTextColor)
        viewBinding.menuDiscountArrow.tintImage(secondaryTextColor)
    }

    /**
     * Scales only the alpha channel, keeping RGB. The result is rounded and clamped to 0..255,
     * e.g. 255 × 0.7 = 178.5 rounds to 179.
     */
    private fun Int.multiplyAlpha(alpha: Float): Int {
        val newAlpha = (Color.alpha(this) * alpha).roundToInt().coerceIn(0, 255)
        return Color.argb(newAlpha, Color.red(this), Color.green(this), Color.blue(this))
    }

    private fun ImageView.tintImage(color: Int) {
        imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * A missing discount counts as 1 (no discount).
     */
    private fun getBulkBuyGearTip(): String {
        val discount = viewModel?.currentChapBatchDiscount?.value ?: 1f
        if (discount >= 1f) return "null"
        // The discount is a price multiplier, so 0.85 gives 100 − 85 = 15 percent off.
        val discountPercent = (100f - discount * 100f).roundToInt()
        return activity.getString(StringIds.discountPercent, discountPercent)
    }

    private fun trackCatalogBulkBuyExposeIfNeeded() {
        // Skips the event when it has already been sent or the order entry is hidden, so it only
        // fires after catalogDataObserver made the entry visible.
        if (hasTrackedCatalogBulkBuyExpose || viewBinding.menuDiscount.visibility != View.VISIBLE) return
        (viewModel?.browserData as? BookBrowserFragment)?.let { browserFragment ->
            val trackParam = JSONObject()
            trackParam.putIfAbsent("position", "read_listbulkbuy")
            trackParam.putIfAbsent("gear_tip", getBulkBuyGearTip())
            doTrackEvent(browserFragment, "get_read_content", trackParam)
        }
        // Set even when browserData is not a BookBrowserFragment, so no exposure event is sent for
        // this show() in that case.
        hasTrackedCatalogBulkBuyExpose = true
    }

    /**
     * 目录页文案，根据批量购折扣/开书过程状态更新
     */
    private fun updateDiscountBubble() {
        // A missing discount counts as 1, which hides the footer.
        val discount = viewModel?.currentChapBatchDiscount?.value ?: 1f
        when {
            // A multiplier of 1 or more means no discount, so there is nothing to advertise.
            discount >= 1f -> {
                viewBinding.footerLabel.visibility = View.GONE
            }

            // Shows the percentage off only while the order entry itself is visible, e.g. 0.9
            // shows 10.
            shouldShowOrder -> {
                viewBinding.footerLabel.visibility = View.VISIBLE
                //折扣百分比x%
                val discountPercent = (100f - discount * 100f).roundToInt()
                viewBinding.footerLabel.text =
                    activity.getString(StringIds.discountPercent, discountPercent)
            }
            else -> {
                viewBinding.footerLabel.visibility = View.GONE
            }
        }
    }

    /**
     * The observers were added with observeForever, which is not tied to any lifecycle, so they
     * stay registered until removed here. That happens only when this panel's own root is removed.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (child == viewBinding.root) {
            viewModel?.windowCatalogDataStatus?.removeObserver(catalogDataStatusObserver)
            viewModel?.windowCatalogData?.removeObserver(catalogDataObserver)
            viewModel?.windowCatalogSort?.removeObserver(catalogSortObserver)
            viewModel?.bookDetail?.removeObserver(bookDetailObserver)
            viewModel?.bookOpen?.removeObserver(bookOpenObserver)
            viewModel?.currentChapBatchDiscount?.removeObserver(batchDiscountObserver)
            viewModel?.browserSettingTheme?.removeObserver(themeObserver)
        }
    }

    override fun removeItSelf() {
        super.removeItSelf()
        val windowCatalogStatus = viewModel?.windowCatalogStatus?.value
        // Writes Hide only when the status is currently Show, so observers of windowCatalogStatus
        // are not notified again when it is already hidden.
        if (windowCatalogStatus == MenuStatus.Show) {
            viewModel?.windowCatalogStatus?.fastUpdateValue(MenuStatus.Hide)
        }
    }

    /**
     * May be called again on the same instance. Views are only attached when they are detached,
     * and all observers are registered again with the given view model.
     */
    fun show(viewModel: BookBrowserViewModel) {
        this.viewModel = viewModel
        // Lets the exposure event fire again for this opening.
        hasTrackedCatalogBulkBuyExpose = false
        if (!isClickSort) {
            needScrollChapListToReadingPos = true //自动滚动一次数据更新
        }

        //动画
        onEnterAnimation()

        //添加窗
        if (viewBinding.root.parent == null) {
            // The panel takes 88% of the screen width, e.g. 1080 px becomes 950 px (950.4
            // truncated), and the full height.
            addView(viewBinding.root, RelativeLayout.LayoutParams(
                (resources.displayMetrics.widthPixels * 0.88f).toInt(),
                MATCH_PARENT)
            )
        }

        //添加到 Activity
        if (this.parent == null) {
            activity.addContentView(this, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }

        viewBinding.apply {
            //头部数据初始化 - 书名
            nameText.text = viewModel.browserBook?.bookItem?.mName
            //头部数据初始化 - 作者
            titleText.text = viewModel.browserBook?.bookItem?.mAuthor

            //根据章节列表重绘列表的Holder
            chapAdapter.register(UIChapItem::class.java, ChapItemViewBinder(viewModel))
            // A fresh layout manager on each show() resets the scroll position before the
            // auto-scroll runs.
            chapterList.layoutManager = LinearLayoutManager(activity)
            chapterList.adapter = chapAdapter
            // Without an item animator, the diff updates apply without change animations.
            chapterList.itemAnimator = null

            //切换章节排序
            chapSortToggle.withDebounceClick {
                // A manual sort must not jump back to the reading chapter when the re-sorted list
                // arrives.
                needScrollChapListToReadingPos = false
                // A null sort value counts as false, so the first click turns sorting on.
                val sort = viewModel.windowCatalogSort.value == true
                viewModel.windowCatalogSort.fastUpdateValue(!sort)
                isClickSort = true
            }

            //点击头部内容 - 跳转书籍详情
            bookInfo.withDebounceClick {
                viewModel.gotoBookDetail()
            }
        }


        //状态监听
        viewModel.windowCatalogDataStatus.observeForever(catalogDataStatusObserver)
        //章节列表数据更新
        viewModel.windowCatalogData.observeForever(catalogDataObserver)
        //章节列表排序
        viewModel.windowCatalogSort.observeForever(catalogSortObserver)
        viewModel.bookDetail.observeForever(bookDetailObserver)
        viewModel.bookOpen.observeForever(bookOpenObserver)
        viewModel.currentChapBatchDiscount.observeForever(batchDiscountObserver)
        viewModel.browserSettingTheme.observeForever(themeObserver)
        // Colors the panel right away from the current theme; if that value is null, applyTheme
        // returns without changes.
        applyTheme(viewModel.browserSettingTheme.value)

        //请求目录数据
        viewModel.loadOriginChapterListIfNeed(force = true)
        // The chapter list is forced, while the asset request is made with false.
        viewModel.loadOriginChapterAssetIfNeed(false)
        viewModel.requestBookDetailIfNeed()
    }


    //计算差异
    private inner class DiffCallBack(
        val oldList: List<Any>,
        val newList: List<UIChapItem>
    ) : DiffUtil.Callback() {
        /**
         * The old list is typed Any because it comes from the adapter's items; elements that are
         * not UIChapItem are treated as null.
         */
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Rows match by chapter id alone. Two items without an id, or two non-chapter items,
         * compare as the same row.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.getOrNull(oldItemPosition) as? UIChapItem
            val newItem = newList.getOrNull(newItemPosition)
            val oldId = oldItem?.chapterItem?.id
            val newId = newItem?.chapterItem?.id
            return oldId == newId
        }

        /**
         * Only the reading, downloaded and unlocked flags and the chapter name are compared, so
         * changes to any other field do not trigger a rebind of a matched row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.getOrNull(oldItemPosition) as? UIChapItem
            val newItem = newList.getOrNull(newItemPosition)

            if (oldItem?.isReading != newItem?.isReading)
                return false
            if (oldItem?.isDownloaded != newItem?.isDownloaded)
                return false
            if (oldItem?.isUnlocked != newItem?.isUnlocked)
                return false
            if (oldItem?.chapterItem?.name != newItem?.chapterItem?.name)
                return false

            return true // item 内容没有改变
        }
    }
}
