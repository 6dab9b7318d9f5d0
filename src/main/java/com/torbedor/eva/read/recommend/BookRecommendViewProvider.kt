/*
 * Builds and drives the recommended-books block that a reader page shows at a chapter's end: a
 * ListLayout backed by a MultiTypeAdapter, an inline tip view, and a floating copy of that tip
 * pinned to the bottom of the page container. The expected order is createRecommendListView, then
 * initDataAndView, with setData swapping items later; show subscribes to theme changes that
 * restyle both tips. A pre-draw listener on pageParentView re-checks the inline tip's position in
 * scroll mode and trades visibility between the inline and floating tips. Clicking either tip
 * jumps forward with gotoBookNextPage and logs a click event. destroy cancels animators,
 * unsubscribes and detaches the floating tip.
 */
package com.torbedor.eva.read.recommend

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.eva.read.ADConst
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.model.RecommendEmptyData
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.reader.ui.ResourceRefSlots
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.sdk.layout.list.ListLayout

import org.json.JSONObject

/**
 * Holds all view state for one recommend block; the presenter supplies the fragment, the layout
 * core, paging and the book id.
 */
class BookRecommendViewProvider(
    private val presenter: BookRecommendPresenter
) {

    private var adpter: MultiTypeAdapter? = null
    private var recommendBean: List<RecommendBean>? = null
    private var themeObs: Observer<ThemeBean>? = null
    private var tipFloatView: View? = null
    /**
     * Reused by topOnScreen on every pre-draw pass to avoid a new array per frame, so each result
     * must be read before the next call.
     */
    private val locationBuffer = IntArray(2)
    /**
     * Every tip animator repeats forever, so each one is kept here for destroy to cancel.
     */
    private val tipAnimators = mutableListOf<ObjectAnimator>()

    var listView: ListLayout? = null
    var listLayoutExposeHelper: ListLayoutExposeHelper? = null
    var tip: View? = null
    /**
     * Set in createRecommendListView as page layout height plus scroll-top height; onViewExposed
     * ignores cells whose top is at or below it.
     */
    var screenHeight = 0
    /**
     * Moves the pre-draw listener from the old container to the new one; the isAlive check matters
     * because removing a listener from a dead ViewTreeObserver throws.
     */
    var pageParentView: FrameLayout? = null
        set(value) {
            field?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(floatViewPreDrawListener)
            field = value
            value?.viewTreeObserver?.addOnPreDrawListener(floatViewPreDrawListener)
        }
    var currentTheme: ThemeBean? = null
    /**
     * One-shot guard for exposeList, cleared only by destroy.
     */
    var isExposeInFlip = false
    /**
     * Set by createTipView and read when initDataAndView builds RecommendBinder and installs the
     * parent-intercept rule, so its value at that moment is what counts.
     */
    var unlock = false

    // effect mode 3 is the scrolling page mode
    val isScrollMode: Boolean
        get() = getCore().getcurrentEffectMode() == 3

    private val isFloatViewShowing: Boolean
        get() = tipFloatView?.visibility == View.VISIBLE

    /**
     * Runs before each frame of pageParentView; outside scroll mode the floating tip is always
     * hidden, and returning true never cancels the draw.
     */
    private val floatViewPreDrawListener =
        ViewTreeObserver.OnPreDrawListener {
            if (isScrollMode) updateFloatView() else showFloatView(false)
            true
        }

    /**
     * Reports a recommend cell as exposed at most once unless forced, and only while it is visibly
     * inside the list.
     */
    fun onViewExposed(view: View, exposedSource: ExposedSource) {
        // Outside scroll mode, cells count as exposed only on the chapter's last page.
        if (!isScrollMode && !getCore().isChapterLastPageCur(false)) return
        UITrack.getUiTrack(view)?.trackable?.takeIf { it.isExposed }?.let { return }
        val expose = ListLayoutExposeHelper.getExpose(view)
        expose.updateExposeRectIfDirty()
        val cellRect = expose.locationRect
        // A zero-width or zero-height rect means the cell is not laid out yet.
        if (cellRect.width() == 0 || cellRect.height() == 0) return

        val clipRegion = Rect()
        val location = IntArray(2)
        // With no listView the clip rect stays empty, Rect.intersects returns false and nothing is
        // reported.
        listView?.let { lv ->
            lv.getLocationOnScreen(location)
            clipRegion.set(location[0], location[1], location[0] + lv.width, location[1] + lv.height)
        }
        if (cellRect.top < screenHeight && Rect.intersects(clipRegion, cellRect)) {
            UITrack.getUiTrack(view)?.also { uiTrack ->
                if (exposedSource.isForce || uiTrack.trackable?.isExposed != true) {
                    uiTrack.onExpose("get_read_content")
                }
            }
        }
    }

    /**
     * Returns the view's screen y, using the shared buffer.
     */
    private fun topOnScreen(view: View): Int {
        view.getLocationOnScreen(locationBuffer)
        return locationBuffer[1]
    }

    /**
     * Lets the list take over touch only while the parent has moved no more than 5dp vertically;
     * used by initDataAndView.
     */
    fun canScroll(v: View): Boolean = (v.parent as ViewGroup).let { it.translationY <= dpToPx(5f) }

    /**
     * Must run before initDataAndView, which attaches the adapter to the listView created here.
     */
    fun createRecommendListView(): View {
        val context = presenter.bookFragment.context
        listView = ListLayout(context!!).apply { layoutParams = ViewGroup.LayoutParams(-1, -2) }
        screenHeight = (
                presenter.bookFragment.mCore.pageLayoutHeight + presenter.bookFragment.mCore.scrollTopHeight
                ).toInt()
        listView?.apply {
            setDisallowParentInterceptTouchEvent(true)
            setResolveInterceptTouchEvent(true)
            layoutManager = LinearLayoutManager(presenter.bookFragment.context!!)
            listLayoutExposeHelper = ListLayoutExposeHelper(this)
        }
        listView?.apply {
            // Load-more is triggered from scroll events and asks the presenter for the next batch.
            useScrollEventToMonitorLoadMore()
            onLoadMore {
                presenter.loadMoreRecommendBook()
            }
        }
        return listView!!
    }

    /**
     * Floating tip: a click tries to go to the next page, hides itself even if navigation threw,
     * then logs the click.
     */
    fun createTipFloatView(group: ViewGroup): View =
        createRecommendView(presenter.bookFragment.context!!, group) {
            try {
                gotoBookNextPage(presenter.bookFragment)
            } catch (t: Throwable) {
            }
            showFloatView(false)
            doTrackEvent("click_read_content", tipParams)
        }.also {
            tipAnimators.add(startAnim(it.findViewById(ResourceIdSlots.idSlotSmallD)))
            tipFloatView = it
            currentTheme?.let { theme -> updateTheme(it, theme) }
            // Pinned 9dp above the container bottom, the same 9dp that updateFloatView uses as its
            // threshold; with no pageParentView the view is built but never attached.
            pageParentView?.addView(
                tipFloatView,
                FrameLayout.LayoutParams(-1, dpToPx(48)).apply {
                    gravity = Gravity.BOTTOM
                    bottomMargin = dpToPx(9)
                }
            )
        }

    /**
     * Inline tip: unlike the floating one it logs get_read_content as soon as it is created and
     * marks the block unlocked.
     */
    fun createTipView(group: ViewGroup): View =
        createRecommendView(presenter.bookFragment.context!!, group) {
            gotoBookNextPage(presenter.bookFragment)
            doTrackEvent("click_read_content", tipParams)
        }.also {
            tipAnimators.add(startAnim(it.findViewById(ResourceIdSlots.idSlotSmallD)))
            tip = it
            unlock = true
            doTrackEvent("get_read_content", tipParams)
        }

    /**
     * Releases everything the other methods attach: animators, the theme observer, the floating
     * tip and its pre-draw listener (through the pageParentView setter).
     */
    fun destroy() {
        listView = null
        tip?.clearAnimation()
        tipAnimators.forEach { it.cancel() }
        tipAnimators.clear()
        tip = null
        themeObs?.let { presenter.bookBookBrowserViewModel?.browserSettingTheme?.removeObserver(it) }
        unlock = false
        themeObs = null
        tipFloatView?.let { pageParentView?.removeView(it) }
        pageParentView = null
        tipFloatView = null
        isExposeInFlip = false
    }

    fun doTrackEvent(event: String, params: JSONObject?) {
        trackable?.doTrackEvent(event, params)
    }

    /**
     * The same flag both enables load-more and is passed to finishLoadMore.
     */
    fun enableLoadMore(enable: Boolean) {
        listView?.setLoadMoreEnable(enable)
        listView?.finishLoadMore(enable)
    }

    /**
     * Sends one exposure pass for the first visible item and the one after it; later calls do
     * nothing until destroy resets the flag.
     */
    fun exposeList() {
        if (isExposeInFlip) return
        isExposeInFlip = true
        listView?.let { lv ->
            if (lv.layoutManager != null) {
                val position = (lv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                lv.layoutManager!!.findViewByPosition(position)?.let {
                    onViewExposed(it, ExposedSource.AttachedToWindow)
                }
                lv.layoutManager!!.findViewByPosition(position + 1)?.let {
                    onViewExposed(it, ExposedSource.AttachedToWindow)
                }
            }
        }
    }

    fun getCore(): LayoutCore = presenter.bookFragment.mCore

    /**
     * Builds a new JSONObject on each read, so callers may change it freely.
     */
    val tipParams: JSONObject
        get() = JSONObject().apply {
            put("page_type", "read")
            put("page", "阅读器")
            put("position", "splicing_recommend")
            put("chapter_status", "已解锁")
            put("book_id", presenter.getBookId())
        }

    val trackable: ITrackable?
        get() = presenter.bookFragment as ITrackable

    /**
     * Registers both item binders; an unset recommendBean yields a single empty placeholder with
     * load-more turned off.
     */
    fun initDataAndView() {
        adpter = MultiTypeAdapter().also {
            it.register(
                RecommendBean::class.java,
                RecommendBinder(
                    presenter,
                    unlock,
                    ::onViewExposed
                )
            )
            it.register(
                RecommendEmptyData::class.java,
                RecommendEmptyBinder()
            )
        }
        // Local copy lets the when branch smart-cast the mutable property.
        val beans = recommendBean
        when {
            beans != null -> {
                adpter?.items = beans
                enableLoadMore(presenter.canLoadMore)
            }

            else -> {
                adpter?.items = listOf<Any>(RecommendEmptyData())
                listView?.setLoadMoreEnable(false)
            }
        }
        listView?.adapter = adpter
        if (unlock) listView?.setCanInterceptParentDown { canScroll(it) }
    }

    /**
     * Keeps the list even with no adapter yet, so a later initDataAndView still shows it.
     */
    fun setData(recommendBeans: List<RecommendBean>) {
        adpter?.let {
            it.items = recommendBeans
            it.notifyDataSetChanged()
        }
        recommendBean = recommendBeans
    }

    /**
     * The observer is tied to the fragment's lifecycle; destroy removes it early through themeObs.
     */
    fun show() {
        themeObs = Observer { updateNightMode(it) }
        presenter.bookBookBrowserViewModel?.browserSettingTheme?.observe(presenter.bookFragment, themeObs!!)
    }

    /**
     * The inline tip goes INVISIBLE so its layout slot stays, while the floating tip goes GONE;
     * the early return skips work when both already match.
     */
    fun showFloatView(showed: Boolean) {
        if (isFloatViewShowing == showed && this.tip?.visibility == if (showed) View.INVISIBLE else View.VISIBLE) return
        // The floating tip is created lazily the first time it must appear.
        if (showed && tipFloatView == null) pageParentView?.let { createTipFloatView(it) }
        this.tip?.visibility = if (showed) View.INVISIBLE else View.VISIBLE
        tipFloatView?.visibility = if (showed) View.VISIBLE else View.GONE
    }

    /**
     * Returns whether the floating tip should be shown; until both views are laid out it keeps the
     * current state.
     */
    fun updateFloatView(): Boolean {
        val tip = this.tip?.takeIf { it.isLaidOut } ?: return isFloatViewShowing
        val parentView = this.pageParentView?.takeIf { it.isLaidOut } ?: return isFloatViewShowing

        val parent = tip.parent as? View ?: return isFloatViewShowing
        val parentTop = topOnScreen(parentView)
        val parentBottom = parentTop + parentView.height
        val listTop = topOnScreen(parent)
        val listBottom = listTop + parent.height
        // True when the list's screen span overlaps the page container's span.
        val hasIntersection = listBottom > parentTop && listTop < parentBottom
        val threshold = parentBottom - dpToPx(9) - tip.height
        val margin = dpToPx(1)
        // The 1dp band stops flicker: with parentBottom 1100, a 27px gap, a 144px tip and a 3px
        // margin, threshold is 929; a tip top of 930 stays shown (above 926) but is not newly
        // shown (not above 932).
        val realThreshold = if (isFloatViewShowing) threshold - margin else threshold + margin
        val show = hasIntersection && topOnScreen(tip) > realThreshold

        showFloatView(show)
        return show
    }

    fun updateNightMode(bean: ThemeBean?) {
        currentTheme = bean
        updateTheme(this.tip, bean)
        updateTheme(tipFloatView, bean)
    }

    companion object {
        @SuppressLint("InflateParams")
        fun createRecommendView(context: Context, group: ViewGroup, listener: View.OnClickListener? = null): View =
            LayoutInflater.from(context).inflate(ResourceRefSlots.read_lazy_resource_include_layout, group, false).also {
                listener?.let { l -> it.withDebounceClick(1000L, l) }
            }

        /**
         * Starts the same bounce but does not keep the animator, so nothing here cancels it.
         */
        fun playAnim(view: View?) {
            startAnim(view)
        }

        /**
         * Moves the view 0 to 8dp and back, 500ms per leg, forever; the caller must cancel it.
         */
        private fun startAnim(view: View?): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, "translationY", 0f, dpToPx(8).toFloat()).apply {
                duration = 500L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = LinearInterpolator()
                start()
            }
        }

        /**
         * Does nothing when the view or theme is null; night uses a fixed dark background and
         * white text, day clears the icon tint and takes the theme's background color.
         */
        fun updateTheme(tipView: View?, bean: ThemeBean?) {
            val isNight = bean?.isNightMode ?: false
            if (tipView != null && bean != null) {
                // The text view is force-unwrapped, so the inflated layout must contain it.
                val tv = tipView.findViewById<TextView>(ResourceIdSlots.idSlotSmallO1)!!
                if (isNight) {
                    tipView.setBackgroundColor(Color.parseColor("#FF1D1D1D"))
                    tv.setTextColor(Color.WHITE)
                    tipView.findViewById<ImageView>(ResourceIdSlots.idSlotSmallD)?.setColorFilter(Color.parseColor("#aaFFFFFF"))
                } else {
                    tipView.findViewById<View>(ResourceIdSlots.idSlotSmallW6)?.visibility = View.VISIBLE
                    tv.setTextColor(Color.parseColor("#222222"))
                    tipView.findViewById<ImageView>(ResourceIdSlots.idSlotSmallD)?.setColorFilter(0)
                    tipView.setBackgroundColor(bean.bgColor)
                }
            }
        }

        /**
         * Scans page scenes 0, 1, 2 for the first matching ad item and navigates based on where it
         * was found, then stops.
         */
        fun gotoBookNextPage(bookFragment: BookFragment<out BrowserPresenter>) {
            // page scenes 0..2; ad ids 1005 and 1002 mark the recommend insert pages
            var i = 0
            outer@ while (i < 3) {
                val adList = bookFragment.mCore.getPageAdList(i)
                if (adList != null) {
                    for (item in adList) {
                        if (item.adId != ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND_TIP && item.adId != ADConst.JNI_AD_ITEM_ID_FEE_ORDER) continue
                        // Found on scene 0 outside scroll mode: a plain next-page turn is enough.
                        if (i == 0 && bookFragment.mCore.getcurrentEffectMode() != 3) {
                            bookFragment.mCore.onNextPage(0, 0)
                            break@outer
                        }
                        // Scene 0 in scroll mode maps to scene 2, others keep their index.
                        var curScene = if (i == 0) 2 else i
                        if (bookFragment.mCore.isHtmlFeePageCur) {
                            bookFragment.mCore.onGotoPage(curScene)
                            break@outer
                        }
                        // For a non-fee page, scene 1 then reads its offset from scene 0; scene 0
                        // in scroll mode reads from scene 2.
                        if (curScene == 1) curScene = 0
                        var iCurrentCIdPageOffset = bookFragment.mCore.getPageMinSrcOffset(curScene)
                        // A negative offset is replaced by the fixed 100000 before the position is
                        // built for the next catalog index.
                        iCurrentCIdPageOffset = if (iCurrentCIdPageOffset < 0) 100000 else iCurrentCIdPageOffset
                        val pos = core.createPosition(
                            bookFragment.mCore.getCatalogIndexCur() + 1,
                            iCurrentCIdPageOffset,
                            false
                        )
                        bookFragment.mCore.onGotoPosition(pos)
                        break@outer
                    }
                }
                i++
            }
        }
    }
}
