/*
 * Hosts the app's home screen. On create it takes one of three paths: it opens the home fragment
 * at once after a language recreation, waits for the open-settings request on a first launch, or
 * otherwise runs a cold-splash step. It then sends launch intents (in-app tab jumps, widget taps,
 * remote and local push taps, external links) to tabs or routes. Deferred work lives in shared
 * fields: pendingTabType and pendingShowNotificationDetainmentIntent wait for the activity to be
 * resumed and on top, handleColdSplash waits for the first window focus, and onShowAfterColdSplash
 * waits for onResume. Launch tracking queues init_app reports until an account name exists, then
 * flushes them through an observer that lives for the whole process.
 */
package com.torbedor.readnovel.main.impl

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.AppContext
import app.runtime.ForegroundMonitor
import app.runtime.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ActivityBase
import com.torbedor.base.drawable.BookRankBg
import com.torbedor.base.drawable.BookShelfBg
import com.torbedor.base.drawable.BookStoreBg
import com.torbedor.base.drawable.MineBg
import com.torbedor.base.drawable.RewardBg
import com.torbedor.base.language.getMultiString
import com.torbedor.base.language.getMultiStringArgs
import com.torbedor.base.language.LanguageUtils
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.account.api.model.LanguageChangeEvent
import com.torbedor.readnovel.account.api.model.UserStatusModel
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.ads.SplashAdManager
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.appsflyer.ClipboardDeepLinkManager
import com.torbedor.readnovel.appsflyer.FBDeepLinkManager
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.main.impl.applink.AppLinkHelper
import com.torbedor.readnovel.main.impl.config.MainConfig
import com.torbedor.readnovel.main.impl.databinding.ActivityMainBinding
import com.torbedor.readnovel.main.impl.event.LaunchTimeTechEvent
import com.torbedor.readnovel.main.impl.fragment.MainFragment
import com.torbedor.readnovel.main.impl.fragment.SplashFragment
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import com.torbedor.readnovel.main.impl.manager.WelfTaskManager
import com.torbedor.readnovel.main.impl.viewmodel.MainViewModel
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.push.api.PushType
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import java.util.ArrayDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The companion's gotoTab starts this class with SINGLE_TOP and CLEAR_TOP, so an instance already
 * in the task gets those tab jumps through onNewIntent rather than through a new onCreate.
 */
@Module("business_main_impl")
@Route(path = "/main/page_main/act")
class MainActivity : ActivityBase() {
	/**
	 * currentTab drives the background and status-bar styling in onCreate and the recharge-page
	 * check in onBackground; splashRouterPath emits when the splash ends and opens the home
	 * fragment.
	 */
	private val viewModel: MainViewModel by viewModels()

	/**
	 * Inflated in onCreate before any observer is registered; the tab observer dereferences it
	 * with !! and depends on that order.
	 */
	private var viewBinding: ActivityMainBinding? = null

	/**
	 * Null until openMainFragment runs. Intent branches test it to choose between an immediate
	 * gotoTab and caching the tab in pendingTabType. onCreate declares a local with the same name
	 * that shadows this field there.
	 */
	private var mainFragment: MainFragment? = null
	/**
	 * Set only by showSplashPage and cleared by closeSplash, which removes it from the fragment
	 * manager first.
	 */
	private var splashFragment: Fragment? = null
	private lateinit var language: String
	/**
	 * Set just before switchLanguage and reset to false in the next onCreate. While it is true,
	 * onSaveInstanceState writes language_recreate_flag and onBackground posts no retention
	 * notification.
	 */
	private var isLanguageChanging: Boolean = false
	/**
	 * Holds a tab jump that waits until mainFragment exists and this activity is on top.
	 * dispatchPendingTabIfNeed clears it only after the jump succeeds, so a failed check keeps it
	 * for the next onResume.
	 */
	private var pendingTabType: String? = null
	/**
	 * 0 means nothing is pending. onResume turns 1 into a jump to the bookstore tab and 2 into
	 * showDialogTaskForHotLaunch(1013), and resets the value to 0 either way.
	 */
	private var pendingShowNotificationDetainmentIntent: Int = 0
	/**
	 * Guards traceLaunchTimeEvent so each activity instance reports the launch time once, on its
	 * first onResume.
	 */
	private var hasTraceLaunchTime = false
	/**
	 * Non-null exactly while the observer is attached to account().liveName with observeForever.
	 * registerAccountNameObserver uses that to avoid a second registration.
	 */
	private var accountNameObserver: Observer<String>? = null

	/**
	 * True between onResume and onPause. The cold-splash callback reads it to decide between
	 * running the follow-up now and parking it in onShowAfterColdSplash.
	 */
	private var isResumed = false
	/**
	 * Stores the splash result that a parked onShowAfterColdSplash is called with later in
	 * onResume.
	 */
	private var isShownSplashAd = false
	/**
	 * Assigned only on a cold launch that is neither a first launch nor a language recreation.
	 * onWindowFocusChanged runs it on the first focus gain and then nulls it, so it runs at most
	 * once.
	 */
	private var handleColdSplash: (() -> Unit)? = null
	/**
	 * Set only when the splash result arrives while the activity is not resumed. onResume clears
	 * it before calling it, so it runs once.
	 */
	private var onShowAfterColdSplash: ((Boolean) -> Unit)? = null

	//热启动时记录source
	private var hotStartSource: String = ""
	/**
	 * One init_app launch report queued while the account name is still empty.
	 */
	private data class PendingInitAppEvent(
		val startType: String,
		val startSource: String,
		val params: JSONObject
	)
	/**
	 * FIFO queue: traceStartAppEvent appends with offer, and the account observer drains it with
	 * poll in arrival order.
	 */
	private val pendingInitAppEvents: ArrayDeque<PendingInitAppEvent> = ArrayDeque()

	/**
	 * Registered with ForegroundMonitor in onCreate. onDestroy unregisters it and nulls it.
	 */
	private var myLifecycleListener: ForegroundMonitor.ForegroundListener? =
		object : ForegroundMonitor.ForegroundListener {
			/**
			 * Reports a hot start with the source stored by onNewIntent or by a non-cold onCreate,
			 * then empties it. A later return to the foreground without a new intent therefore
			 * reports an empty source.
			 */
			override fun onForeground() {
				if (mainFragment != null && mainFragment!!.isAdded) {
					mainFragment?.onForeground()
				}
				// 热启动上报启动事件
				traceStartAppEvent("hot", hotStartSource)
				hotStartSource = ""
			}

