/*
 * Shows a horizontal strip of up to 12 book covers, optionally followed by a "slide for more"
 * cell, and turns a drag past the end of the strip into a callback. bindData rebuilds the whole
 * child tree and wires up a SlideMoreAdapter. It also adds a scroll listener that records in
 * isAtEnd whether the last item is completely visible. The list's touch listener reads isAtEnd:
 * when the finger keeps pulling left at the end, it shifts the list left by half the finger travel
 * and switches the slide-more cell's text and arrow at a threshold through updateSlideMoreState.
 * On release it fires onSlideMoreListener and animates everything back in animateReset. The
 * adapter passes the slide-more arrow and text views back to the outer view so these touch
 * handlers can update them.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.readnovel.book.store.impl.DrawableIds
import com.torbedor.readnovel.book.store.impl.ViewIds
import com.torbedor.readnovel.book.store.impl.LayoutIds
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookItemHorizontalBinding
import com.torbedor.readnovel.book.store.impl.databinding.StoreBookItemHorizontalGroupBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.base.util.dpToPx

/**
 * The public fields are read at different times. onBookClickListener is read on each click, so it
 * can change at any time. exposeListener is captured by the adapter when bindData runs, so a later
 * assignment only takes effect at the next bindData. The item* fields are read when book holders
 * are created, and the slide-more style fields are read each time that cell is bound.
 */
class SlideForMoreHorizontalGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val VIEW_TYPE_BOOK = 0
        private const val VIEW_TYPE_SLIDE_MORE = 1
        /**
         * This is the damped distance past the end that arms the slide-more callback; because
         * movement is halved, the finger has to travel about twice this far.
         */
        private const val TRIGGER_THRESHOLD_DP = 20
    }

    /**
     * 点击书籍回调
     */
    var onBookClickListener: ((View, ChannelBook) -> Unit)? = null

    /**
     * 滑到末尾继续拖动超过阈值后松手的回调
     */
    var onSlideMoreListener: (() -> Unit)? = null

    /**
     * 曝光监听器
     */
    var exposeListener: ((View, ExposedSource) -> Unit)? = null

    /**
     * 是否显示边缘阴影分隔条（默认显示）
     */
    var showEdgeShadow: Boolean = true

    /**
     * 横滑末尾“更多”入口的背景
     */
    var slideMoreBackgroundResId: Int = DrawableIds.slideMoreBackground

    /**
     * 横滑末尾“更多”入口的文字颜色
     */
    @ColorRes
    var slideMoreTextColorResId: Int = ColorIds.slideMoreText

    /**
     * 横滑末尾“更多”入口的箭头着色（0代表不着色）
     */
    @ColorRes
    var slideMoreArrowTintResId: Int = 0

    /**
     * 透传给书籍列表的通用配置
     */
    var itemShowViewCountIcon: Boolean = true
    var itemForceShowTtsEntry: Boolean = false
    var itemTitleTextColorResId: Int = ColorIds.bookTitleText

    /**
     * Binding from the latest bindData; it stays null until the first call, and while it is null
     * checkExpose does nothing.
     */
    private var listBinding: StoreBookItemHorizontalGroupBinding? = null
    /**
     * Written only by the scroll listener; it is true when the final adapter item (the slide-more
     * cell when shown) is completely visible, and it is the only gate for entering overscroll.
     */
    private var isAtEnd: Boolean = false
    // 触发阈值(px)
    private var triggerThresholdPx = TRIGGER_THRESHOLD_DP.dpToPx()

    private var adapter: SlideMoreAdapter? = null

    // 手动实现overscroll相关状态
    private var lastTouchX = 0f
    /**
     * How far the list is shifted left, in pixels; it never stays negative and is reset on each
     * ACTION_DOWN and in animateReset.
     */
    private var overScrollDistance = 0f
    private var isInOverScrollMode = false

    /**
     * Views of the most recently bound slide-more cell, supplied through onSlideMoreBind; they are
     * null when showSlideMore is false or the cell hasn't been bound yet, and then state changes
     * update nothing visible.
     */
    private var slideMoreArrow: ImageView? = null
    private var slideMoreText: TextView? = null
    /**
     * Lets updateSlideMoreState run its text and arrow changes only when the armed state flips,
     * not on every move event.
     */
    private var isTriggered: Boolean = false // 标记是否已经达到触发阈值

    /**
     * 计算书籍封面的宽度：屏幕宽度扣除边距后 3 等分
     */
    private fun calculateBookWidth(context: Context): Int {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val offset = 12.dpToPx().toInt()
        val itemMargin = 8.dpToPx().toInt()
        val edge = 12.dpToPx().toInt()

        // Worked example at 3px per dp on a 1080px screen: 1080 − 36·4 − 24·2 − 36 = 852, so each
        // cover is 284px wide; the integer division drops any remainder.
        val availableWidth = screenWidth - offset * 4 - itemMargin * 2 - edge

        // 3等分
        return availableWidth / 3
    }
    
    /**
     * 计算阴影高度：封面高度（宽度 * 100 / 76）再加 40dp
     */
    private fun calculateShadowHeight(): Int {
        val bookWidth = calculateBookWidth(context)
        // Cover height uses a 76:100 width-to-height ratio, so in the example 284 becomes 373px,
        // and adding 40dp (120px) makes the dividers 493px tall.
        return (bookWidth * 100f / 76f).toInt() + 40.dpToPx().toInt()
    }

    /**
     * Rebuilds everything from scratch, so it can be called again to rebind; null data gives an
     * empty list, which shows only the slide-more cell when showSlideMore is true.
     */
    fun bindData(
        data: List<ChannelBook>?,
        showCategory: Boolean = false,
        showSlideMore: Boolean = true
    ) {
        // 清理之前的子视图
        removeAllViews()

        // Inflated with attachToRoot false and added only at the end, after all configuration is
        // done.
        val binding =
            StoreBookItemHorizontalGroupBinding.inflate(LayoutInflater.from(context), this, false)

        // 初始化指示条高度
        val shadowHeight = calculateShadowHeight()
        binding.leftDivider.layoutParams = binding.leftDivider.layoutParams.apply { height = shadowHeight }
        binding.rightDivider.layoutParams = binding.rightDivider.layoutParams.apply { height = shadowHeight }

        // 当showEdgeShadow为false时，完全隐藏指示条
        if (!showEdgeShadow) {
            // The scroll listener also checks showEdgeShadow, so while it is false the dividers
            // never reappear.
            binding.leftDivider.visibility = View.GONE
            binding.rightDivider.visibility = View.GONE
        }

        binding.list.apply {
            // 允许列表阻止父布局拦截事件
            setDisallowParentInterceptTouchEvent(true)
            disallowParentNestedScrolling = true
            setNeedInterceptOrientation(LinearLayoutManager.HORIZONTAL)

            layoutManager = LinearLayoutManager(
                this@SlideForMoreHorizontalGroupView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            // Only the first 12 books are kept; with showSlideMore the adapter then holds 13
            // items, at indices 0–12.
            val itemList = data?.take(12) ?: emptyList()
            val adapter = SlideMoreAdapter(
                books = itemList,
                showCategory = showCategory,
                showSlideMore = showSlideMore,
                onBookClick = { view, book ->
                    onBookClickListener?.invoke(view, book)
                },
                onSlideMoreBind = { arrowView, textView ->
                    slideMoreArrow = arrowView
                    slideMoreText = textView
                },
                viewExposedListener = exposeListener
            )
            // Stored in the outer field as well as on the RecyclerView, because the local name
            // shadows both.
            this@SlideForMoreHorizontalGroupView.adapter = adapter
            this.adapter = adapter

            ListLayoutExposeHelper(this)

            // 监听RecyclerView的滚动，控制阴影显示/隐藏
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                        ?: return

                    val firstCompletelyVisibleItemPosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()

                    // 左侧阴影：只有不在第一个位置时才显示，且开关为true时才显示
                    if (showEdgeShadow && firstCompletelyVisibleItemPosition != 0) {
                        binding.rightDivider.visibility = View.VISIBLE
                    } else {
                        binding.rightDivider.visibility = View.GONE
                    }

                    val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    val totalItemCount = recyclerView.adapter?.itemCount ?: 0
                    // Example: with 13 items and the last completely visible index 12, 12 ≥ 12
                    // makes isAtEnd true; an empty adapter never counts as at the end.
                    isAtEnd =
                        totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1

                    // 右侧阴影：只有不在最后一个位置时才显示，且开关为true时才显示
                    if (showEdgeShadow && totalItemCount > 0 && lastVisibleItem < totalItemCount - 1) {
                        // leftDivider stays visible while the final item is not yet completely
                        // visible and is hidden once it is.
                        binding.leftDivider.visibility = View.VISIBLE
                    } else {
                        binding.leftDivider.visibility = View.GONE
                    }
                }
            })
        }

        // 关闭 clipChildren，允许view超出父view的边界
        binding.root.clipChildren = false
        // With clipping off, the list can draw outside its bounds while it is translated during
        // overscroll.
        binding.root.clipToPadding = false
        this.clipChildren = false
        this.clipToPadding = false

        // 设置overscroll监听
        setupOverScrollListener(binding)

        listBinding = binding
        addView(binding.root)
    }

    private fun setupOverScrollListener(binding: StoreBookItemHorizontalGroupBinding) {
        // Returning true keeps the RecyclerView from seeing that event. DOWN, UP and CANCEL always
        // fall through, so the list still starts and ends its own gestures normally.
        binding.list.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // rawX is in screen coordinates, so it is not affected when this handler moves
                    // the list through translationX.
                    lastTouchX = event.rawX
                    overScrollDistance = 0f
                    isInOverScrollMode = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.rawX
                    // Positive when the finger moves left, which is the direction that scrolls the
                    // content toward the end.
                    val deltaX = lastTouchX - currentX // 正数表示向右滑动（超过右边界）
                    lastTouchX = currentX

                    // 如果在末尾且继续向右滑动，进入overscroll模式
                    if (isAtEnd && deltaX > 0 && !isInOverScrollMode) {
                        // Overscroll starts only on a leftward move after the scroll listener has
                        // reported the end; isAtEnd is not checked again while in this mode.
                        isInOverScrollMode = true
                    }

                    // Half of each move is added, so dragging 40px past the end shifts the list
                    // 20px; dragging back to the right subtracts in the same way.
                    if (isInOverScrollMode) {
                        // 计算overscroll距离
                        overScrollDistance += deltaX * 0.5f // 阻尼系数

                        // When the drag returns to or behind the point where overscroll began, the
                        // list snaps back to 0 and normal scrolling resumes on the following
                        // moves.
                        if (overScrollDistance <= 0) {
                            // 如果已经回到边界或以内，退出overscroll模式
                            overScrollDistance = 0f
                            isInOverScrollMode = false
                            binding.list.translationX = 0f
                            updateSlideMoreState(false)
                        } else {
                            // 应用overscroll效果到内容（负值表示向左移动）
                            binding.list.translationX = -overScrollDistance

                            // 更新触发状态
                            val shouldTrigger = overScrollDistance >= triggerThresholdPx
                            // A negative translation moves the list left, exposing space past its
                            // right edge; the cell switches to its armed look once the shift
                            // reaches triggerThresholdPx.
                            updateSlideMoreState(shouldTrigger)

                        }
                        // Consuming the move stops the RecyclerView from scrolling at the same
                        // time as the list is being shifted.
                        return@setOnTouchListener true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 处于overscroll且已达到阈值时，触发回调
                    if (isInOverScrollMode && isTriggered) {
                        // The callback also fires on CANCEL, as long as the threshold was still
                        // met at that moment.
                        onSlideMoreListener?.invoke()
                    }

                    // 带动画回到原位
                    animateReset(binding)

                    // The reset runs on every UP and CANCEL, even after ordinary scrolls, and it
                    // clears isTriggered.
                    isInOverScrollMode = false
                }
            }

            false // 不消费事件，交给其他监听器处理
        }
    }

    /**
     * Called with the current threshold result on each overscroll move, and does nothing unless
     * that result differs from isTriggered.
     */
    private fun updateSlideMoreState(shouldTrigger: Boolean) {
        if (isTriggered != shouldTrigger) {
            isTriggered = shouldTrigger
            val textId =
                if (shouldTrigger) StringIds.slideMoreTriggered else StringIds.slideMoreIdle
            slideMoreText?.text = context.getString(textId)

            // 箭头旋转动画
            slideMoreArrow?.let { arrow ->
                if (shouldTrigger) {
                    // 旋转到180度
                    val animator = ObjectAnimator.ofFloat(
                        arrow,
                        "rotation",
                        arrow.rotation,
                        180f
                    )
                    // When armed, the arrow turns from its current angle to 180° over 200ms.
                    animator.duration = 200
                    animator.interpolator = DecelerateInterpolator()
                    animator.start()
                } else {
                    // 回到默认箭头，继续旋转到360度（带动画）
                    val animator = ObjectAnimator.ofFloat(
                        arrow,
                        "rotation",
                        arrow.rotation,
                        360f
                    )
                    // When disarmed, the arrow keeps turning forward to 360° instead of reversing,
                    // and the end listener then sets it to 0. This looks the same, and the next
                    // arming starts again from 0 toward 180.
                    animator.duration = 200
                    animator.interpolator = DecelerateInterpolator()

                    // 等待旋转为360度后，立刻把旋转修改为0
                    animator.addListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            arrow.rotation = 0f
                        }
                    })

                    animator.start()
                }
            }
        }
    }

    /**
     * Animates translationX back to 0 over 250ms and restores the idle text.
     */
    private fun animateReset(binding: StoreBookItemHorizontalGroupBinding) {
        // 内容带动画回到原位
        binding.list.animate()
            .translationX(0f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
            .start()

        overScrollDistance = 0f

        // 恢复UI状态
        val text = context.getString(StringIds.slideMoreIdle)
        // If the cell was still armed at release, the arrow snaps to 0 at once instead of
        // animating back.
        if (isTriggered) {
            isTriggered = false
            slideMoreText?.text = text
            slideMoreArrow?.rotation = 0f // 瞬间归零
        } else {
            // Otherwise any rotation left over, such as a 360° turn still running, animates back
            // to 0 over 200ms.
            isTriggered = false
            slideMoreText?.text = text

            // 箭头旋转动画
            slideMoreArrow?.let { arrow ->
                val animator = ObjectAnimator.ofFloat(
                    arrow,
                    "rotation",
                    arrow.rotation,
                    0f
                )
                animator.duration = 200
                animator.interpolator = DecelerateInterpolator()
                animator.start()
            }
        }
    }

    /**
     * Sets exposeRectIsDirty on the list before asking its helper to run checkExpose.
     */
    fun checkExpose(exposedSource: ExposedSource) {
        listBinding?.list?.let { layout ->
            ListLayoutExposeHelper.getExpose(layout).exposeRectIsDirty = true
            ListLayoutExposeHelper.getExposeHelper(layout)?.checkExpose(exposedSource)
        }
    }

    /**
     * Books come first, then one trailing slide-more cell when showSlideMore is set; the adapter
     * is an inner class so it can read the outer view's style fields and calculateBookWidth.
     */
    inner class SlideMoreAdapter(
        private val books: List<ChannelBook>,
        private val showCategory: Boolean,
        private val showSlideMore: Boolean,
        private val onBookClick: (View, ChannelBook) -> Unit,
        private val onSlideMoreBind: (ImageView, TextView) -> Unit,
        private val viewExposedListener: ((View, ExposedSource) -> Unit)?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = books.size + if (showSlideMore) 1 else 0

        override fun getItemViewType(position: Int): Int {
            // Example: with 12 books, positions 0–11 are books and position 12 is the slide-more
            // cell.
            return if (position < books.size) VIEW_TYPE_BOOK else VIEW_TYPE_SLIDE_MORE
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_BOOK -> {
                    val binding = StoreBookItemHorizontalBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                    // The item* settings are copied only when the holder is created, so changing
                    // them later affects only holders created after that.
                    binding.bookView.apply {
                        offsetX = 12.dpToPx().toInt()  // 12dp外边距
                        marginHor = 8.dpToPx().toInt() // 设置8dp左右边距
                        forceShowTtsEntry = itemForceShowTtsEntry
                        showViewCountIcon = itemShowViewCountIcon
                        titleTextColorResId = itemTitleTextColorResId
                        measureBookSize(3)
                    }
                    BookViewHolder(binding).also { onBookViewHolderCreated(it) }
                }
                else -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.slideMoreItem, parent, false)

                    // 设置高度为与封面高度相同
                    val bookWidth = calculateBookWidth(parent.context)
                    // The slide-more cell gets the same cover height that calculateShadowHeight
                    // uses before adding 40dp, which is 373px in the worked example.
                    val bookHeight = (bookWidth * 100f / 76f).toInt()

                    // If inflation left no layout params, a wrap-content width is used; either way
                    // the height is overwritten below.
                    val layoutParams = view.layoutParams ?: ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, bookHeight
                    )
                    layoutParams.height = bookHeight
                    view.layoutParams = layoutParams

                    SlideMoreViewHolder(view)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is BookViewHolder -> {
                    val book = books[position]
                    UITrack.setUiTrackable(holder.binding.root, book)
                    // The TTS entry is enabled only when resolvedBookJumpType() returns 1.
                    holder.binding.bookView.enableTtsEntry = book.resolvedBookJumpType() == 1
                    holder.binding.bookView.bindData(book, true)
                    // bindCategory is called only when showCategory is true.
                    if (showCategory) {
                        holder.binding.bookView.bindCategory(book.categoryName)
                    }

                    // The listener is set again on every bind so it always carries this position's
                    // book, and clicks reach the outer listener read at click time.
                    holder.binding.root.withDebounceClick {
                        onBookClick(holder.binding.root, book)
                    }
                }

                is SlideMoreViewHolder -> {
                    holder.itemView.setBackgroundResource(slideMoreBackgroundResId)
                    holder.text.setTextColor(ContextCompat.getColor(holder.itemView.context, slideMoreTextColorResId))

                    // A value of 0 means no tint, so any earlier filter is cleared.
                    if (slideMoreArrowTintResId != 0) {
                        holder.arrow.setColorFilter(ContextCompat.getColor(holder.itemView.context, slideMoreArrowTintResId))
                    } else {
                        holder.arrow.clearColorFilter()
                    }

                    // These views are handed to the outer view before being reset, so later
                    // overscroll updates go to this cell.
                    onSlideMoreBind(holder.arrow, holder.text)
                    // 重置图标和文字状态
                    holder.arrow.rotation = 0f
                    holder.text.text = holder.itemView.context.getString(StringIds.slideMoreIdle)
                }
            }
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            // 当ViewHolder附加到窗口时，通知曝光检查
            if (holder is BookViewHolder) {
                // Posted so the expose callback runs later on the main thread rather than during
                // the attach itself.
                holder.itemView.post {
                    holder.maybeExposeCallback?.invoke(ExposedSource.AttachedToWindow)
                }
            }
        }

        private fun onBookViewHolderCreated(viewHolder: BookViewHolder) {
            // Forwards exposure events together with the holder's exposeView; if no listener was
            // passed to the adapter, nothing happens.
            viewHolder.maybeExposeCallback = { exposedSource ->
                viewExposedListener?.invoke(viewHolder.exposeView, exposedSource)
            }
        }

        inner class BookViewHolder(val binding: StoreBookItemHorizontalBinding) :
            ExposableViewHolder(binding.root)

        inner class SlideMoreViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            /**
             * The layout must contain both ids; if one is missing, !! throws NullPointerException
             * when the holder is created.
             */
            val arrow: ImageView = itemView.findViewById<ImageView>(ViewIds.slideMoreArrow)!!
            val text: TextView = itemView.findViewById<TextView>(ViewIds.slideMoreText)!!
        }
    }
}
