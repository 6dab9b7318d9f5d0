/*
 * Shows a banner of pages in a ViewPager2 that loops by starting deep in the adapter's position
 * range and reducing each page position with modulo realCount to a real index for the indicator. A
 * main-looper Handler runnable advances one page every five seconds. Touch-down pauses it, and
 * touch-up, cancel, window attach or resetViewData restart it. Touch interception sends vertical
 * drags to the parent and keeps horizontal drags for the pager. Callers set the adapter and then
 * call resetViewData with the real item count.
 */
package com.torbedor.base.banner

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.base.util.dpToPx

import gf.BannerViewIds
import gf.BannerLayouts

import kotlin.math.abs

@SuppressLint("MissingInflatedId")
class AutoScrollPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var viewPager: ViewPager2? = null
    private var bannerIndicatorView: BannerIndicatorView
    private lateinit var bannerLayout: FrameLayout

    private val autoScrollHandler = Handler(Looper.getMainLooper())
    private val autoScrollInterval = 5000L // 自动轮播时间间隔（毫秒）

    private var realIndex: Int = 0  //当前激活 index，banner 普通

    var realCount: Int = 0
    var currentPosition = 0 //当前点击的位置数才做自动轮播 index（含轮播补位）
    private var startX = 0f
    private var startY = 0f
    private var isHorizontalScroll = false

    init {
        val view = LayoutInflater.from(context).inflate(BannerLayouts.autoScrollPager, this, true)
        bannerLayout = view.findViewById(BannerViewIds.bannerLayout)!!
        viewPager = view.findViewById(BannerViewIds.bannerPager)
        bannerIndicatorView = view.findViewById(BannerViewIds.bannerIndicatorView)!!

        // Maps the looping position back to a real slot, for example position 203 with realCount 3
        // gives realIndex 2. With realCount 0 the callback does nothing, which also avoids a
        // division by zero.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (realCount == 0) return
                currentPosition = position
                realIndex = position % realCount
                setCurrentIndex(realIndex)
            }
        })

        // Runs after the view is laid out. At that point realCount is still 0 unless a caller has
        // already set it, so setCurrentIndex returns early.
        viewPager?.post {
            resetViewData()
        }
    }

    private var isTouching = false // 标记是否正在触摸

    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            // 只有在非触摸状态下才进行自动轮播
            if (!isTouching && realCount > 1) {
                // If the pager or its current item is null, this falls back to page 0.
                val nextR = viewPager?.currentItem?.plus(1) ?: 0
                viewPager?.setCurrentItem(nextR, true) // 自动轮播时带动画
                // The runnable reposts itself only while idle with more than one item. Otherwise
                // the chain ends until a touch-up, reattach or resetViewData starts it again.
                autoScrollHandler.postDelayed(this, autoScrollInterval)
            }

        }
    }

    /**
     * Overrides dispatch rather than intercept, so the pause happens even when a child page
     * consumes the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouching = true // 开始触摸，暂停自动轮播
                stopAutoScroll()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouching = false // 触摸结束，恢复自动轮播
                startAutoScroll()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun startAutoScroll() {
        // The first automatic step comes one full interval after starting, not right away.
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval)
    }

    private fun stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoScroll() // 控件附加到窗口时启动自动轮播
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll() // 控件从窗口分离时停止自动轮播
    }

    /**
     * 轮播图与 item 非同方向滑动 策略
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // 记录事件的起始位置
                startX = ev.x
                startY = ev.y
                isHorizontalScroll = false
                // Claims the gesture on DOWN so that a scrolling parent cannot take it before the
                // drag direction is known.
                parent.requestDisallowInterceptTouchEvent(true) // 禁止父布局拦截事件
            }

            MotionEvent.ACTION_MOVE -> {
                // 计算横向和纵向的滑动距离
                val deltaX = abs(ev.x - startX)
                val deltaY = abs(ev.y - startY)

                // 判断滑动方向
                if (!isHorizontalScroll) {
                    // Decides the direction only while no horizontal drag has been found. Equal
                    // deltas decide nothing, and a later MOVE tries again.
                    isHorizontalScroll = deltaX > deltaY
                    if (deltaY > deltaX) parent.requestDisallowInterceptTouchEvent(false)
                }

                // 横向滑动
                if (isHorizontalScroll) {
                    // A single item turns off pager input, so even a horizontal drag is released
                    // to the parent.
                    val disallowInterceptTouchEvent = realCount != 1
                    parent.requestDisallowInterceptTouchEvent(disallowInterceptTouchEvent)
                    return super.onInterceptTouchEvent(ev)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false) // 允许父布局拦截事件
            }
        }

        // 返回 super.onInterceptTouchEvent(ev) 处理默认事件
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // During a horizontal drag this layout does not consume the event, so unhandled events
        // bubble up.
        return if (isHorizontalScroll) {
            // 如果是横向滑动，不处理该事件
            false
        } else {
            // 其他情况交给父类处理（包括点击事件）
            super.onTouchEvent(ev)
        }
    }

    private fun setCurrentIndex(index: Int) {
        if (realCount == 0) return
        ILog.d(TAG, "setCurrentIndex:--realIndex:$realIndex")
        if (realCount == 1) {
            // INVISIBLE hides a single-item indicator but keeps its space, so the height does not
            // jump.
            bannerIndicatorView.visibility = View.INVISIBLE

        } else {
            bannerIndicatorView.visibility = View.VISIBLE
        }
        bannerIndicatorView.setTotalCount(realCount)
        bannerIndicatorView.curIndex = index
        setUserInputEnabled()
    }

    /**
     * 如果是单条，也不进行滑动
     */
    private fun setUserInputEnabled() {
        viewPager?.isUserInputEnabled = realCount != 1
    }

    /**
     * 初始道具或者自动轮播配置
     *
     * @param itemCount 实际条目数，非轮播数
     */
    fun resetViewData(itemCount: Int = realCount) {
        realIndex = 0
        this.realCount = itemCount
        // For example, itemCount 5 gives position 500. Since 500 % 5 is 0, this matches realIndex
        // 0 and leaves 500 pages of room to scroll backwards.
        currentPosition = itemCount * 100 % Int.MAX_VALUE
        viewPager?.setCurrentItem(currentPosition, false)
        setCurrentIndex(realIndex)
        setUserInputEnabled()
        stopAutoScroll()
        // When the view is not attached, onAttachedToWindow starts the scroll later instead.
        if (isAttachedToWindow) startAutoScroll()
        ILog.d(TAG, "resetViewData:realCount:$realCount--realIndex:$realIndex--currentPosition:$currentPosition")
    }

    fun setAdapter(adapter: MultiTypeAdapter) {
        viewPager?.adapter = adapter
    }

    fun setLayoutHeight(isBookChannel: Boolean = false) {
        val layoutParams = bannerLayout.layoutParams
        layoutParams.height = if (isBookChannel) {
            // The book channel uses an 82dp banner and every other use takes 92dp.
            dpToPx(82)
        } else {
            dpToPx(92)
        }
        bannerLayout.layoutParams = layoutParams
        requestLayout() // 强制刷新布局
    }

    fun setPointIndex() {
        if (realCount == 0) return
        // Uses modulo realCount + 1, and a result equal to realCount is clamped to the last item.
        // For example, currentPosition 503 with realCount 5 gives 503 % 6 = 5, so realIndex is 4.
        val tempIndex = currentPosition % (realCount + 1)
        ILog.d(TAG, "tempIndex---:$tempIndex")
        realIndex = when {
            tempIndex == realCount -> realCount - 1 //滚动到最后一条
            else -> tempIndex
        }
        var temPosition = currentPosition
        // Steps back to the nearest position whose slot equals realIndex. From 503 with realCount
        // 5, it steps to 499 because 499 % 5 = 4. This takes at most realCount - 1 steps.
        while (temPosition % realCount != realIndex) {
            temPosition--
        }
        currentPosition = temPosition
        viewPager?.setCurrentItem(currentPosition, false)
        setCurrentIndex(realIndex)
        ILog.d(TAG, "setPointIndex:--realIndex:$realIndex--currentPosition:$currentPosition")
    }

    companion object {
        /**
         * This tag labels every ILog line written by this view.
         */
        const val TAG = "AutoScrollPager"
    }
}
