/*
 * Hosts the book store's channel tabs: a ViewPager2 under a search toolbar, with one child page
 * per ChannelNav loaded from the view model's navRepo. The base pager class calls
 * notifyPageBindData, which uses a hash of the channel urls (navUnique) to skip rebinding
 * identical lists, and to make the pager's stable item ids change when the channel set changes.
 * The toolbar carries search, language, VIP or reward entries and a go-to-top button, and tab
 * exposure and tab-switch events are tracked. Separate flows run on the main-thread toastHandler:
 * a browse-discover toast and a completion report timed from BrowseDiscoverTimerManager. A
 * ForegroundMonitor listener may show a sign-in notification when the app goes to the background
 * from this page.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel.nav

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor
import com.cy.common.base.bean.strategy.pos.WelfIconStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.library.logger.ADLog
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.page.indicator.DrawableIndicator
import com.torbedor.base.page.title.ScaleTransitionPagerTitleView
import com.torbedor.base.page.viewpager.AsyncListViewPagerFragment
import com.torbedor.base.page.viewpager.ViewPagerFragmentAdapter
import com.torbedor.base.util.Toaster
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.billing.api.ILocalCurrencyProvider
import com.torbedor.readnovel.book.store.impl.config.BookStoreConfig
import com.torbedor.readnovel.book.store.impl.databinding.StoreSearchLayoutToolBarBinding
import com.torbedor.readnovel.book.store.impl.event.VipOrRewardIconTechTechEvent
import com.torbedor.readnovel.book.store.impl.fragment.channel.BookChannelFragment
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavFragment
import com.torbedor.readnovel.book.store.impl.manager.BrowseDiscoverTimerManager
import com.torbedor.readnovel.book.store.impl.model.ChannelNav
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.general.res.databinding.GeneralLayoutGoTopBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.sdk.ext.yTranslateAnim
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import com.torbedor.utils.extension.getDp
import com.torbedor.ui.widget.magicindicator.MagicIndicator
import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.json.JSONObject
import navigator.CommonNavigator
import indicator.PagerIndicator
import indicator.PagerTitleView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** 书城频道导航页，承载各频道列表 */
@com.torbedor.router.annotation.Module("business_book_store_impl")
@Route(path = "/main/book_store/channel_nav")
class BookChannelNavFragment : AsyncListViewPagerFragment<ChannelNav>(), ITrackPage {
    /**
     * Scoped to this fragment, so navRepo and vipEntranceRepo live as long as the fragment, not
     * just its view.
     */
    private val viewModel by viewModels<BookChannelNavViewModel>()

    /**
     * Lazy, so navRepo is only read when the base class first asks, after the view model can be
     * created.
     */
    override val dataResultLiveData: LiveData<DataResult<List<ChannelNav>>> by lazy {
        viewModel.navRepo.dataResultLiveData
    }

    /**
     * Set in onCreateContentView and reached with safe calls everywhere else, so each toolbar
     * update silently does nothing before the view exists.
     */
    private var storeToolBarBinding: StoreSearchLayoutToolBarBinding? = null

    /**
     * Released in onDestroyView; showGotoTop does nothing once it is null.
     */
    private var gotoTopBinding: GeneralLayoutGoTopBinding? = null
    /**
     * Holds the running show animation so a hide, or a second show, can cancel it; the animation's
     * end callback clears it.
     */
    private var gotoTopAnimator: Animator? = null

    /**
     * 记录刷新相关的状态
     */
    private var isAllRefresh: Boolean = false
    /**
     * Hash of all channel urls joined in order; 0 means nothing has been bound yet.
     * getViewPagerItemId and containsViewPagerItem mix it into every item id.
     */
    private var navUnique = 0
    /**
     * Last channel list bound, used for short-tab jumps, exposure tracking and the enter-page
     * event; null until the first bind.
     */
    private var navList: List<ChannelNav>? = null

    /**
     * Background reload started by checkNeedRefresh; cancelled when a newer one starts and in
     * onDestroyView.
     */
    private var refreshJob: Job? = null

    //福利小红点监听
    private var rewardObserver: ((Int) -> Unit)? = null

    //Tab栏滑动监听
    private var tabScrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Nullable so onDestroy can drop the reference after unregistering it from ForegroundMonitor.
     */
    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? =
        object : ForegroundMonitor.ForegroundListener {
            // Runs a chain of checks in order and returns at the first one that fails; only if all
            // pass and today's sign-in reward is above zero is the sign-in notification shown.
            override fun onBackground() {
                // Compared with the last entry of ActivityStack.activities, so the guide only
                // proceeds when both views of the stack agree on the top activity.
                val showDetainmentTopActivity = ActivityStack.getInstance().topActivity

                //不是同一个Activity，不处理
                val topActivity = ActivityStack.activities?.lastOrNull()
                // The checks after this require the main tab to be "bookstore", the top activity
                // to be MAIN_ACTIVITY_CLASS_NAME, and this fragment to be added, attached and
                // visible.
                if (topActivity != showDetainmentTopActivity) {
                    return
                }
                //不在书城页面或不是宿主容器的Fragment，不处理
                if (IMain.insOrNull()?.getCurrentTab() != "bookstore" ||
                    showDetainmentTopActivity?.javaClass?.name != MAIN_ACTIVITY_CLASS_NAME ||
                    !isAdded || isDetached || !isVisible
                ) {
                    return
                }

                //挽留弹窗已弹出，不处理
                if (IPush.instOrNull()?.getCurrentCustomNotificationType() == CustomNotificationType.DETAINMENT) {
                    ILog.d(TAG, "挽留弹窗已弹出，不显示签到引导")
                    return
                }
                // After this log the current custom notification is hidden before the audit, VIP
                // and sign-in checks, so leaving the store clears an earlier notification even
                // when no sign-in guide follows.
                ILog.d(
                    TAG,
                    "挽留弹窗未弹出，显示签到引导：${IPush.instOrNull()?.getCurrentCustomNotificationType()}"
                )

                //先隐藏通知栏提示
                IPush.instOrNull()?.hideCustomNotification()

                //审核模式不展示
                if (!GlobalSwitch.isSafeAudit()) {
                    ILog.i(TAG, "审核模式不展示签到引导")
                    return
                }

                //VIP用户直接不展示
                if (IVipProvider.instOrNull()?.isVip == true) {
                    ILog.i(TAG, "VIP用户不展示签到引导")
                    return
                }

                //是否展示签到实时活动
                if (IWelfare.insOrNull()?.canShowSignInLiveActivityGuide() == false) {
                    ILog.d(TAG, "签到实时活动策略开关关闭")
                    return
                }
                //今天已签到则不展示，否则取今日签到奖励数
                val signInModel = if (IWelfare.insOrNull()?.hasSignedToday() == true) {
                    return
                } else {
                    // Reached only when hasSignedToday is not true; a null plugin or null cached
                    // task gives a null model.
                    IWelfare.insOrNull()?.getCachedSignInTask()
                }
                val signInReward = signInModel?.signReward
                // Falls back to 0 when the task or its reward is missing, e.g. a cached task with
                // signReward null gives 0 and nothing is shown.
                val rewardCoins =
                    if (signInModel == null || signInReward == null) 0L else signInReward.bonusAmount
                // The amount is passed to showCustomNotification under the "reward_bonus" key.
                if (rewardCoins > 0) {
                    val param = hashMapOf<String, Any>("reward_bonus" to rewardCoins)
                    IPush.instOrNull()
                        ?.showCustomNotification(CustomNotificationType.SIGN_IN, param)
                    ILog.i(TAG, "书城页退后台，展示签到引导")
                }
            }

