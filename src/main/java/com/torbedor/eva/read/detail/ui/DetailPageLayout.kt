/*
 * Renders the book detail page inside the reader: cover, name, score, tags, description, shelf
 * button, listen entry and bulk-purchase entry, in night or day colours. The view is its own
 * LifecycleOwner: init moves it to CREATED, bindData moves it to RESUMED and registers LiveData
 * observers on the fragment's BookBrowserViewModel, and onDestroy moves it to DESTROYED, which
 * removes those observers. Book data flows through updateBookInfo, which fills the views and then
 * measures the description to decide whether the expand arrow appears. Shared flags such as
 * iShelfAdded, isDetailPageVisible and the tracking flags block repeat actions and limit exposure
 * events, while onShow and onHide mark visibility for the animated listen badge and tracking.
 */
package com.torbedor.eva.read.detail.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.dialog.BookChapOrderDialog
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.ReaderDetailPageLayoutBinding
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.sdk.ext.activity
import com.torbedor.readnovel.sdk.ext.margin
import com.torbedor.readnovel.sdk.ext.rotateAnim
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.api.Router
import com.torbedor.utils.extension.gone
import com.torbedor.utils.extension.visible
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.math.roundToInt

class DetailPageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LifecycleOwner, IPkgModeConfig {

    companion object {
        private const val TAG = "DetailPageLayout"
        /**
         * Time in milliseconds that showSwipeGuide waits before hiding the guide icon again.
         */
        private const val SWIPE_GUIDE_DELAY = 2000L
    }

    /**
     * Exactly one container is visible per state; setPageState maps each state to its container.
     */
    enum class PageState { CONTENT, LOADING, ERROR }

    /**
     * The same function object is passed to both addRewardObserver and removeRewardObserver, so
     * unregistering finds the instance that was registered.
     */
    private var observerReward: (Int) -> Unit = { showWelfareReward(it) }
    private val binding = ReaderDetailPageLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Observers registered with this view as owner follow this registry, not the fragment, so
     * their lifetime runs from bindData (RESUMED) to onDestroy (DESTROYED).
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle = lifecycleRegistry
    private var theme: ThemeBean = ReadTheme.DEF_THEME.theme
    /**
     * Mirrors whether the current book is in the shelf; addBookShelf ignores taps while it is
     * true, and applyTheme reapplies it to pick the matching icon.
     */
    private var iShelfAdded: Boolean = false
    private var onBackPressedListener: (() -> Unit)? = null
    private var onRetryListener: (() -> Unit)? = null
    private var bookDetailModel: BookDetailModel? = null
    private var bookInfo: BookInfo? = null
    /**
     * Source of the view model, the reader core and the fragment managers; bookViewmodel() and
     * most actions return early or do nothing while this is null.
     */
    private var fragment: AbsBaseBookFragment<out BrowserPresenter>? = null
    /**
     * Set by onShow and cleared by onHide; the listen-badge sweep and the bulk-buy exposure event
     * only run while it is true.
     */
    private var isDetailPageVisible: Boolean = false
    /**
     * Guards the VIP observer so repeated bindData calls register it once; the other observers in
     * bindData have no such guard.
     */
    private var hasBoundTtsVipObserver: Boolean = false
    /**
     * True once the listen-entry exposure has been tracked; reset when the entry hides so the next
     * appearance is tracked again.
     */
    private var hasTrackedBookDetailTtsExpose: Boolean = false
    /**
     * Reset on every onShow, so bulk-buy exposure is reported at most once per showing of the
     * page.
     */
    private var hasTrackedBookDetailBulkBuyExpose: Boolean = false
    private var ttsSweepAnimator: ValueAnimator? = null
    private var swipeGuideHandler: Handler? = null
    private var swipeGuideRunnable: Runnable? = null
    private var loadingAnimator: ValueAnimator? = null

    init {
        // LiveData only delivers to owners that are at least STARTED, so observers added before
        // bindData's ON_RESUME stay silent until then.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        initView()
    }

