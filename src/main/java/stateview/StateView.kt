/*
 * A FrameLayout that covers another view with a loading spinner, an empty message or a
 * tap-to-retry message. Each child is built the first time its state is shown and then reused.
 * inject places the cover over its target. show makes the cover visible and hides every child
 * except the chosen one, and showContent hides the whole cover. The text, image and icon setters
 * store their values, so a child built later picks them up, and they also update a child that
 * already exists.
 */
package stateview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.resources.StringIds
import uh.StateViewIds

/**
 * Covers a view with one of three states: loading, empty or retry (tap to retry); showContent
 * takes the cover away.
 */
class StateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Puts a state view over the given view: inside it when it is a plain container or a
         * container with no parent yet, otherwise beside it in its parent (which is wrapped in a
         * FrameLayout when it can't stack views).
         */
        @JvmStatic
        fun inject(view: View): StateView {
            val stateView = StateView(view.context)
            val matchParent = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // A FrameLayout can stack the cover over its own children, and a ViewGroup with no
            // parent has nowhere else to put it, so in both cases the cover goes inside.
            if ((view is FrameLayout && view !is StateView) || (view is ViewGroup && view.parent == null)) {
                view.addView(stateView, matchParent)
                return stateView
            }
            // Every other view needs a parent, so a plain View that is not yet attached throws
            // here.
            val parent = view.parent as? ViewGroup
                ?: throw IllegalStateException("the view to cover has no parent")
            // Scroll views are FrameLayouts but accept only one child, so they take the wrapping
            // branch.
            if (parent is FrameLayout && parent !is ScrollView && parent !is HorizontalScrollView && parent !is NestedScrollView) {
                parent.addView(stateView, parent.indexOfChild(view) + 1, matchParent)
            } else {
                // The index and layout params are read before removeView, so the wrapper takes the
                // target's exact slot; for example, a target at index 2 of a LinearLayout leaves a
                // wrapper at index 2 with the target's weight.
                val index = parent.indexOfChild(view)
                val params = view.layoutParams
                parent.removeView(view)
                val wrapper = FrameLayout(view.context)
                wrapper.addView(view, matchParent)
                wrapper.addView(stateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                parent.addView(wrapper, index, params)
            }
            return stateView
        }
    }

    /**
     * Runs on any tap of the cover while the retry state is showing.
     */
    private var onRetryClick: (() -> Unit)? = null

    var loadingView: ProgressBar? = null
        private set
    var emptyView: View? = null
        private set
    var retryView: View? = null
        private set

    private var emptyText: CharSequence? = null
    private var retryText: CharSequence? = null
    /**
     * A value of -1 means no image; showEmpty and applyRetry set an image only for values above 0.
     */
    private var retryIcon: Int = -1
    private var emptyImage: Int = -1
    private var emptyButton: TextView? = null

    /** A button under the empty message; it is there only once a caller asks for it. */
    val emptyBtnView: TextView
        get() = emptyButton ?: TextView(context).also {
            it.gravity = Gravity.CENTER
            it.text = "Go"
            // The button is stored before it is added, so later reads return the same button. If
            // the empty view does not exist yet, showEmpty adds the button when it builds that
            // view.
            emptyButton = it
            (emptyView as? LinearLayout)?.addView(it)
        }

    init {
        // Stays hidden until a show method runs, so injecting the cover does not hide the content.
        visibility = View.GONE
    }

    fun setOnRetryClickListener(listener: () -> Unit) {
        onRetryClick = listener
    }

    fun setEmptyText(text: CharSequence?) {
        emptyText = text
        // If the empty view is already built, a null text clears its title; the shared default
        // text is applied only when the view is built.
        emptyView?.findViewById<TextView>(StateViewIds.title)?.text = text
    }

    fun setEmptyImage(iconRes: Int) {
        emptyImage = iconRes
        emptyView?.findViewById<ImageView>(StateViewIds.icon)?.setImageResource(iconRes)
    }

    /** iconRes -1 keeps the retry view without an icon. */
    fun setRetryText(text: CharSequence?, iconRes: Int) {
        retryText = text
        retryIcon = iconRes
        // Without a built retry view, the stored values are used when showRetry first builds it.
        retryView?.let { applyRetry(it) }
    }

    private fun applyRetry(view: View) {
        view.findViewById<TextView>(StateViewIds.title)?.text = retryText
        view.findViewById<ImageView>(StateViewIds.icon)?.apply {
            // An icon at or below 0 clears any earlier image, so switching from an icon to -1
            // removes it.
            if (retryIcon > 0) setImageResource(retryIcon) else setImageDrawable(null)
        }
    }

    /** An icon above a title and a subtitle, centred. */
    private fun createMessageView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        // The children carry StateViewIds ids, so the setters find them by id in both the empty
        // view and the retry view.
        layout.addView(ImageView(context).apply { id = StateViewIds.icon })
        layout.addView(TextView(context).apply {
            id = StateViewIds.title
            gravity = Gravity.CENTER
        })
        layout.addView(TextView(context).apply {
            id = StateViewIds.subtitle
            gravity = Gravity.CENTER
        })
        return layout
    }

    private fun show(target: View): View {
        visibility = View.VISIBLE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // After showLoading and then showEmpty, for example, the spinner is GONE and the empty
            // view VISIBLE.
            child.visibility = if (child === target) View.VISIBLE else View.GONE
        }
        return target
    }

    private fun centered(view: View) {
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun showLoading(primaryColorRes: Int, secondaryColorRes: Int): View {
        val view = loadingView ?: ProgressBar(context).also {
            it.isIndeterminate = true
            centered(it)
            loadingView = it
        }
        // If a colour lookup throws, for example on a bad resource id, the error is ignored and
        // the spinner keeps its current tint.
        runCatching {
            view.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, primaryColorRes))
            view.progressBackgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, secondaryColorRes))
        }
        // Removes the retry action, so a tap on the loading cover does not retry.
        setOnClickListener(null)
        return show(view)
    }

    fun showEmpty(): View {
        val view = emptyView ?: createMessageView().also {
            // A page that sets no empty text gets the shared one, so the empty state never shows blank.
            it.findViewById<TextView>(StateViewIds.title)?.text = emptyText ?: context.getString(StringIds.emptyText)
            if (emptyImage > 0) it.findViewById<ImageView>(StateViewIds.icon)?.setImageResource(emptyImage)
            // Adds a button that was requested through emptyBtnView before this view existed.
            emptyButton?.let { button -> (it as LinearLayout).addView(button) }
            centered(it)
            emptyView = it
        }
        setOnClickListener(null)
        return show(view)
    }

    fun showRetry(): View {
        val view = retryView ?: createMessageView().also {
            applyRetry(it)
            centered(it)
            retryView = it
        }
        // The whole cover takes the tap, not only its text.
        setOnClickListener { onRetryClick?.invoke() }
        return show(view)
    }

    fun showContent() {
        setOnClickListener(null)
        // Setting a click listener also turns clickable on, so it is turned off here explicitly.
        isClickable = false
        visibility = View.GONE
    }
}