			/**
			 * Each check returns early. The retention notification is posted only when recharge
			 * was exposed, today's count is still 0, notifications are allowed, and the user is
			 * neither VIP nor above the coin threshold nor in a reader or the reward tab.
			 */
			override fun onBackground() {
				//语言切换时不弹出通知
				if (isLanguageChanging) return
				//从未进过收银台就不弹出开弹窗
				if (!AppConfig.isRechargeExposed) {
					ILog.d(TAG, "\u633d\u7559\u5f39\u7a97\u6821\u9a8c\u4e0d\u8fc7\uff1a\u672a\u8fdb\u8fc7\u6536\u94f6\u53f0")
					return
				}
				//一天只能弹一次
				if (AdDailySP.detainmentShowCount >= 1) {
					ILog.d(TAG, "\u633d\u7559\u5f39\u7a97\u6821\u9a8c\u4e0d\u8fc7\uff1a\u8d85\u8fc7\u4e00\u5929\u4e00\u6b21\u9650\u5236")
					return
				}
				//无通知权限不弹出
				val hasNotifyPermission = IPermissionManager.instOrNull()?.hasNotifyPermission(AppContext.getContext()) ?: false
				if (!hasNotifyPermission) {
					ILog.d(TAG, "\u633d\u7559\u5f39\u7a97\u6821\u9a8c\u4e0d\u8fc7\uff1a\u7f3a\u5c11\u901a\u77e5\u6743\u9650")
					return
				}
				//vip用户，阅读币+金币余额大于40，福利页或阅读器中，不弹出
				val isVip = IVipProvider.instOrNull()?.isVip ?: false
				// Missing balance values count as 0 and a missing wallet counts as not above the
				// threshold. For example, 30 read coins plus 15 bonus gives 45, which is above 40
				// and blocks the notification.
				val isHaveCoinBonus = IWalletBalance.insOrNull()
					?.let { (it.readCoin.value ?: 0) + (it.bonus.value ?: 0) > 40 } ?: false
				val isReward = viewModel.currentTab.value == "reward"
				val currentActivity = ActivityStack.getInstance().topActivity
				val topActivityClassName: String = currentActivity.javaClass.getName()
				val isBrowser: Boolean =
					"com.torbedor.readnovel.reader.ui.BookBrowserActivity" == topActivityClassName || "com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity" == topActivityClassName
				// Treated as the recharge page only when this activity is on top and its current
				// tab is reward.
				val isRechargePage: Boolean =
					MAIN_ACTIVITY_CLASSNAME == topActivityClassName && isReward

				if (isBrowser || isRechargePage || isVip || isHaveCoinBonus) {
					ILog.d(TAG, "\u633d\u7559\u5f39\u7a97\u6821\u9a8c\u4e0d\u8fc7\uff1ahasVip:$isVip, hasAmount:$isHaveCoinBonus, isReward:$isRechargePage, isBrowser:$isBrowser")
					return
				}

				ILog.d(TAG, "\u663e\u793a\u633d\u7559\u5f39\u7a97")
				// With no retention data nothing is posted and the daily count stays unchanged.
				val data = AppConfig.notificationDetainmentData
				if (data != null) {
					val isVipUser = data["isVip"] as Boolean
					val title = if (isVipUser) StringIds.detainmentTitleVip else StringIds.detainmentTitle
					val content = if (isVipUser) StringIds.detainmentContentVip else StringIds.detainmentContent
					val context = AppContext.getContext()
					// Writes the localized title and content into the shared data map itself,
					// which is then passed to showCustomNotification.
					data["detainment_title"] = context.getMultiStringArgs(title, data["title"].toString())
					data["detainment_content"] = context.getMultiStringArgs(content)
					// The count is raised before the notification is posted, so this attempt uses
					// up the day's allowance.
					AdDailySP.detainmentShowCount += 1
					// Removes any custom notification currently shown before posting the retention
					// one.
					IPush.instOrNull()?.hideCustomNotification()
					IPush.instOrNull()?.showCustomNotification(CustomNotificationType.DETAINMENT, data)
				}
			}
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		OperateEventManager.prepareLotteryStartupSplashForCurrentLaunch()
		val main = SplashAdManager

		// A fragment found under TAG_FRAGMENT means the fragment manager restored the home
		// fragment with this activity. SplashAdManager records that before any splash decision.
		val mainFragment = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT)
		val intent = getIntent()
		ILog.i(TAG, "SplashAdManager-> MainActivity onCreate, MainFragment:$mainFragment, intent:$intent")
		SplashAdManager.hasOpenMainFragment = mainFragment != null

		//登录前提前记录首次打开相关信息
		traceStartAppEventWhenColdLaunch()

		AdSDKInit.onMainActivityCreated()

		// The binding must exist before the observers below, which use viewBinding!!.
		this.viewBinding = ActivityMainBinding.inflate(LayoutInflater.from(this))
		setContentView(this.viewBinding!!.root)
		SafeAreaUtil.applyNavigationBarInsets(this.viewBinding?.root)

		ReadTtsManager.ensureInitialized()
		ITts.insOrNull()?.ensureInitialized()

		// User info is requested right away; its result reaches the userStates observer registered
		// further down.
		IUsrStatusApi.instOrNull()?.requestUsrInfo()
		// On a language recreation the tabs are rebuilt in the new language from the last open
		// settings before the request below starts again (it marks the settings not completed).
		val isLanguageRecreate = savedInstanceState?.getBoolean("language_recreate_flag", false) ?: false
		if (isLanguageRecreate) HomeTabManager.refreshTabs(true)
		// The settings fetch runs on the IO dispatcher in lifecycleScope, so destroying this
		// activity cancels it.
		lifecycleScope.launch(Dispatchers.IO) {
			IOpenSettings.instOrNull()?.getOpenSettingInfo()
		}

		//用户状态返回后加载签到配置和福利任务
		// An object, not a lambda: a lambda that captures nothing is one shared instance, which
		// LiveData refuses to bind to a second activity's lifecycle.
		IUsrStatusApi.instOrNull()?.userStates?.observe(this, object : Observer<UserStatusModel?> {
			// Runs on every emission, including a null status, and reloads the sign-in tasks and
			// welfare tasks each time.
			override fun onChanged(value: UserStatusModel?) {
				IWelfare.insOrNull()?.loadSignInTaskToCache()
				WelfTaskManager.getWelfTask()
				WelfTaskManager.getWelfNotifyPermissionTask()
			}
		})

		OperateEventManager.initCache()
		// The reward widget's refresh schedule is recovered once the app is opened.
		IWelfare.insOrNull()?.recoverRewardWidgetSchedule()
		initPush()

