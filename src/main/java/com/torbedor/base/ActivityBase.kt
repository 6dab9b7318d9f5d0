/*
 * Serves as a shared base for screens: it applies the chosen language, installs a router-provided
 * FragmentFactory, styles the system bars, tracks page events and manages an optional loading,
 * empty and retry state view. onCreate builds the view tracker on the content root, styles the
 * bars and hands the launch Intent to the splash ad component, and onNewIntent repeats that for
 * later Intents. A floating TTS player host is created lazily at most once, then follows resume,
 * pause and destroy, and is told whenever the content view is replaced. Subclasses adjust behavior
 * through the open hooks and the page properties.
 */
package com.torbedor.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.tts.ActivityTtsFloatPlayerHostRegistry
import com.torbedor.base.tts.IActivityTtsFloatPlayerHost
import com.torbedor.base.tts.IActivityTtsFloatPlayerHostProvider
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.readnovel.ad.api.IAd
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.isNetworkAvailable
import com.torbedor.router.api.Router
import org.json.JSONObject
import app.resources.ColorIds
import stateview.StateView
import kotlin.LazyThreadSafetyMode

/**
 * Activity 基类
 */
abstract class ActivityBase : AppCompatActivity(), ITrackable {

    /**
     * Resolved once on first use; an exception from the router, or a provider of another type,
     * yields null, and then the default fragment factory is kept.
     */
    private val fragmentFactory by lazy {
        runCatching {
            Router.getInstance().getProvider(PATH_FRAGMENT_FACTORY) as? FragmentFactory
        }.getOrNull()
    }

    private val TAG = javaClass.simpleName

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewTrack: IViewTrack

    /**
     * Stays null until initStateView runs, so the showStateView helpers do nothing before that.
     */
    protected var mStateView: StateView? = null

