/*
 * Builds a floating promotional ball from an inflated layout, attaches it to the activity's
 * content view when shown and detaches it when hidden. The init block binds the discount text,
 * image and bottom label, then may apply the lottery style, which fixes sizes and hides both text
 * views. show and hideSelf drive a private lifecycle registry: show sends ON_RESUME and attaches
 * the root with gravity and margins, while hideSelf makes the root invisible and later removes it
 * and sends ON_DESTROY. isShowing follows the last successful show or hide.
 */
package com.torbedor.eva.readUI.ui.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.WidgetRenewalBallBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * Renewal ball floating over the activity content.
 *
 * Behavior:
 * - Debounce single click [withDebounceClick].
 * - Hook [onClicked] only on valid click.
 */
class RenewalBall(
    private val activity: FragmentActivity,
    private val discountText: String? = null,
    private val imageUrl: String? = null,
    private val imageResId: Int? = null,
    private val showBottomLabel: Boolean = true,
    private val bottomLabelText: String? = null,
    // 是否使用抽奖活动样式
    private val isLotteryActivityStyle: Boolean = false,
    // 是否处于夜间模式（仅抽奖活动样式需要）
    private var isNightMode: Boolean = false,
    onClicked: (() -> Unit)? = null,
    onClosed: (() -> Unit)? = null
) : LifecycleOwner {
    /**
     * Starts in INITIALIZED and receives events only from show and hideSelf, so observers see it
     * resumed after show and destroyed after hideSelf's posted removal.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Inflated without a parent, so the root stays detached until show adds it to the activity.
     */
    private val viewBinding: WidgetRenewalBallBinding =
        WidgetRenewalBallBinding.inflate(LayoutInflater.from(activity))

    /**
     * Set to true only by show, after the activity check passes, and to false by hideSelf;
     * removing the view some other way does not reset it.
     */
    var isShowing: Boolean = false

    init {
        viewBinding.root.visibility = View.VISIBLE

        // Binding runs before the lottery style so that the style's GONE settings on firstText and
        // secondText override what these calls set.
        bindDiscountText(discountText)
        bindImage(imageUrl)
        bindBottomLabel()

        // 应用抽奖活动样式
        if (isLotteryActivityStyle) {
            applyLotteryActivityStyle()
        }

        viewBinding.clWidgetRenewalBall.withDebounceClick {
            onClicked?.invoke()
        }
        // Hides before notifying, so onClosed already sees isShowing as false.
        viewBinding.ivWidgetRenewalBallClose.withDebounceClick {
            hideSelf()
            onClosed?.invoke()
        }
    }

    /**
     * Sizes follow from the numbers: in the 80dp root, the 72dp container sits at bottom-start,
     * which leaves an 8dp strip along the top and the end. The 16dp close icon is pinned top-end,
     * so it overlaps the container's corner by 8dp each way. Clipping is turned off so overlapping
     * children are not cut at the parent bounds.
     */
    private fun applyLotteryActivityStyle() {
        // 根布局配置
        viewBinding.root.clipChildren = false
        viewBinding.root.clipToPadding = false

        // 关闭按钮配置
        viewBinding.ivWidgetRenewalBallClose.setPadding(0, 0, 0, 0)
        // The elevation and bringToFront both raise the icon above the container it overlaps.
        viewBinding.ivWidgetRenewalBallClose.elevation = dpToPx(4).toFloat() // 确保关闭按钮在最上层
        viewBinding.ivWidgetRenewalBallClose.bringToFront() // 将关闭按钮移到最上层
        // The style flag is true here, so this always sets the close icon from the stored night
        // flag.
        updateNightMode(isNightMode) // 根据夜间模式设置图标

        // 设置固定大小：80x80 dp
        updateRootLayoutSize(dpToPx(80), dpToPx(80))

        // 背景容器：72x72 dp
        val containerParams =
            viewBinding.clWidgetRenewalBall.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        // The safe cast skips the block when the params are not ConstraintLayout params, and the
        // layout's own size and constraints then remain.
        containerParams?.apply {
            width = dpToPx(72)
            height = dpToPx(72)
            // 居左
            startToStart = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            // Clearing the end constraint leaves only the start constraint, so the container hugs
            // the start edge instead of being centred.
            endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            // 不贴顶部，底部对齐
            topToTop = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            bottomToBottom = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            viewBinding.clWidgetRenewalBall.layoutParams = this
        }

        // 图标：72x72 dp，居中
        val imageParams =
            viewBinding.ivWidgetRenewalBall.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        imageParams?.apply {
            width = dpToPx(72)
            height = dpToPx(72)
            // With top, left and right tied to the parent but not bottom, the icon is centred
            // horizontally and pinned to the top, and it matches the container's 72dp.
            topToTop = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
            leftToLeft = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight =
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            viewBinding.ivWidgetRenewalBall.layoutParams = this
        }

        // 隐藏底部标签
        viewBinding.firstText.visibility = View.GONE

        // 关闭按钮：16x16 dp
        val closeParams =
            viewBinding.ivWidgetRenewalBallClose.layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        closeParams?.apply {
            width = dpToPx(16)
            height = dpToPx(16)
            // 贴顶贴右
            topToTop = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            // Zero margins put the icon flush in the root's top-end corner.
            topMargin = 0
            marginEnd = 0
            viewBinding.ivWidgetRenewalBallClose.layoutParams = this
        }

        // 隐藏折扣文字
        viewBinding.secondText.visibility = View.GONE
    }

    private fun bindBottomLabel() {
        // A null or blank text keeps whatever the layout already has.
        bottomLabelText?.let {
            if (it.isNotBlank()) {
                viewBinding.firstText.text = it
            }
        }
        // Visibility depends only on showBottomLabel, so the label can show even when no text was
        // passed.
        viewBinding.firstText.visibility = if (showBottomLabel) View.VISIBLE else View.GONE
    }

    private fun bindDiscountText(discountText: String?) {
        // Null becomes empty and the text is trimmed, so a whitespace-only value hides the view
        // and "  20% " shows as "20%".
        val text: String = discountText.orEmpty().trim()
        viewBinding.secondText.text = text
        viewBinding.secondText.visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE
    }

    private fun bindImage(imageUrl: String?) {
        // Priority is a non-zero resource id, then a non-blank URL, then the theme default image.
        if (imageResId != null && imageResId != 0) {
            viewBinding.ivWidgetRenewalBall.setImageResource(imageResId)
            return
        }
        if (!imageUrl.isNullOrBlank()) {
            viewBinding.ivWidgetRenewalBall.loadImage(imageUrl)
            return
        }
        viewBinding.ivWidgetRenewalBall.setImageResource(ThemeResourceIds.renewalBallDefaultImage)
    }

    private fun updateRootLayoutSize(width: Int, height: Int) {
        // Before the root is attached its params may be null, so plain params are created. After
        // attaching, the existing FrameLayout params are changed in place, which keeps their
        // gravity and margins.
        var lp: ViewGroup.LayoutParams? = viewBinding.root.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(width, height)
        }
        lp.width = width
        lp.height = height
        viewBinding.root.layoutParams = lp
    }

    fun hideSelf() {
        // The root hides at once. Removal and ON_DESTROY are posted so they run after the current
        // event, such as the close click, finishes dispatching.
        viewBinding.root.visibility = View.INVISIBLE

        // When the root has no parent, nothing is removed and no ON_DESTROY is sent.
        if (viewBinding.root.parent != null) {
            viewBinding.root.post {
                val viewGroup: ViewGroup? = viewBinding.root.parent as? ViewGroup
                viewGroup?.removeView(viewBinding.root)
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        }

        isShowing = false
    }

    fun show(
        topMarginValue: Int = 0,
        leftMarginValue: Int = 0,
        rightMarginValue: Int = 0
    ) {
        // On a finishing or destroyed activity nothing changes, neither isShowing nor the
        // lifecycle.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // The root is attached only once, so later calls while it is attached ignore the margin
        // arguments.
        if (viewBinding.root.parent == null) {
            val lp: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // A positive right margin picks the corner. For example, show(100, 0, 24) gives
            // top-end with 100px top and 24px right margins, and the left value is ignored.
            lp.gravity = if (rightMarginValue > 0) Gravity.END or Gravity.TOP else Gravity.START or Gravity.TOP
            lp.topMargin = topMarginValue

            if (rightMarginValue > 0) {
                lp.rightMargin = rightMarginValue
            } else {
                lp.leftMargin = leftMarginValue
            }

            activity.addContentView(viewBinding.root, lp)
        }

        // addContentView installs the WRAP_CONTENT params, which replaces the 80dp size set in
        // init, so the size is applied again on those params.
        if (isLotteryActivityStyle) {
            updateRootLayoutSize(dpToPx(80), dpToPx(80))
        }

        viewBinding.root.visibility = View.VISIBLE
        isShowing = true
    }

    /**
     * 更新夜间模式状态（仅抽奖活动样式需要）
     */
    fun updateNightMode(isNightMode: Boolean) {
        // The flag is stored in every style, but only the lottery style changes the icon.
        this.isNightMode = isNightMode
        if (isLotteryActivityStyle) {
            // 按夜间模式切换关闭图标
            viewBinding.ivWidgetRenewalBallClose.setImageResource(
                if (isNightMode) ThemeResourceIds.closeIconNight else ThemeResourceIds.closeIconDay
            )
        }
    }
}