		// Resets the flag left set by the language switch that led to this recreation.
		isLanguageChanging = false
		// On a language recreation the home fragment opens at once without the homepage dialog
		// chain, the launch intent is handled, and no splash is shown.
		if (isLanguageRecreate) {
			openMainFragment(false)
			handleIntent(getIntent(), "onCreate")
			main.reportSplashNotShow("splash_cold", "isLanguageRecreate")
		} else {
			// First launch: the home fragment opens only once the open-settings request has
			// completed. The notification permission is requested only when isPutLaunch is false.
			if (AppConfig.isFirstLaunch) {
				val action = {
					openMainFragment(false)
					if (!AppConfig.isPutLaunch) {
						requestNotificationPermissionOnFirstLaunch()
					}
				}
				val openSettings = IOpenSettings.instOrNull()
				if (openSettings == null) {
					action.invoke()
				} else if (openSettings.hasOpenSettingRequestCompleted()) {
					action.invoke()
				} else {
					// The observer removes itself on the first true value, so the action runs
					// once. The launch intent below is handled before that, so tab jumps found
					// there go into pendingTabType.
					openSettings.isOpenSettingRequestCompleted().observe(this) {
						if (it) {
							openSettings.isOpenSettingRequestCompleted().removeObservers(this)
							action.invoke()
						}
					}
				}

				handleIntent(getIntent(), "onCreate")

				//首次启动不展示开屏，上报未展示原因
				main.reportSplashNotShow("splash_cold", "isFirstLaunch")
			} else {
				// Splash data is loaded only when this is not today's first launch.
				if (!AdSDKInit.isTodayFirstLaunch) {
					OperateEventManager.loadSplashData()
				}
				ILog.d(TAG, "SplashAdManager-> handleColdSplash set!!")
				// Read before the closure is built, because openMainFragment later sets the shared
				// flag to true.
				val hasOpenMainFragment = SplashAdManager.hasOpenMainFragment
				this.handleColdSplash = {
					val onShowAfterColdSplash: (Boolean) -> Unit = { isSplashShown: Boolean ->
						ILog.i(TAG, "SplashAdManager-> MainActivity onShowAfterColdSplash isResumed:$isResumed, isShownSplashAd:$isSplashShown")
						if (isSplashShown || AdSDKInit.isTodayFirstLaunch) {
							openMainFragment(true)
						} else {
							this.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
							showSplashPage()
						}

						handleIntent(getIntent(), "onCreate")
					}

					if (!SplashAdManager.tryShowColdSplashAd(this, hasOpenMainFragment) { isSplashShown: Boolean ->
							ILog.i(TAG, "SplashAdManager-> MainActivity isResumed:$isResumed, isShownSplashAd:$isSplashShown")
							isShownSplashAd = isSplashShown
							if (isResumed) {
								onShowAfterColdSplash(isSplashShown)
							} else {
								this.onShowAfterColdSplash = onShowAfterColdSplash
							}
						}) {
						onShowAfterColdSplash(false)
					}
				}
			}

			//监听开屏关闭，是否打开其他页面
			viewModel.splashRouterPath.observe(this) { routerPath ->
				ILog.i("SplashViewModel", "closeSplash splashRouterPath: $routerPath")
				closeSplash()
				this.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
				val shouldLoadHomepageDialog: Boolean
				if (!routerPath.isNullOrBlank()) {
					ILog.d(TAG, "LotteryStartupPopup trace: splashRouterPath \u975e\u7a7a\uff0c\u9996\u9875\u5f39\u7a97\u94fe\u4e0d\u4f1a\u5728\u672c\u6b21\u51b7\u542f\u52a8\u6ce8\u518c\uff0crouterPath=$routerPath")
					shouldLoadHomepageDialog = false
					RouteDispatcher.dispatch(routerPath)
				} else {
					ILog.d(TAG, "LotteryStartupPopup trace: splashRouterPath \u4e3a\u7a7a\uff0c\u672c\u6b21\u51b7\u542f\u52a8\u5141\u8bb8\u6ce8\u518c\u9996\u9875\u5f39\u7a97\u94fe")
					shouldLoadHomepageDialog = true
				}
				ILog.d(TAG, "LotteryStartupPopup trace: openMainFragment shouldLoadHomepageDialog=$shouldLoadHomepageDialog")
				openMainFragment(shouldLoadHomepageDialog)
			}
		}

		// The listener stays registered for this activity's lifetime and is removed in onDestroy.
		ForegroundMonitor.getInstance().register(myLifecycleListener)

		//即使非全面屏，状态栏高度也必须 设置
		val statusBarHeight = ImmersionBar.getStatusBarHeight(this@MainActivity)

		//书架背景
		val bookShelfBackGroundDrawable = BookShelfBg(this, ColorIds.bookShelfBackground)
		//书库背景
		val bookStoreBackGroundDrawable = BookStoreBg(this)
		//排行榜背景
		val rankBackGroundDrawable = BookRankBg(this)
		//福利背景
		val rewardBackGroundDrawable = RewardBg(this)
		//我的背景
		val mineBackGroundDrawable = MineBg(this)

		// Each known tab sets the top strip height: the status-bar height for bookshelf,
		// bookstore, mine and reward, 1 dp for ranking and vip. The background drawables are
		// created once and reused, and the vip tab always uses light status-bar text. Unknown keys
		// leave the previous look in place.
		viewModel.currentTab.observe(this) { key ->
			if (key != null) {
				when (key) {
					"bookshelf" -> {
						viewBinding!!.secondView.layoutParams.height = statusBarHeight
						viewBinding!!.firstView.background = bookShelfBackGroundDrawable
						ImmersionBar.with(this)
							.statusBarDarkFont(BuildConfigProvider.flavor != "novelmates")
							.init()
					}

					"bookstore" -> {
						viewBinding!!.secondView.layoutParams.height = statusBarHeight
						viewBinding!!.firstView.background = bookStoreBackGroundDrawable
						ImmersionBar.with(this)
							.statusBarDarkFont(BuildConfigProvider.flavor != "novelmates")
							.init()
					}

					"ranking" -> {
						viewBinding!!.secondView.layoutParams.height = dpToPx(1)
						viewBinding!!.firstView.background = rankBackGroundDrawable
						ImmersionBar.with(this)
							.statusBarDarkFont(BuildConfigProvider.flavor != "novelmates")
							.init()
					}

					"mine" -> {
						viewBinding!!.secondView.layoutParams.height = statusBarHeight
						viewBinding!!.firstView.background = mineBackGroundDrawable
						ImmersionBar.with(this)
							.statusBarDarkFont(BuildConfigProvider.flavor != "novelmates")
							.init()
					}

					"reward" -> {
						viewBinding!!.secondView.layoutParams.height = statusBarHeight
						viewBinding!!.firstView.background = rewardBackGroundDrawable
						ImmersionBar.with(this)
							.statusBarDarkFont(BuildConfigProvider.flavor != "novelmates")
							.init()
					}

					"vip" -> {
						viewBinding!!.secondView.layoutParams.height = dpToPx(1)
						viewBinding!!.firstView.setBackgroundResource(ColorIds.vipTabBackground)
						ImmersionBar.with(this)
							.statusBarDarkFont(false)
							.init()
					}
				}
			}
		}
		// Falls back to the default language when no mine module is available. It is set before
		// the language observer below is registered, which compares against it.
		this.language = IMine.insOrNull()?.getLanguage() ?: LanguageUtils.getDefaultLanguage()

