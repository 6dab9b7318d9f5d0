/*
 * Builds a fragment's view as a vertical LinearLayout with an optional toolbar on top and a
 * content view from the subclass below it. onCreateView inflates the toolbar only when showToolBar
 * returns true, lets onToolBarCreated style it, stores the binding, and then adds a feedback entry
 * if getFeedbackViewStyle returns a style. The content view comes from onCreateContentView and is
 * passed back through onContentViewCreated. The title, right-view and feedback helpers work
 * through the stored binding and do nothing while it is null.
 */
package com.torbedor.base.page.title

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.core.view.isVisible
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.FragmentBase
import com.torbedor.base.util.FeedBackUtil
import com.torbedor.base.view.FeedbackEntryView
import com.torbedor.readnovel.general.res.databinding.GeneralLayoutToolBarBinding
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds

open class ToolBarFragment: FragmentBase() {

    /**
     * Null before onCreateView, or when showToolBar returned false; every helper reads it with
     * safe calls.
     */
    protected var toolBarBinding: GeneralLayoutToolBarBinding? = null

    protected var rootView: View? = null

    protected var contentView: View? = null

    /**
     * Set in onCreateView when a feedback style is supplied; onViewCreated reads it to decide
     * whether to fire the impression tracking.
     */
    protected var isShowFeedBackView = false

    fun setRightViewVisible(visible: Boolean) {
        toolBarBinding?.actionLayout?.isVisible = visible
    }

    var title: CharSequence?
        get() = toolBarBinding?.titleView?.text
        set(value) {
            toolBarBinding?.titleView?.text = value
        }

    /**
     * By default the toolbar appears only when this fragment is not nested inside another
     * fragment.
     */
    protected open fun showToolBar() = parentFragment == null

    /**
     * Runs before toolBarBinding is assigned, so overrides must work through the binding
     * parameter; title and addRightView have no effect here.
     */
    protected open fun onToolBarCreated(binding: GeneralLayoutToolBarBinding, savedInstanceState: Bundle?) {
        if (useTransparentToolBar()) {
            binding.containerLayout.setBackgroundResource(ColorIds.colorUpperB1)
        }
        ImmersionBar.with(this).titleBar(binding.root)
            .statusBarColor(ColorIds.colorUpperB1)
            .statusBarDarkFont(BuildConfigProvider.flavor != "novelmates")
            .navigationBarColor(ColorIds.colorUpperT0)
            .navigationBarDarkIcon(BuildConfigProvider.flavor != "novelmates")
            .init()

        // The back icon calls onBackPressed through a debounced click listener.
        binding.iconView.withDebounceClick {
            onBackPressed()
        }
    }

    protected open fun useTransparentToolBar(): Boolean {
        return false
    }

    /**
     * Clears the action slot first, so only the most recently added view stays; it also makes the
     * slot visible.
     */
    fun addRightView(view: View) {
        toolBarBinding?.actionLayout?.run {
            isVisible = true
            removeAllViews()
            addView(view)
        }
    }

    @CallSuper
    protected open fun onCreateContentView(
        inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?
    ): View? {
        return null
    }

    @CallSuper
    protected open fun onContentViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {

    }

    protected open fun getFeedbackViewStyle(): FeedbackEntryView.Style? {
        return null
    }

    protected open fun onFeedbackViewTrack() {

    }

    protected open fun onFeedbackViewClickTrack() {

    }

    /**
     * The default handler fires the click-tracking hook first, then opens feedback for this page's
     * pageName.
     */
    protected open fun onFeedbackViewClick(v: View? = null) {
        onFeedbackViewClickTrack()
        FeedBackUtil.gotoFeedBack(pageName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = requireActivity()
        val rootLayout = LinearLayout(activity)
        rootLayout.orientation = LinearLayout.VERTICAL

        if (showToolBar()) {
            val toolBarBinding = GeneralLayoutToolBarBinding.inflate(
                inflater, rootLayout, true
            )
            onToolBarCreated(toolBarBinding, savedInstanceState)
            this@ToolBarFragment.toolBarBinding = toolBarBinding

            // This runs after the binding is stored because addFeedbackView goes through
            // addRightView, which needs toolBarBinding to be set.
            getFeedbackViewStyle()?.let {
                isShowFeedBackView = true
                addFeedbackView(it) {
                    onFeedbackViewClick(it)
                }
            }
        }


        val contentView = onCreateContentView(inflater, rootLayout, savedInstanceState)
        contentView?.let { contentView ->
            this.contentView = contentView
            // A content view without its own layout params is given MATCH_PARENT width and height.
            rootLayout.addView(contentView, contentView.layoutParams ?: LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            ))
            onContentViewCreated(contentView, savedInstanceState)
        }

        rootView = rootLayout
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Impression tracking fires only when a toolbar exists and a feedback view was added to
        // it.
        if (showToolBar() && isShowFeedBackView) {
            onFeedbackViewTrack()
        }
    }


    /**
     * Returns null and adds nothing when the fragment has no context; otherwise the new view
     * replaces the toolbar's right-hand slot.
     */
    fun addFeedbackView(
        style: FeedbackEntryView.Style = FeedbackEntryView.Style.LIGHT,
        click: ((View) -> Unit)? = null
    ): FeedbackEntryView? {
        context?.let { ctx ->
            val view = FeedbackEntryView(ctx).apply {
                this.setStyle(style)
                click?.let {
                    this.withDebounceClick { click(it) }
                }
            }
            addRightView(view)
            return view
        }
        return null
    }
}
