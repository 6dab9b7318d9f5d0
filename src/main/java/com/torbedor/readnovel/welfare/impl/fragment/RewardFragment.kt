/*
 * Hosts the welfare H5 page in a web fragment and bridges app events into that page's JavaScript.
 * The factory methods store mode flags in the arguments. onCreate turns those flags into the page
 * URL and a header flag before the base class starts, and onCreateView styles the header and
 * pull-to-refresh. onViewCreated subscribes to balance, refresh and sign-in events, and each of
 * these calls page functions only once the JavaScript bridge reports canReload. Outside retain
 * mode, a foreground listener registered in onCreate and removed in onDestroy posts a sign-in or
 * claim-rewards notification when the app leaves the foreground from this tab. That listener reads
 * the reward amount that onResume requests.
 */
package com.torbedor.readnovel.welfare.impl.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.BottomTipFragment
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.getEnterPageEvent
import com.torbedor.eva.web.ui.base.BaseWebFragment
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.sdk.layout.refresh.SmartRefreshLayout
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.OpenH5GlobalDialogViewModel
import com.torbedor.readnovel.welfare.impl.WelfareViewIds
import com.torbedor.readnovel.welfare.impl.viewmodel.RewardViewModel
import com.torbedor.router.annotation.Route
import com.torbedor.web.business.AppJavascriptAction
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import org.json.JSONObject
import qh.RefreshHeaderView
import uh.StateDrawables
import uh.StateViewIds
import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor
import app.runtime.ViewUtils

/**
 * When the fragment is created without the factory arguments, every flag read falls back to false.
 * That gives welfare type 2, a visible header and no back icon.
 */
@Route(path = "/main/welfare/fragment/")
class RewardFragment : BaseWebFragment(), ITrackPage, IPkgModeConfig {

    companion object {
        private const val TAG = "RewardFragment"
        private const val PARAM_SHOW_BACK = "param_show_back"
        private const val PARAM_IS_HOME_TAB = "param_is_home_tab"
        private const val PARAM_IS_RETAIN_MODE = "param_is_retain_mode"

        private const val MAIN_ACTIVITY_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"

        /**
         * fromHome true gives home-tab mode (level_type 1) with no back icon. false shows the back
         * icon and uses level_type 2.
         */
        fun newInstance(fromHome: Boolean): RewardFragment {
            return RewardFragment().apply {
                arguments = bundleOf(
                    PARAM_SHOW_BACK to !fromHome,
                    PARAM_IS_HOME_TAB to fromHome,
                )
            }
        }

        /**
         * Retain mode hides the header and never registers the foreground listener. It also skips
         * page-entry tracking and requests the page with level_type 3.
         */
        fun newRetainInstance(): RewardFragment {
            return RewardFragment().apply {
                arguments = bundleOf(
                    PARAM_SHOW_BACK to false,
                    PARAM_IS_HOME_TAB to false,
                    PARAM_IS_RETAIN_MODE to true,
                )
            }
        }
    }

    /**
     * Fragment-scoped, so the available-reward amount lives as long as this fragment.
     */
    private val viewModel: RewardViewModel by viewModels()
    /**
     * Activity-scoped, so sign-in success events posted by other fragments of the same activity
     * reach this page.
     */
    private val openH5GlobalDialogViewModel: OpenH5GlobalDialogViewModel by activityViewModels()
    private var isHomeTab = false
    private var isRetainMode = false

    private var appJavascriptAction: AppJavascriptAction? = null

    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Created with the fragment but registered only outside retain mode. It is nullable so
     * onDestroy can drop it after unregistering.
     */
    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? =
        object : ForegroundMonitor.ForegroundListener {
            override fun onForeground() {
                // Coming back to the foreground removes any notification this listener posted
                // earlier.
                IPush.instOrNull()?.hideCustomNotification()
            }