		//接收语言变化，执行APP语言切换动作
		IMine.insOrNull()?.onLanguageChangeEvent()?.observe(this) { event: LanguageChangeEvent ->
			if (this.language == event.language) return@observe
			if (event.fromDialog) {
				ToastUtils.centerShow(
					AppContext.getContext().getMultiString(
						StringIds.languageSwitchedToast,
						event.language
					)
				)
			}
			IReader.insOrNull()?.cleanContinueReadData()
			this.isLanguageChanging = true
			LanguageUtils.switchLanguage(this, event.language)
			//切换语言后更新请求参数
			http().notifyUrlParams("MainActivity.onLanguageChange")
			viewModel.requestCommonABTest(
				MainConfig.ABTEST_KEY_HOME_NOTIFICATION_PERMISSION,
				"bookshelf_style",
				"bookswipe_mode"
			)
			this.language = event.language

			// 挽留通知语言更新
			if (AppConfig.notificationDetainmentData != null) {
				// The retention data is cleared, so onBackground posts nothing until it is set
				// again.
				AppConfig.notificationDetainmentData = null
				GlobalScope.launch(Dispatchers.IO) {
				}
			}
		}
		//初始化主页设置语言选项
		IMine.insOrNull()?.selectLanguage(language)
		viewModel.requestVipInfo()
		viewModel.requestBalance()
		viewModel.requestReaderBookDetailABTest()
		viewModel.requestBookAdUnlockABTest()
		viewModel.requestCommonABTest(
			MainConfig.ABTEST_KEY_HOME_NOTIFICATION_PERMISSION,
			"bookshelf_style",
			"bookswipe_mode"
		)
		//登录刷新ABTest
		account().liveName.observe(this) {
			viewModel.requestCommonABTest(
				MainConfig.ABTEST_KEY_HOME_NOTIFICATION_PERMISSION,
				"bookshelf_style",
				"bookswipe_mode"
			)
		}
		GlobalSwitch.showPutUserStyle.observe(this) {
			viewModel.requestBookAdUnlockABTest()
		}

		// 加载广告策略
		AdSDKInit.loadStrategy("MainActivity_onCreate")

