/*
 * Hosts a chapter's fee content in a reader page. It builds a vertical container anchored to the
 * bottom, adds a loading/error status layer over it, and fills the background with the theme
 * color, fading in from transparent at the container's top edge. The view is its own Lifecycle and
 * ViewModelStore owner: init moves the registry to STARTED, then callers drive it with onShow,
 * onHide and onDestroy. A theme change sets coverColor, whose observer rebuilds the gradient and
 * redraws, while each layout pass first moves the fade band. For short books it also times how
 * long the recharge content stays visible, using window focus and pause/resume calls.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.read.fee.BookUnlockAdViewProvider
import com.torbedor.eva.read.fee.CheckInViewProvider
import com.torbedor.eva.read.recommend.BookRecommendViewProvider
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.util.RechargeStayTimeReporter
import com.torbedor.readnovel.reader.api.IChapFeeView
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.reader.ui.databinding.ReadPageStatusBinding
import com.torbedor.readnovel.vip.model.VipEntranceData
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject
import kotlin.properties.Delegates

/**
 * matchParent makes the container fill this view and lets onLayout place the fade band inside the
 * container. A non-null marginTop fixes the container's top margin and stops onSizeChanged from
 * resizing it.
 */
class FeeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        var matchParent: Boolean = false,
        var marginTop: Float? = null
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner, ViewModelStoreOwner, IChapFeeView.IStatusControl {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var coverGradient: LinearGradient? = null

    /**
     * Any assignment after construction runs updateCover, so a new color rebuilds the gradient and
     * invalidates. The initial default value does not fire the observer.
     */
    private var coverColor: Int by Delegates.observable(context.getColor(ColorIds.defaultCover), {
        property, oldValue, newValue ->
        updateCover()
    })

    /**
     * Holds the 30dp fade band computed in onLayout, which sits either just above the container
     * top or just inside it.
     */
    private val coverRectF = RectF()

    var adUnlockView: View? = null
    var checkInView: View? = null
    var checkInViewProvider: CheckInViewProvider? = null
    private var lastRecommendView: View? = null

    internal var bookUnlockAdViewProvider: BookUnlockAdViewProvider? = null

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle = lifecycleRegistry

    /**
     * If the registry throws IllegalStateException for a transition, the stack trace is printed
     * and the caller continues instead of crashing.
     */
    private fun handleLifecycleEvent(event: Lifecycle.Event) {

        try {
            lifecycleRegistry.handleLifecycleEvent(event)
        } catch (e : IllegalStateException) {
            e.printStackTrace()
        }

    }



    private var currentTheme: ThemeBean? = null

    var isShortBook = false
    var isVipMode = false

    var chapFeeView: IChapFeeView? = null

    var onPurchaseFinished: ((Boolean, Int) -> Unit)? = null

    /** The VIP entrance the fee page offers: the user's VIP status and subscribe gear. */
    var vipEntranceData: VipEntranceData? = null
        private set

    /** The VIP renewal offer the fee page shows. */
    var renewalInfo: RenewalData? = null
        private set

    /** The fee page's subscription to the reader's operate-event product (product type 10). */
    val collectProduct: CollectProduct? = CollectProduct()

    /** The fee page's pay actions, with the reader's operate event among them. */
    val payActionGroup: PayActionGroup? = PayActionGroup()

    fun updateVipEntrance(data: VipEntranceData) {
        vipEntranceData = data
    }

    fun updateRenewalInfo(data: RenewalData?) {
        renewalInfo = data
    }

    /**
     * updateSub stores the flag and by default notifies onSubChanged; passing needCallback = false
     * updates it silently.
     */
    class CollectProduct {
        var isSub = false
            private set
        var onSubChanged: ((Boolean) -> Unit)? = null

        fun updateSub(isSub: Boolean, needCallback: Boolean = true) {
            this.isSub = isSub
            if (needCallback) {
                onSubChanged?.invoke(isSub)
            }
        }
    }

    /**
     * readerEvent can only be replaced through updateReaderEvent and stays null until the first
     * call.
     */
    class PayActionGroup {
        var readerEvent: BookBrowserViewModel.ReaderOperateEventConfig? = null
            private set

        fun updateReaderEvent(event: BookBrowserViewModel.ReaderOperateEventConfig) {
            readerEvent = event
        }
    }

    /**
     * Built on first use, it captures bookId and chapterIndex at that moment. Both should
     * therefore be set before any reporting call, because later changes never reach it.
     */
    private val stayTimeReporter: RechargeStayTimeReporter by lazy {
        RechargeStayTimeReporter("task_shortread_content_time", bookId, chapterIndex)
    }

    /**
     * The listener is registered only for short books, in onAttachedToWindow and onResume, and
     * removed in onPause and onDetachedFromWindow.
     */
    var focusChange: ViewTreeObserver.OnWindowFocusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener {
        stayTimeReporter.onFocusChanged(it)
    }

    /** @see hasVisibleBlockView*/
    val chapFeeContainer = LinearLayout(context).apply {
        // Children stack top to bottom, and the container itself has bottom gravity here, so a
        // wrap-height container hugs the bottom edge.
        orientation = LinearLayout.VERTICAL
        id = View.generateViewId()
    }

    private val pageStatusBinding : ReadPageStatusBinding

    private val vmStore: ViewModelStore

    init {
        // FrameLayout skips its own drawing by default; clearing this flag lets onDraw paint the
        // short-book background.
        setWillNotDraw(false)

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        val containerLp = if (matchParent) {
            LayoutParams(-1, -1)
        } else {
            LayoutParams(-1, -2)
        }
        containerLp.gravity = Gravity.BOTTOM
        marginTop?.let {
            containerLp.topMargin = it.toInt()
        }
        addView(chapFeeContainer, containerLp)
        // Inflated after the container is added, so the status views come later in child order and
        // draw over the fee content.
        pageStatusBinding = ReadPageStatusBinding.inflate(LayoutInflater.from(context), this)
        pageStatusBinding.progressBar.setBallColor(
                ColorIds.loadingBallFirst,
                ColorIds.loadingBallSecond
        )

        // Starts in STARTED and shows the loading state until a caller hides it or shows an error.
        this.handleLifecycleEvent(Lifecycle.Event.ON_START)
        showStatusLoading()

        vmStore = ViewModelStore()
    }

    /**
     * Declared after init, so it reads vmStore only once init has assigned it.
     */
    override val viewModelStore: ViewModelStore = vmStore

    /** 短篇要做一些统计所以要加id */
    var bookId: String = ""
    /**
     * Stays -1 until the caller sets it; both values feed the tracking map and the lazily built
     * stay-time reporter.
     */
    var chapterIndex: Int = -1

    /**
     * Uses half the container's measured height as a ceiling. The first visible child taller than
     * that ceiling gives false, and the first visible child strictly between minHeight and the
     * ceiling gives true. For example, with a 600px container the ceiling is 300: a 200px child
     * against a 90px minimum returns true, while a 400px first child returns false.
     */
    private fun hasVisibleBlockView(minHeight: Int): Boolean {
        val childCount = chapFeeContainer.childCount
        val containerHeight = chapFeeContainer.measuredHeight / 2
        for (i in 0 until childCount) {
            val view = chapFeeContainer.getChildAt(i)
            if (view.visibility == View.VISIBLE) {
                if (view.measuredHeight > containerHeight) {
                    return false
                }
                if (view.measuredHeight > minHeight && view.measuredHeight < containerHeight) {
                    return true
                }
            }
        }
        return false
    }

    fun onPause() {
        if (isShortBook) {
            viewTreeObserver.removeOnWindowFocusChangeListener(focusChange)
            stayTimeReporter.onFragmentPause()
        }
    }

    /**
     * After exposure, focus tracking is re-attached here because onPause removed the listener.
     */
    fun onResume() {
        if(isShortBook) {
            stayTimeReporter.onFragmentResume()
            if (isShortBook && stayTimeReporter.isExposed){
                viewTreeObserver.addOnWindowFocusChangeListener(focusChange)
            }
        }


    }

    /**
     * Marks the recharge content as exposed for the stay-time reporter; non-short books skip it.
     */
    fun onRechargeExposed(){
        if (isShortBook){
            stayTimeReporter.onExposed()
        }
    }

    /**
     * Applies only when marginTop is null. With a 2000px root, short or VIP books get a 400px top
     * margin and wrap height; otherwise the container is 1200px tall with no top margin.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (marginTop == null) {
            val containerLp = chapFeeContainer.layoutParams
            if (containerLp is MarginLayoutParams) {
                if (isShortBook || isVipMode) {
                    containerLp.topMargin = (rootView.measuredHeight * 0.2f).toInt()
                    containerLp.height = -2
                } else {
                    containerLp.topMargin = 0
                    containerLp.height = (rootView.measuredHeight * 0.6f).toInt()
                }
                chapFeeContainer.layoutParams = containerLp
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if(isShortBook) {
            viewTreeObserver.addOnWindowFocusChangeListener(focusChange)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The fade band goes inside the container only when it fills the view and a visible child
        // of moderate height exists; otherwise the band sits just above the container so the color
        // fades in before it.
        if (matchParent && hasVisibleBlockView(30.dpToPx().toInt())) {
            coverRectF.set(
                    0f,
                    chapFeeContainer.top.toFloat(),
                    width.toFloat(),
                    chapFeeContainer.top.toFloat() + 30.dpToPx().toFloat()
            )
        } else {
            coverRectF.set(
                    0f,
                    chapFeeContainer.top.toFloat() - 30.dpToPx().toFloat(),
                    width.toFloat(),
                    chapFeeContainer.top.toFloat()
            )
        }
        // Rebuilding after every layout keeps the gradient aligned with the container's current
        // top.
        updateCover()
    }

    /**
     * Fades vertically from coverColor with its alpha bits cleared (fully transparent) to the
     * opaque coverColor across the band. The end x of left + 1 makes the fade vertical, and CLAMP
     * keeps the area above the band transparent and everything below it solid.
     */
    private fun updateCover() {
        coverGradient = LinearGradient(
                coverRectF.left,
                coverRectF.top,
                coverRectF.left + 1,
                coverRectF.bottom,
                coverColor and 0x00ffffff,
                coverColor,
                Shader.TileMode.CLAMP
        )
        invalidate()
    }

    /**
     * Runs once; later calls return early while the view exists. The click is debounced to 1000
     * ms, tracked, then forwarded, and an exposure event is sent after the view is added.
     */
    fun addLastChapterTipView(listener: View.OnClickListener) {
        if (lastRecommendView != null) {
            return
        }
        lastRecommendView = BookRecommendViewProvider.createRecommendView(context, chapFeeContainer)
        val viewTrack = ViewTrack(lastRecommendView!!, { _, _, _ -> false })

        val tempMap = JSONObject()
        tempMap.put("page_type", "read")
        tempMap.put("page", "阅读器")
        tempMap.put("position", "splicing_recommend")
        tempMap.put("chapter_status", "未购买")
        tempMap.put("book_id", bookId)

        lastRecommendView?.withDebounceClick(1000) {
            doTrackEvent(viewTrack, "click_read_content", tempMap)
            listener.onClick(it)
        }
        // Animation plays only if the view contains that slot.
        lastRecommendView?.findViewById<View>(ResourceIdSlots.idSlotSmallD)?.let {
            BookRecommendViewProvider.playAnim(it)
        }
        chapFeeContainer.addView(lastRecommendView, LayoutParams(-1, 48.dpToPx()).apply {
            setMargins(0, 16.dpToPx(), 0, 0)
            gravity = Gravity.BOTTOM
        })
        doTrackEvent(viewTrack, "get_read_content", tempMap)
        // currentTheme is null if no theme has arrived yet.
        BookRecommendViewProvider.updateTheme(lastRecommendView, currentTheme)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Paints the status layer's background in the cover color just before that layer draws.
        if (child == pageStatusBinding.contentLayout) {
            canvas.drawColor(coverColor)
        }
        // Fills the whole view with the gradient just before the container draws, but only when it
        // has children; because of CLAMP, the rect shows transparent above the band and solid
        // below it.
        if (child == chapFeeContainer && chapFeeContainer.childCount > 0) {
            paint.shader = coverGradient
            canvas.drawRect(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    paint
            )
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    /** 短篇时绘制顶部渐变和下方背景色 */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Paints a 120dp fade from the top, then solid coverColor down to the bottom. The shader
        // is cleared before the solid fill because the paint is shared with drawChild.
        if (isShortBook) {
            if (chapFeeContainer.childCount != 0) {
                val height = 120.dpToPx().toFloat()
                val colorShader =
                        LinearGradient(
                                0f, 0f, 0f, height,
                                coverColor and 0x00ffffff, coverColor, Shader.TileMode.CLAMP
                        )
                paint.shader = colorShader
                canvas.drawRect(0f, 0f, width.toFloat(), height, paint)
                paint.shader = null
                paint.color = coverColor
                canvas.drawRect(0f, height, width.toFloat(), getHeight().toFloat(), paint)
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isShortBook)
            viewTreeObserver.removeOnWindowFocusChangeListener(focusChange)
    }

    /**
     * Moves the lifecycle back to STARTED.
     */
    fun onHide(){
        ILog.i("unLockAd", "feehide }")
        this.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

    }

    /**
     * Non-short books resume the ad-unlock and check-in providers here; short books do it in
     * onFeePageShow.
     */
    fun onShow() {
        this.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        ILog.i("unLockAd", "feeshow: ${bookUnlockAdViewProvider?.bookId()} ${bookUnlockAdViewProvider?.hashCode() ?: 0}")

        if (!isShortBook) {
            bookUnlockAdViewProvider?.onResume()
            checkInViewProvider?.onResume()
        }

    }

    fun onFeePageShow(){
        if (isShortBook) {
            bookUnlockAdViewProvider?.onResume()
            checkInViewProvider?.onResume()
        }
    }

    /**
     * Hides the loading frame and shows the error layer. A null or empty tip falls back to the
     * default string, and retry clicks are debounced before reaching click.
     */
    override fun showStatusError(errorTips :String?, click: ((View) -> Unit)?){
        pageStatusBinding.frame.visibility = View.GONE
        pageStatusBinding.contentLayout.visibility = View.VISIBLE
        if (errorTips != null && errorTips.isNotEmpty()) {
            pageStatusBinding.retryView.text = errorTips
        } else {
            pageStatusBinding.retryView.text = context.getString(StringIds.defaultErrorTip)
        }
        pageStatusBinding.errorBtn.withDebounceClick {
            click?.invoke(it)
        }
    }

    override fun hideStatusView() {
        pageStatusBinding.frame.visibility = View.GONE
        pageStatusBinding.contentLayout.visibility = View.GONE
    }

    override fun showStatusLoading() {
        pageStatusBinding.frame.visibility = View.VISIBLE
        pageStatusBinding.contentLayout.visibility = View.GONE
    }

    /**
     * Missing providers count as false, so the ad view is hidden; the check-in view's visibility
     * is left to its provider.
     */
    fun showAdUnlockAndCheckInViews() {
        val showAdUnlockTip = bookUnlockAdViewProvider?.isShowAdTip ?: false
        val isShowCheckInTip = checkInViewProvider?.shouldShowCheckInTip() ?: false
        adUnlockView?.visibility = if (showAdUnlockTip) View.VISIBLE else View.GONE
        checkInViewProvider?.updateView(isShowCheckInTip)
    }

    fun hideAdUnlockAndCheckInViews() {
        adUnlockView?.visibility = View.GONE
        checkInView?.visibility = View.GONE
    }


    fun reportFeeTime(){
        stayTimeReporter.report()
    }


    /**
     * Destroys the providers, moves the lifecycle to DESTROYED, clears the store's ViewModels, and
     * reports stay time. That report builds the reporter if it was never used, whatever
     * isShortBook is.
     */
    fun onDestroy(){
        bookUnlockAdViewProvider?.onDestroy()
        checkInViewProvider?.onDestroy()
        this.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        vmStore.clear()
        reportFeeTime()
        lastRecommendView?.clearAnimation()
        chapFeeContainer.removeAllViews()
    }

    /**
     * Setting coverColor triggers updateCover through its observer; the theme is also stored for a
     * recommend view created later.
     */
    fun onThemeBeanChanged(theme: ThemeBean) {
        coverColor = theme.bgColor
        currentTheme = theme
        pageStatusBinding.retryView.setTextColor(theme.fontColor)
        pageStatusBinding.errorBtn.setTextColor(theme.fontColor)
        pageStatusBinding.errorBtn.backgroundTintList = ColorStateList.valueOf(theme.fontColor)
        BookRecommendViewProvider.updateTheme(lastRecommendView, theme)

        chapFeeView?.onReadThemeChanged(theme)
    }

}