            override fun onBackground() {
                // Acts only when the top activity is the last one in the stack, the main tab is
                // "reward", that activity is the main activity class and this fragment is visible.
                // Otherwise nothing happens.
                val activity = ActivityStack.getInstance().topActivity
                if (ActivityStack.activities?.lastOrNull() == activity &&
                    IMain.insOrNull()?.getCurrentTab() == "reward" &&
                    activity?.javaClass?.name == MAIN_ACTIVITY_CLASS_NAME &&
                    isAdded && !isDetached && isVisible
                ) {
                    IPush.instOrNull()?.hideCustomNotification()

                    // When isSafeAudit is false the listener returns here, so neither notification
                    // is shown.
                    if (!GlobalSwitch.isSafeAudit()) {
                        ILog.d(TAG, "审核模式不展示实时活动")
                        return
                    }
                    // 优先检查签到状态：未签到时展示签到金币，已签到时展示待领取金币
                    val hasSignedToday = IWelfare.insOrNull()?.hasSignedToday() == true
                    if (hasSignedToday) {
                        // 已签到：展示"领取金币"通知
                        val vip = IVipProvider.instOrNull()
                        // A missing VIP provider counts as non-VIP and the notification can still
                        // be shown.
                        if (vip != null && vip.isVip) {
                            ILog.d(TAG, "VIP用户不展示福利中心引导")
                            return
                        }
                        // Returns the value fetched by requestAvailableReward in onResume. Zero or
                        // a negative value means nothing to claim, so no notification is posted.
                        val reward = viewModel.getAvailableReward()
                        if (reward <= 0) {
                            ILog.d(TAG, "No rewards available to claim")
                            return
                        }
                        IPush.instOrNull()?.showCustomNotification(
                            CustomNotificationType.CLAIM_REWARDS,
                            hashMapOf("reward_bonus" to reward)
                        )
                        ILog.d(TAG, "已签到，展示福利中心引导")
                    } else {
                        // 未签到：展示"签到金币"通知
                        if (IVipProvider.instOrNull()?.isVip == true) {
                            ILog.d(TAG, "VIP用户不展示签到引导")
                            return
                        }
                        // Compares with false, so a missing welfare instance does not stop the
                        // flow here; it only blocks when the switch explicitly returns false.
                        if (IWelfare.insOrNull()?.canShowSignInLiveActivityGuide() == false) {
                            ILog.d(TAG, "签到实时活动策略开关关闭")
                            return
                        }
                        val signTaskModel = IWelfare.insOrNull()?.getCachedSignInTask()
                        // A missing cached task or sign reward becomes 0L, which the next check
                        // turns into an early return.
                        val bonus = signTaskModel?.signReward?.bonusAmount ?: 0L
                        if (bonus <= 0L) {
                            ILog.d(TAG, "No sign in bonus available")
                            return
                        }
                        IPush.instOrNull()?.showCustomNotification(
                            CustomNotificationType.SIGN_IN,
                            hashMapOf("reward_bonus" to bonus)
                        )
                        ILog.d(TAG, "未签到，展示签到引导")
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        isHomeTab = arguments?.getBoolean(PARAM_IS_HOME_TAB) ?: false
        isRetainMode = arguments?.getBoolean(PARAM_IS_RETAIN_MODE) ?: false
        // Sent as packagetype in the URL below.
        val pkgMode = getPkgModeById("welfare")
        // 福利页方式：1-首页tab, 3-挽留模式, 其余为2
        val welfareType = when {
            isRetainMode -> "3"
            isHomeTab -> {
                "1"
            }
            else -> {
                "2"
            }
        }
        // let returns the StringBuilder, which is then turned into a string. For a home tab on a
        // flavor other than the compared one, with the put-user switch off, the result is host +
        // path + "?packagetype=<pkgMode>&theme=pink&level_type=1".
        originUrl = ("${http().getHostPath(IHttp.Host.H5)}/abroad-mobile/readnovel/welfare.html").let { url ->
            val addUrlParams = StringBuilder()
            addUrlParams.append(url)
            addUrlParams.append("?packagetype=${pkgMode}")
            if (GlobalSwitch.isShowPutUsrStyle) {
                addUrlParams.append("&put_user=1")
            }
            if (BuildConfigProvider.flavor != "novelmates") addUrlParams.append("&theme=pink")
            addUrlParams.append("&level_type=$welfareType")
        }.toString()
        // These are set before super.onCreate so the base web fragment sees the final URL and
        // header flag. If arguments is null, the putString and putBoolean calls do nothing.
        showHeader = !isRetainMode
        arguments?.putString("url", originUrl)
        arguments?.putBoolean("showHeader", showHeader)
        // Registration depends on the mode, but onDestroy unregisters in every mode.
        if (!isRetainMode) {
            ForegroundMonitor.getInstance().register(myLifecycleListener)
        }
        super.onCreate(savedInstanceState)
    }

    override val pageName = "福利页"

    override val pageType = "welfare"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {

            // A transparent web view lets the fragment's own background show through the page.
            webView?.setBackgroundColor(Color.TRANSPARENT)
            headerTitle.text = getString(StringIds.welfareTitle)
            headerTitle.setTextColor(this@RewardFragment.resources.getColor(ColorIds.headerTitle))

            // Passing the fragment as the listener routes this button's debounced clicks to
            // onClick.
            header.findViewById<View>(WelfareViewIds.btnTip)?.apply {
                withDebounceClick(this@RewardFragment)
            }

            val showBackIcon: Boolean = arguments?.getBoolean(PARAM_SHOW_BACK) ?: false

            val imgBack = header.findViewById<View>(WelfareViewIds.imgBack)
            imgBack?.apply {
                // The status-bar top margin is added only with the back icon. The cast requires
                // the header's parent to give it MarginLayoutParams.
                if (showBackIcon) {
                    (header.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                        ViewUtils.getStatusBarHeight(this@RewardFragment.context)
                    // Back finishes the whole hosting activity, not just this fragment.
                    header.findViewById<View>(WelfareViewIds.imgBack)?.withDebounceClick {
                        activity?.finish()
                    }
                }
                visibility = if (showBackIcon) View.VISIBLE else View.GONE
            }


            // A pull clears form data and history before reloading. finishRefresh(800) ends the
            // spinner after a fixed delay, whether or not the reload has finished. The layout is
            // kept in refreshLayout.
            findViewById<SmartRefreshLayout>(WelfareViewIds.refreshLayout)?.apply {
                setRefreshHeader(
                    RefreshHeaderView(context).apply<RefreshHeaderView> {
                        setColorSchemeResources(ColorIds.refreshScheme)
                    })
                setOnRefreshListener {
                    webView?.clearFormData()
                    webView?.clearHistory()
                    webView?.reload()
                    finishRefresh(800)
                }
            }.also {
                refreshLayout = it
            }

            // The mates package swaps in its own close icon.
            if (BuildConfigProvider.isMatesPkg()) {
                (imgFinish as? ImageView)?.setImageResource(DrawableIds.finishIcon)
            }
        }
    }

    // hide web loading progress bar
    override fun showWebProgress() {
    }

    /**
     * Left empty together with showWebProgress, so the base class never shows a loading bar.
     */
    override fun hideWebProgress() {
    }

    override fun onClick(v: View?) {
        // super runs first so the base class still handles its own views; only the tip button is
        // added here.
        super.onClick(v)
        when (v?.id) {
            WelfareViewIds.btnTip -> {
                BottomTipFragment.show(
                    childFragmentManager,
                    getString(StringIds.tipTitle),
                    getString(StringIds.tipContent),
                    true
                )
            }
        }
    }


    override fun onDestroy() {
        // Unregistering before clearing the field means the same object is removed. After that the
        // background callback can no longer touch this destroyed fragment.
        ForegroundMonitor.getInstance().unregister(myLifecycleListener)
        myLifecycleListener = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The web view is paused after the fragment, so page timers stop while the page is hidden.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()

        ReadRewardedAdManager.preloadEntryRewardAds("welfare")

        webView?.onResume()
        // The amount fetched here is what the background listener later compares with zero.
        viewModel.requestAvailableReward()

        // With notification permission granted, the notification task is reported as finished. The
        // page is then asked to reload its data in the callback.
        if (IPermissionManager.instOrNull()?.hasNotifyPermission(ActivityStack.getInstance().topActivity) == true) {
            IWelfare.insOrNull()?.reportTask("open_system_notification", "finish") {
                refresh()
            }
        }

        // 页面访问埋点
        // 福利页方式：1-首页tab, 3-挽留模式, 其余为2
        // 挽留模式不上报埋点
        val welfareType = when {
            isRetainMode -> "3"
            isHomeTab -> {
                "1"
            }
            else -> {
                "2"
            }
        }
        // Retain mode never reports page entry. putIfAbsent leaves any existing key untouched.
        if (!isRetainMode) {
            mViewTrack.doTrackEvent(
                getEnterPageEvent(pageType),
                JSONObject().apply {
                    putIfAbsent("welfare_from_type", "app")
                    putIfAbsent("welfare_type", welfareType)
                },
            )
        }

        // 通知福利页已 onResume
        if (BuildConfigProvider.vipPkg()) {
            // Only VIP packages signal that the welfare page has resumed.
            IWelfare.insOrNull()?.getResumeRewardFragment()?.setValue(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observerBalance()
        observerRefresh()
        observerSignInFromDialog()

        // The event is serialized with Gson and passed as the argument of onGlobalDialogShow.
        // Events that arrive before the bridge reports canReload are dropped.
        openH5GlobalDialogViewModel.getSignInSuccessEvent().observe(viewLifecycleOwner) {
            ILog.i(TAG, "openH5GlobalDialogViewModel-observe data:$it, canReload:${appJavascriptAction?.canReload}")
            if (appJavascriptAction?.canReload == true) {
                val scene = "onGlobalDialogShow(${Gson().toJson(it)})"
                ILog.i(TAG, "openH5GlobalDialogViewModel-observe scene:$scene")
                webView?.evaluateJavascript(scene, null)
            }
        }
    }

    private fun observerBalance() {
        IWalletBalance.insOrNull()?.getRefreshBalance()?.observe(viewLifecycleOwner) {
            // Balance changes reload the page only while it is resumed. The other two observers
            // reload whenever they fire.
            if (it && isResumed) {
                refresh()
            }
        }
    }

    private fun observerRefresh() {
        IWelfare.insOrNull()?.getRefreshWelfarePage()?.observe(viewLifecycleOwner) {
            if (it) {
                refresh()
            }
        }
    }

    private fun observerSignInFromDialog() {
        IWelfare.insOrNull()?.getSignInFromDialog()?.observe(viewLifecycleOwner) { scene ->
            if (!scene.isNullOrBlank()) {
                ILog.d(TAG, "收到签到弹窗签到成功事件，调用H5签到协议，scene=$scene")
                callH5SignInWithScene(scene)
            }
        }
    }

    /**
     * 检查并关闭当前显示的签到弹窗
     * 查找两个位置：
     * 1. Fragment 直属子 FragmentManager
     * 2. 父 FragmentManager
     */
    private fun dismissSignInDialogIfShowing() {
        // The child manager is searched first and the parent only if nothing was found. Any
        // throwable, such as parentFragmentManager having no manager, is logged instead of thrown.
        try {
            // 先检查直属子 FragmentManager
            val foundInChild = findAndDismissSignInDialog(childFragmentManager, "child")
            if (foundInChild != null) return

            // 再检查父 FragmentManager
            val foundInParent = findAndDismissSignInDialog(parentFragmentManager, "parent")
            if (foundInParent != null) return

            ILog.d(TAG, "未找到需要关闭的签到弹窗")
        } catch (e: Throwable) {
            ILog.e(TAG, "关闭签到弹窗失败", e)
        }
    }

    /**
     * 在指定FragmentManager中查找并关闭签到弹窗
     * @param managerName 用于日志输出，区分查找位置
     * @return true表示找到了弹窗，null表示未找到
     */
    private fun findAndDismissSignInDialog(
        fragmentManager: FragmentManager,
        managerName: String
    ): Boolean? {
        // Matches on simple class name plus visibility. A match is reported as found, but it is
        // dismissed only when it is a BaseDialogFragment.
        val signInDialog = fragmentManager.fragments
            .firstOrNull { fragment ->
                fragment.javaClass.simpleName == "SignInDialog" && fragment.isVisible
            }

        if (signInDialog != null) {
            ILog.d(TAG, "在 ${managerName}FragmentManager 中检测到签到弹窗，关闭弹窗")
            if (signInDialog is BaseDialogFragment) {
                signInDialog.dismiss()
            }
            return true
        }

        return null
    }

    override fun addJavascriptInterface() {
        super.addJavascriptInterface()
        webView?.also {
            // The bridge is kept in a field because every page call in this class checks its
            // canReload first.
            appJavascriptAction = AppJavascriptAction(this@RewardFragment, it, this).apply {
                it.addJavascriptInterface(this, "")
            }
        }
    }

    override fun setUILoadSuccess() {
        super.setUILoadSuccess()
        // If loading finishes while the view is created or started but not resumed, the web view
        // is paused. It stays paused until onResume resumes it.
        if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.CREATED || viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.STARTED) {
            webView?.onPause()
        }
    }

    fun refresh() {
        // Without a ready bridge, refresh does nothing; it does not fall back to a full reload.
        if (appJavascriptAction?.canReload == true) {
            webView?.loadUrl("javascript:onPageReload()")
        }
    }

    /**
     * 调用H5签到协议
     * 协议格式：javascript:onSignInHybrid('{"scene":"<scene>"}')
     */
    fun callH5SignInWithScene(scene: String) {
        if (appJavascriptAction?.canReload == true) {
            // JSONObject escapes the scene text. For example, scene "dialog" becomes
            // javascript:onSignInHybrid('{"scene":"dialog"}').
            val json = JSONObject().put("scene", scene)
            webView?.loadUrl("javascript:onSignInHybrid('${json}')")
        }
    }

    override fun showStateViewRetry() {
        mStateView?.showRetry()?.apply {
            val icon = findViewById<ImageView>(StateViewIds.icon)
            val title = findViewById<TextView>(StateViewIds.title)
            val subtitle = findViewById<TextView>(StateViewIds.subtitle)
            // An unknown network type is treated as offline and shows the no-network icon and
            // title. Any other type shows the generic load error.
            if (NetworkUtil.getNetType(context) == NetworkType.TYPE_UNKNOWN) {
                icon?.setImageResource(StateDrawables.noNetwork)
                title?.setText(StringIds.noNetworkTitle)
                subtitle?.setText(StringIds.retry)
            } else {
                icon?.setImageResource(StateDrawables.error)
                title?.setText(StringIds.loadErrorTitle)
                subtitle?.setText(StringIds.retry)
            }
        }
    }
}
