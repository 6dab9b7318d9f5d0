/*
 * Base fragment that gives subclasses back-press routing, page tracking, navigation-bar insets and
 * an overlay with loading, empty, retry and content states. onCreate registers the back callback.
 * onViewCreated builds mViewTrack and applies the insets, and onResume then relies on mViewTrack
 * being set. Subclasses call initStateView once their view exists and then switch between the
 * showStateView methods, which keep mStateView and the target view's visibility in step.
 */
package com.torbedor.base

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.readnovel.sdk.ext.isNetworkAvailable
import org.json.JSONObject
import app.resources.ColorIds
import stateview.StateView

abstract class FragmentBase : Fragment(), ITrackable {
    companion object {
        private const val TAG = "FragmentBase"
    }

    /**
     * Assigned in onViewCreated from createViewTrack; onResume reads it, so both depend on the
     * view having been created first.
     */
    lateinit var mViewTrack: IViewTrack

    protected var mStateTargetView: View? = null

    var mStateView: StateView? = null
        protected set

    /**
     * Starts enabled and is tied to this fragment's lifecycle by the registration in onCreate, so
     * it is removed when the fragment is destroyed.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    /**
     * True only while loading is the last state shown; every other showStateView method clears it.
     */
    protected var shouldShowLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
    }

    /**
     * 处理底部导航条区域;
     * 仅当根View为content或其直接子View时应用导航栏Insets
     */
    private fun applyNavigationBarInsetsIfNeeded(rootView: View) {
        if (!needApplyNavigationBarInsets()) return
        val act = activity ?: return
        val contentView = act.findViewById<View>(android.R.id.content)
        if (rootView === contentView || rootView.parent === contentView) {
            SafeAreaUtil.applyNavigationBarInsets(rootView);
        }
    }

    /**
     * Subclasses return false to skip the navigation-bar inset handling in onViewCreated.
     */
    open fun needApplyNavigationBarInsets(): Boolean {
        return true
    }

    @Suppress("SpellCheckingInspection")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewTrack = createViewTrack(view)
        applyNavigationBarInsetsIfNeeded(view)
    }

    @Suppress("SpellCheckingInspection")
    override fun setInitialSavedState(savedState: SavedState?) {
        // 忽略恢复状态时可能抛出的异常
        @Suppress("ControlFlowWithEmptyBody")
        try {
            super.setInitialSavedState(savedState)
        } catch (_: Throwable) {
        }
    }

    /**
     * Events raised by the returned PageTrack are forwarded to onTrackEvent, which subclasses can
     * override to add their own parameters.
     */
    open fun createViewTrack(view: View): IViewTrack {
        return PageTrack(this, view) { trackable, event, params ->
            onTrackEvent(trackable, event, params)
        }
    }

    override fun onResume() {
        super.onResume()
        if (this is ITrackPage) {
            mViewTrack.doTrackEvent("__event_page_on_resume", null)
        }
    }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        if (this is ITrackPage) {
            // Existing page keys are kept, and nothing is added when params is null; every path
            // reports the event as handled.
            params?.putIfAbsent("page", pageName)
            params?.putIfAbsent("page_type", pageType)
        }
        return true
    }

    open val pageName: String?
        get() = null
    open val pageType: String?
        get() = null

    //初始化状态布局
    open fun initStateView(
        view: View,
        target: View? = view,
        showLoading: Boolean = true
    ) {
        val stateView = StateView.inject(view)
        stateView.setOnRetryClickListener {
            // Retry goes to the subclass only when the network is reachable; otherwise the retry
            // view is shown again, and a null activity counts as offline.
            if (activity?.isNetworkAvailable() == true) {
                stateViewOnRetryClick()
            } else {
                showStateViewRetry()
            }
        }
        mStateView = stateView
        mStateTargetView = target
        // target defaults to the root view; passing null makes the show methods leave every view's
        // visibility alone.
        if (showLoading) {
            showStateViewLoading()
        }
    }

    //StateView点击重试
    open fun stateViewOnRetryClick() {

    }

    open fun finish() {
        activity?.finish()
    }

    open fun onBackPressed() {
        // Disabling this callback first lets the activity's dispatcher skip it and run the next
        // handler or the default back action, instead of calling back into this method.
        onBackPressedCallback.isEnabled = false
        activity?.onBackPressed()
    }

    open fun showStateViewLoading() {
        shouldShowLoading = true
        mStateView?.showLoading(ColorIds.stateLoadingPrimary, ColorIds.stateLoadingSecondary)
        mStateTargetView?.visibility = View.INVISIBLE
    }

    open fun showStateViewEmpty() {
        ILog.d(TAG, "showStateViewEmpty")
        shouldShowLoading = false
        mStateView?.showEmpty()
        mStateTargetView?.visibility = View.INVISIBLE

    }

    open fun showStateViewRetry() {
        ILog.d(TAG, "showStateViewRetry")
        shouldShowLoading = false
        mStateView?.showRetry()
        mStateTargetView?.visibility = View.INVISIBLE
    }

    open fun showStateViewContent() {
        shouldShowLoading = false
        mStateView?.showContent()
        mStateTargetView?.visibility = View.VISIBLE
    }

}