    private fun initView() {
        binding.btnBack.withDebounceClick {
            onBackPressed()
        }
        // Rounds the listen entry into a pill whose corner radius is half its height; for a height
        // of 80 px the radius is 40 px.
        val ttsEntryOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
            }
        }
        binding.layoutTtsEntry.outlineProvider = ttsEntryOutlineProvider
        // Clipping to the outline keeps the sweep highlight, which moves beyond the entry's
        // bounds, inside the pill shape.
        binding.layoutTtsEntry.clipToOutline = true
        // Closing the tip also clears the fragment's flag, so a later bindData keeps the tip
        // hidden.
        binding.bubbleTipClose.withDebounceClick {
            binding.bubbleTip.visibility = GONE
            fragment?.isDetailPageNeedShowed = false
        }
        binding.readIcon.setColorFilter(AppContext.context.getColor(ColorIds.readIconTint))
        binding.layoutAddShelfEntry.withDebounceClick {
            onTrackClick("bookshelf")
            addBookShelf()
        }
        // Tracks the click with the short-book flag, marks the listen menu as used in
        // ReadUIConfig, and opens the player only when the hosting activity is a
        // BookBrowserActivity.
        binding.layoutTtsEntry.withDebounceClick {
            // 详情页点击朗读入口 -> 打开听书播放器
            val isShortBook = bookViewmodel()?.isShortBook == true
            ReadTtsTrackHelper.trackBookDetailTtsEntryClick(
                trackable = fragment as? BookBrowserFragment,
                isShortBook = isShortBook
            )
            ReadUIConfig.ttsMenuClicked = true
            (fragment?.activity as? BookBrowserActivity)?.openTtsPlayerFromReaderEntry("reader_detail")
        }

        binding.swipeGuide.withDebounceClick {
            onTrackClick("swipe_read_button")
            gotoFirstPage()
        }
        // Runs the caller's retry callback first, then asks the view model to request the book
        // detail again.
        binding.retryBtn.withDebounceClick {
            onRetryListener?.invoke()
            bookViewmodel()?.requestBookDetailIfNeed()
        }
        // Shows the full description in a dialog themed with the current night flag and background
        // colour; its read-now action jumps to the first page like the swipe guide does.
        binding.bookDescExpandArrow.withDebounceClick {
            fragment?.let { frag ->
                val summaryText = bookInfo?.desc ?: ""
                val dialog = SummaryDialog.newInstance(summaryText, theme.isNightMode, theme.bgColor)
                dialog.onReadNowListener = { gotoFirstPage() }
                dialog.show(frag.childFragmentManager, "SummaryDialog")
            }
        }
        binding.batchPurchaseContainer.withDebounceClick {
            trackBookDetailBulkBuyClick()
            openBatchPurchaseDialog()
        }
        updateTtsNewBadge()
    }

    /**
     * Builds a position with core.createPosition(1, 0, false) and hands it to the reader core;
     * does nothing when no fragment or core is attached.
     */
    fun gotoFirstPage() {
        val position = core.createPosition(1, 0, false)
        fragment?.mCore?.onGotoPosition(position)
    }

    /**
     * Updates the icon at once, without waiting for the shelf write; after that, iShelfAdded makes
     * further taps do nothing until updateShelf(false) is called.
     */
    private fun addBookShelf() {
        if (!iShelfAdded) {
            bookViewmodel()?.addBook2Shelf(true, true, fragment?.view)
            updateShelf(true)
            ReadUIConfig.bookDetailShelfAddedFromUser = true
            binding.bubbleTip.gone()
            val fm = fragment?.childFragmentManager
            // The notification prompt needs the fragment's child fragment manager, so it is
            // skipped when no fragment is bound.
            if (fm != null) {
                IPush.instOrNull()?.showNotificationDialogOnAddShelf(fm)
            }
        }
    }

    private fun onBackPressed() {
        (context as? Activity)?.onBackPressed()
    }

    private fun simulateBackKeyEvent() {
        try {
            ILog.d(TAG, "通过KeyEvent模拟返回键")
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        } catch (e: Exception) {
            ILog.e(TAG, "KeyEvent模拟返回键失败: ${e.message}")
        }
    }

    private fun simulateBackPressInActivity(activity: Activity) {
        try {
            ILog.d(TAG, "通过Activity.onBackPressed()模拟返回键")
            activity.onBackPressed()
        } catch (e: Exception) {
            ILog.e(TAG, "Activity.onBackPressed()失败: ${e.message}")
            activity.finish()
        }
    }

    /**
     * Must be called before the page shows anything: it sets the fragment that bookViewmodel()
     * reads, moves the lifecycle to RESUMED so observers fire, and renders the given detail. Each
     * call registers new observers on the same owner.
     */
    fun bindData(
        detail: BookDetailModel?, lifecycleOwner: AbsBaseBookFragment<out BrowserPresenter>, themeBean: ThemeBean?
    ) {
        fragment = lifecycleOwner
        // Observers added below receive any current LiveData value right away, because the owner
        // is already RESUMED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // When isFlipMode() is true the content is pushed down by the fragment's reading bar
        // height; otherwise its top margin is zero.
        if (isFlipMode()) {
            val readHeight = (fragment as? BookBrowserFragment)?.readBarHeight
            binding.detail.margin(top = readHeight)
        } else {
            binding.detail.margin(top = 0)
        }
        themeBean?.isNightMode
        bookViewmodel()?.menuAdShelf?.observe(this) {
            if (it != null) {
                updateShelf(true)
            }
        }
        // Shelf changes for other books arrive on the same LiveData; the id check drops them, and
        // nothing happens when the current book id is unknown.
        bookViewmodel()?.bookItemLiveData?.observe(this) { bookItem ->
            val currentBookId = bookViewmodel()?.browserBook?.bookItem?.mBookID ?: return@observe
            if (bookItem == null || bookItem.id != currentBookId) {
                ILog.d(TAG, "忽略非当前书籍书架状态变更，currentBookId=$currentBookId, changedBookId=${bookItem?.id}")
                return@observe
            }
            val isInShelf = bookItem.inShelf
            ILog.d(TAG, "详情页同步书架状态，bookId=$currentBookId, inShelf=$isInShelf")
            updateShelf(isInShelf)
        }
        bookViewmodel()?.menuAdShelf?.observe(this) {
            if (it != null) {
                updateShelf(true)
            }
        }
        // The shelf lookup runs on the IO dispatcher and the result is applied on Main; with no
        // book id, id 0 is queried.
        lifecycleScope.launch(Dispatchers.IO) {
            val bookId = bookViewmodel()?.browserBook?.bookItem?.mBookID ?: 0
            val isInShelf = IBookShelf.insOrNull()?.queryInShelf(bookId) == true
            withContext(Dispatchers.Main) {
                updateShelf(isInShelf)
            }
        }
        // A theme change restyles every view and re-renders the book info, because the cover
        // placeholder and tag colours depend on the night flag.
        fragment?.viewModel?.browserSettingTheme?.observe(this) {
            theme = it
            applyTheme(it.isNightMode, it.bgColor)
            bookDetailModel?.let { bookModel ->
                updateBookInfo(bookModel, theme.isNightMode)
            }
        }
        // Listen-entry visibility depends on TTS support, the VIP state and the book, so a change
        // in either LiveData recomputes it for the current bookInfo.
        ReadTtsManager.currentUserSupportTtsLiveData.observe(this) {
            updateTtsEntryVisibility(bookInfo)
        }
        if (!hasBoundTtsVipObserver) {
            hasBoundTtsVipObserver = true
            IVipProvider.instOrNull()?.vipState?.observe(this) {
                updateTtsEntryVisibility(bookInfo)
            }
        }
        // Stored before rendering so the bookDetail observer below can tell whether a delivered
        // model is new.
        bookDetailModel = detail
        updateBookInfo(detail, theme.isNightMode)

        bookViewmodel()?.bookDetail?.observe(this) {
            // A model that differs from the one held (the detail arriving after the page was
            // bound without it) is shown; the same model again is ignored.
            if (bookDetailModel != it) {
                bookDetailModel = it
                updateBookInfo(it, theme.isNightMode)
                if (it?.book != null) showContent()
            } else {
                return@observe
            }
        }
        // With no book in the given detail the error container shows; a later bookDetail update
        // carrying a book switches to content.
        if (detail?.book == null) {
            setPageState(PageState.ERROR)
        }
        val frag = fragment
        // The bubble counter in ReadUIConfig goes up only the first time per fragment, because
        // isDetailPageShowed is set on that first pass.
        if (frag?.isDetailPageNeedShowed == true) {
            if (frag?.isDetailPageShowed == false) {
                fragment?.isDetailPageShowed = true
                ReadUIConfig.bookDetailShelfShow += 1
            }
            binding.bubbleTip.visible()
        } else {
            binding.bubbleTip.gone()
        }
        // Both LiveData feed the bulk-purchase entry and its discount bubble, so either change
        // recomputes them.
        bookViewmodel()?.allChapCanRead?.observe(this) {
            updateBatchPurchaseVisibility()
        }
        bookViewmodel()?.currentChapBatchDiscount?.observe(this) {
            updateBatchPurchaseVisibility()
        }
        // Opening the reader menu hides the shelf tip.
        bookViewmodel()?.menuStatus?.observe(this) { status ->
            if (status == BookBrowserViewModel.MenuStatus.Show) {
                binding.bubbleTip.gone()
            }
        }
        updateBatchPurchaseVisibility()
        updateTtsNewBadge()
    }

    private fun setTextViewMaxLines(maxLines: Int) {
        binding.authorText.maxLines = maxLines
    }

    /**
     * Returns null once onDestroy clears the fragment, which turns most later actions into no-ops.
     */
    fun bookViewmodel(): BookBrowserViewModel? = fragment?.viewModel

    /**
     * Skips all work while no fragment is attached or its activity is missing or destroyed, so
     * image loads and string lookups never run against a dead activity.
     */
    fun updateBookInfo(detail: BookDetailModel?, isNightMode: Boolean) {
        if (fragment == null || fragment?.activity == null) return
        if (fragment?.activity?.isDestroyed == true) return

        bookInfo = detail?.book
        // Entry visibility is updated first because updateTtsNewBadge, called at the end, reads
        // the entry's visibility.
        updateTtsEntryVisibility(bookInfo)
        bookInfo?.let { bookInfo ->
            loadBookCover(bookInfo.cover, isNightMode)
            binding.rankText.text = bookInfo.name ?: ""
            binding.categoryText.text = "${bookInfo.score}"
            binding.priceText.text = "${bookInfo.popular_count}"
            // At 1000 words or more the count is divided by 1000 with integer division and
            // statusText is shown; for example 12,345 words displays "12", while 999 displays
            // "999" with statusText hidden.
            if (bookInfo.words >= 1000) {
                binding.wordCountText.text = "${bookInfo.words / 1000}"
                binding.statusText.visibility = VISIBLE
            } else {
                binding.wordCountText.text = "${bookInfo.words}"
                binding.statusText.visibility = GONE
            }
            // The description goes into authorText, which checkDescriptionOverflow then measures
            // to decide on the expand arrow.
            binding.authorText.text = bookInfo.desc ?: ""
            checkDescriptionOverflow()
            val author = bookInfo.author
            if (author != null) {
                binding.titleText.text = author.name
                binding.titleText.visibility = VISIBLE
            } else {
                binding.titleText.visibility = GONE
            }
            setupTags(bookInfo.tags, isNightMode)
            // Joins the formatted chapter count and the complete or ongoing status with "・".
            binding.tagText.text = "${context.getString(StringIds.chapterCountFormat, bookInfo.chapterCount)}・${
                if (bookInfo.isComplete()) context.getString(StringIds.bookStatusComplete) else context.getString(
                    StringIds.bookStatusOngoing
                )
            }"
            binding.bookLabel.setLabelProvider(bookInfo)
        }
        updateTtsNewBadge()
    }

    /**
     * The check waits for the next pre-draw so the TextView has its laid-out size; with empty text
     * the arrow hides at once.
     */
    private fun checkDescriptionOverflow() {
        val text = binding.authorText.text
        if (text.isNullOrEmpty()) {
            hideExpandArrow()
            return
        }
        binding.authorText.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so it runs once per call; returning true lets
                // the frame draw either way.
                binding.authorText.viewTreeObserver.removeOnPreDrawListener(this)
                val availableWidth = binding.authorText.width
                val availableHeight = binding.authorText.height
                ILog.d(TAG, "OnPreDrawListener - TextView宽度: $availableWidth, 高度: $availableHeight")
                // With a zero width or height nothing is measured and the arrow keeps its previous
                // state.
                if (availableWidth > 0 && availableHeight > 0) {
                    checkWithStaticLayout(text)
                    return true
                }
                return true
            }
        })
    }

    /**
     * Decides overflow by measuring the TextView with unlimited lines at its exact width and
     * comparing the result with the height inside padding; on overflow it limits lines, places and
     * shows the arrow, and any exception hides the arrow.
     */
    private fun checkWithStaticLayout(text: CharSequence) {
        try {
            // 获取TextView的有效尺寸（减去padding）
            val availableWidth =
                binding.authorText.width - binding.authorText.paddingLeft - binding.authorText.paddingRight
            val availableHeight =
                binding.authorText.height - binding.authorText.paddingTop - binding.authorText.paddingBottom

            // 检查尺寸是否有效
            if (availableWidth <= 0 || availableHeight <= 0) {
                ILog.d(TAG, "TextView尺寸无效，宽度: $availableWidth, 高度: $availableHeight")
                hideExpandArrow()
                return
            }

            // 创建StaticLayout
            val paint = TextPaint()
            paint.textSize = binding.authorText.textSize
            paint.typeface = binding.authorText.typeface

            // The StaticLayout uses the TextView's size, typeface and line spacing so its line
            // bottoms match the lines the TextView will draw.
            val staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, paint, availableWidth)
                .setLineSpacing(binding.authorText.lineSpacingExtra, binding.authorText.lineSpacingMultiplier)
                .build()

            // 先设置为可以完全显示所有行，然后测量整个文本的实际高度
            setTextViewMaxLines(Int.MAX_VALUE)

            // 强制重新测量以获得准确的文本高度
            binding.authorText.measure(
                MeasureSpec.makeMeasureSpec(binding.authorText.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // 检查是否超出TextView高度
            val isOverflow = binding.authorText.measuredHeight > availableHeight
            if (isOverflow) {
                // 计算完整显示的最大行数
                val maxCompleteLines = calculateMaxCompleteLines(staticLayout, availableHeight)
                // 设置最大行数限制
                setTextViewMaxLines(maxCompleteLines)
                // 将箭头位置设置在最后一行下方
                positionExpandArrowToLastLine(availableHeight, maxCompleteLines)
                // 显示展开箭头
                showExpandArrow()
            } else {
                binding.authorText.maxLines = Int.MAX_VALUE
                // 隐藏展开箭头
                hideExpandArrow()
            }
        } catch (e: Exception) {
            hideExpandArrow()
        }
    }

    /**
     * First counts the leading lines whose bottom fits the height; for line bottoms 40, 80, 120,
     * 160 and a height of 120 that gives 3. Then it re-measures the real TextView and drops one
     * line at a time until it fits, never going below 1.
     */
    private fun calculateMaxCompleteLines(staticLayout: StaticLayout, availableHeight: Int): Int {
        val lineCount = staticLayout.lineCount
        var maxLines = 0
        for (i in 0 until lineCount) {
            val lineBottom: Int = staticLayout.getLineBottom(i)
            // 检查当前行是否完全显示（行底部 <= 可用高度）
            if (lineBottom <= availableHeight) {
                maxLines = i + 1
            } else {
                // 当前行不能完全显示，停止计算
                break
            }
        }

        // 验证设置最大行数后的实际显示效果，仍然超出则逐行减少
        while (true) {
            // 如果没有任何完整的行（极端情况），至少显示1行
            if (maxLines <= 0) {
                maxLines = 1
                break
            }
            binding.authorText.maxLines = maxLines
            binding.authorText.measure(
                MeasureSpec.makeMeasureSpec(binding.authorText.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val actualDisplayHeight = binding.authorText.measuredHeight
            if (actualDisplayHeight <= availableHeight) {
                break
            }
            maxLines--
        }
        // maxLines is reset to unlimited before returning; the caller then sets the final limit.
        binding.authorText.maxLines = Int.MAX_VALUE
        return maxLines
    }

    /**
     * Posted so it runs after the TextView has laid out with its new line limit; the bottom margin
     * lifts the arrow to the last shown line, for example a height of 120 with a line bottom of
     * 100 gives a margin of 20, clamped at 0.
     */
    private fun positionExpandArrowToLastLine(availableHeight: Int, maxLines: Int) {
        try {
            binding.authorText.post {
                val layout = binding.authorText.layout
                if (layout != null && maxLines > 0) {
                    // 确保索引不会越界
                    val targetLineIndex = minOf(maxLines - 1, layout.lineCount - 1)
                    // 获取目标行的底部位置
                    val lineBottom: Int = layout.getLineBottom(targetLineIndex)
                    // 计算箭头需要的底部边距
                    val arrowBottomMargin: Int = (availableHeight - lineBottom).coerceAtLeast(0)
                    // 设置箭头的布局参数
                    val layoutParams = binding.bookDescExpandArrow.layoutParams as FrameLayout.LayoutParams
                    layoutParams.bottomMargin = arrowBottomMargin
                    binding.bookDescExpandArrow.layoutParams = layoutParams
                } else {
                    // 如果无法获取布局信息，使用默认位置
                    setDefaultArrowPosition()
                }
            }
        } catch (e: Exception) {
            setDefaultArrowPosition()
        }
    }

    /**
     * Puts the arrow back on the container's bottom edge with a zero bottom margin.
     */
    private fun setDefaultArrowPosition() {
        val layoutParams = binding.bookDescExpandArrow.layoutParams as FrameLayout.LayoutParams
        layoutParams.bottomMargin = 0
        binding.bookDescExpandArrow.layoutParams = layoutParams
    }

    private fun checkWithStaticLayoutDelayed(text: CharSequence, retryCount: Int) {
        val availableWidth = binding.authorText.width
        val availableHeight = binding.authorText.height

        if (availableWidth > 0 && availableHeight > 0) {
            checkWithStaticLayout(text)
            return
        }

        if (retryCount < 3) {
            binding.authorText.postDelayed({
                checkWithStaticLayoutDelayed(text, retryCount + 1)
            }, (retryCount + 1) * 100L)
        } else {
            ILog.d(TAG, "重试次数耗尽，隐藏箭头")
            hideExpandArrow()
        }
    }

    /**
     * The gradient ends in the page background (the night background colour in night mode), so the
     * text under the arrow fades out.
     */
    private fun showExpandArrow() {
        binding.bookDescExpandArrow.visibility = VISIBLE
        binding.bookDescExpandArrow.getChildAt(0)?.visibility = VISIBLE
        // 设置从左到右的渐变背景，过渡色透明且无圆角
        val endColor = if (theme.isNightMode) {
            context.getColor(ColorIds.nightBackground)
        } else {
            theme.bgColor
        }
        val gradientDrawable = createGradientBackground(endColor)
        binding.bookDescExpandArrow.background = gradientDrawable
        ILog.d(TAG, "显示简介展开箭头")
    }

    private fun hideExpandArrow() {
        binding.bookDescExpandArrow.visibility = GONE
        ILog.d(TAG, "隐藏简介展开箭头")
    }

    /**
     * Limits tags to a single row and rebuilds all tag views on each call, so repeated updates do
     * not add duplicates.
     */
    private fun setupTags(tags: List<String>, nightMode: Boolean) {
        // 设置TagFlowLayout只显示一行
        binding.tagFlowLayout.maxRows = 1
        if (tags.isEmpty()) {
            binding.tagFlowLayout.visibility = GONE
            return
        }

        binding.tagFlowLayout.visibility = VISIBLE

        // 水平和垂直间距
        val spacing = context.resources.getDimensionPixelSize(DimenIds.tagSpacing)
        binding.tagFlowLayout.setSpacing(spacing, spacing)
        binding.tagFlowLayout.removeAllViews()
        // The horizontal padding reuses the tagSpacing dimension, the same value as the gaps
        // between tags.
        val horizontalPadding = context.resources.getDimensionPixelSize(DimenIds.tagSpacing) // 水平padding
        val verticalPadding = context.resources.getDimensionPixelSize(DimenIds.tagVerticalPadding) // 垂直padding
        // 根据主题获取文案颜色
        val textColor = if (nightMode) {
            resources.getColor(ColorIds.nightTextPrimary)
        } else {
            resources.getColor(ColorIds.dayTagText)
        }

        tags.forEach { tag ->
            val tagView = createTagView(textColor, nightMode, horizontalPadding, verticalPadding, tag)
            // A tag tap tracks the tag text and opens the tag book-store route, passing the tag
            // text as "param_tag_id".
            tagView.withDebounceClick {
                onTrackClick("tag", JSONObject().apply {
                    putIfAbsent("content", tag)
                })
                Router.getInstance().build("/main/book_store/book_tag").withString("param_tag_id", tag)
                    .navigation(tagView.activity)
            }
            binding.tagFlowLayout.addView(tagView)
        }
    }

    private fun createTagView(
        textColor: Int, nightMode: Boolean, horizontalPadding: Int, verticalPadding: Int, tag: String
    ): View {
        // Each tag is a centred 12dp TextView with the day or night background drawable and fixed
        // padding.
        return TextView(context).apply {
            text = tag
            gravity = Gravity.CENTER
            includeFontPadding = true
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(textColor)
            setBackgroundResource(
                if (nightMode) ThemeResourceIds.tagBgNight else ThemeResourceIds.tagBgDay
            )
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding) // 使用计算后的固定padding
        }
    }

    /**
     * Records the shelf flag and picks the added or add icon for the current theme; being in the
     * shelf also hides the shelf tip.
     */
    fun updateShelf(isAdd: Boolean) {
        iShelfAdded = isAdd
        if (isAdd) {
            if (isNightMode()) {
                binding.chapterIcon.setImageResource(ThemeResourceIds.shelfAddedNight)
            } else {
                binding.chapterIcon.setImageResource(ThemeResourceIds.shelfAddedDay)
            }
            binding.bubbleTip.gone()
        } else {
            if (isNightMode()) {
                binding.chapterIcon.setImageResource(ThemeResourceIds.shelfAddNight)
            } else {
                binding.chapterIcon.setImageResource(ThemeResourceIds.shelfAddDay)
            }
        }
    }

    /**
     * The detail area uses the given background colour, falling back to the night background when
     * none is given. The whole view uses the night background in night mode and theme.bgColor in
     * day mode, so theme must already be updated before this runs.
     */
    private fun applyTheme(nightMode: Boolean, webPageBgColor: Int?) {
        val context = AppContext.context

        // 内容区背景色
        binding.detail.setBackgroundColor(webPageBgColor ?: context.getColor(ColorIds.nightBackground))

        when {
            nightMode -> {
                // 夜间模式
                val backgroundColor = context.getColor(ColorIds.nightBackground)
                val primaryTextColor = context.getColor(ColorIds.nightTextPrimary)
                val secondaryTextColor = context.getColor(ColorIds.nightTextSecondary)
                val tertiaryTextColor = context.getColor(ColorIds.nightTextTertiary)

                setBackgroundColor(backgroundColor)
                binding.btnBack.setImageResource(ThemeResourceIds.backNight)
                binding.downloadIcon.setImageResource(ThemeResourceIds.downloadIconNight)
                binding.layoutTtsEntry.setBackgroundResource(ThemeResourceIds.ttsEntryBgNight)
                binding.vipBadgeIcon.setImageResource(if (isFlipMode()) ThemeResourceIds.swipeHintFlipNight else ThemeResourceIds.swipeHintNight)
                binding.rankText.setTextColor(secondaryTextColor)
                binding.titleText.setTextColor(primaryTextColor)
                binding.tagText.setTextColor(primaryTextColor)
                binding.authorText.setTextColor(primaryTextColor)
                binding.scoreLabel.setTextColor(secondaryTextColor)
                binding.swipeGuide.setBackgroundResource(ThemeResourceIds.swipeGuideBgNight)
                binding.listenIcon.setImageResource(if (isFlipMode()) ThemeResourceIds.swipeGuideIconFlipNight else ThemeResourceIds.swipeGuideIconNight)
                binding.categoryText.setTextColor(secondaryTextColor)
                binding.priceText.setTextColor(secondaryTextColor)
                binding.wordCountText.setTextColor(secondaryTextColor)
                binding.summaryText.setTextColor(tertiaryTextColor)
                binding.originalPriceText.setTextColor(tertiaryTextColor)
                binding.ratingText.setTextColor(tertiaryTextColor)
                binding.statusText.setTextColor(tertiaryTextColor)
                binding.infoLayout.setBackgroundResource(ThemeResourceIds.infoBgNight)
                binding.vipIcon.setImageResource(ThemeResourceIds.vipIconNight)
                updateSwipeGuideTextColor(nightMode)
                updateSwipeGuideText()
                updateLoadingIcon(true)
            }

            else -> {
                // 日间模式
                setBackgroundColor(theme.bgColor)
                binding.vipIcon.setImageResource(ThemeResourceIds.vipIconDay)
                binding.statusText.setTextColor(context.getColor(ColorIds.dayTextTertiary))
                binding.btnBack.setImageResource(ThemeResourceIds.backDay)
                binding.downloadIcon.setImageResource(ThemeResourceIds.downloadIconDay)
                binding.layoutTtsEntry.setBackgroundResource(ThemeResourceIds.ttsEntryBgDay)
                binding.vipBadgeIcon.setImageResource(if (isFlipMode()) ThemeResourceIds.swipeHintFlipDay else ThemeResourceIds.swipeHintDay)
                binding.listenIcon.setImageResource(if (isFlipMode()) ThemeResourceIds.swipeGuideIconFlipDay else ThemeResourceIds.swipeGuideIconDay)
                binding.swipeGuide.setBackgroundResource(ThemeResourceIds.swipeGuideBgDay)
                binding.rankText.setTextColor(context.getColor(ColorIds.dayTextSecondary))
                binding.titleText.setTextColor(context.getColor(ColorIds.dayTextPrimary))
                binding.tagText.setTextColor(context.getColor(ColorIds.dayTextPrimary))
                binding.authorText.setTextColor(context.getColor(ColorIds.dayTextPrimary))
                binding.scoreLabel.setTextColor(context.getColor(ColorIds.dayTextSecondary))
                binding.categoryText.setTextColor(context.getColor(ColorIds.dayTextSecondary))
                binding.priceText.setTextColor(context.getColor(ColorIds.dayTextSecondary))
                binding.wordCountText.setTextColor(context.getColor(ColorIds.dayTextSecondary))
                binding.summaryText.setTextColor(context.getColor(ColorIds.dayTextTertiary))
                binding.originalPriceText.setTextColor(context.getColor(ColorIds.dayTextTertiary))
                binding.ratingText.setTextColor(context.getColor(ColorIds.dayTextTertiary))
                binding.infoLayout.setBackgroundResource(ThemeResourceIds.infoBgDay)
                updateSwipeGuideTextColor(nightMode)
                updateSwipeGuideText()
                updateLoadingIcon(false)
            }
        }
        // Reapplied after the colours because the shelf icon and the listen badge depend on the
        // theme too.
        updateShelf(iShelfAdded)
        updateTtsNewBadge()
        ILog.d(TAG, "主题应用完成")
    }

    /**
     * Uses the same day or night drawable for the placeholder and for the error image.
     */
    private fun loadBookCover(coverUrl: String?, nightMode: Boolean) {
        binding.bookCover.loadImage(coverUrl) {
            placeholder(if (nightMode) DrawableIds.coverPlaceholderNight else DrawableIds.coverPlaceholder)
            error(if (nightMode) DrawableIds.coverPlaceholderNight else DrawableIds.coverPlaceholder)
        }
    }

    fun setOnRetryListener(listener: () -> Unit) {
        this.onRetryListener = listener
    }

    /**
     * 检查是否为翻页模式
     */
    fun isFlipMode(): Boolean {
        // Returns true whenever the core's effect mode is anything other than 3, including when no
        // fragment or core is attached.
        val isFlipMode = (fragment?.mCore?.getcurrentEffectMode() == 3)
        return !isFlipMode
    }

    fun setOnBackPressedListener(listener: () -> Unit) {
        this.onBackPressedListener = listener
    }

    fun isNightMode(): Boolean {
        return theme.isNightMode
    }

    fun setPageState(state: PageState) {
        when (state) {
            PageState.CONTENT -> {
                binding.detail.visibility = VISIBLE
                binding.addShelfLayout.visibility = GONE
                binding.vipLayout.visibility = GONE
                ILog.d(TAG, "切换到内容状态")
            }
            PageState.LOADING -> {
                binding.detail.visibility = GONE
                binding.addShelfLayout.visibility = VISIBLE
                binding.vipLayout.visibility = GONE
                ILog.d(TAG, "切换到加载状态")
            }
            PageState.ERROR -> {
                binding.detail.visibility = GONE
                binding.addShelfLayout.visibility = GONE
                binding.vipLayout.visibility = VISIBLE
                ILog.d(TAG, "切换到错误状态")
            }
        }
    }

    /**
     * Each of the three helpers pairs a state with the spinner: loading starts it, content and
     * error stop it.
     */
    fun showLoading() {
        setPageState(PageState.LOADING)
        startLoadingAnimation()
    }

    fun showContent() {
        setPageState(PageState.CONTENT)
        stopLoadingAnimation()
    }

    fun showError() {
        setPageState(PageState.ERROR)
        stopLoadingAnimation()
    }

    /**
     * 更新手势引导文本
     */
    private fun updateSwipeGuideText() {
        val textResId = if (isFlipMode()) {
            StringIds.swipeGuideTextFlipMode
        } else {
            StringIds.swipeGuideTextDefault
        }

        binding.listenText.setText(textResId)
    }

    /**
     * 更新手势引导文本颜色
     */
    private fun updateSwipeGuideTextColor(nightMode: Boolean) {
        val context = context
        val textColor = if (nightMode) {
            context.getColor(ColorIds.nightSwipeGuideText)
        } else {
            context.getColor(ColorIds.daySwipeGuideText)
        }
        binding.listenText.setTextColor(textColor)
    }

    /**
     * 显示手势引导提示
     */
    fun showSwipeGuide() {
        ILog.d(TAG, "显示手势引导提示")
        clearSwipeGuideTimer()
        binding.vipBadgeIcon.visibility = VISIBLE
        swipeGuideHandler = Handler(Looper.getMainLooper())
        swipeGuideRunnable = Runnable {
            hideSwipeGuide()
        }
        swipeGuideHandler?.postDelayed(swipeGuideRunnable!!, SWIPE_GUIDE_DELAY)
    }

    /**
     * 隐藏手势引导提示
     */
    fun hideSwipeGuide() {
        ILog.d(TAG, "隐藏手势引导提示")
        binding.vipBadgeIcon.visibility = GONE
        clearSwipeGuideTimer()
    }

    private fun clearSwipeGuideTimer() {
        swipeGuideRunnable?.let {
            swipeGuideHandler?.removeCallbacks(it)
        }
        swipeGuideHandler = null
        swipeGuideRunnable = null
    }


    /**
     * The position is added first with putIfAbsent, then every extra key is copied with put, so an
     * extra "position" key would replace it. Nothing is sent unless the fragment is a
     * BookBrowserFragment.
     */
    private fun onTrackClick(position: String, jObj: JSONObject? = null) {
        val frag = fragment as? BookBrowserFragment ?: return
        frag.doTrackEvent("click_read_content", JSONObject().apply {
            putIfAbsent("position", position)
            jObj?.let {
                it.keys().forEach { key ->
                    put(key, it[key])
                }
            }
        })
    }

    private fun onTrackExpose(position: String, jObj: JSONObject? = null) {
        val frag = fragment as? BookBrowserFragment ?: return
        frag.doTrackEvent(
            "get_read_content", JSONObject().apply {
                putIfAbsent("position", position)
                jObj?.let {
                    it.keys().forEach { key ->
                        put(key, it[key])
                    }
                }
            })
    }

    /**
     * The swipe guide is shown only while the global ReadUIConfig.bookDetailSwipeShow flag is
     * still false, at most once until that flag is cleared elsewhere.
     */
    fun onShow() {
        isDetailPageVisible = true
        hasTrackedBookDetailBulkBuyExpose = false
        if (!ReadUIConfig.bookDetailSwipeShow) {
            ReadUIConfig.bookDetailSwipeShow = true
            showSwipeGuide()
        }
        onTrackExpose("swipe_read_button")
        onTrackExpose("bookshelf")
        trackBookDetailBulkBuyExposeIfNeeded()
        updateTtsNewBadge()
    }

    /**
     * Stops the listen sweep and reports the main reading content as exposed, using the current
     * chapter name or "" when it is unknown.
     */
    fun onHide() {
        ILog.d(TAG, "详情页隐藏")
        isDetailPageVisible = false
        stopTtsSweepAnimation()
        val frag = fragment
        if (frag != null) {
            frag.doTrackEvent("get_read_content", JSONObject().apply {
                putIfAbsent("is_short_book", "0")
                putIfAbsent("position", "main_reading_content")
                putIfAbsent("cid_name", fragment?.mCore?.chapterNameCur ?: "")
            })
        }
    }

    /**
     * 刷新书籍详情页的加入书架状态
     */
    fun refreshShelfState(isInShelf: Boolean) {
        ILog.d(TAG, "refreshShelfState, isInShelf=$isInShelf")
        updateShelf(isInShelf)
    }

    fun refreshTtsEntryIndicators() {
        updateTtsNewBadge()
    }

    /**
     * The alpha of baseColor is dropped; the three stops spread evenly left to right, so the left
     * half fades in from transparent and the right half is fully opaque.
     */
    fun createGradientBackground(baseColor: Int): GradientDrawable {
        val red = Color.red(baseColor)
        val green = Color.green(baseColor)
        val blue = Color.blue(baseColor)
        val transparentColor = Color.argb(0, red, green, blue)
        val opaqueColor = Color.argb(255, red, green, blue)
        val colors = intArrayOf(transparentColor, opaqueColor, opaqueColor)

        return GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
    }


    private fun showWelfareReward(rewardCount: Int) {
        ILog.d(TAG, "showWelfareReward skipped, rewardCount=$rewardCount")
    }

    private fun startLoadingAnimation() {
        stopLoadingAnimation()
        loadingAnimator = binding.loadingIcon.rotateAnim(0f, 360f, 600L, ValueAnimator.INFINITE)
        ILog.d(TAG, "开始loading旋转动画")
    }

    private fun stopLoadingAnimation() {
        loadingAnimator?.cancel()
        loadingAnimator = null
        ILog.d(TAG, "停止loading旋转动画")
    }

    /**
     * Should be paired with removeObs, which removes the same function object.
     */
    fun observeRewardValue() {
        IWelfare.insOrNull()?.addRewardObserver(observerReward)
    }

    fun removeObs() {
        IWelfare.insOrNull()?.removeRewardObserver(observerReward)
    }

    private fun updateLoadingIcon(nightMode: Boolean) {
        val iconRes = if (nightMode) {
            ThemeResourceIds.loadingNight
        } else {
            ThemeResourceIds.loadingDay
        }
        binding.loadingIcon.setImageResource(iconRes)
    }

    /**
     * Moves the lifecycle to DESTROYED once, which removes the observers, then drops the fragment
     * and cancels the swipe timer and both animators.
     */
    fun onDestroy() {
        ILog.d(TAG, "详情页销毁")
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
        fragment = null
        clearSwipeGuideTimer()
        stopTtsSweepAnimation()
        stopLoadingAnimation()
    }

    /**
     * When hidden, the exposure flag resets and the sweep stops; when shown, the exposure event is
     * sent only once until the next hide.
     */
    private fun updateTtsEntryVisibility(bookInfo: BookInfo?) {
        val shouldShow = ReadTtsManager.shouldShowTtsEntry(bookInfo)
        binding.layoutTtsEntry.visibility = if (shouldShow) VISIBLE else GONE
        if (!shouldShow) {
            hasTrackedBookDetailTtsExpose = false
            stopTtsSweepAnimation()
            return
        }
        if (!hasTrackedBookDetailTtsExpose) {
            hasTrackedBookDetailTtsExpose = true
            // 详情页朗读模块曝光
            val isShortBook = bookViewmodel()?.isShortBook == true
            ReadTtsTrackHelper.trackBookDetailTtsEntryExpose(
                trackable = fragment as? BookBrowserFragment,
                isShortBook = isShortBook
            )
        }
    }

    /**
     * The badge shows only when the listen entry is visible and the badge text isn't blank; the
     * sweep runs only when the badge shows and the page is visible.
     */
    private fun updateTtsNewBadge() {
        val badgeText = ReadTtsManager.getTtsEntryBadgeText(bookInfo)
        val shouldShowBadge = binding.layoutTtsEntry.visibility == VISIBLE && !badgeText.isBlank()
        binding.extraText.text = badgeText
        binding.extraText.visibility = if (shouldShowBadge) VISIBLE else GONE
        updateTtsSweepAnimation(isDetailPageVisible && shouldShowBadge)
    }

    private fun updateTtsSweepAnimation(shouldRun: Boolean) {
        if (!shouldRun) {
            stopTtsSweepAnimation()
            return
        }
        // Posted so the entry has a measured width; the conditions are checked again when the post
        // runs, and a sweep that is already running is left alone.
        binding.layoutTtsEntry.post {
            if (!isDetailPageVisible
                || binding.layoutTtsEntry.visibility != VISIBLE
                || binding.layoutTtsEntry.width <= 0
            ) {
                stopTtsSweepAnimation()
                return@post
            }
            if (ttsSweepAnimator?.isRunning == true) {
                return@post
            }
            binding.viewTtsSweep.visible()
            val iconWidth = if (binding.viewTtsSweep.width > 0) {
                binding.viewTtsSweep.width
            } else {
                dpToPx(34)
            }
            val travelDistance = dpToPx(50)
            val startX = -travelDistance
            val endX = binding.layoutTtsEntry.width + travelDistance
            binding.viewTtsSweep.translationX = startX.toFloat()
            // Each 2000 ms cycle spends the first half moving the highlight's x from minus the
            // travel distance to the entry width, and the second half hidden at the start. With a
            // width of 300 px and a travel of 150 px, endX is 450, so at fraction 0.25 x is -150 +
            // 450 × 0.5 = 75.
            ttsSweepAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 2_000L
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { valueAnimator ->
                    val fraction = valueAnimator.animatedFraction
                    if (fraction <= 0.5f) {
                        binding.viewTtsSweep.alpha = 1f
                        val progress = fraction / 0.5f
                        binding.viewTtsSweep.x = startX + endX * progress
                    } else {
                        binding.viewTtsSweep.alpha = 0f
                        binding.viewTtsSweep.translationX = startX.toFloat()
                    }
                }
                start()
            }
        }
    }

    private fun stopTtsSweepAnimation() {
        ttsSweepAnimator?.cancel()
        ttsSweepAnimator = null
        binding.viewTtsSweep.alpha = 0f
        binding.viewTtsSweep.gone()
    }

    /**
     * The entry hides when the "reader" package mode is "vip" or when every chapter is readable; a
     * null readability value counts as not all readable.
     */
    private fun updateBatchPurchaseVisibility() {
        val isVip = getPkgModeById("reader") == "vip"
        val allChapCanRead = bookViewmodel()?.allChapCanRead?.value == true
        val shouldShow = !isVip && !allChapCanRead
        if (shouldShow) {
            binding.batchPurchaseContainer.visible()
            updateBatchPurchaseDiscountBubble()
            trackBookDetailBulkBuyExposeIfNeeded()
        } else {
            binding.batchPurchaseContainer.gone()
            binding.batchDiscountBubble.gone()
        }
        updateTtsNewBadge()
    }

    private fun updateBatchPurchaseDiscountBubble() {
        // A null or non-Float value counts as 1, meaning no discount; 0.8 gives (100 − 80) = 20 on
        // the bubble.
        val discount = bookViewmodel()?.currentChapBatchDiscount?.value as? Float ?: 1f
        if (discount < 1f) {
            val discountPercent = (100f - discount * 100f).roundToInt()
            binding.batchDiscountBubble.setDiscount(discountPercent)
            binding.batchDiscountBubble.visible()
        } else {
            binding.batchDiscountBubble.gone()
        }
    }

    /**
     * Requires the page visible, the entry visible and no earlier report during this showing, so
     * it can be called from both onShow and visibility updates without double counting.
     */
    private fun trackBookDetailBulkBuyExposeIfNeeded() {
        if (!isDetailPageVisible || hasTrackedBookDetailBulkBuyExpose || binding.batchPurchaseContainer.visibility != VISIBLE) {
            return
        }
        hasTrackedBookDetailBulkBuyExpose = true
        onTrackExpose("bookdetail_bulkbuy", JSONObject().apply {
            putIfAbsent("page", "阅读器")
            putIfAbsent("page_type", "read")
            putIfAbsent("gear_tip", getBulkBuyGearTip())
        })
    }

    private fun trackBookDetailBulkBuyClick() {
        val frag = fragment as? BookBrowserFragment ?: return
        onTrackClick("bookdetail_bulkbuy", JSONObject().apply {
            putIfAbsent("page", "阅读器")
            putIfAbsent("page_type", "read")
            putIfAbsent("open_book_type", frag.argSource)
            putIfAbsent("gear_tip", getBulkBuyGearTip())
        })
    }

    /**
     * Returns the literal text "null" when there is no discount; otherwise the formatted tip, e.g.
     * 20 for a discount of 0.75 rounded from 25? No: 0.75 gives 25.
     */
    private fun getBulkBuyGearTip(): String {
        val discount = bookViewmodel()?.currentChapBatchDiscount?.value as? Float ?: 1f
        if (discount >= 1f) {
            return "null"
        }
        val discountPercent = (100f - discount * 100f).roundToInt()
        return context.getString(StringIds.bulkBuyDiscountTip, discountPercent)
    }

    /**
     * Opens the chapter order dialog from the start chapter below, with the book id (0 when
     * unknown), the detail's book name and the fragment's source argument, or "" when there is
     * none.
     */
    private fun openBatchPurchaseDialog() {
        val bookId = bookViewmodel()?.browserBook?.bookItem?.mBookID ?: 0
        val bookName = bookDetailModel?.book?.name
        val startChapter = getBatchPurchaseStartChapter()
        fragment?.let {
            val source = (it as? BookBrowserFragment)?.argSource ?: ""
            BookChapOrderDialog.show(
                it,
                bookId,
                bookName,
                startChapter,
                "read_carbulkbuy",
                source,
                "首章前书详"
            )
        }
    }

    /**
     * Uses the shelf record: a read book with readChapId 5 starts at 4; an unread book, a missing
     * record or a non-positive readChapId starts at 0.
     */
    private fun getBatchPurchaseStartChapter(): Int {
        val bookId = bookViewmodel()?.browserBook?.bookItem?.mBookID ?: 0
        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        return if (bookItem?.hasRead == true && bookItem.readChapId > 0) {
            bookItem.readChapId - 1
        } else {
            0
        }
    }
}