            // Returning to the foreground always hides whatever custom notification is up,
            // including the sign-in guide shown by onBackground.
            override fun onForeground() {
                IPush.instOrNull()?.hideCustomNotification()
            }
        }

    //保存最后选中的位置
    private var lastSelectedPagePosition = -1

    //记录已上报的曝光Tab，避免重复上报
    private val exposedTabs = mutableSetOf<String>()

    //浏览发现任务：显示toast的handler
    private val toastHandler = Handler(Looper.getMainLooper())

    //浏览发现任务：展示toast
    private val showToastRunnable = Runnable { showBrowseDiscoverToast() }

    //浏览发现任务：上报完成
    private val reportCompletionRunnable = Runnable { tryReportBrowseDiscoverCompletion() }

    /**
     * pageName and pageType are the ITrackPage identity of this page for tracking.
     */
    override val pageName: String
        get() = "书城"

    override val pageType: String
        get() = "discover"

    /**
     * Registered here and unregistered in onDestroy, so background events are heard for the whole
     * fragment lifetime, even while its view is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ForegroundMonitor.getInstance().register(myLifecycleListener)
    }

    /**
     * Builds a FrameLayout holding the pager, the toolbar over it and the go-to-top button; the
     * children's order decides which is drawn on top.
     */
    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context

        // 使用ViewPager2
        val createdViewPager = onCreateViewPager(context)
        //预加载1个Tab
        createdViewPager.offscreenPageLimit = 1
        viewPager = createdViewPager
        val contentContainer = FrameLayout(context)
        // Added first so the toolbar and go-to-top button, added later, are drawn above the pages.
        contentContainer.addView(createdViewPager)

        //书城顶部搜索栏
        val toolBarBinding = StoreSearchLayoutToolBarBinding.inflate(
            inflater,
            contentContainer,
            true
        )

        // Not attached at inflate time because it is added below with its own bottom-end
        // LayoutParams.
        val goTopLayoutBinding =
            GeneralLayoutGoTopBinding.inflate(inflater, contentContainer, false)

        gotoTopBinding = goTopLayoutBinding
        //西语下使用较小字号
        goTopLayoutBinding.labelView.setTextSize(if (LanguageManager.isES()) 10f else 12f)

        //设置Tab指示器
        tabIndicator = toolBarBinding.tab
        // tabIndicator must be assigned before onMagicIndicatorCreated, since the base class and
        // the exposure code read it.
        storeToolBarBinding = toolBarBinding

        val gotoTopParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Pins the button 95dp above the bottom and 12dp from the end edge of the content area.
        gotoTopParams.gravity = Gravity.BOTTOM or Gravity.END
        gotoTopParams.bottomMargin = dpToPx(95)
        gotoTopParams.rightMargin = dpToPx(12)

        contentContainer.addView(goTopLayoutBinding.root, gotoTopParams)