    // Activity 级悬浮 TTS Player 宿主实现，仅当前 Activity 持有。
    protected val activityTtsFloatPlayerHost: IActivityTtsFloatPlayerHost? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Evaluated only once: when the hook returns false the null result is cached, so changing
        // the hook's answer later has no effect.
        if (!enableGlobalTtsFloatPlayer()) {
            ILog.i(TAG, "global tts float disabled for activity=${javaClass.simpleName}")
            null
        } else {
            // 优先使用注册表中的工厂创建宿主，否则回退到路由提供者。
            val registeredHostCreated = ActivityTtsFloatPlayerHostRegistry.factory?.invoke(this)
            if (registeredHostCreated != null) {
                ILog.i(
                    TAG,
                    "create global tts float host from registry, " +
                        "activity=${javaClass.simpleName}, hostCreated=true"
                )
                registeredHostCreated
            } else {
                // Any exception from the lookup or from create is captured here, logged below and
                // turned into a null host rather than crashing the activity.
                val hostResult = runCatching {
                    (Router.getInstance().getProvider("/base/tts/float/player/host/provider")
                        as? IActivityTtsFloatPlayerHostProvider)
                        ?.create(this)
                }
                hostResult.exceptionOrNull()?.let {
                    ILog.e(TAG, "create global tts float host failed, activity=${javaClass.simpleName}", it)
                }
                val hostCreated = hostResult.getOrNull()
                ILog.i(
                    TAG,
                    "create global tts float host from router result, " +
                        "activity=${javaClass.simpleName}, hostCreated=${hostCreated != null}"
                )
                hostCreated
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the incoming context so resources resolve with the configuration LanguageManager
        // builds.
        super.attachBaseContext(LanguageManager.createConfigurationContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because the fragment manager recreates saved fragments
        // during that call and would otherwise use the default factory.
        fragmentFactory?.let { supportFragmentManager.fragmentFactory = it }
        super.onCreate(savedInstanceState)

        // Throws if the content container cannot be found; the tracker is bound to this root
        // rather than to a subclass layout.
        val rootView = requireViewById<View>(android.R.id.content)
        mViewTrack = createViewTrack(rootView)

        // Every flavor except novelmates requests dark status-bar text and dark navigation icons;
        // novelmates turns both off.
        val notNovelMates = BuildConfigProvider.flavor != "novelmates"
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.colorUpperB1)
            .statusBarDarkFont(notNovelMates)
            .navigationBarColor(ColorIds.colorUpperT0)
            .navigationBarDarkIcon(notNovelMates)
            .init()
        // 把当前 Intent 交给开屏广告
        IAd.insOrNull()?.setNewIntentForSplashAd("${TAG}-onCreate", this.intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 把新的 Intent 交给开屏广告
        IAd.insOrNull()?.setNewIntentForSplashAd("${TAG}-onNewIntent", intent)
    }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        // Only pages implementing ITrackPage are decorated; putIfAbsent keeps values the caller
        // already set, a null params object gets nothing added, and the event is always allowed by
        // returning true.
        if (this is ITrackPage) {
            params?.putIfAbsent("page", pageName)
            params?.putIfAbsent("page_type", pageType)
        }
        return true
    }

    open val pageName: String?
        get() = null
    open val pageType: String?
        get() = null

    override fun onResume() {
        super.onResume()

        if (this is ITrackPage) {
            // Runs after super.onResume, so each return to the foreground records one page-resume
            // event for tracked pages.
            doTrackEvent(mViewTrack, "__event_page_on_resume", null, false)
        }
        // If no setContentView call has created the host yet, this access creates it.
        activityTtsFloatPlayerHost?.onResume()
    }

    override fun onPause() {
        // The host is paused and destroyed before the superclass call, the reverse of onResume,
        // where it resumes after it.
        activityTtsFloatPlayerHost?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        activityTtsFloatPlayerHost?.onDestroy()
        super.onDestroy()
    }

    open fun createViewTrack(view: View): IViewTrack = PageTrack(this, view, ::onTrackEvent)

    open fun enableGlobalTtsFloatPlayer(): Boolean = true

    /**
     * Injects the state view into target, starts it in loading and stores it for the show helpers;
     * a retry tap calls stateViewOnRetryClick only when the network is available, otherwise it
     * shows the retry state again.
     */
    open fun initStateView(target: View) {
        val stateView = StateView.inject(target)
        stateView.setOnRetryClickListener {
            if (requireActivity().isNetworkAvailable()) {
                stateViewOnRetryClick()
            } else {
                showStateViewRetry()
            }
        }
        stateView.showLoading(ColorIds.colorUpperA0, ColorIds.colorUpperB0)
        mStateView = stateView
    }

    open fun stateViewOnRetryClick() {

    }

    open fun showStateViewLoading() {
        mStateView?.showLoading(ColorIds.colorUpperA0, ColorIds.colorUpperB0)
    }

    open fun showStateViewContent() {
        mStateView?.showContent()
    }

    open fun showStateViewEmpty() {
        mStateView?.showEmpty()
    }

    open fun showStateViewRetry() {
        mStateView?.showRetry()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // 内容视图已替换，通知宿主
        activityTtsFloatPlayerHost?.onContentViewChanged()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        // 带 LayoutParams 的 setContentView 同样替换内容视图，通知宿主
        activityTtsFloatPlayerHost?.onContentViewChanged()
    }

    override fun setContentView(layoutResId: Int) {
        // Sends layout IDs through inflation so insets are applied and the View overload above
        // still notifies the TTS host.
        setContentViewWithNavigationBarInsets(layoutResId)
    }

    protected fun setContentViewWithNavigationBarInsets(
        @LayoutRes layoutResId: Int,
    ) {
        // Inflated without a parent, then given navigation-bar insets by SafeAreaUtil before
        // becoming the content view.
        val safeContentView = LayoutInflater.from(this)
            .inflate(layoutResId, null)
            .also(SafeAreaUtil::applyNavigationBarInsets)
        setContentView(safeContentView)
    }

    /**
     * Returns this activity; the retry listener uses it for the network check.
     */
    open fun requireActivity(): Activity = this

    companion object {

        /**
         * Router path looked up for the FragmentFactory that onCreate installs.
         */
        const val PATH_FRAGMENT_FACTORY = "/base/fragment/factory"
    }

}
