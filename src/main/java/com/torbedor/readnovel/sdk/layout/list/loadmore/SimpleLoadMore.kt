/*
 * Implements that footer as a FrameLayout that holds at most one child at a time. Each state
 * callback swaps in a view that is built lazily on first use and then kept for reuse. The loading
 * state uses an inflated list-item layout centred in the bar, while the other three states use
 * plain centred TextViews that fill it. The tip text setters reach into those views, so setting a
 * tip creates its view early if it does not exist yet. The error view sends taps to whichever
 * callback onErrorClick stored last.
 */
package com.torbedor.readnovel.sdk.layout.list.loadmore

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.layout.list.ListLayouts
import com.torbedor.readnovel.sdk.layout.list.ListViewIds
import com.torbedor.readnovel.sdk.layout.list.api.LoadMore
import com.torbedor.base.util.dpToPx

class SimpleLoadMore @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LoadMore {
    /**
     * The defaults are read from string resources once per instance, at construction, through the
     * passed context.
     */
    private val DEFAULT_LOADING_TIP_TEXT: CharSequence = context.getString(StringIds.loadMoreLoadingTip)
    private val DEFAULT_HAS_MORE_TIP_TEXT: CharSequence = context.getString(StringIds.loadMoreHasMoreTip)
    private val DEFAULT_NO_MORE_TIP_TEXT: CharSequence = context.getString(StringIds.loadMoreNoMoreTip)
    private val DEFAULT_ERROR_TIP_TEXT: CharSequence = context.getString(StringIds.loadMoreErrorTip)

    override val view: View = this

    private val mLoadingView by lazy {
        createLoadingView(loadingTipText)
    }
    private val mNoMoreView by lazy {
        createView(noMoreTipText)
    }
    private val mHasMoreView by lazy {
        createView(hasMoreTipText)
    }
    /**
     * The listener reads mErrorClickCall at tap time, so a callback registered after the view
     * exists still takes effect, and a tap with no callback registered does nothing. The callback
     * receives this footer, not the tapped TextView.
     */
    private val mErrorView by lazy {
        createView(errorTipText).also { view ->
            view.setOnClickListener {
                mErrorClickCall?.invoke(this)
            }
        }
    }
    /**
     * Holds the child that is attached now, so showView can skip a swap to the same view.
     */
    private var mShowingView: View? = null
    private var mErrorClickCall: ((LoadMore) -> Unit)? = null

    init {
        // Sets a fixed bar height of 60dp, converted to pixels; the width fills the parent.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60.dpToPx().toInt())
    }

    // 初始值直接写入字段，不会提前创建各状态视图
    override var loadingTipText: CharSequence? = DEFAULT_LOADING_TIP_TEXT
        set(value) {
            // The field is set before mLoadingView is touched, so if this access creates the view,
            // the view is built with the new text. The assignment that follows covers a view that
            // already existed.
            field = value
            (mLoadingView.findViewById<TextView>(ListViewIds.listItemViewId) as TextView).text =
                value
        }

    override var hasMoreTipText: CharSequence? = DEFAULT_HAS_MORE_TIP_TEXT
        set(value) {
            // Uses the same pattern as the loading setter, but finds the TextView by
            // listHeaderViewId, the id that createView assigns.
            field = value
            (mHasMoreView.findViewById<TextView>(ListViewIds.listHeaderViewId) as TextView).text =
                value
        }

    override var noMoreTipText: CharSequence? = DEFAULT_NO_MORE_TIP_TEXT
        set(value) {
            field = value
            (mNoMoreView.findViewById<TextView>(ListViewIds.listHeaderViewId) as TextView).text =
                value
        }

    override var errorTipText: CharSequence? = DEFAULT_ERROR_TIP_TEXT
        set(value) {
            field = value
            (mErrorView.findViewById<TextView>(ListViewIds.listHeaderViewId) as TextView).text =
                value
        }

    private fun createLoadingView(text: CharSequence?): View {
        val view = LayoutInflater.from(context)
            .inflate(ListLayouts.listItemLayout, this, false)
        val textView = view.findViewById<TextView>(ListViewIds.listItemViewId)
        textView?.text = text
        textView?.setTextColor(resolveTipTextColor())
        return view
    }

    /**
     * Picks the tip colour from the build flavour: one named flavour gets its own colour resource
     * and every other flavour gets the default. The choice is made again each time a state view is
     * created.
     */
    private fun resolveTipTextColor(): Int {
        return context.getColor(
            if (BuildConfigProvider.flavor == "novelmates") {
                ColorIds.tipTextNovelmates
            } else {
                ColorIds.tipTextDefault
            }
        )
    }

    private fun createView(text: CharSequence?): View {
        return TextView(context).apply {
            id = ListViewIds.listHeaderViewId
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(resolveTipTextColor())
        }
    }

    private fun showView(view: View, isCenter: Boolean = false) {
        // Views compare by reference, so calling the same state twice leaves the child and its
        // layout untouched.
        if (mShowingView == view) {
            return
        }
        // Clears the previous state view so only one child is shown. A cached view added again
        // later has no parent, because it was removed here.
        removeAllViews()
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Centred mode wraps the width and centres the child, so the loading row sits in the
        // middle of the 60dp bar instead of stretching across it.
        if (isCenter) {
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        addView(view, layoutParams)
        mShowingView = view
    }

    override fun onLoading() {
        // Only the loading state is centred; the other states stretch and rely on the TextView's
        // own centre gravity.
        showView(mLoadingView, true)
    }

    override fun onHasMore() {
        showView(mHasMoreView)
    }

    override fun onNoMore() {
        showView(mNoMoreView)
    }

    override fun onError() {
        showView(mErrorView)
    }

    override fun onErrorClick(call: (LoadMore) -> Unit) {
        mErrorClickCall = call
    }
}
