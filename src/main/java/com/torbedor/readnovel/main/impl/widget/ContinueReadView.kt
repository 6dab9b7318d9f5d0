/*
 * Shows a floating "continue reading" bar for one book and runs its hide animation. bindData fills
 * the cover, label, title and chapter, and wires two debounced clicks. A click on the body sends a
 * tracking event and opens the reader. A click on the close icon either makes the bar invisible at
 * once or, when the book is on the shelf, shrinks and drops it toward the shelf point.
 * setMeasureData supplies the sizes that animation uses. addShowAnimate undoes the animation's
 * changes, and the AnimationEndListener hears when the animation set finishes.
 */
package com.torbedor.readnovel.main.impl.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.impl.databinding.WidgetContinueReadViewBinding
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

/**
 * Desc: 悬浮继续阅读
 */
class ContinueReadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = WidgetContinueReadViewBinding.inflate(
        LayoutInflater.from(context),
        this
    )
    /**
     * One set is kept for the view's lifetime, and its end listener is attached only once, in
     * init.
     */
    private val animatorSet: AnimatorSet = AnimatorSet()
    private var data: ContinueReadData? = null

    /**
     * Added to mHeight to give the total drop of the hide animation. For example, height 120 and
     * bottom 40 end with translationY 160.
     */
    private var mBottom = 0

    private var mHeight = 0

    /** 书架位置相对本View左边界的X偏移，用作隐藏动画的缩放中心  */
    private var mOffsetX = 0f

    /** 是否点击了叉手关闭   */
    var clickClose: Boolean = false

    /**
     * Called from the set's onAnimationEnd. Android also fires that callback after a cancel, so a
     * cancelled hide still notifies the listener.
     */
    private var mListener: AnimationEndListener? = null

    interface AnimationEndListener {
        fun animatorSetFinish()
    }

    init {
        ViewTrack(
            this,
        ) { _, _, _ ->
            false
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Notifies the listener first, then clears any view animations left on the root
                // and the info layout.
                mListener?.animatorSetFinish()
                // 不要忘记清除
                viewBinding.root.clearAnimation()
                viewBinding.infoLayout.clearAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     *添加动画，隐藏View
     */
    private fun addHideAnimate() {
        val infoAnim = ValueAnimator
            .ofFloat(1.0f, 0f)
            .setDuration(400)
        // A pivot of 0 makes the info layout collapse toward its left edge while it fades out.
        viewBinding.infoLayout.pivotX = 0f
        // The root shrinks toward the cover's bottom edge at the shelf's X offset, so it appears
        // to fall into the shelf.
        viewBinding.root.pivotY = viewBinding.bookCover.bottom.toFloat()
        viewBinding.root.pivotX = mOffsetX
        infoAnim.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            viewBinding.infoLayout.alpha = animatedValue
            viewBinding.infoLayout.scaleX = animatedValue
        }
        val translationY = mHeight + mBottom
        val recycleAnim = ValueAnimator
            .ofFloat(1.0f, 0f)
            .setDuration(500)
        recycleAnim.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            viewBinding.root.scaleY = animatedValue
            viewBinding.root.scaleX = animatedValue
            // Drop grows as scale falls. For example, with a total of 160, a value of 0.5 gives
            // translationY 80.
            viewBinding.root.translationY = (translationY * (1 - animatedValue)).toFloat()
        }
        animatorSet.play(infoAnim)
        // Starts the shrink 260 ms after the fade begins, so the two overlap for 140 ms and the
        // whole hide takes about 760 ms.
        animatorSet.play(recycleAnim).after(260)
        animatorSet.start()
    }

    /**
     * 恢复隐藏动画修改过的状态
     */
    fun addShowAnimate() {
        // Must run before the bar is shown again after a hide. Otherwise it stays scaled to 0,
        // shifted down and transparent.
        viewBinding.root.translationY = 0f
        viewBinding.root.scaleY = 1.0f
        viewBinding.root.scaleX = 1.0f
        viewBinding.infoLayout.alpha = 1.0f
        viewBinding.infoLayout.scaleX = 1.0f
    }

    /**
     * Each call stores the book, resets clickClose and replaces both click handlers, so the clicks
     * always act on the latest book.
     */
    fun bindData(book: ContinueReadData) {
        data = book
        ILog.i("continueRead", "继续阅读绑定数据，【$book】")
        clickClose = false
        viewBinding.bookCover.loadImage(book.coverUrl) {
            placeholder(DrawableIds.coverPlaceholder)
            error(DrawableIds.coverPlaceholder)
        }
        viewBinding.labelView.setLabelProvider(book)
        viewBinding.progressText.text = book.name
        val chapterBookId = book.id
        val chapterName = book.chapName
        ILog.i(
            "continueRead",
            "章节数据，【$chapterName】章节对应的BookId: [$chapterBookId]"
        )
        viewBinding.authorText.text = chapterName
        // 点击阅读框跳转
        viewBinding.placeholderView.withDebounceClick {
            val params = JSONObject().apply {
                putIfAbsent("book_id", book.id.toString())
                putIfAbsent("book_name", book.name)
            }
            this@ContinueReadView.doTrackEvent("click_mod_guidebar", params)
            // If no reader provider is found, the click is still tracked but nothing opens.
            val reader = IReader.insOrNull()
            reader?.gotoBookBrowser(
                bookId = book.id,
                source = "guidebar",
                detail = BookDetailData(
                    bookId = book.id,
                    bookName = book.name,
                    coverUrl = book.coverUrl,
                    isVip = book.isVip,
                    isFree = book.isFree
                ),
                isShortBook = book.shortStory()
            )
        }
        viewBinding.coverImage.withDebounceClick {
            clickClose = true
            // A missing shelf provider yields null, which is treated the same as "not in shelf".
            val inBookShelf = IBookShelf.insOrNull()?.inShelf(book.id)
            ILog.i(
                "continueRead",
                "点击x关闭继续阅读，是否在书架【$inBookShelf】"
            )
            if (inBookShelf == true) {
                addHideAnimate()
            } else {
                // Hides without animation, so the end listener is not called on this path.
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Cancelling still reaches onAnimationEnd, so the listener runs and the views are left at
     * their partly animated values.
     */
    fun cancelAnimation() {
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
    }

    fun setAnimationEndListener(listener: AnimationEndListener) {
        mListener = listener
    }

    /**
     * 设置悬浮View的边界距离
     */
    fun setMeasureData(height: Int, bottom: Int, shelfX: Float) {
        mHeight = height
        mBottom = bottom
        // Converts the shelf X into the root's own coordinates. For example, shelfX 300 with
        // root.left 20 gives pivot 280. Before layout, left is 0.
        mOffsetX = shelfX - viewBinding.root.left
    }

    fun track() {
        // Skips tracking when no book has been bound yet or when the bar is hidden or invisible.
        val data = data ?: return
        if (visibility != View.VISIBLE) return
        val params = JSONObject().apply {
            putIfAbsent("book_id", data.id.toString())
            putIfAbsent("book_name", data.name)
        }
        doTrackEvent("get_mod_guidebar", params)
    }

}