        // Called by hand here because the indicator comes from the inflated toolbar binding
        // instead of being created by the base class.
        onMagicIndicatorCreated(toolBarBinding.tab)
        return contentContainer
    }

    /**
     * Builds a rounded bar of fixed 24dp width and 3dp height, centered under the selected title
     * and offset 1dp.
     */
    override fun onCreatePagerIndicator(context: Context): PagerIndicator? {
        val indicator = DrawableIndicator(context)
        //指示器形状
        val drawable = GradientDrawable()
        // Both gradient stops use the same color, so the bar is drawn as one solid color.
        drawable.colors = intArrayOf(
            context.getColor(ColorIds.tabSelectedColor),
            context.getColor(ColorIds.tabSelectedColor)
        )
        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        drawable.shape = GradientDrawable.RECTANGLE
        indicator.fixWidth = getDp(24)

        val radius = getDp(4).toFloat()
        // Eight values, x and y radius for each of the four corners, all 4dp, give an evenly
        // rounded bar.
        drawable.cornerRadii =
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        indicator.shape = drawable
        indicator.inCenter = true
        indicator.mLineHeight = getDp(3)
        indicator.mYOffset = getDp(1)
        return indicator
    }

    override fun onPagerIndicatorCreated(pagerIndicator: PagerIndicator) {

    }

    /**
     * Applies settings by runtime type, so one title view can get the click handler, text, colors
     * and scale settings if it implements all of them.
     */
    override fun onPagerTitleViewCreated(pagerTitleView: PagerTitleView, index: Int) {
        if (pagerTitleView is View) {
            pagerTitleView.withDebounceClick {
                onPagerTitleViewClicked(pagerTitleView, index)
            }
        }
        if (pagerTitleView is TextView) {
            pagerTitleView.text = getPagerTitle(index)
        }
        if (pagerTitleView is SimplePagerTitleView) {
            val titleContext = pagerTitleView.context
            pagerTitleView.normalColor = titleContext.getColor(ColorIds.tabNormalColor)
            pagerTitleView.selectedColor = titleContext.getColor(ColorIds.tabSelectedColor)
        }
        // Paint size starts at 16dp with fake bold; minScale 1 and the 18/16 select sizes let the
        // selected title grow instead of the others shrinking.
        if (pagerTitleView is ScaleTransitionPagerTitleView) {
            pagerTitleView.paint.textSize =
                getDp(16)
            pagerTitleView.paint.isFakeBoldText = true
            pagerTitleView.minScale = 1f
            pagerTitleView.setSelectTextSize(18f);
            pagerTitleView.setUnSelectTextSize(16f);
            return
        }
    }

    /**
     * Adds a scroll listener so tabs scrolled into view are reported; any exception while adding
     * it is logged and the pager still works.
     */
    override fun onMagicIndicatorCreated(magicIndicator: MagicIndicator) {
        super.onMagicIndicatorCreated(magicIndicator)
        try {
            //Tab栏滑动时检查曝光
            val listener = ViewTreeObserver.OnScrollChangedListener {
                checkAndExposeVisibleTabs()
            }
            // Kept so onDestroyView can remove this same listener instance.
            tabScrollListener = listener
            magicIndicator.viewTreeObserver.addOnScrollChangedListener(listener)
        } catch (e: Exception) {
            ILog.e(TAG, "设置Tab滑动监听器时发生异常", e)
        }
    }

    /**
     * A channel whose channelRankType equals "ranking", ignoring case, gets the rank category
     * page; a null type or anything else gets a BookChannelFragment.
     */
    override fun createViewPagerFragment(data: ChannelNav): Fragment {
        //排行类型的频道展示排行分类导航列表
        if ("ranking".equals(data.channelRankType, ignoreCase = true)) {
            return BookRankCategoryNavFragment.newInstance(
                true,
                false,
                data.channelRankType ?: data.urlType,
                data.name,
                data.url,
                data.url,
                data.name,
                data.orderId?.toString(),
                "tabbar"
            )
        }
        //使用普通的Fragment来展示对应栏目的内容
        return BookChannelFragment.newInstance(data.url ?: "", data.name)
    }

    /**
     * Chooses the page shown after new data: the short-book channel if requested and found, then
     * page 0 after a full refresh, otherwise the base class choice.
     */
    override fun getViewPageItemWhenDataChanged(data: List<ChannelNav>): Int {
        if (gotoShortTab) {
            var foundIndex = -1
            var index = 0
            for (tab in data) {
                if (tab.url == IOpenSettings.instOrNull()?.getShortChannelKey()) {
                    foundIndex = index
                    break
                }
                index++
            }
            // If the short channel is not in the list, gotoShortTab stays set so onResume can try
            // again.
            if (foundIndex != -1) {
                //置空
                gotoShortTab = false
                return foundIndex
            }
        }
        // Set by notifyPageBindData when a changed channel list replaces an earlier one; cleared
        // here so only that one data change resets to the first tab.
        if (isAllRefresh) {
            isAllRefresh = false
            return 0
        }

        return super.getViewPageItemWhenDataChanged(data)
    }


    /**
     * Id is the hash of "<tab hash>_<navUnique>", e.g. a tab hash 77 with navUnique 12345 hashes
     * "77_12345". A new channel set changes navUnique and so every id, and the adapter then
     * creates new pages.
     */
    override fun getViewPagerItemId(position: Int): Long {
        val tabHashCode = list.getOrNull(position)?.hashCode()
        val id = "${tabHashCode}_$navUnique"
        return id.hashCode().toLong()
    }

    /**
     * Must use the same formula as getViewPagerItemId, or the adapter would drop pages that are
     * still listed.
     */
    override fun containsViewPagerItem(itemId: Long): Boolean {
        return list.any { "${it.hashCode()}_$navUnique".hashCode().toLong() == itemId }
    }

    /**
     * Same navRepo that backs dataResultLiveData, so loads started by the base class feed the
     * pager.
     */
    override val dataLoader: Loadable get() {
        return viewModel.navRepo
    }

    override fun lazyLoadUntilResume(): Boolean {
        return false
    }

    protected override fun getPagerTitle(data: ChannelNav): CharSequence {
        return data.name ?: ""
    }

    /**
     * Optional callback, set from outside, that receives child scroll changes; nothing is
     * forwarded while it is null.
     */
    var childScrollState: ((Boolean) -> Unit)? = null

    /**
     * Called by child pages; the log and the callback both get the same flag.
     */
    fun onChildScrollStateChanged(isScrolling: Boolean) {
        Log.d(TAG, "子Fragment滑动状态: ${if (isScrolling) "滑动中" else "已停止"}")
        childScrollState?.invoke(isScrolling)
    }

    /**
     * Skips binding when the joined urls hash the same as the last bind, e.g. urls "a","b" bound
     * twice give "ab".hashCode() both times and the second call returns early.
     */
    override suspend fun notifyPageBindData(data: List<ChannelNav>) {
        val hashCode = data.joinToString("") { it.url ?: "" }.hashCode()
        //频道未变化，不重新绑定
        if (navUnique != 0 && navUnique == hashCode) {
            return
        }
        // On the first bind only, lastRefreshTime is set, which turns on the 15-second refresh
        // check in checkNeedRefresh.
        if (navUnique != 0) {
            isAllRefresh = true
        } else {
            lastRefreshTime = System.currentTimeMillis()
        }
        navUnique = hashCode
        // navUnique is updated before the base bind so the item ids it computes already use the
        // new hash.
        super.notifyPageBindData(data)

        navList = data
        tabIndicator?.visibility = View.VISIBLE
        storeToolBarBinding?.let {
            it.root.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // With a single channel the tab bar is hidden and swiping is turned off.
            if (list.size > 1) {
                viewPager.isUserInputEnabled = true
                storeToolBarBinding?.tabBar?.visibility = View.VISIBLE
            } else {
                viewPager.isUserInputEnabled = false
                storeToolBarBinding?.tabBar?.visibility = View.GONE
            }
        }
    }

    /**
     * Wires tracking for page changes and toolbar clicks, and observes login, user style, user
     * status, VIP entrance and exchange-rate changes; the reward badge observer is registered
     * last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //监听ViewPager切换页面，进行埋点
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The first selection only records the position; each later one reports a click with
            // the new channel name and the previous tab, then syncs the go-to-top button.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (lastSelectedPagePosition >= 0) {
                    //非首次进入页面，执行点击事件上报
                    val trackInfo = JSONObject()
                    trackInfo.putIfAbsent("position", "channel")
                    // If either the new or the previous position is missing from the list, this
                    // returns before lastSelectedPagePosition is updated.
                    val channel = list.getOrNull(position) ?: return
                    trackInfo.putIfAbsent("content", channel.name)

                    val preChannel =
                        list.getOrNull(lastSelectedPagePosition) ?: return
                    trackInfo.putIfAbsent("top_tab_id", preChannel.url)
                    trackInfo.putIfAbsent("top_tab", preChannel.name)
                    this@BookChannelNavFragment.doTrackEvent(getClickContentEvent("discover"), trackInfo)
                    
                    checkCurrentFragmentGotoTopStatus()
                }
                // Updated after the report so the next selection can name this tab as the previous
                // one.
                lastSelectedPagePosition = position
            }
        })

        storeToolBarBinding?.let { binding ->
            //监听控件的高度变化
            binding.root.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                val newHeight = bottom - top
                ILog.i(TAG, "【ToolBar】布局发生变化，最新的高度为：${newHeight}")
                // Publishes the toolbar height in the view model each time the toolbar is laid
                // out.
                viewModel.toolBarHeightLiveData.fastUpdateValue(newHeight)
            }
            //支持搜索的跳转
            binding.bookStoreSearchLl.withDebounceClick {
                ILog.i(TAG, "【ToolBar】点击搜索按钮，进入搜索页面")
                val router =  Router.getInstance()
                // Opens the search route, then reports the search click.
                router.build("/main/search/page_search").navigation(activity)
                
                // 埋点上报
                val trackInfo = JSONObject()
                trackInfo.putIfAbsent("position", "search")
                doTrackEvent(getClickContentEvent("discover"), trackInfo)
            }
            //VIP入口点击
            binding.vevBookStore.withDebounceClick {
                // 埋点上报
                val trackInfo = JSONObject()
                trackInfo.putIfAbsent("position", "vip")
                doTrackEvent(getClickContentEvent("discover"), trackInfo)
                IMain.insOrNull()?.goToVipTab()
            }
            //书城福利入口点击
            binding.bookStoreRewardLl.withDebounceClick {
                ILog.i(TAG, "【ToolBar】点击福利按钮，进入福利页面")
                // The switch and its report only happen when the main screen has a reward tab.
                if (IMain.insOrNull()?.haveRewardTab() == true) {
                    IMain.insOrNull()?.gotoTab("reward")
                    // 埋点上报
                    val trackInfo = JSONObject()
                    trackInfo.putIfAbsent("position", "reward")
                    doTrackEvent(getClickContentEvent("discover"), trackInfo)
                }
            }
            //切换语言的点击
            binding.languageLl.withDebounceClick {
                IMine.insOrNull()
                    ?.showChangeLanguageDialog(requireActivity(), "discover", "书城")
                // 埋点上报
                val trackInfo = JSONObject()
                trackInfo.putIfAbsent("position", "change_lang")
                doTrackEvent(getClickContentEvent("discover"), trackInfo)
            }
            //监听语言切换回调
            IMine.insOrNull()?.onLanguageChangeEvent()?.observe(viewLifecycleOwner) {
                // Shows the native name of the language whose code matches the new language; an
                // empty settings list or no match falls back to the default language name.
                val languageList = IOpenSettings.instOrNull()?.getLanguageList() ?: emptyList()
                val nativeName = if (languageList.isNotEmpty()) {
                    val currentLanguage = languageList.firstOrNull { info ->
                        info.code == it.language
                    }
                    currentLanguage?.nativeName ?: getString(StringIds.defaultLanguageName)
                } else {
                    getString(StringIds.defaultLanguageName)
                }
                binding.labelText.text = nativeName
            }
        }
        //回到顶部点击
        gotoTopBinding?.root?.withDebounceClick {
            // Does nothing on pages that are not a BookChannelFragment.
            currentFragment()?.goToListTop()
        }

        //监听登录状态变化，加载数据
        account().loginStatusLiveData.observe(this) {
            if (it == IAccount.AccountStatus.VISIT || it == IAccount.AccountStatus.LOGIN) {
                ILog.i(
                    TAG,
                    "监听到登录状态变化${it}"
                )
                // Only VISIT and LOGIN reach here; when the repo's loadDataCount is exactly 1 the
                // status change is ignored, otherwise the initial load runs again on an IO
                // coroutine.
                if (viewModel.navRepo.loadDataCount == 1) {
                    return@observe
                } else {
                    // Tied to lifecycleScope, so the reload is cancelled when the fragment is
                    // destroyed.
                    lifecycleScope.launch(Dispatchers.IO) {
                        //重新加载数据
                        onViewCreatedLoad(savedInstanceState)
                    }
                }
            }
        }
        //监听投放用户样式变化，重新加载
        GlobalSwitch.showPutUserStyle.observe(this) {
            // Any change of this switch triggers a pull-down load of the channels.
            load(Loadable.From.PULL_DOWN)
        }

        //用户状态变化，刷新顶部排版
        IUsrStatusApi.instOrNull()?.userStates?.observe(this) {
            updateTopUI()
        }

        // Each new VIP entrance result reruns the VIP or reward entrance choice.
        viewModel.vipEntranceRepo.data.observe(this) {
            showVipEntranceOrRewardEntrance()
        }

        //监听汇率变化，刷新vip入口
        ILocalCurrencyProvider.instOrNull()?.getOnGoogleExchange()?.observe(this) {
            // Only a true value rebinds the VIP entrance text; the entrance's visibility is not
            // changed here.
            if (it) {
                val vipEntranceTxt = viewModel.vipEntranceRepo.vipEntranceTxt
                //刷新vip入口
                storeToolBarBinding?.vevBookStore?.bindData(vipEntranceTxt)
            }
        }

        //监听福利小红点
        rewardObserver = { value ->
            storeToolBarBinding?.let {
                // Zero hides the badge; any other value shows it with that number.
                if (value == 0) {
                    storeToolBarBinding?.badgeView?.visibility = View.GONE
                } else {
                    storeToolBarBinding?.badgeView?.visibility = View.VISIBLE
                    storeToolBarBinding?.badgeView?.setBadgeNumber(value)
                }
            }
        }
        // Registered per view and removed in onDestroyView with the same lambda instance.
        rewardObserver?.let {
            IWelfare.insOrNull()?.addRewardObserver(it)
        }
    }

    /**
     * Each time the page becomes visible, this refreshes data and the toolbar, tracks entry and
     * restarts the browse-discover timer, toast and report checks.
     */
    override fun onResume() {
        super.onResume()
        //静默刷新
        checkNeedRefresh()
        //跳转短书频道
        if (navList != null) {
            // Covers a short-tab request made while the list was already loaded; an unloaded list
            // is handled in getViewPageItemWhenDataChanged.
            val list = navList ?: listOf()
            if (list.isNotEmpty() && gotoShortTab) {
                gotoShortBookTab()
            }
        }
        //充值成功后才判断是否请求系统通知权限
        IWalletBalance.insOrNull()?.let {
            if (it.havaSuccessRechargeRecord()) {
                // Asks for notification permission at most once between stops, and only after a
                // successful recharge; onStop sets the flag back to true.
                if (BookStoreConfig.allowRequestNotificationPermission && activity != null) {
                    BookStoreConfig.allowRequestNotificationPermission = false
                    IPush.instOrNull()?.requestNotificationPermission()
                }
            }
        }
        //刷新顶部排版
        updateTopUI()
        //请求vip入口数据
        viewModel.getVipEntranceData()
        //请求可领取福利
        IWelfare.insOrNull()?.requestAvailableReward()
        
        //刷新福利小红点
        storeToolBarBinding?.let {
            // The badge is refreshed only while the reward entrance is visible.
            if (it.bookStoreRewardLl.visibility == View.VISIBLE) {
                IWelfare.insOrNull()?.let { welfarePlugin ->
                    val value = welfarePlugin.getAvailableRewardValue()
                    if (value == 0) {
                        storeToolBarBinding?.badgeView?.visibility = View.GONE
                    } else {
                        storeToolBarBinding?.badgeView?.visibility = View.VISIBLE
                        storeToolBarBinding?.badgeView?.setBadgeNumber(value)
                    }
                }
            }
        }
        
        //页面恢复时重新检查曝光
        doElementExpose()
        
        //埋点上报
        val index = viewPager.currentItem
        val channel = navList?.getOrNull(index)
        // The enter-page event includes the current tab's url and name when navList has an entry
        // at the current item.
        mViewTrack.doTrackEvent(
            getEnterPageEvent("discover"),
            JSONObject().apply {
                putIfAbsent("bar_tab", "discover")
                if (channel != null) {
                    putIfAbsent("top_tab_id", channel.url ?: "")
                    putIfAbsent("top_tab", channel.name ?: "")
                }
            }
        )
        
        //浏览发现任务：页面可见，启动计时器
        BrowseDiscoverTimerManager.onPageVisible()
        
        //浏览发现任务：主动刷新任务缓存
        IWelfare.insOrNull()?.loadBrowseDiscoverTaskToCache()
        
        //浏览发现任务：检查是否需要触发toast提醒
        checkAndScheduleBrowseDiscoverToast()
        
        //浏览发现任务：检查是否需要上报完成
        tryReportBrowseDiscoverCompletion()
    }

    /**
     * Stops the browse timer, drops pending toast and report callbacks, then checks once more
     * whether the time saved by the timer now meets the task.
     */
    override fun onStop() {
        super.onStop()
        //重置权限弹起机制
        BookStoreConfig.allowRequestNotificationPermission = true
        
        //浏览发现任务：页面不可见，停止计时器并保存时长
        BrowseDiscoverTimerManager.onPageInvisible()
        
        //浏览发现任务：清除回调
        toastHandler.removeCallbacks(showToastRunnable)
        // Called after onPageInvisible so the check sees the time saved for this visit.
        toastHandler.removeCallbacks(reportCompletionRunnable)
        
        //尝试上报完成（如果时长已足够）
        tryReportBrowseDiscoverCompletion()
    }

    /** 距上次刷新超过15秒时在后台刷新频道数据 */
    private fun checkNeedRefresh() {
        // Does nothing until the first notifyPageBindData has set lastRefreshTime.
        if (lastRefreshTime < 0) {
            return
        }
        // Local copy of the shared companion value, so the check below and the later write go
        // through the companion explicitly.
        val lastRefreshTime = BookChannelNavFragment.lastRefreshTime
        val delayTime = 15 * 1000

        val currentTimeMillis = System.currentTimeMillis()
        val expiredTime = currentTimeMillis - lastRefreshTime
        // Example: last refresh at 10,000ms and now 20,000ms gives 10,000 < 15,000, so it skips;
        // at 26,000ms it reloads.
        if (expiredTime < delayTime) {
            //未满足刷新时间间隔，不刷新
            return
        }

        //如果当前有正在执行的刷新任务，则取消
        if (refreshJob?.isCompleted == false) {
            refreshJob?.cancel()
        }
        // Stamped before launching, so another resume within 15 seconds does not start a second
        // reload.
        BookChannelNavFragment.lastRefreshTime = System.currentTimeMillis()

        //开启后台刷新任务
        refreshJob = lifecycleScope.launch(Dispatchers.IO) {
            // A pull-down load on IO; results reach the pager through dataResultLiveData.
            viewModel.navRepo.load(Loadable.From.PULL_DOWN)
        }
    }

    /**
     * 滑动到短书频道
     */
    private fun gotoShortBookTab() {
        // Cleared before the jump, so this request is served once even if the key is not found.
        gotoShortTab = false
        val shortChannelKey = IOpenSettings.instOrNull()?.getShortChannelKey() ?: ""
        gotoTab(shortChannelKey)
    }

    /**
     * 滑动到目标频道tab，url一致
     */
    private fun gotoTab(target: String) {
        // Finds the first channel whose url equals target; a null navList or no match leaves the
        // pager where it is.
        var targetIndex = -1
        navList?.let {
            var index = 0
            for (bookSubInfo in it) {
                if (bookSubInfo.url == target) {
                    targetIndex = index
                    break
                }
                index++
            }
        }

        // An empty key from gotoShortBookTab matches no url unless a channel url is also empty.
        if (targetIndex >= 0) {
            //切换到对应tab
            viewPager.setCurrentItem(targetIndex)
        }
    }

    /**
     * isSafeAudit true shows the tab row and hides the count text; false does the reverse and
     * always hides the language button.
     */
    private fun updateTopUI() {
        val codeSafeAudit = GlobalSwitch.isSafeAudit()
        val languageList = IOpenSettings.instOrNull()?.getLanguageList() ?: emptyList()
        // The language button needs at least two languages to choose from.
        if (codeSafeAudit) {
            storeToolBarBinding?.countText?.visibility = View.GONE
            storeToolBarBinding?.tabContainer?.visibility = View.VISIBLE
            //切换语言按钮
            if (languageList.size >= 2) {
                storeToolBarBinding?.languageLl?.visibility = View.VISIBLE
            } else {
                storeToolBarBinding?.languageLl?.visibility = View.GONE
            }
        } else {
            storeToolBarBinding?.countText?.visibility = View.VISIBLE
            storeToolBarBinding?.tabContainer?.visibility = View.GONE
            //隐藏切换语言按钮
            storeToolBarBinding?.languageLl?.visibility = View.GONE
        }
    }

    /**
     * 展示vip入口
     */
    private fun showVipEntrance(): Boolean {
        // Returns false, after reporting the reason, when there is no VIP tab or the entrance text
        // is blank; otherwise shows the entrance and returns true.
        val vipEntranceTxt = viewModel.vipEntranceRepo.vipEntranceTxt
        //当前是否显示vip tab
        val showVipEntrance = IMain.insOrNull()?.haveVIPTab() == true
        // The report says the VIP tab is missing when that check fails, otherwise that the tier
        // text is blank.
        if (!showVipEntrance || vipEntranceTxt.isBlank()) {
            VipOrRewardIconTechTechEvent(
                "VIP入口",
                if (!showVipEntrance) "VIPTab为空" else "vip档位为空"
            ).report()
            return false
        }
        //埋点上报
        val trackInfo = JSONObject()
        trackInfo.putIfAbsent("position", "vip")
        doTrackEvent(getGetContentEvent("discover"), trackInfo)
        //展示vip入口
        storeToolBarBinding?.vevBookStore?.visibility = View.VISIBLE
        // Re-anchors the search box to the left of the VIP entrance; the other entrance does the
        // same with its own view.
        val rightContainerLayoutParams =
            storeToolBarBinding?.bookStoreSearchLl?.layoutParams as? ConstraintLayout.LayoutParams
        rightContainerLayoutParams?.let { params ->
            params.rightToLeft = storeToolBarBinding?.vevBookStore?.id ?: 0
            storeToolBarBinding?.bookStoreSearchLl?.layoutParams = params
        }

        //绑定数据
        storeToolBarBinding?.vevBookStore?.bindData(vipEntranceTxt)
        return true
    }

    /**
     * 展示福利入口
     */
    private fun showRewardEntrance(): Boolean {
        //当前是否显示福利tab
        if (IMain.insOrNull()?.haveRewardTab() != true) {
            // Without a reward tab nothing is shown and false tells the caller to try the next
            // entrance type.
            VipOrRewardIconTechTechEvent("福利入口", "福利页为空").report()
            return false
        }
        //埋点上报
        val trackInfo = JSONObject()
        trackInfo.putIfAbsent("position", "reward")
        doTrackEvent(getGetContentEvent("discover"), trackInfo)
        //展示福利入口
        storeToolBarBinding?.bookStoreRewardLl?.visibility = View.VISIBLE
        val rightContainerLayoutParams =
            storeToolBarBinding?.bookStoreSearchLl?.layoutParams as? ConstraintLayout.LayoutParams
        rightContainerLayoutParams?.let { params ->
            params.rightToLeft = storeToolBarBinding?.bookStoreRewardLl?.id ?: 0
            storeToolBarBinding?.bookStoreSearchLl?.layoutParams = params
        }
        // Sets the badge from the current reward value as the entrance appears, as the observer
        // and onResume do.
        IWelfare.insOrNull()?.let {
            val value = it.getAvailableRewardValue()
            if (value == 0) {
                storeToolBarBinding?.badgeView?.visibility = View.GONE
            } else {
                storeToolBarBinding?.badgeView?.visibility = View.VISIBLE
                storeToolBarBinding?.badgeView?.setBadgeNumber(value)
            }
        }
        return true
    }

    /**
     * 按策略配置展示vip入口或福利入口
     */
    private fun showVipEntranceOrRewardEntrance() {
        //先隐藏两个入口
        storeToolBarBinding?.bookStoreRewardLl?.visibility = View.GONE
        // Both entrances start hidden, so at most one is shown afterwards.
        storeToolBarBinding?.vevBookStore?.visibility = View.GONE
        // When isSafeAudit is false no entrance is shown and a restricted event is reported.
        if (!GlobalSwitch.isSafeAudit()) {
            VipOrRewardIconTechTechEvent("受限").report()
            return
        }

        //先解析配置了哪些入口类型
        val key = StrategyType.WelfIconGuide.key
        // Reads the WelfIconGuide strategy only when the SDK is initialized and the key is not
        // blank; both other cases give null.
        val configIconType: WelfIconStrategyWrapper? = if (!SDKContext.isInit()) {
            ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
            null
        } else if (!key.isNullOrBlank()) {
            val config = CoreFactory.getStrategyManager()
                ?.getPosStrategy(key, WelfIconStrategyWrapper::class.java)
            ADLog.i("CYAdSDK", "getPosStrategy adPos:$key, config: $config")
            config
        } else {
            ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
            null
        }

        // A null icon list is reported, then the fallback order below applies.
        val icons = configIconType?.strategy?.icons
        if (icons == null) {
            VipOrRewardIconTechTechEvent("策略配置", "策略配置为空").report()
        }
        // Keeps configured types 1 and 2 in order without duplicates, then appends any that are
        // missing. Example: icons [2,3,2] gives [2,1], so reward is tried before VIP; null icons
        // gives [1,2].
        val iconTypeList = mutableListOf<Int>()
        icons?.forEach { type ->
            if ((type == 1 || type == 2) && !iconTypeList.contains(type)) {
                iconTypeList.add(type)
            }
        }
        if (!iconTypeList.contains(1)) {
            iconTypeList.add(1)
        }
        if (!iconTypeList.contains(2)) {
            iconTypeList.add(2)
        }
        // 遍历类型列表，按其中一种类型显示入口
        for (type in iconTypeList) {
            // Stops at the first entrance that reports it became visible; if both return false,
            // neither is shown.
            val visible = when (type) {
                //1：会员入口
                1 -> showVipEntrance()
                //2：福利入口
                2 -> showRewardEntrance()
                else -> continue
            }
            if (visible) {
                break
            }
        }
    }

    /**
     * 尝试上报发现任务完成
     * 检查本地时长是否达标，达标则上报
     * 成功后设置本地SP标记
     */
    private fun tryReportBrowseDiscoverCompletion() {
        //已上报过，跳过
        if (AdDailySP.browseDiscoverTaskReported) {
            // The daily flag in AdDailySP keeps the report to one success per day.
            return
        }
        //任务数据异常，跳过
        val cachedTask = IWelfare.insOrNull()?.cachedBrowseDiscoverTask ?: return
        // Continues only when the cached task's user info says it is not complete.
        if (cachedTask.userInfo?.isNotComplete() != true) {
            return
        }
        //检查本地时长是否达标
        val requiredMinutes = cachedTask.completeConditions?.duration ?: 0
        // A missing or zero duration means no target and nothing is reported.
        if (requiredMinutes <= 0) {
            return
        }
        val localSeconds = BrowseDiscoverTimerManager.todayBrowseSeconds
        // Example: a 5-minute target gives 300s; with 240s browsed, 60s remain and the check is
        // reposted after 60,000ms.
        val requiredSeconds = requiredMinutes * 60L
        
        if (localSeconds < requiredSeconds) {
            //时长不足，延迟后再判断
            val remainingSeconds = requiredSeconds - localSeconds
            val delayMs = remainingSeconds * 1000
            // Removing first keeps at most one pending report check on the handler.
            toastHandler.removeCallbacks(reportCompletionRunnable)
            toastHandler.postDelayed(reportCompletionRunnable, delayMs)
            ILog.d(TAG, "browseDiscover report: not yet, schedule after ${delayMs}ms")
            return
        }
        ILog.d(TAG, "browseDiscover report: todaySeconds=$localSeconds, required=${requiredMinutes}min")
        //本地时长已达标
        //调接口上报完成
        IWelfare.insOrNull()?.reportTask("browse_discover", "finish") {
            //标记已上报
            AdDailySP.browseDiscoverTaskReported = true
            // The flag is set only inside the success callback, so a failed report is retried on
            // the next check.
            ILog.d(TAG, "browseDiscover report: success")
        }
    }

    /**
     * 检查是否需要触发toast提醒
     * 在onResume时调用
     */
    private fun checkAndScheduleBrowseDiscoverToast() {
        //获取上次阅读的推荐书籍ID
        val bookId = AdDailySP.lastReadPromotedBookId
        // A blank id means no promoted book was read since the last check, so no toast is needed.
        if (bookId.isBlank()) {
            //没有阅读推荐书籍
            return
        }
        //检查任务缓存是否有数据
        val cachedTask = IWelfare.insOrNull()?.cachedBrowseDiscoverTask
        // The id is kept until a cached task exists, so a later resume can still show the toast.
        if (cachedTask == null) {
            //任务数据未准备好，保留 bookId 等待下次检查
            ILog.d(TAG, "browseDiscoverToast: task cache not ready, keep bookId")
            return
        }
        //清除bookId，任务数据已就绪
        AdDailySP.lastReadPromotedBookId = ""
        //检查每日toast次数限制
        if (IWelfare.insOrNull()?.canTriggerBrowseDiscoverToast() != true) {
            ILog.d(TAG, "browseDiscoverToast: daily limit reached")
            return
        }
        //延迟3000ms后展示toast
        ILog.d(TAG, "browseDiscoverToast: schedule after ${TOAST_DELAY_MILLIS}ms, bookId=$bookId")
        // The toast shows 3000ms later, unless onStop or onDestroyView removes it first.
        toastHandler.postDelayed(showToastRunnable, TOAST_DELAY_MILLIS)
    }

    /**
     * 显示發現任務提醒toast
     */
    private fun showBrowseDiscoverToast() {
        //页面已销毁，跳过
        if (context == null) {
            return
        }
        // All conditions are checked again when the delayed toast fires, because the task may have
        // changed during the delay.
        val cachedTask = IWelfare.insOrNull()?.cachedBrowseDiscoverTask
        if (cachedTask == null) {
            ILog.d(TAG, "browseDiscoverToast: task cache empty, skip")
            return
        }
        // Only an explicit true showToast allows the toast.
        if (cachedTask.showToast != true) {
            ILog.d(TAG, "browseDiscoverToast: showToast disabled, skip")
            return
        }
        if (cachedTask.userInfo?.isNotComplete() != true) {
            ILog.d(TAG, "browseDiscoverToast: task already complete, skip")
            return
        }
        val requiredMinutes = cachedTask.completeConditions?.duration ?: 0
        if (requiredMinutes <= 0) {
            ILog.d(TAG, "browseDiscoverToast: invalid duration=$requiredMinutes, skip")
            return
        }
        //计算剩余时长
        val requiredSeconds = requiredMinutes * 60L
        val localSeconds = BrowseDiscoverTimerManager.todayBrowseSeconds
        // Zero or less means the target was already reached and no reminder is shown.
        val remainingSeconds = requiredSeconds - localSeconds
        if (remainingSeconds <= 0) {
            ILog.d(TAG, "browseDiscoverToast: already reached target, skip")
            return
        }
        //向上取整
        val remainingMinutes = ((remainingSeconds + 59) / 60).toInt()
        // Minutes are rounded up, e.g. 61s left shows 2 minutes and 60s shows 1; the current task
        // reward fills the message.
        val bonus = cachedTask.currentTaskReward()
        //展示toast并记录触发
        val message = getString(StringIds.browseDiscoverToastFormat, remainingMinutes, bonus)
        Toaster.centerShowLong(message)
        // Recorded after showing so canTriggerBrowseDiscoverToast can enforce its daily limit.
        IWelfare.insOrNull()?.markBrowseDiscoverToastTriggered()
        ILog.d(TAG, "browseDiscoverToast: shown, remainMinutes=$remainingMinutes, bonus=$bonus")
    }

    /**
     * 曝光切换语言按钮及可见的频道Tab
     */
    private fun doElementExpose() {
        // The language button exposure is reported only while the button is visible.
        storeToolBarBinding?.let {
            if (it.languageLl.visibility == View.VISIBLE) {
                // 曝光切换语言按钮
                val trackInfo = JSONObject()
                trackInfo.putIfAbsent("position", "change_lang")
                doTrackEvent(
                    getGetContentEvent("discover"),
                    trackInfo
                )
            }
        }

        //清空之前的曝光记录，页面跳转回来时重新上报
        exposedTabs.clear()

        //统一检查所有可见Tab的曝光
        checkAndExposeVisibleTabs()
    }

    /**
     * 检查并曝光可见的Tab
     */
    private fun checkAndExposeVisibleTabs() {
        // Posting to the tab indicator runs the check after pending layout, so visible rectangles
        // are up to date; nothing happens without navList or tabIndicator.
        navList?.let { navList ->
            tabIndicator?.post { // 使用post确保在UI线程执行
                // Each index is reported once per key until doElementExpose clears the set.
                val visibleIndices = getVisibleTabIndices()
                for (index in visibleIndices) {
                    val tab = navList.getOrNull(index) ?: continue
                    // Key is url plus index, so the same url at a new position is reported again.
                    val exposeKey = "${tab.url}_$index"
                    if (!exposedTabs.contains(exposeKey)) {
                        exposedTabs.add(exposeKey)
                        val trackInfo = JSONObject().apply {
                            putIfAbsent("position", "channel")
                            putIfAbsent("top_tab_id", tab.url ?: "")
                            putIfAbsent("top_tab", tab.name ?: "")
                            putIfAbsent("content", tab.name ?: "")
                        }
                        doTrackEvent(getGetContentEvent("discover"), trackInfo)
                        ILog.d(TAG, "频道Tab曝光埋点上报: ${tab.name}(${tab.url}), index: $index")
                    }
                }
            }
        }
    }

    /**
     * 获取当前可见的Tab索引列表
     */
    private fun getVisibleTabIndices(): List<Int> {
        // Returns indices in tab order; any exception is logged and the indices found so far are
        // returned.
        val visibleIndices = mutableListOf<Int>()
        
        try {
            // 通过导航器获取MagicIndicator的内部Tab容器
            val commonNavigator = tabIndicator?.navigator
            // Only a CommonNavigator exposes the title container this relies on; other navigators
            // give an empty list.
            if (commonNavigator is CommonNavigator) {
                val titleContainer = commonNavigator.titleContainer
                if (titleContainer != null) {
                    val totalCount = navList?.size ?: 0
                    // Indices past the container's child count have no view and are skipped.
                    for (i in 0 until totalCount) {
                        // 获取实际的Tab View
                        val tabView = if (i < titleContainer.childCount) {
                            titleContainer.getChildAt(i)
                        } else null
                        
                        if (tabView != null && isTabViewVisible(tabView)) {
                            visibleIndices.add(i)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ILog.e(TAG, "获取可见的Tab索引列表发生异常", e)
        }
        
        return visibleIndices
    }

    /**
     * 判断View是否真正可见
     */
    private fun isTabViewVisible(view: View): Boolean {
        // getGlobalVisibleRect returns false when the view is fully clipped or off screen; the
        // size checks also reject zero-width or zero-height areas.
        val location = Rect()
        val hasVisibleRect = view.getGlobalVisibleRect(location)
        return hasVisibleRect && location.width() > 0 && location.height() > 0
    }

    /**
     * Refreshes the current page only when it is a BookChannelFragment; ranking pages are left
     * alone.
     */
    fun onRefreshChannel() {
        val currentItem = viewPager.currentItem
        if (currentItem >= 0) {
            val adapter = viewPagerAdapter as? ViewPagerFragmentAdapter
            val fragment = adapter?.getFragment(currentItem)
            if (fragment is BookChannelFragment) {
                fragment.doRefresh()
            }
        }
    }

    /**
     * Releases everything tied to this view before super: the refresh job, reward observer, scroll
     * listener, animator, button binding and pending handler callbacks.
     */
    override fun onDestroyView() {
        //释放在进行的刷新请求
        refreshJob?.run {
            if (!isCompleted) {
                cancel()
            }
        }
        // Cleared so a later checkNeedRefresh does not cancel a job from the old view.
        refreshJob = null
        
        //移除福利小红点监听
        rewardObserver?.let {
            IWelfare.insOrNull()?.removeRewardObserver(it)
        }
        // Cleared so the badge lambda cannot run against a destroyed view.
        rewardObserver = null

        //移除Tab栏滑动监听（视图此时已脱离窗口，需从窗口的 ViewTreeObserver 移除）
        tabScrollListener?.let { listener ->
            activity?.window?.decorView?.viewTreeObserver?.let {
                // A ViewTreeObserver that is no longer alive throws on use, so removal is skipped
                // then.
                if (it.isAlive) {
                    it.removeOnScrollChangedListener(listener)
                }
            }
        }
        tabScrollListener = null
        
        // Cancelling first keeps the end callback from writing into a released field.
        gotoTopAnimator?.cancel()
        gotoTopAnimator = null
        gotoTopBinding = null

        // Pending toasts and report checks would otherwise run after the view is gone.
        toastHandler.removeCallbacks(showToastRunnable)
        toastHandler.removeCallbacks(reportCompletionRunnable)

        super.onDestroyView()
    }

    /**
     * Pairs with the register call in onCreate; the null assignment drops the listener reference.
     */
    override fun onDestroy() {
        ForegroundMonitor.getInstance().unregister(myLifecycleListener)
        myLifecycleListener = null
        super.onDestroy()
    }

    /** 显示或隐藏回到顶部按钮 */
    fun showGotoTop(show: Boolean, fromScroll: Boolean) {
        // Hiding cancels any slide-in and sets GONE; showing starts a new slide-in only when the
        // button is not already visible, so repeated show calls do not restart it.
        gotoTopBinding?.let {
            val gotoTop = it.goTopLayout
            // GONE, not INVISIBLE, so the hidden button takes no layout space.
            if (!show) {
                //停止动画
                gotoTopAnimator?.cancel()
                gotoTopAnimator = null
                //直接移除以释放占据的空间
                it.root.visibility = View.GONE
            } else {
                //判断状态，预期显示，并且当前未显示，才显示出来
                if (it.root.visibility != View.VISIBLE) {
                    //停止动画
                    gotoTopAnimator?.cancel()
                    //显示的时候，从下往上平移
                    it.root.visibility = View.VISIBLE
                    // Slides the button from 50dp below its place to 0 over 200ms with
                    // deceleration; the end callback clears the stored animator.
                    gotoTopAnimator = gotoTop.yTranslateAnim(dpToPx(50), 0f, 200L, DecelerateInterpolator()) {
                        //动画结束后释放
                        gotoTopAnimator = null
                    }
                }
            }
        }
    }

    /**
     * On a tab switch the button follows the new page's gotoTopShowing; for pages that are not a
     * BookChannelFragment it is left as it was.
     */
    private fun checkCurrentFragmentGotoTopStatus() {
        //更新当前可能的gotoTop的显示状态
        currentFragment()?.let {
            showGotoTop(it.gotoTopShowing, false)
        }
    }

    /**
     * Returns null when the current item is negative, the adapter is not a
     * ViewPagerFragmentAdapter, or the page is not a BookChannelFragment, as on ranking pages.
     */
    fun currentFragment(): BookChannelFragment? {
        val index = viewPager.currentItem
        val adapter = if (index >= 0) {
            viewPagerAdapter as? ViewPagerFragmentAdapter
        } else null
        return adapter?.getFragment(index) as? BookChannelFragment
    }

    /**
     * Values in the companion are shared by every instance of this fragment and survive its
     * recreation.
     */
    companion object {
        /**
         * Shared log tag for every message from this page.
         */
        private const val TAG = "BookStore_Fragment"

        //宿主主页面类名
        private const val MAIN_ACTIVITY_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"
        
        //浏览发现任务：显示toast延迟（毫秒）
        private const val TOAST_DELAY_MILLIS = 3000L
        
        /** 是否跳转至短书频道 */
        var gotoShortTab = false

        /** 刷新时间点 */
        var lastRefreshTime = -1L
    }
}