		// 清除自定义通知
		clearCustomNotifications()
	}

	/**
	 * The source is stored before the intent is handled. The foreground listener reports it with
	 * the hot start and then clears it.
	 */
	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		hotStartSource = getStartSourceFromIntent(intent)
		handleIntent(intent, "onNewIntent")
	}

	/**
	 * Routes on the intent_from extra, and unknown or missing values are handled as external
	 * links. The whole body is wrapped in one try, so any exception thrown while reading or acting
	 * on extras is only logged and the rest of that branch is skipped.
	 */
	private fun handleIntent(intent: Intent?, source: String) {
		ReadRewardedAdManager.preLoadAdBySplash()
		try {
			intent?.let {
				when (it.getStringExtra("intent_from")) {
					"intent_from_in_app" -> {
						ILog.d(TAG_INTENT, "\u5e94\u7528\u5185\u8df3\u8f6c $source")
						// The cmd_goto_tab command is what the companion gotoTab sends. A missing
						// tab type falls back to bookstore.
						if (it.getStringExtra("cmd") == "cmd_goto_tab") {
							mainFragment?.gotoTab(it.getStringExtra("home_tab_type") ?: "bookstore")
						} else {
							handleLink(source, it)
						}
					}

					"intent_from_widget" -> {
						ILog.d(TAG_INTENT, "\u684c\u9762\u7ec4\u4ef6\u70b9\u51fb $source")
						val widgetTaskId = it.getStringExtra("widget_task_id")
						// The widget click is reported before any navigation, whichever path
						// follows.
						IWelfare.insOrNull()?.onWidgetClick(widgetTaskId)
						// 有 scheme 则走 RouteDispatcher 路由跳转
						val scheme = it.getStringExtra("scheme")
						if (!scheme.isNullOrBlank()) {
							RouteDispatcher.dispatch(scheme)
						} else {
							// 没有 scheme 则跳转到奖励页
							val rewardEnable = IMain.insOrNull()?.haveRewardTab() ?: false
							// Nothing happens when the reward tab is not enabled or is already the
							// current tab.
							if (!rewardEnable) return
							if (IMain.insOrNull()?.getCurrentTab() == "reward") return
							// 冷启动时 mainFragment 可能还没创建，用 pendingTabType 缓存等 onResume 再跳转
							if (mainFragment == null) {
								ILog.d(TAG_INTENT, "mainFragment == null, \u7f13\u5b58\u5f85\u8df3\u8f6ctab: reward")
								pendingTabType = "reward"
								return
							}
							// 使用 ActivityStack 判断 MainActivity 是否在最前台
							val isMainActivityFront = ActivityStack.getInstance().topActivity.javaClass.name == MainActivity::class.java.name
							if (isMainActivityFront) {
								mainFragment?.gotoTab("reward")
							} else {
								ILog.d(TAG_INTENT, "MainActivity \u5c1a\u672a\u56de\u524d\u53f0\uff0c\u7f13\u5b58\u5f85\u8df3\u8f6ctab: reward")
								pendingTabType = "reward"
							}
						}
					}

					"intent_from_push" -> {
						ILog.d(TAG_INTENT, "push\u70b9\u51fb $source")
						val pushId: String? = it.getStringExtra("push_id")
						val pushType: String? = it.getStringExtra("push_type")
						val pushTitle: String? = it.getStringExtra("push_title")
						val msgType: String? = it.getStringExtra("msg_type")
						val routType: String? = it.getStringExtra("rout_type")
						val pushIsFullIntent = it.getBooleanExtra("push_is_full_intent", false)
						val pushIsLive = it.getBooleanExtra("push_is_live", false)
						// Called before any navigation so the one-time click report happens even
						// if routing throws later in this branch.
						reportStandardRemotePushClickIfNeeded(
							intent = it,
							pushId = pushId,
							isFullIntent = pushIsFullIntent,
							isLive = pushIsLive
						)

						val schemeStr = it.getStringExtra("scheme")
						if (!schemeStr.isNullOrBlank()) {
							//Main页标签页解析 处理跳转标签页逻辑
							val tabName = parseMainPageTabName(schemeStr)
							//若包含标签页信息 & MainFragment未初始化，缓存 pendingTabType，等初始化之后执行跳转
							if (tabName != null && mainFragment == null) {
								ILog.d(TAG_INTENT, "mainFragment == null, \u7f13\u5b58\u5f85\u8df3\u8f6ctab: $tabName")
								pendingTabType = tabName
							} else {
								RouteDispatcher.dispatch(schemeStr)
							}
						}

						val isCache = it.getBooleanExtra("push_is_cache", false)
						val pushGroupType = it.getStringExtra("push_group_type") ?: ""
						val pushIsPermanent = it.getBooleanExtra("push_is_permanent", false)
						val pushSound = it.getStringExtra("push_sound") ?: "default"
						val pushIsFullPage = it.getBooleanExtra("push_is_fullpage", false)
						val pushSendTime = it.getLongExtra("push_send_time", 0)
						// Live-activity pushes carry their notification id, which is cancelled
						// here. A missing id reads as 0 and skips the cancel.
						if (pushIsLive) {
							val notificationId = it.getIntExtra("notification_id", 0)
							if (notificationId != 0) {
								NotificationManagerCompat.from(this).cancel(notificationId)
							}
						}

						if (PushType.fromValue(pushType) == PushType.CheckIn) {
							ILog.d("AutoSign", "AutoSign by push:$pushType")
							IWelfare.insOrNull()?.markFromSignInNotification()
						}

						val params = JSONObject()
						params.putIfAbsent("push_name", pushTitle ?: "")
						params.putIfAbsent("push_id", pushId ?: "")
						params.putIfAbsent("push_type", msgType ?: "")
						val content = IPush.instOrNull()?.decodePushContent(routType, schemeStr) ?: ""
						params.putIfAbsent("content", content)
						// Live takes precedence over full-intent. A push flagged both live and
						// full-intent reports live_activity, and one with neither reports
						// standard.
						val techType = if (pushIsLive) "live_activity" else if (pushIsFullIntent) "fullpage" else "standard"
						params.putIfAbsent("push_tec_type", techType)
						params.putIfAbsent("push_is_cache", isCache)
						// Counts as polling only when the group type is the string 1; a missing
						// type becomes empty and reads false.
						params.putIfAbsent("push_is_polling", pushGroupType == "1")
						params.putIfAbsent("push_is_permanent", pushIsPermanent)
						params.putIfAbsent("push_sound", pushSound)
						params.putIfAbsent("push_is_fullpage", pushIsFullPage)
						params.putIfAbsent("push_send_time", pushSendTime)
						doTrackEvent(this, "click_push", params)
					}

					"intent_from_local_push" -> {
						// Any shown custom notification is hidden on every local push tap, before
						// the flags are read.
						IPush.instOrNull()?.hideCustomNotification()
						ILog.d(TAG_INTENT, "\u672c\u5730push\u70b9\u51fb $source")

						val isNotificationDetainment = it.getBooleanExtra("is_notification_detainment", false)
						if (isNotificationDetainment) {
							ILog.d(TAG_INTENT, "\u633d\u7559\u901a\u77e5")
							IWelfare.insOrNull()?.markFromDetainmentNotification()

							val title = it.getStringExtra("push_title")
							val params = JSONObject()
							params.putIfAbsent("live_type", "payretention")
							params.putIfAbsent("live_name", title)
							doTrackEvent(this, "task_click_live_notification", params)
						}
						if (it.getBooleanExtra("is_new_book_task_float", false)) {
							val source = it.getStringExtra("new_book_task_source") ?: ""
							val triggerCondition = if (source == "reader_90%" || source != "paywall return") "1" else "2"
							val params = JSONObject()
							params.putIfAbsent("window_name", "new_book_task_float_notice")
							params.putIfAbsent("source", source)
							params.putIfAbsent("taskID", it.getStringExtra("new_book_task_id") ?: "")
							params.putIfAbsent("task_name", it.getStringExtra("new_book_task_name") ?: "")
							params.putIfAbsent("trigger_conditions", triggerCondition)
							params.putIfAbsent("peizhi_id", it.getStringExtra("new_book_task_id") ?: "")
							params.putIfAbsent("page", IWelfare.insOrNull()?.getWelfareFragmentName() ?: "")
							params.putIfAbsent("page_type", IWelfare.insOrNull()?.getWelfareFragmentType() ?: "")
							doTrackEvent(this, "click_window", params)
						}
						val isSignIn = it.getBooleanExtra("is_sign_in", false)
						if (isSignIn) {
							ILog.d(TAG_INTENT, "\u7b7e\u5230\u901a\u77e5")
							// 标记来自签到通知
							IWelfare.insOrNull()?.markFromSignInNotification()
						}

						// A missing tab type defaults to bookstore, so every local push tap aims
						// at some tab.
						var tabType = it.getStringExtra("home_tab_type")
						if (tabType == null) {
							tabType = "bookstore"
						}
						// When the target tab differs from the current one, the jump goes into
						// pendingTabType if the fragment is missing or another activity is on top;
						// otherwise it happens now. A retention tap that is cached also sets code
						// 1.
						if (tabType != IMain.insOrNull()?.getCurrentTab()) {
							if (mainFragment == null) {
								ILog.d(TAG_INTENT, "mainFragment == null, \u7f13\u5b58\u5f85\u8df3\u8f6ctab: $tabType")
								pendingTabType = tabType
							} else {
								val isMainActivityFront = ActivityStack.getInstance().topActivity.javaClass.name == MainActivity::class.java.name
								if (!isMainActivityFront) {
									ILog.d(TAG_INTENT, "MainActivity \u5c1a\u672a\u56de\u524d\u53f0\uff0c\u7f13\u5b58\u5f85\u8df3\u8f6ctab: $tabType")
									pendingTabType = tabType
									// 挽留通知：回到前台后再处理
									if (isNotificationDetainment) {
										pendingShowNotificationDetainmentIntent = 1
									}
								} else {
									mainFragment?.gotoTab(tabType)
								}
							}
						} else if (source == "onNewIntent") {
							if (isSignIn) {
								mainFragment?.showDialogTaskForHotLaunch(1012)
							} else if (isNotificationDetainment) {
								// 检查 MainActivity 是否在最前台
								val isMainActivityFront = ActivityStack.getInstance().topActivity.javaClass.name == MainActivity::class.java.name
								if (isMainActivityFront) {
									mainFragment?.showDialogTaskForHotLaunch(1013)
								} else {
									pendingShowNotificationDetainmentIntent = 2
								}
							}
						}

						// The book opens in the reader after the tab handling above. A book_type
						// of short selects the short-book flag.
						val bookId = it.getStringExtra("book_id")
						val bookType = it.getStringExtra("book_type")
						if (!bookId.isNullOrEmpty()) {
							IReader.insOrNull()?.gotoBookBrowser(bookId.toInt(), "live_activity", null, null, {}, bookType == "short")
						}
					}

					else -> handleLink(source, it)
				}
			}
		} catch (e: Exception) {
			ILog.d(TAG, "handleIntent exception: ${e.message}")
		}
	}

	/**
	 * Every link intent goes to both the app-link helper and the deep-link manager, in that order,
	 * with no check between them.
	 */
	private fun handleLink(source: String, intent: Intent) {
		ILog.d(TAG_INTENT, "\u5904\u7406\u5916\u94fe $source")
		AppLinkHelper.handleAppLink(intent)
		FBDeepLinkManager.handleDeepLinkWithFacebook(this, intent)
	}

	private fun initPush() {
		IPush.instOrNull()?.createNotifyChannel(this)
		IPush.instOrNull()?.updatePushToken(TAG)
	}

	/**
	 * Builds a new MainFragment on each call and puts it in firstFrame under TAG_FRAGMENT, the tag
	 * onCreate looks up after a restore. hasOpenMainFragment becomes true even when the commit
	 * throws.
	 */
	private fun openMainFragment(shouldLoadHomepageDialog: Boolean) {
		setWhiteBackground()
		this.viewBinding?.secondFrame?.setBackgroundResource(android.R.color.transparent)
		this.mainFragment = MainFragment.newInstance(shouldLoadHomepageDialog)

		if (this.mainFragment != null) {
			try {
				val transaction = supportFragmentManager.beginTransaction()
				transaction.replace(ViewIds.firstFrame, mainFragment!!, TAG_FRAGMENT)
				transaction.commit()
				// The pending tab jump is posted to the main looper instead of run inline because
				// commit only schedules the transaction; the posted message runs after it.
				if (pendingTabType != null) {
					ILog.d(TAG_INTENT, "\u6267\u884c\u5ef6\u8fdf\u8df3\u8f6c\u5230tab: $pendingTabType")
					// 在消息队列中执行
					Handler(Looper.getMainLooper()).post { dispatchPendingTabIfNeed() }
				}
			} catch (e: IllegalStateException) {
				e.printStackTrace()
			}
		}
		SplashAdManager.hasOpenMainFragment = true
	}

	/**
	 * The pending tab is kept until this activity is on top. onResume calls this again, which
	 * covers the case where another activity was in front.
	 */
	private fun dispatchPendingTabIfNeed() {
		pendingTabType?.let { tabType ->
			// 使用 ActivityStack 判断 MainActivity 是否在最前台
			val isMainActivityFront = ActivityStack.getInstance().topActivity.javaClass.name == MainActivity::class.java.name
			if (isMainActivityFront) {
				mainFragment?.gotoTab(tabType)
				pendingTabType = null
			}
		}
	}

	/**
	 * 解析MainPage的标签页名称
	 * @param scheme 推送中的scheme字符串
	 * @return 标签页名称，如果无法解析则返回null
	 */
	private fun parseMainPageTabName(scheme: String): String? {
		try {
			// 解析URI
			val uri = Uri.parse(scheme)

			// A missing host is turned into the text null, so fullPath cannot match and the method
			// returns null.
			val host = uri.host
			val path = uri.path
			val fullPath = "/" + host + (path ?: "")

			// 检查是否是MainPage
			if (fullPath == "/main/page_main") {
				// 获取tab_name参数
				return uri.getQueryParameter("tab_name")
			}
		} catch (e: Exception) {
			ILog.e("MainActivity", "parseMainPageTabName error", e)
		}
		return null
	}

	/**
	 * The reported flag is written into the intent itself, so a later handleIntent pass over the
	 * same intent object skips the report. Full-intent pushes, live pushes and pushes with a blank
	 * id are never reported here.
	 */
	private fun reportStandardRemotePushClickIfNeeded(
		intent: Intent,
		pushId: String?,
		isFullIntent: Boolean,
		isLive: Boolean
	) {
		// 普通远程推送点击只上报一次
		if (!pushId.isNullOrBlank() && !isFullIntent && !isLive &&
			!intent.getBooleanExtra("push_click_request_reported", false)) {
			intent.putExtra("push_click_request_reported", true)
			IPush.instOrNull()?.reportStandardRemotePushClick(pushId)
		}
	}

	/**
	 * Removes the splash fragment if present, hides and clears secondFrame, and sets the window
	 * background to white after a 1000 ms delay.
	 */
	private fun closeSplash() {
		if (this.splashFragment != null) {
			try {
				val transaction = supportFragmentManager.beginTransaction()
				transaction.remove(splashFragment!!)
				transaction.commit()
			} catch (e: IllegalStateException) {
				e.printStackTrace()
			}
		}
		this.viewBinding?.secondFrame?.setBackgroundResource(android.R.color.transparent)
		this.viewBinding?.secondFrame?.visibility = View.GONE
		this.splashFragment = null
		val mainLooper = Looper.getMainLooper()
		val handler = Handler(mainLooper)
		handler.postDelayed({ this.setWhiteBackground() }, 1000)
	}

	/**
	 * Order matters here: the launch time is traced, a parked splash follow-up runs, the pending
	 * tab is dispatched, and then the retention code is applied. With code 1 the activity
	 * therefore ends on the bookstore tab even after a pending jump.
	 */
	override fun onResume() {
		super.onResume()
		traceLaunchTimeEvent()
		isResumed = true
		ILog.d(TAG, "SplashAdManager-> onResume handleColdSplash:$handleColdSplash, onShowAfterColdSplash:$onShowAfterColdSplash")

		// The field is cleared before the call, so the follow-up cannot run twice even if it leads
		// back to onResume.
		onShowAfterColdSplash?.let {
			onShowAfterColdSplash = null
			it(isShownSplashAd)
		}

		dispatchPendingTabIfNeed()

		if (pendingShowNotificationDetainmentIntent == 1) {
			mainFragment?.gotoTab("bookstore")
			pendingShowNotificationDetainmentIntent = 0
		} else if (pendingShowNotificationDetainmentIntent == 2) {
			mainFragment?.showDialogTaskForHotLaunch(1013)
			pendingShowNotificationDetainmentIntent = 0
		}
	}

	override fun onPause() {
		super.onPause()
		isResumed = false
	}

	override fun onRestart() {
		super.onRestart()
		ILog.d(TAG, "SplashAdManager-> onRestart handleColdSplash:$handleColdSplash, onShowAfterColdSplash:$onShowAfterColdSplash")
	}

	/**
	 * The flag is written only for language-triggered recreations; onCreate treats its absence as
	 * a normal launch.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		if (isLanguageChanging) {
			//语言切换引起的重建，记录标记
			outState.putBoolean("language_recreate_flag", true)
		}
	}

	/**
	 * On each focus gain the clipboard deep link is read and handed to SplashAdManager. Only after
	 * that does the one-shot cold-splash closure run, so the closure runs once the deep-link state
	 * has been set.
	 */
	override fun onWindowFocusChanged(hasFocus: Boolean) {
		super.onWindowFocusChanged(hasFocus)
		ILog.i(TAG, "SplashAdManager-> onWindowFocusChanged hasFocus:$hasFocus")
		if (hasFocus) {
			val (routPath, paydAtt) = ClipboardDeepLinkManager.handleDeepLinkWithClipBoard(this)
			SplashAdManager.setIsFromDeepLink("handleDeepLinkWithClipBoard", routPath, paydAtt)
			handleColdSplash?.invoke()
			handleColdSplash = null
		}
	}

	/**
	 * The account observer was registered with observeForever, so it must be removed here
	 * explicitly; lifecycle-bound observers go away by themselves.
	 */
	override fun onDestroy() {
		super.onDestroy()
		ForegroundMonitor.getInstance().unregister(myLifecycleListener)
		myLifecycleListener = null
		pendingTabType = null
		unregisterAccountNameObserver()
	}

	private fun setWhiteBackground() {
		//窗口背景设置
		this.window?.setBackgroundDrawableResource(ColorIds.windowBackground)
	}

	/**
	 * Runs only on a first launch that is not a put launch, and does nothing when permission is
	 * already granted. A denial opens the push module's notification dialog; a grant needs no
	 * further action.
	 */
	private fun requestNotificationPermissionOnFirstLaunch() {
		val permissionManager = IPermissionManager.instOrNull() ?: return
		if (permissionManager.hasNotifyPermission(this)) {
			return // 已有权限，不进行请求
		}
		ILog.d(TAG, "\u9996\u6b21\u51b7\u542f\u52a8\uff0c\u8bf7\u6c42\u7cfb\u7edf\u901a\u77e5\u6743\u9650")
		permissionManager.requestNotifyPermission(this, object : OnPermissionCallback {
			override fun onGranted(permissions: List<String>, allGranted: Boolean) {
			}

			override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
				IPush.instOrNull()?.showNotificationDialog(supportFragmentManager)
			}
		})
	}

	/**
	 * 清除自定义通知，启动时调用
	 */
	private fun clearCustomNotifications() {
		// Cancels only active notifications whose id is 1001, 1002 or 1003. Any failure, including
		// a missing notification service, is logged and ignored.
		try {
			val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			// 获取当前所有通知
			val activeNotifications = notificationManager.activeNotifications

			// 遍历并取消自定义通知
			for (notification in activeNotifications) {
				val notificationId = notification.id
				// 判断是否是自定义通知
				if (notificationId == 1001 ||
					notificationId == 1002 ||
					notificationId == 1003) {
					notificationManager.cancel(notificationId)
				}
			}
		} catch (e: Exception) {
			ILog.e(TAG, "clearCustomNotifications exception: ", e)
		}
	}

	/**
	 * Only push and widget launches have a named source; everything else, including a null intent,
	 * gives an empty string.
	 */
	private fun getStartSourceFromIntent(intent: Intent?): String {
		val startSourceFromIntent = when (intent?.getStringExtra("intent_from")) {
			"intent_from_push" -> "push"
			"intent_from_widget" -> "widget"
			else -> ""
		}
		return startSourceFromIntent
	}

	/**
	 * A cold start is reported right away. Any other start type stores the source, and the
	 * foreground listener reports it as a hot start.
	 */
	private fun traceStartAppEventWhenColdLaunch() {

		//记录上报用的数据
		val startType = AppConfig.startType
		val startSource = getStartSourceFromIntent(getIntent())
		if (startType == "cold") {
			traceStartAppEvent(startType, startSource)
		} else {
			hotStartSource = startSource
		}

	}

	/**
	 * 埋点上报：APP启动
	 */
	private fun traceStartAppEvent(startType: String, startSource: String) {
		// 检查login_id是否已获取
		val loginId = account().name
		if (!loginId.isNullOrEmpty()) {
			// login_id已获取，直接上报
			ILog.d(TAG, "init_app\u57cb\u70b9: login_id\u4e0d\u4e3a\u7a7a\uff0c\u76f4\u63a5\u4e0a\u62a5")
			doReportInitApp(startType, startSource)
		} else {
			// login_id未获取，加入待上报队列
			val params = JSONObject()
			val hasNotifyPermission = IPermissionManager.instOrNull()?.hasNotifyPermission(this);
			params.putIfAbsent("is_first", AppConfig.isFirstLaunch)
			params.putIfAbsent("start_type", startType)
			params.putIfAbsent("start_source", startSource)
			params.putIfAbsent("push_limitation", hasNotifyPermission)
			params.putIfAbsent("is_open_push_permission", hasNotifyPermission)
			params.putIfAbsent("is_hongdian", IPush.instOrNull()?.isBadgeProbablyShowing(this))
			// 待上报队列
			pendingInitAppEvents.offer(PendingInitAppEvent(startType, startSource, params))
			ILog.d(TAG, "init_app\u57cb\u70b9: login_id\u4e3a\u7a7a\uff0c\u52a0\u5165\u5f85\u4e0a\u62a5\u961f\u5217, \u5f53\u524d\u961f\u5217\u5927\u5c0f=${pendingInitAppEvents.size}")

			registerAccountNameObserver()
		}
		val pushPermissionParams = JSONObject()
		pushPermissionParams.putIfAbsent("is_open_fullpage_notification", IPermissionManager.instOrNull()?.hasNotifyFullPermission(this))
		pushPermissionParams.putIfAbsent("is_open_notification", IPermissionManager.instOrNull()?.canPostPromotedNotifications(this))
		doTrackEvent(this, "task_app_push_permission", pushPermissionParams);
	}

	/**
	 * 上报启动耗时，只上报一次
	 */
	private fun traceLaunchTimeEvent() {
		if (!this.hasTraceLaunchTime) {
			this.hasTraceLaunchTime = true
			LaunchTimeTechEvent(
				AppConfig.isFirstLaunch,
				System.currentTimeMillis() - AppConfig.curColdLaunchTime
			).report()
		}
	}

	/**
	 * 注册账号变化监听（只注册一次）
	 * login_id为空时调用，获取到账号后上报队列中的埋点
	 */
	private fun registerAccountNameObserver() {
		if (accountNameObserver != null) {
			ILog.d(TAG, "init_app\u57cb\u70b9: \u8d26\u53f7\u76d1\u542c\u5df2\u5b58\u5728\uff0c\u8df3\u8fc7\u6ce8\u518c")
			return
		}

		accountNameObserver = Observer { name ->
			if (name.isNotEmpty()) {
				viewModel.requestCommonABTest(
					MainConfig.ABTEST_KEY_HOME_NOTIFICATION_PERMISSION,
					"bookshelf_style",
					"bookswipe_mode"
				)
			}
			// 检查登录相关字段是否不为空
			if (name.isNullOrEmpty()) return@Observer

			// 上报队列中所有待上报的事件，然后注销监听
			if (pendingInitAppEvents.isNotEmpty()) {

				ILog.d(TAG, "init_app\u57cb\u70b9: \u8d26\u53f7\u83b7\u53d6\u6210\u529f\uff0c\u51c6\u5907\u4e0a\u62a5\u961f\u5217\u4e2d\u7684${pendingInitAppEvents.size}\u4e2a\u57cb\u70b9")
				while (pendingInitAppEvents.isNotEmpty()) {
					// poll returns null on an empty deque; the break guards against that, although
					// the loop condition already checks for it.
					val event = pendingInitAppEvents.poll() ?: break
					ILog.d(TAG, "init_app\u57cb\u70b9: \u4e0a\u62a5\u961f\u5217\u4e2d\u7684\u57cb\u70b9")
					doReportInitApp(event.startType, event.startSource)
				}

				unregisterAccountNameObserver()
			}
			// 队列为空时，监听继续存在，等待下次触发
		}

		ILog.d(TAG, "init_app\u57cb\u70b9: \u6ce8\u518c\u8d26\u53f7\u53d8\u5316\u76d1\u542c")
		account().liveName.observeForever(accountNameObserver!!)
	}

	/**
	 * 注销账号变化监听（只在不再需要时调用）
	 */
	private fun unregisterAccountNameObserver() {
		accountNameObserver?.let { observer ->
			ILog.d(TAG, "init_app\u57cb\u70b9: \u79fb\u9664\u8d26\u53f7\u53d8\u5316\u76d1\u542c")
			account().liveName.removeObserver(observer)
			accountNameObserver = null
		}
	}

	/**
	 * 实际执行init_app埋点上报（需要登录ID已获取）
	 */
	private fun doReportInitApp(startType: String, startSource: String) {
		ILog.i(TAG, "init_app\u57cb\u70b9: \u6267\u884c\u4e0a\u62a5, login_id=${account().name}, startType=$startType, startSource=$startSource")
		val event = JSONObject()
		val hasNotifyPermission = IPermissionManager.instOrNull()?.hasNotifyPermission(this);
		event.putIfAbsent("is_first", AppConfig.isFirstLaunch)
		event.putIfAbsent("start_type", startType)
		event.putIfAbsent("start_source", startSource)
		event.putIfAbsent("push_limitation", hasNotifyPermission)
		event.putIfAbsent("is_open_push_permission", hasNotifyPermission)
		event.putIfAbsent("is_hongdian", IPush.instOrNull()?.isBadgeProbablyShowing(this))
		doTrackEvent(this,"init_app",event, false)
	}

	/**
	 * Removal is committed before super.recreate; a commit that throws IllegalStateException is
	 * only printed and the recreation still goes ahead.
	 */
	override fun recreate() {
		// 重建前主动移除当前承载的 MainFragment，重建后再重新创建
		mainFragment?.let { currentFragment ->
			try {
				val removeTransaction = supportFragmentManager.beginTransaction()
				removeTransaction.remove(currentFragment)
				removeTransaction.commit()
			} catch (e: IllegalStateException) {
				e.printStackTrace()
			}
		}

		super.recreate()
	}

	/**
	 * Shows secondFrame and places a new SplashFragment there with an empty tag. Only closeSplash
	 * hides it again and removes the fragment.
	 */
	private fun showSplashPage() {
		ILog.w("SplashViewModel", "SplashAdManager-> showSplashPage")
		this.viewBinding?.secondFrame?.visibility = View.VISIBLE
		this.splashFragment = SplashFragment()

		try {
			val transaction = supportFragmentManager.beginTransaction()
			transaction.replace(ViewIds.secondFrame, this.splashFragment!!, "")
			transaction.commit()
		} catch (e: IllegalStateException) {
			ILog.e("SplashViewModel", "SplashAdManager-> showSplashPage e:${Log.getStackTraceString(e)}")
		}
	}

	/**
	 * The global TTS float player is turned off on this screen.
	 */
	override fun enableGlobalTtsFloatPlayer(): Boolean {
		return false
	}

	companion object {
		private const val TAG = "MainActivity"
		private const val TAG_FRAGMENT = "main_fragment"
		private const val TAG_INTENT = "HANDLE_INTENT"
		/**
		 * onBackground compares the top activity's class name with this value, so it must match
		 * this class's fully qualified name.
		 */
		const val MAIN_ACTIVITY_CLASSNAME = "com.torbedor.readnovel.main.impl.MainActivity"
		/**
		 * Does nothing when there is no top activity. With CLEAR_TOP and SINGLE_TOP, a
		 * MainActivity already in the task is brought forward, the activities above it are
		 * finished, and it receives this intent in onNewIntent, where the in-app branch of
		 * handleIntent switches the tab.
		 */
		fun gotoTab(homeTabType: String) {
			val topActivity = ActivityStack.getInstance().topActivity ?: return

			val intent = Intent(topActivity, MainActivity::class.java)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

			intent.putExtra("intent_from", "intent_from_in_app")
			intent.putExtra("cmd", "cmd_goto_tab")
			intent.putExtra("home_tab_type", homeTabType)

			topActivity.startActivity(intent)
		}
	}
}
