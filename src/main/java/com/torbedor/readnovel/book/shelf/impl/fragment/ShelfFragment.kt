package com.torbedor.readnovel.book.shelf.impl.fragment

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.AttrIds
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor
import com.cy.common.base.creative.IAdEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.ListLayoutExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.banner.BannerInfo
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.base.util.RewardToast
import com.torbedor.base.util.dpToPx
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.account.api.model.UserStatusModel
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.ads.util.AdEventReporter
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookType
import com.torbedor.readnovel.book.shelf.impl.BookShelf
import com.torbedor.readnovel.book.shelf.impl.ShelfCheckboxIcons
import com.torbedor.readnovel.book.shelf.impl.ShelfLayoutIds
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutEditBottomBinding
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutMainBinding
import com.torbedor.readnovel.book.shelf.impl.manager.ShelfTaskManager
import com.torbedor.readnovel.book.shelf.impl.model.ShelfAddItemUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBannerUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfExpandActionUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfInlineEmptyUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedBookUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedRowUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfRecommendFeedTitleUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfUI
import com.torbedor.readnovel.book.shelf.impl.model.ShelfWelfAdUI
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfAdTaskViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfAddItemViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfBannerBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfBookItemViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfExpandActionViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfInlineEmptyViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfRecBookItemViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfRecommendFeedSectionViewBinder
import com.torbedor.readnovel.book.shelf.impl.viewbinder.ShelfRecommendFeedTitleViewBinder
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.general.res.databinding.GeneralLayoutGoTopBinding
import com.torbedor.readnovel.general.res.databinding.LayoutNotifyGuideTipBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.setTextDp
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.sdk.ext.yTranslateAnim
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.readnovel.sdk.layout.list.api.LoadMore
import com.torbedor.readnovel.sdk.layout.list.loadmore.SimpleLoadMore
import com.torbedor.readnovel.vip.model.VipEntranceData
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskBonusModel
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.Router
import java.util.HashMap
import java.util.LinkedHashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/** 书架页 */
@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {
    /**
     * Holds constants, the exposure key set and toolbar click handlers that take the fragment as a
     * parameter. Because the key set lives here, it is shared by every ShelfFragment instance and
     * survives view recreation. It is emptied only by clearShelfExposeSession, and
     * resetExpandActionExposeState removes the single expand-action key.
     */
    companion object {
        private const val TAG: String = "BookShelf_Fragment"

        private const val SHELF_BOOK_EXPOSE_MIN_VISIBLE_RATIO = 0.5f

        /**
         * The grid has six columns. getShelfSpanSize gives full-width items 6, feed books 3 and
         * every other item 2, so shelf books sit three to a row and feed books two to a row.
         */
        private const val SHELF_GRID_SPAN_COUNT = 6

        private const val MAIN_ACTIVITY_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"

        private const val SHELF_EXPOSE_DEBUG_TAG = "ShelfExposeDebug"

        const val TRACK_PAGE_NAME_BOOK_SHELF = "书架"

        const val TRACK_PAGE_TYPE_BOOK_SHELF = "bookshelf"

        /**
         * Keys come from buildTrackableExposeCacheKey. A key in the set means that item was
         * already reported in the current exposure session, so onViewExposed only re-marks its
         * view instead of sending the event again.
         */
        private val exposedTrackableCache = LinkedHashSet<String>()


        /**
         * Records a search click with position "search" before routing to the search page with the
         * hosting activity.
         */
        private fun onSearchClick(self: ShelfFragment, view: View) {
            ILog.i(TAG, "【ToolBar】点击搜索按钮，进入搜索页面")
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "search") }
            )
            Router.getInstance().build("/main/search/page_search").navigation(self.activity)
        }

        /**
         * Records the click first; the tab switch happens only when the main module is available,
         * since insOrNull may return null.
         */
        private fun onVipClick(self: ShelfFragment, view: View) {
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "vip") }
            )
            IMain.insOrNull()?.goToVipTab()
        }

        private fun onRewardClick(self: ShelfFragment, view: View) {
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "reward") }
            )
            IMain.insOrNull()?.gotoTab("reward")
        }

        /**
         * Only flips the view model flag. The visible change (bottom bar, animations, exposure
         * reset) happens later, when editModeLiveData delivers true to onEditModeChanged.
         */
        private fun onEditClick(self: ShelfFragment, view: View) {
            ILog.i(TAG, "【ToolBar】点击编辑按钮，进入编辑模式")
            self.viewModel.setEditMode(true)
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "edit") }
            )
        }

        private fun onEmptyClick(it: View) {
            // 空点击事件
        }

        /**
         * Opens the login page with a position extra so the login flow can tell this entry point
         * apart, then records the click.
         */
        private fun onLoginTipClick(self: ShelfFragment, view: View) {
            ILog.i(TAG, "【LoginTip】点击登录提示条，进入登录页面")
            Router.getInstance().build("/main/account/page_login")
                .withString("position", "book_shelf_login_tip")
                .navigation(self.activity)
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "login") }
            )
        }

        /**
         * The flag set here keeps exitEditMode from showing the login tip again.
         * onAccountStatusChanged clears the flag when the user is logged out, so the tip can
         * return after a later logout.
         */
        private fun onLoginTipCloseClick(self: ShelfFragment, binding: ShelfLayoutMainBinding, it: View) {
            // 点击关闭登录提示条
            self.loginTipCloseClicked = true
            binding.loginTipView.visibility = View.GONE
            // 检查是否需要显示通知引导提示
            self.checkNotifyGuideTip()
            // 上报关闭按钮点击
            doTrackEvent(
                self,
                "click_bookshelf_content",
                JSONObject().apply { putIfAbsent("position", "bookshelf_login_close") }
            )
        }

        private fun onNotifyGuideEmptyClick(it: View) {
            // 空点击事件
        }

        /**
         * Reports the window click, then opens the notification permission settings page; nothing
         * opens when the fragment has no activity or no permission manager is present.
         */
        private fun onNotifyGuideClick(self: ShelfFragment, view: View) {
            // 上报 click_window
            self.notifyReport("click_window")
            self.activity?.let { activity ->
                IPermissionManager.instOrNull()?.toNotifyPermissionSetPage(activity)
            }
        }

        /**
         * Raises the stored close count. checkNotifyGuideTip shows the tip only while that count
         * is below 1, so a single close keeps it hidden for as long as the stored count stays at 1
         * or more.
         */
        private fun onNotifyGuideCloseClick(binding: LayoutNotifyGuideTipBinding, it: View) {
            // 点击关闭引导提示，增加关闭次数
            InnerConfig.notifyGuideCloseCount++
            binding.root.visibility = View.GONE
        }
    }




    /**
     * Makes resumeShelf copy the configured shelf banner into BookShelf's banner LiveData only
     * once per fragment instance.
     */
    private var bannerResume: Boolean = false

    /**
     * Set when the user closes the login tip. exitEditMode reads it to keep the tip hidden after
     * leaving edit mode.
     */
    private var loginTipCloseClicked = false

    /**
     * Three states: null before any welfare ad decision, true after a card was pushed, false after
     * it was hidden. changeWelfAd hides and reports a reason only when the value is not already
     * false, and resumeShelf reports a reason on first resume only while it is still null.
     */
    private var isWelfAdShowing: Boolean? = null

    /**
     * The state last applied by showGotoTop. showGotoTop compares it with the real visibility so
     * repeated calls do not restart the slide-in animation.
     */
    private var isGotoTopShowing = false

    /**
     * isVip and hasCoin are inputs to changeWelfAd. The VIP and coin observers refresh them, and
     * either one being true hides the welfare ad card.
     */
    private var isVip = false

    private var hasCoin = false

    /**
     * Computed once in onViewCreated. It decides whether the welfare observers are registered and
     * whether onResume refetches the shelf task after an account change.
     */
    private var canShowWelf = false

    /**
     * Set when the account name changes while the page is not resumed. onResume then refetches the
     * shelf task and clears the flag, but only when canShowWelf is true.
     */
    private var welfAccountChanged = false

    /**
     * Allows one automatic scroll to the welfare card each time the card appears.
     * notifyListBindData clears the flag when the card leaves the list.
     */
    private var hasAutoScrolledToWelfAd = false

    /**
     * The latest task from ShelfTaskManager. null means there is no task to build a welfare card
     * from; checkAndReportWelfAdError treats a non-null value as "card shown" and reports nothing.
     */
    private var adTaskItem: TaskItemModel? = null

    private var isFirstResume = true

    /**
     * Guards the ad placement exposure report so it is sent once. resetShelfExposeState clears it,
     * and notifyListBindData clears it when the welfare card is gone.
     */
    private var isExposedAdTask = false

    /**
     * Latest load-more state for the recommendation feed, read by the scroll listener and the
     * pull-up callback without going through LiveData.
     */
    private var currentRecommendFeedLoadMoreState = ShelfViewModel.RecommendFeedLoadMoreState()

    /**
     * Both are set to null in onDestroyView, so showGotoTop becomes a no-op once the view is gone.
     */
    private var gotoTopBinding: GeneralLayoutGoTopBinding? = null

    private var gotoTopAnimator: Animator? = null

    private var viewBinding: ShelfLayoutMainBinding? = null

    /**
     * One-shot permission for requestShelfExposeCheck to run a full exposure pass. The pass sets
     * it to false once the list has children. Pause, tab changes, list binds, leaving edit mode,
     * banner changes and post-edit recovery set it back to true.
     */
    private var exposeViewWhenResume: Boolean = true

    /** 底部导航栏高度 */
    private var navigateBarHeight: Int = 0

    /**
     * True from the welfare ad click until the reward callback or the next resume. While true, the
     * welfare card's exposure is not reported.
     */
    private var isGoingReward: Boolean = false

    /**
     * Kept so onDestroyView can pass the same function instance to removeRewardObserver.
     */
    private var rewardObserver: ((Int) -> Unit)? = null

    /**
     * Together with the width and font-scale fields, this forms the cache key for
     * getCachedExpandActionMeasuredHeight. A stored height of 0 means nothing is cached yet.
     */
    private var cachedExpandActionMeasureLocaleTags = ""

    private var cachedExpandActionMeasureWidth = 0

    private var cachedExpandActionMeasuredHeight = 0

    private var cachedExpandActionMeasureFontScale = 0f


    internal val viewModel: ShelfViewModel by viewModels()

    /**
     * The list last passed to notifyListBindData. Span lookups, the collapsed-boundary search and
     * scrollToWelfAd index into it, so it must describe the same order as the adapter items.
     */
    private var currentLayoutItems: List<ShelfUI> = emptyList()



    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives app foreground and
     * background changes for the whole fragment lifetime, not only while the view exists.
     */
    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = object : ForegroundMonitor.ForegroundListener {
        // Returning to the foreground removes any custom notification shown while the app was in
        // the background.
        override fun onForeground() {
            // 隐藏自定义通知
            IPush.instOrNull()?.hideCustomNotification()
        }

        // When the app goes to the background while the bookshelf tab is the visible screen, this
        // may show a sign-in reminder notification with the day's sign-in reward. Each failed
        // check returns without showing it.
        override fun onBackground() {
            val activity = ActivityStack.getInstance().getTopActivity()
            val last = ActivityStack.activities?.lastOrNull()
            // Every condition must hold: the top activity is the last one in the stack, the
            // current tab is the bookshelf, that activity is the main activity class named in the
            // constant, and this fragment is added, attached and visible.
            if (activity == last &&
                IMain.insOrNull()?.getCurrentTab() == "bookshelf" && // 书架tab
                activity?.javaClass?.name == MAIN_ACTIVITY_CLASS_NAME && // MainActivity
                isAdded && !isDetached && isVisible // Fragment完全可见
            ) {
                // 退后台→展示签到引导

                // 【防冲突】检查是否已有挽留弹窗正在展示
                val pushManager = IPush.instOrNull()
                // Checked before hiding anything, so an already shown detainment notification is
                // left in place.
                if (pushManager?.getCurrentCustomNotificationType() == CustomNotificationType.DETAINMENT) {
                    ILog.d(TAG, "挽留弹窗已弹出，不显示签到引导")
                    return
                }

                // 隐藏已展示的通知
                IPush.instOrNull()?.hideCustomNotification()

                // 【检查1】审核模式开关
                if (!GlobalSwitch.isSafeAudit()) {
                    // The hide call above has already run, so an earlier notification is gone even
                    // when this or a later check returns.
                    ILog.i(TAG, "审核模式不展示签到引导")
                    return
                }

                // 【检查2】VIP用户不展示
                val vipProvider = IVipProvider.instOrNull()
                // Only an explicit true from the provider skips the reminder; a missing provider
                // does not.
                if (vipProvider?.isVip == true) {
                    ILog.i(TAG, "VIP用户不展示签到引导")
                    return
                }

                // 【检查3】策略开关
                if (IWelfare.insOrNull()?.canShowSignInLiveActivityGuide() == false) {
                    // Only an explicit false from the welfare module stops here; a missing module
                    // falls through to the remaining checks.
                    ILog.d(TAG, "签到实时活动策略开关关闭")
                    return
                }

                // 所有条件都满足才弹窗

                // 【检查4】用户今天没签到
                val welfare = IWelfare.insOrNull()
                // A missing welfare module counts as "not signed today", so the check goes on to
                // the bonus amount.
                val hasSignedToday = welfare?.hasSignedToday() ?: false
                if (hasSignedToday) {
                    return
                }


                // 获取签到奖励金额，只有有奖励时才弹窗
                val signTask = IWelfare.insOrNull()?.getCachedSignInTask()
                // A missing cached task or reward gives 0, and 0 or less shows nothing. For
                // example, a bonus of 50 sends the params {"reward_bonus": 50} with the SIGN_IN
                // type.
                val bonusAmount = signTask?.signReward?.bonusAmount ?: 0L

                if (bonusAmount <= 0) {
                    // 没有奖励金额，不弹窗
                }  else {
                    // 展示签到弹窗
                    val params = HashMap<String, Any>().apply {
                        put("reward_bonus", bonusAmount)
                    }
                    IPush.instOrNull()?.showCustomNotification(CustomNotificationType.SIGN_IN, params)
                    ILog.i(TAG, "书架页退后台，展示签到引导")
                }
            }
        }
    }

    /** 添加回到顶部视图 */
    private fun addGotoTopView(inflater: LayoutInflater, binding: ShelfLayoutMainBinding) {
        // Inflates without attaching, sizes the label by language, then adds the view to the root
        // ConstraintLayout pinned to the bottom-end corner. Its visibility is then controlled only
        // through showGotoTop.
        gotoTopBinding = GeneralLayoutGoTopBinding.inflate(inflater, binding.root, false).apply {

            labelView.setTextSize(if (LanguageManager.isES()) 10F else 12F)

        }.also { gotoTopBinding ->
            binding.root.addView(gotoTopBinding.root, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

                .apply {
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

                    // Both margins are converted from dp to pixels, so the offset scales with
                    // screen density.
                    bottomMargin = 95.dpToPx()


                    marginEnd = 12.dpToPx()
                })
        }

    }

    /**
     * Ad placement key shared by the rewarded ad request, the entrance exposure report and the
     * not-shown reason report.
     */
    private val adPos = "library_reward"

    /**
     * Shelf books are keyed by book id alone, so the same book at another position counts as
     * already reported. Recommended and feed books also include their index and request id, so a
     * new recommendation request counts as new. The expand action and the welfare card have one
     * fixed key each, and other types get null and are never cached. Example: book id 42 gives
     * "shelf_book:42".
     */
    private fun buildTrackableExposeCacheKey(trackable: ShelfUI): String? {
        return when (trackable) {
            is ShelfBookUI -> "shelf_book:${trackable.shelfItem.bookItem.id}"
            is ShelfRecBookUI -> "rec_book:${trackable.trackIndex}:${trackable.book.bookId}:${trackable.book.recommendRequestId}"
            is ShelfRecommendFeedBookUI -> "feed_book:${trackable.index}:${trackable.book.bookId}:${trackable.book.recommendRequestId}"
            is ShelfExpandActionUI -> "expand_action:show_more"
            is ShelfWelfAdUI -> "welf_ad"
            else -> null
        }
    }

    /**
     * Logs only when there was something to drop, but always empties the set.
     */
    private fun clearShelfExposeSession(reason: String) {
        if (exposedTrackableCache.isNotEmpty()) {
            debugShelfExpose("clearShelfExposeSession reason=$reason cacheSize=${exposedTrackableCache.size}")
        }
        exposedTrackableCache.clear()
    }

    /**
     * Multiplies in Long so width times height cannot overflow Int. A full area of 0 or less
     * returns 0, which fails the half-visible rule. Example: full rect 200×300 = 60000 and visible
     * 200×150 = 30000 give 0.5.
     */
    private fun calculateVisibleAreaRatio(fullRect: Rect, visibleRect: Rect): Float {
        val fullArea = fullRect.width().toLong() * fullRect.height().toLong()
        if (fullArea <= 0L) {
            return 0f
        }
        val visibleArea = visibleRect.width().toLong() * visibleRect.height().toLong()
        return visibleArea.toFloat() / fullArea.toFloat()
    }

    /** 上报福利广告未展示原因 */
    private fun checkAndReportWelfAdError() {
        val reason = when {
            !GlobalSwitch.isSafeAudit() -> if (AppConfig.isIpLimitUser) "受限用户" else "审核模式"
            IMain.insOrNull()?.haveRewardTab() == false -> "没配置福利页"
            isVip -> "VIP用户"
            hasCoin -> "有余额用户"
            adTaskItem != null -> return
            !ShelfTaskManager.isTaskFetched() -> return
            ShelfTaskManager.welfTaskModel?.taskList.isNullOrEmpty() -> "未请求到任务"
            else -> "用户完成任务"
        }
        ILog.i(TAG, "上报广告未展示原因: $reason")
        reportErrorReason(reason)
    }

    /**
     * Debug label. Full-width items show their span count in parentheses, and books show their
     * index plus a name or title.
     */
    private fun describeShelfItem(item: ShelfUI): String {
        return when (item) {
            is ShelfWelfAdUI -> "Welf($SHELF_GRID_SPAN_COUNT)"
            is ShelfBannerUI -> "Banner($SHELF_GRID_SPAN_COUNT)"
            is ShelfBookUI -> "Book(${item.index},${item.shelfItem.bookItem.name})"
            is ShelfRecBookUI -> "Rec(${item.trackIndex},${item.book.title})"
            is ShelfRecommendFeedTitleUI -> "RecTitle($SHELF_GRID_SPAN_COUNT)"
            is ShelfRecommendFeedRowUI -> "RecRow(${item.leftBook.index},${item.rightBook?.index ?: "-"})"
            is ShelfExpandActionUI -> "Expand($SHELF_GRID_SPAN_COUNT)"
            is ShelfInlineEmptyUI -> "InlineEmpty($SHELF_GRID_SPAN_COUNT)"
            is ShelfAddItemUI -> "Add(2)"
            else -> "${item.javaClass.simpleName}(${getShelfSpanSize(item)})"
        }
    }

    /**
     * Only the first 8 items go into the log line, to keep it short for long shelves.
     */
    private fun buildShelfItemDebugSummary(data: List<ShelfUI>): String {

        return data.take(8).joinToString(" | ") { describeShelfItem(it) }

    }

    /** 检查是否需要显示回到顶部 */
    internal fun checkGotoTopStatus() {
        if (refreshList == null) return
        refreshList.listLayout.post { checkGotoTopStatusOnLayout() }
    }

    /**
     * Hidden when the page is not resumed, another tab is current, the style experiment is off or
     * edit mode is on. Otherwise it is shown once the scroll offset passes a full viewport height.
     * Unlike handleScrollForGotoTop, this always calls showGotoTop.
     */
    private fun checkGotoTopStatusOnLayout() {
        if (!isResumed || IMain.insOrNull()?.getCurrentTab() != "bookshelf") {
            showGotoTop(false)
        } else if (!viewModel.isBookshelfStyleExperiment || viewModel.editModeLiveData.value == true) {
            showGotoTop(false)
        } else {
            val shouldShow = refreshList.listLayout.computeVerticalScrollOffset() > getGotoTopThreshold()
            showGotoTop(shouldShow)
        }
    }

    /**
     * A visible notifyGuideView takes priority and hides this tip. Outside audit mode the method
     * returns without changing visibility. Otherwise the tip shows only when notification
     * permission is missing, the tip was never closed and the notify task bonus is positive, and
     * it reports "pop_window" each time it is shown this way.
     */
    private fun checkNotifyGuideTip() {
        val tabProvider = IMain.insOrNull()
        if (viewBinding?.notifyGuideView?.visibility == View.VISIBLE) {
            viewBinding?.notifyGuideTip?.root?.visibility = View.GONE
            return
        }

        val isSafeAudit = GlobalSwitch.isSafeAudit()
        ILog.i(TAG, "checkNotifyGuideTip isSafeAudit:$isSafeAudit")
        if (!isSafeAudit) {
            ILog.w(TAG, "checkNotifyGuideTip 本次无权限引导条: isSafeAudit != true")
            return
        }

        val hasNotifyPermission = hasNotifyPermission()
        if (!hasNotifyPermission && InnerConfig.notifyGuideCloseCount < 1 && (tabProvider?.notifyTaskBonus() ?: 0) > 0) {
            activity?.run {
                // The bonus text is filled only while an activity is attached. Example: a bonus of
                // 100 formats the string with "100".
                viewBinding?.notifyGuideTip?.secondTextView?.text = getString(
                    StringIds.notifyGuideBonusTip, (tabProvider?.notifyTaskBonus() ?: 0).toString()
                )
            }
            notifyReport("pop_window")

            viewBinding?.notifyGuideTip?.root?.visibility = View.VISIBLE

        } else {
            viewBinding?.notifyGuideTip?.root?.visibility = View.GONE
        }
    }

    /**
     * Raised on every entry into and exit from edit mode. A scheduled recovery runs only while
     * this still equals pendingExitEditModeExposeVersion, so any later transition cancels it.
     */
    private var editModeTransitionVersion: Int = 0

    /**
     * Nesting depth of exposure passes. Only the outermost pass resolves the recovery state, and
     * only its end clears it, so nested onViewExposed calls all judge against the same state.
     */
    private var activeExposePassDepth = 0

    private var activeExposePassRecoveryState: PostEditModeRecoveryState? = null

    /**
     * Keeps schedulePostEditModeRecoveryExposeIfReady from posting a second recovery before the
     * first one runs.
     */
    private var postEditRecoveryExposeScheduled = false

    /**
     * Non-null means exposure after leaving edit mode is not yet recovered; the value is the
     * transition number of that exit.
     */
    internal var pendingExitEditModeExposeVersion: Int? = null

    /**
     * Latched to true by shouldDeferInitialShelfExpose while the view model holds back the first
     * exposure, and cleared once the view model reports no pending initial data.
     */
    internal var initialShelfExposeLayoutPending = false

    /**
     * Raised for each scheduled pre-draw exposure check and handed to that listener together with
     * the data it was scheduled for.
     */
    internal var shelfLayoutApplyVersion = 0




    override val dataResultLiveData by lazy { viewModel.dataResultLiveData }


    /**
     * Full-width types take all 6 columns, feed books 3 and everything else 2. A null item, such
     * as an index past the list end, also gets 2.
     */
    private fun getShelfSpanSize(item: Any?): Int = when (item) {
        is ShelfBannerUI,
        is ShelfWelfAdUI,
        is ShelfRecommendFeedTitleUI,
        is ShelfRecommendFeedRowUI,
        is ShelfExpandActionUI,
        is ShelfInlineEmptyUI -> 6
        is ShelfRecommendFeedBookUI -> 3
        else -> 2
    }

    /**
     * The list can wrap the shelf adapter with others, so a raw position is first mapped to its
     * adapter and local position. Positions that belong to another adapter, such as a load-more
     * footer, span the full 6 columns. Before the list or adapter exists, or when mapping fails,
     * the raw position indexes currentLayoutItems directly.
     */
    private fun getShelfSpanSizeByPosition(position: Int): Int {
        if (refreshList == null || adapter == null) {
            return getShelfSpanSize(currentLayoutItems.getOrNull(position))
        }
        val adapterAndPosition = refreshList.listLayout.getRealAdapterAndPosition(position)
        if (adapterAndPosition == null) {
            return getShelfSpanSize(currentLayoutItems.getOrNull(position))
        }

        val adapter = adapterAndPosition.first
        val adapterPosition = adapterAndPosition.second
        if (adapter !== this.adapter) {
            return 6
        }

        return getShelfSpanSize(currentLayoutItems.getOrNull(adapterPosition!!))
    }


    /**
     * Resets only the per-model exposure flags, including each banner entry and both books of a
     * feed row. The session key set is left as is, so callers that want items reported again must
     * also clear it.
     */
    private fun clearShelfExposeState(items: List<ShelfUI>) {
        for (trackable in items) {
            when (trackable) {
                is ShelfBannerUI -> {
                    trackable.isExposed = false
                    for (item in trackable.bannerItems) {
                        item.isExposed = false
                    }
                }
                is ShelfWelfAdUI -> trackable.isExposed = false
                is ShelfBookUI -> trackable.isExposed = false
                is ShelfRecBookUI -> trackable.isExposed = false
                is ShelfRecommendFeedBookUI -> trackable.isExposed = false
                is ShelfRecommendFeedRowUI -> {
                    trackable.leftBook.isExposed = false
                    trackable.rightBook?.isExposed = false
                }
                is ShelfExpandActionUI -> trackable.isExposed = false
                is ShelfInlineEmptyUI -> trackable.isExposed = false
                // ShelfAddItemUI is matched by equality, not with an is-check, because it is
                // referenced as a single object.
                ShelfAddItemUI -> trackable.isExposed = false
                is ShelfRecommendFeedTitleUI -> trackable.isExposed = false
            }
        }
    }

    /**
     * Works on the views attached right now. It clears the flag both on the model handed over by
     * the traversal and on the trackable held by the view's UITrack record.
     */
    private fun clearVisibleTrackableExposeState() {
        if (view != null && refreshList != null) {
            traverseTrackableViews(refreshList.listLayout) { targetView, trackable ->
                trackable?.isExposed = false
                UITrack.getUiTrack(targetView)?.trackable?.isExposed = false
            }
        }
    }

    /**
     * Does nothing in publish builds, so the frequent exposure logs cost nothing there.
     */
    private fun debugShelfExpose(message: String) {
        if (BuildConfigProvider.publish()) {
            return
        }
        ILog.i("ShelfExposeDebug", message)
    }

    /**
     * Copies the selection into a set before tracking. The joined id string keeps a trailing
     * comma; for ids 3 and 7 it is "3,7,". After one removal event per book, the books are deleted
     * and edit mode ends. An empty selection does nothing.
     */
    private fun deleteSelectedBook() {
        ILog.i(TAG, "【编辑模式】点击删除按钮")
        if (viewModel.editModeSelectedBooks.isNotEmpty()) {
            val selectedBooks = viewModel.editModeSelectedBooks.toSet()
            val bookIds = StringBuilder()
            for (book in selectedBooks) {
                bookIds.append("${book.bookItem.id},")
            }
            doTrackEvent("click_bookshelf_content", JSONObject().apply {
                putIfAbsent("position", "delete")
                putIfAbsent("book_id", bookIds)
            })
            for (book in selectedBooks) {
                doTrackEvent("task_remove_from_bookshelf", JSONObject().apply {
                    putIfAbsent("book_id", book.bookItem.id.toString())
                    putIfAbsent("book_name", book.bookItem.name)
                })
            }
            viewModel.deleteSelectedBooks()
            viewModel.setEditMode(false)
        }
    }

    /**
     * Only the first 8 characters of a page-resume key are logged.
     */
    private fun describeExposedSource(exposedSource: ExposedSource): String = when (exposedSource) {
        ExposedSource.AttachedToWindow -> "AttachedToWindow"
        ExposedSource.Scroll -> "Scroll"
        is ExposedSource.PageResume -> "PageResume(${exposedSource.key.take(8)})"
    }

    private fun describeTrackable(trackable: ShelfUI): String = when (trackable) {
        is ShelfBookUI -> "ShelfBookUI(bookId=${trackable.shelfItem.bookItem.id}, bookNumber=" +
            "${trackable.bookNumber}, index=${trackable.index})"
        is ShelfRecBookUI -> "ShelfRecBookUI(bookId=${trackable.book.bookId.toInt()}, bookNumber=" +
            "${trackable.bookNumber}, index=${trackable.index}, trackIndex=${trackable.trackIndex})"
        is ShelfRecommendFeedBookUI -> "ShelfRecommendFeedBookUI(bookId=${trackable.book.bookId.toInt()}, bookNumber=" +
            "${trackable.bookNumber}, index=${trackable.index})"
        is ShelfExpandActionUI -> "ShelfExpandActionUI(hiddenCount=${trackable.hiddenCount})"
        is ShelfWelfAdUI -> "ShelfWelfAdUI(taskName=${trackable.taskName})"
        else -> trackable.javaClass.simpleName
    }

    /**
     * Returns when detached. The bottom bar is removed from any earlier parent before it is added
     * to the activity's content, because a view can have only one parent. Its bottom padding is
     * the navigation bar height, so the buttons stay above that bar.
     */
    private fun enterEditMode() {
        val activity = activity ?: return
        viewBinding?.loginTipLayout?.visibility = View.GONE
        viewBinding?.notifyGuideTip?.root?.visibility = View.GONE
        (shelfEditBottomBinding.root.parent as? ViewGroup)?.removeView(shelfEditBottomBinding.root)
        shelfEditBottomBinding.root.setPadding(0, 0, 0, navigateBarHeight)
        activity.addContentView(
            shelfEditBottomBinding.root,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val topAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shelfEditTopIn)
        viewBinding?.editTopLayout?.visibility = View.VISIBLE
        viewBinding?.editTopLayout?.startAnimation(topAnimation)
        val bottomAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shelfEditBottomIn)
        shelfEditBottomBinding.root.startAnimation(bottomAnimation)
    }

    /**
     * The login tip layout comes back only for a logged-out user who has not closed it. The top
     * bar is hidden and the bottom bar removed only when the bottom exit animation ends. The
     * removal is posted so the hierarchy is not changed inside the animation callback.
     */
    private fun exitEditMode() {
        viewBinding?.loginTipLayout?.visibility =
            if (!account().isLogin() && !loginTipCloseClicked) View.VISIBLE else View.GONE
        checkNotifyGuideTip()
        val topAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shelfEditTopOut)
        viewBinding?.editTopLayout?.startAnimation(topAnimation)
        val bottomAnimation = AnimationUtils.loadAnimation(activity, AttrIds.shelfEditBottomOut)
        bottomAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                viewBinding?.editTopLayout?.visibility = View.GONE
                shelfEditBottomBinding.root.post {
                    (shelfEditBottomBinding.root.parent as? ViewGroup)?.removeView(shelfEditBottomBinding.root)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        })
        shelfEditBottomBinding.root.startAnimation(bottomAnimation)
    }

    // Measures the expand-action item once per width, font scale and locale
    private fun getCachedExpandActionMeasuredHeight(list: RecyclerView): Int? {
        // Padding is subtracted because items are laid out inside it. A width of 0 means the list
        // is not laid out yet, and null makes the callers wait.
        val contentWidth = (list.width - list.paddingLeft - list.paddingRight).coerceAtLeast(0)
        if (contentWidth <= 0) {
            return null
        }
        val configuration = resources.configuration
        val localeTags = configuration.locale?.toLanguageTag() ?: ""
        // Reuses the cached height only for a positive stored height and an identical width, font
        // scale and locale tag; any change forces a new measurement.
        if (cachedExpandActionMeasuredHeight > 0 && cachedExpandActionMeasureWidth == contentWidth
            && cachedExpandActionMeasureFontScale == configuration.fontScale
            && cachedExpandActionMeasureLocaleTags == localeTags
        ) {
            return cachedExpandActionMeasuredHeight
        }
        // The list is passed as parent only so the item gets matching layout params; the view is
        // never attached.
        val view = LayoutInflater.from(list.context).inflate(ShelfLayoutIds.shelfItemExpandAction, list, false)
        // Exact content width and an unspecified height give the height the item would have in one
        // full-width row.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val measuredHeight = view.measuredHeight
        // A non-positive result is not cached, so the next call measures again.
        if (measuredHeight <= 0) {
            return null
        }
        cachedExpandActionMeasureWidth = contentWidth
        cachedExpandActionMeasureFontScale = configuration.fontScale
        cachedExpandActionMeasureLocaleTags = localeTags
        cachedExpandActionMeasuredHeight = measuredHeight
        return measuredHeight
    }

    /**
     * The larger of the content area and the list height. For example, heights of 1800 and 1700 px
     * mean the list must scroll more than 1800 px before the button appears.
     */
    private fun getGotoTopThreshold(): Int {
        val height = viewBinding?.shelfContentLayout?.height ?: 0
        return maxOf(height, refreshList.listLayout.height)
    }

    /**
     * Stops any fling first, so the list does not keep moving after the jump. The grid jumps to
     * position 0 with no offset; other layout managers use scrollToPosition, and failures are only
     * logged.
     */
    private fun goToListTop() {
        try {
            refreshList.listLayout.stopScroll()
            (refreshList.listLayout.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(0, 0)
                ?: refreshList.listLayout.scrollToPosition(0)
        } catch (e: Exception) {
            ILog.e(TAG, "书架回顶部失败", e)
        }
    }

    /**
     * Called on every scroll. showGotoTop runs only when the wanted state differs from the last
     * applied one, to avoid work on each scroll frame.
     */
    private fun handleScrollForGotoTop() {
        if (!isResumed) {
            return
        }
        if (IMain.insOrNull()?.getCurrentTab() != "bookshelf") {
            return
        }
        if (viewModel.isBookshelfStyleExperiment && viewModel.editModeLiveData.value != true) {
            val show = refreshList.listLayout.computeVerticalScrollOffset() > getGotoTopThreshold()
            if (show != isGotoTopShowing) {
                showGotoTop(show)
            }
        } else {
            showGotoTop(false)
        }
    }

    /**
     * Returns false when detached or when no permission manager is available.
     */
    private fun hasNotifyPermission(): Boolean {
        val context = context ?: return false
        return IPermissionManager.instOrNull()?.hasNotifyPermission(context) == true
    }

    private fun initStateViewLambda(view: View) {
        viewModel.gotoBookStore()
    }

    /**
     * Span sizes depend on which item type sits at each position, so the cached span indexes
     * become stale when the structure changes. Recycled views are dropped so they are not reused
     * with the old layout, and a new layout pass is requested.
     */
    private fun invalidateShelfLayoutStructure() {
        (refreshList.listLayout.layoutManager as? GridLayoutManager)?.spanSizeLookup?.let {
            it.invalidateSpanIndexCache()
            it.invalidateSpanGroupIndexCache()
        }
        refreshList.listLayout.recycledViewPool.clear()
        refreshList.listLayout.requestLayout()
    }

    /**
     * True only for shelf books in compact mode; every other type is never a compact preview.
     */
    private fun ShelfUI.isCompactPreviewItem(): Boolean {
        if (this is ShelfBookUI) {
            return compactMode
        }
        return false
    }

    /**
     * A type without a key is never treated as already exposed in the session.
     */
    private fun isTrackableExposedInSession(trackable: ShelfUI): Boolean {
        val key = buildTrackableExposeCacheKey(trackable) ?: return false
        return exposedTrackableCache.contains(key)
    }

    /**
     * Debug copy of tracking events; skipped in publish builds.
     */
    private fun logShelfTrack(eventName: String, params: JSONObject) {
        if (BuildConfigProvider.publish()) {
            return
        }
        ILog.i("ShelfExposeDebug", "shelfTrack $eventName $params")
    }

    private fun markTrackableExposedInSession(trackable: ShelfUI) {
        val key = buildTrackableExposeCacheKey(trackable) ?: return
        exposedTrackableCache.add(key)
    }








    /**
     * Sends the show_more click event, then lets the view model expand the shelf.
     */
    fun onShelfExpandClick() {
        val params = JSONObject().apply { putIfAbsent("position", "show_more") }
        logShelfTrack("click_bookshelf_content", params)
        doTrackEvent(this, "click_bookshelf_content", params)
        viewModel.onExpandShelf()
    }

    /**
     * Loads the next feed page only when the footer is visible, more data exists, nothing is
     * loading, there is no error and the list cannot scroll further down. This also covers content
     * that ends before the bottom of the screen.
     */
    private fun maybeTriggerRecommendFeedLoadMore() {
        val state = currentRecommendFeedLoadMoreState
        if (!state.visible || !state.hasMore || state.loading || state.error) {
            return
        }
        if (!refreshList.listLayout.canScrollVertically(1)) {
            viewModel.loadMoreRecommendFeed()
        }
    }



    /**
     * The event name is the argument; the window name is fixed for every event sent from here.
     */
    private fun notifyReport(what: String) {
        val map = JSONObject().apply { putIfAbsent("window_name", "openpush_banner") }
        doTrackEvent(this, what, map)
    }

    /**
     * Banner exposures go through the same gate as shelf items.
     */
    fun onBannerExposed(view: View, exposedSource: ExposedSource) {
        onViewExposed(refreshList.listLayout, view, exposedSource)
    }



    /**
     * On the first resume only, the configured banner is published once and a welfare ad reason is
     * reported if no card decision was made yet. On every resume, it reports the visible tips and
     * the page enter event and ends any pending reward flow. onResume calls it last, after the
     * tips were updated.
     */
    private fun resumeShelf(self: ShelfFragment) {
        if (self.isFirstResume) {
            // 书架 banner 只设置一次
            if (!self.bannerResume) {
                BookShelf.getBannerShelfItems().value = InnerConfig.shelfBanner
                self.bannerResume = true
            }
            if (self.isWelfAdShowing == null) {
                // 检查广告错误
                self.checkAndReportWelfAdError()
            }
            self.isFirstResume = false
        }
        if (self.viewBinding?.notifyGuideTip?.root?.visibility == View.VISIBLE) {
            self.notifyReport("pop_window")
        }
        if (self.viewBinding?.loginTipView?.visibility == View.VISIBLE) {
            doTrackEvent(self, "get_bookshelf_content", JSONObject().apply { putIfAbsent("position", "login") })
        }
        doTrackEvent(self, "enter_bookshelf_page", JSONObject())
        self.isGoingReward = false
    }

    /**
     * The view model handles the click itself. Tracking runs on the IO dispatcher, and the track
     * functions serialize their events through dataMutex.
     */
    fun onShelfBookClick(index: Int, item: ShelfBookUI) {
        viewModel.onShelfBookClick(index, item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBook(item, true)
        }
    }

    fun onShelfBookTtsClick(index: Int, item: ShelfBookUI) {
        viewModel.onShelfBookTtsClick(index, item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBookTtsEntry(item, true)
        }
    }

    fun onShelfItemExposed(view: View, exposedSource: ExposedSource) {
        onViewExposed(refreshList.listLayout, view, exposedSource)
    }

    fun onShelfRecBookClick(item: ShelfRecBookUI) {
        viewModel.onShelfRecBookClick(item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBook(item, true)
        }
    }

    fun onShelfRecBookTtsClick(item: ShelfRecBookUI) {
        viewModel.onShelfRecBookTtsClick(item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBookTtsEntry(item, true)
        }
    }

    fun onShelfRecommendFeedBookClick(item: ShelfRecommendFeedBookUI) {
        viewModel.onShelfRecommendFeedBookClick(item)
        lifecycleScope.launch(Dispatchers.IO) {
            trackBook(item, true)
        }
    }

    /**
     * Scrolls only when the first visible item is past position 0; a missing grid manager counts
     * as position 0.
     */
    private fun scrollToTopIfNeeded(self: ShelfFragment) {
        val layoutManager = self.refreshList.listLayout.layoutManager as? GridLayoutManager
        if ((layoutManager?.findFirstVisibleItemPosition() ?: 0) > 0) {
            self.refreshList.listLayout.scrollToPosition(0)
        }
    }

    /**
     * A separate path from onViewExposed, with no geometry, resume or edit-mode checks, only the
     * session key. When the view carries no expand model, it still reports, but nothing is cached.
     */
    fun onExpandActionExposed(view: View) {
        val shelfExpandActionUI = UITrack.getUiTrackable(view) as? ShelfExpandActionUI
        if (shelfExpandActionUI != null) {
            if (isTrackableExposedInSession(shelfExpandActionUI)) {
                debugShelfExpose("skip expand expose in same session")
                return
            }
            markTrackableExposedInSession(shelfExpandActionUI)
        }
        reportShowMoreExpose()
    }










    /**
     * Wires feed load-more and its error retry to the view model, the edit-mode exit button, and
     * the unread message badge. The badge observer is tied to the view lifecycle.
     */
    private fun onViewCreated() {
        refreshList.listLayout.apply {
            onLoadMore {
                viewModel.loadMoreRecommendFeed()
            }
            loadMore?.onErrorClick { _: LoadMore ->
                viewModel.loadMoreRecommendFeed()
            }
        }
        viewBinding?.editExit?.withDebounceClick {
            ILog.i("BookShelf_Fragment", "【编辑模式】点击退出按钮")
            viewModel.setEditMode(false)
        }
        IMain.insOrNull()?.unreadMessageCount?.observe(viewLifecycleOwner) { onUnreadMessageCountChanged(it) }
    }

    private fun onGotoTopClick(view: View) {
            goToListTop()
    }

    /**
     * The login tip is hidden for logged-in users. The close flag is reset only in the shown
     * branch, so a logged-out user sees the tip again after a status change.
     */
    private fun onAccountStatusChanged(it: IAccount.AccountStatus) {
            ILog.i("BookShelf_Fragment", "【LoginTip】用户状态发生变化，最新用户状态为：$it")
            // 若用户登录后，则需要不得再显示登录引导条了
            viewBinding?.loginTip?.visibility = if (isLogin(account())) View.GONE else View.VISIBLE
                .apply { if (this == View.VISIBLE) loginTipCloseClicked = false }
            checkNotifyGuideTip()
            
            // 账号切换时请求新数据
            if (it == IAccount.AccountStatus.VISIT || it == IAccount.AccountStatus.LOGIN) {
                // For VISIT or LOGIN, each request is awaited before the next starts: shelf state,
                // then the ad account binding, then the VIP info.
                CoroutineScope(Dispatchers.IO).launch {
                    async { viewModel.requestShelfState() }.await()
                    async { viewModel.loadBindAdAcount() }.await()
                    requestVipAccountInfo()
                }
            }
            // Recommendation data is reloaded only while resumed; otherwise onResume does it.
            if (isResumed) {
                viewModel.ensureRecommendDataLoaded()
            }
    }

    /** The new account's VIP status, then the shelf's VIP entrance for it (its privileges and offers). */
    private suspend fun requestVipAccountInfo() {
        IVipProvider.instOrNull()?.requestVipStatus()
        viewModel.vipEntranceRepo.getEntranceData()
    }

    /**
     * While resumed, the shelf task and recommendations are refetched at once. Otherwise the
     * refetch is deferred to onResume by the flag.
     */
    private fun onAccountNameChanged(it: String) {
            if (isResumed) {
                ShelfTaskManager.getWelfShelfTask()
                welfAccountChanged = false
                viewModel.ensureRecommendDataLoaded()
            } else {
                welfAccountChanged = true
            }
    }

    /**
     * A null group is passed as an empty string. Go-to-top is re-checked because it depends on the
     * style experiment.
     */
    private fun onBookshelfStyleChanged(data: String?) {
            viewModel.onBookshelfStyleChanged(data ?: "")
            checkGotoTopStatus()
    }

    /**
     * Stores the state for the scroll and pull-up callbacks, then updates the footer.
     */
    private fun onRecommendFeedLoadMoreStateChanged(it: ShelfViewModel.RecommendFeedLoadMoreState) {
            currentRecommendFeedLoadMoreState=it
            renderRecommendFeedLoadMore(currentRecommendFeedLoadMoreState)
    }

    /**
     * Returning to the bookshelf loads data, arms an exposure pass and re-checks go-to-top.
     * Leaving it clears the model flags, the view model's exposure state and the session keys, so
     * items are reported again on the next visit.
     */
    private fun onCurrentTabChanged(it: String) {
            debugShelfExpose("currentTab changed: $it, isResumed=$isResumed")
            if (it == "bookshelf") {
                viewModel.ensureRecommendDataLoaded()
                exposeViewWhenResume = true
                requestShelfExposeCheck()
                checkGotoTopStatus()
            } else {
                resetShelfExposeState()
                viewModel.clearExposureState()
                clearShelfExposeSession("tab_changed:$it")
                exposeViewWhenResume = true
                showGotoTop(false)
            }
    }

    /**
     * After the base class handles the result, a Success is scanned for shelf books to count the
     * checked ones. Other result types and a detached fragment change nothing here.
     */
    override fun onDataResultChanged(result: DataResult<out List<ShelfUI>>) {
        super.onDataResultChanged(result)
            (result as? DataResult.Success<out List<ShelfUI>>)?.data?.let { list ->
                val context = context ?: return@let
                var checkedCount = 0
                var bookCount = 0
                for (ui in list) {
                    if (ui is ShelfBookUI) {
                        if (ui.isChecked) {
                            checkedCount++
                        }
                        bookCount++
                    }
                }
                ILog.i("BookShelf_Fragment", "【编辑模式】书架列表发生变化，选中的书籍有 $checkedCount / $bookCount 本")
                // With nothing checked, both bottom actions are dimmed to 35% opacity.
                if (checkedCount == 0) {
                    shelfEditBottomBinding.selectionAction.alpha = 0.35f
                    shelfEditBottomBinding.selectionCountAction.alpha = 0.35f
                } else {
                    shelfEditBottomBinding.selectionAction.alpha = 1.0f
                    shelfEditBottomBinding.selectionCountAction.alpha = 1.0f
                }
                // 全部书籍都已选中
                if (bookCount != 0 && checkedCount == bookCount) {
                    viewBinding?.selectAllIcon?.setImageResource(ShelfCheckboxIcons.allChecked)
                    viewBinding?.selectAllText?.text = context.getString(StringIds.selectAllCheckedLabel)
                } else {
                    viewBinding?.selectAllIcon?.setImageResource(ShelfCheckboxIcons.notAllChecked)
                    viewBinding?.selectAllText?.text = context.getString(StringIds.selectAllUncheckedLabel)
                }
                // The label gets the count in parentheses only when something is checked; with 2
                // checked it ends in "(2)".
                if (checkedCount <= 0) {
                    shelfEditBottomBinding.selectionCountAction.text =
                        resources.getString(StringIds.selectionCountActionLabel)
                } else {
                    shelfEditBottomBinding.selectionCountAction.text =
                        resources.getString(StringIds.selectionCountActionLabel) + "(" + checkedCount + ")"
                }
                // Rebound on every result so the listeners capture the current counts. A tap
                // selects all unless every book is already checked, in which case it clears the
                // selection.
                viewBinding?.selectAllIcon?.withDebounceClick {
                    viewModel.setEditModeSelectAll(checkedCount != bookCount)
                }
                viewBinding?.selectAllText?.withDebounceClick {
                    viewModel.setEditModeSelectAll(checkedCount != bookCount)
                }
            }
    }

    /**
     * Driven by editModeLiveData; a null value does nothing.
     */
    private fun onEditModeChanged(it: Boolean?) {
            ILog.i("BookShelf_Fragment", "【编辑模式】编辑态发生变更，当前编辑状态为：$it")
            when (it) {
                true->{
                    // Entering edit mode cancels any pending recovery. It clears exposure flags
                    // and the session so items are reported fresh after exit, then shows the edit
                    // bars and hides go-to-top.
                    editModeTransitionVersion++
                    pendingExitEditModeExposeVersion = null
                    resetShelfExposeState()
                    viewModel.clearExposureState()
                    clearShelfExposeSession("enter_edit_mode")
                    enterEditMode()
                    showGotoTop(false)
                }
                false->{
                    // Pre-increment keeps both numbers equal. For example, after entering at 4,
                    // exit sets both to 5, and a later entry moves the current number to 6, which
                    // invalidates the recovery.
                    pendingExitEditModeExposeVersion = ++editModeTransitionVersion
                    exitEditMode()
                    // Only the expand action is reset here, so its show_more exposure can be
                    // reported again after edit mode. Other items stay in the session.
                    resetExpandActionExposeState()
                    exposeViewWhenResume = true
                    checkGotoTopStatus()
                }
                else->{

                }
            }
    }

    /**
     * No info, or the banner switched off, removes the banner. An empty item list also removes it.
     * A null item list still creates a ShelfBannerUI with an empty list, because only an explicit
     * empty list matches the isEmpty check.
     */
    private fun onBannerChanged(info: BannerInfo?) {
            if (info != null && !InnerConfig.shelfBannerGone) {
                if (info.bannerItems?.isEmpty() == true) {
                    viewModel.updateBanner(null)
                } else {
                    viewModel.updateBanner(ShelfBannerUI(info.bannerItems ?: emptyList()))
                }
                // A banner change while paused arms the next exposure pass.
                if (!isResumed) {
                    exposeViewWhenResume = true
                }
            } else {
                viewModel.updateBanner(null)
            }
    }

    private fun onUserStatusChanged(status: UserStatusModel?) {
            updateSearchEntranceVisibility()
    }

    private fun onVipEntranceDataChanged(data: VipEntranceData?) {
            showVipEntranceOrRewardEntrance()
    }

    /**
     * Zero hides the badge; any other value is shown as the badge number.
     */
    private fun onUnreadMessageCountChanged(count: Int) {
            viewBinding?.let {
                if (count == 0) {
                    it.messageBadge.visibility = View.GONE
                } else {
                    it.messageBadge.visibility = View.VISIBLE
                    it.messageBadge.setBadgeNumber(count)
                }
            }
    }

    /**
     * Each welfare input (task, VIP, coins) re-runs changeWelfAd, so the card follows the latest
     * combination.
     */
    private fun onTaskItemChanged(item: TaskItemModel?) {
            adTaskItem = item
            changeWelfAd()
    }

    private fun onVipStateChanged(status: Int?) {
            ILog.i("BookShelf_Fragment", "VIP状态发生变化: $status")
            // The flag is re-read from the provider; the status value delivered by the observer is
            // only logged.
            isVip = IVipProvider.instOrNull()?.isVip == true
            changeWelfAd()
    }

    private fun onReadCoinChanged(coin: Int) {
            // Any positive coin balance counts as having coins and hides the welfare card.
            hasCoin = coin > 0
            changeWelfAd()
    }



    /**
     * Null here; the list's data comes from the view model through dataResultLiveData instead.
     */
    override val dataLoader: Loadable? = null





    /**
     * The single exposure gate. Each early return leaves the item unreported but not marked, so a
     * later pass can report it. The checks run in order: resumed, not editing, initial layout
     * ready, not frozen by recovery, then geometry, then per-type reporting.
     */
    private fun onViewExposed(list: RecyclerView, view: View, exposedSource: ExposedSource) {
        if (isResumed) {
            if (shouldSkipShelfExposureForEditMode()) {
                return
            }
            // target is null for views whose trackable is not a ShelfUI. Such views pass through
            // the geometry checks but match no reporting branch.
            val trackable: UITrack.IUITrackable? = UITrack.getUiTrackable(view)
            val target = trackable as? ShelfUI
            if (shouldDeferInitialShelfExpose()) {
                // 首次曝光必须等待第一个真实的收起态布局 source 到位，避免回放旧的曝光矩形。
                debugShelfExpose(
                    "skip onViewExposed while waiting initial shelf expose layout " +
                        "source=${describeExposedSource(exposedSource)} " +
                        "target=${target?.let(::describeTrackable)}"
                )
                return
            }
            // Inside a pass, the state resolved by the outermost pass is reused; a standalone call
            // resolves it now.
            val recoveryState = activeExposePassRecoveryState ?: resolvePostEditModeRecoveryState(list)
            // 编辑模式退出后的恢复阶段，冻结依赖裁剪区域的曝光判定。
            if (shouldFreezeClipDependentExposure(target, recoveryState)) {
                debugShelfExpose(
                    "skip clip dependent expose while recovering post edit mode " +
                        "source=${describeExposedSource(exposedSource)} " +
                        "target=${target?.let(::describeTrackable)} " +
                        "version=$pendingExitEditModeExposeVersion " +
                        "state=${recoveryState::class.java.simpleName}"
                )
                return
            }

            // 获取列表的可见区域
            val layoutHelper: ListLayoutExposeHelper.ViewExpose = ListLayoutExposeHelper.getExpose(list)
            // Refreshes the cached rects before they are read, in case the list moved since the
            // last update.
            layoutHelper.updateExposeRectIfDirty()


            // 获取 View 的布局信息
            val exposeRecord: ListLayoutExposeHelper.ViewExpose = ListLayoutExposeHelper.getExpose(view)
            exposeRecord.updateExposeRectIfDirty()

            // 推荐流书籍以列表可见区域为准，其余以列表位置区域为准
            val layoutRect = Rect(if (target is ShelfRecommendFeedBookUI) {
                layoutHelper.visibleRect
            } else {
                layoutHelper.locationRect
            })

            if (list !is ListLayout) {
                // 说明不是自己处理顶部的padding，需要调整列表的top位置
                layoutRect.top += refreshList.listLayout.paddingTop
            }
            // Only compact shelf books need the boundary, and only while the list contains an
            // expand action.
            val requiresCollapsedBoundary = target != null && requiresCollapsedUpperShelfBoundary(target) &&
                currentLayoutItems.any { it is ShelfExpandActionUI }
            // A recovery pass that is already ready brings its own boundary; otherwise it is
            // resolved from the current layout.
            val collapseBoundary = if (!requiresCollapsedBoundary) {
                null
            } else if (recoveryState is PostEditModeRecoveryState.RecoveringReady) {
                recoveryState.collapseBoundary
            } else {
                resolveCollapsedUpperShelfBoundary(list)
            }
            if (requiresCollapsedBoundary && collapseBoundary == null) {
                // 收起态上边界尚未测量完成时，本轮书架内容 item 不产生曝光。
                debugShelfExpose(
                    "skip expose while waiting collapsed boundary " +
                        "source=${describeExposedSource(exposedSource)} " +
                        "target=${target?.let(::describeTrackable)}"
                )
                return
            }
            // Clips the bottom of the exposure area to the boundary. Example: list top 100, bottom
            // 1500 and boundary 900 give bottom 900. A boundary of 80 gives 80, which is not below
            // the top 100, so the item is skipped.
            if (collapseBoundary != null) {
                val clippedBottom = minOf(layoutRect.bottom, collapseBoundary)
                if (clippedBottom <= layoutRect.top) {
                    debugShelfExpose(
                        "skip expose by collapsed boundary " +
                            "source=${describeExposedSource(exposedSource)} " +
                            "target=${target?.let(::describeTrackable)} " +
                            "boundary=$collapseBoundary"
                    )
                    return
                }
                layoutRect.bottom = clippedBottom
            }

            // Copies, so the checks below cannot change the helper's stored rects.
            val viewRect = Rect(exposeRecord.locationRect)
            val viewVisibleRect = Rect(exposeRecord.visibleRect)

            // A zero width or height means the view has not been measured, and the area ratio
            // would be meaningless.
            if (viewRect.width() == 0 || viewRect.height() == 0) {
                ILog.d(TAG, "View 未测量完成，不产生曝光")
                return
            }
            if (!Rect.intersects(layoutRect, viewVisibleRect)) {
                ILog.d(TAG, "页面和View显示区域不相交，不产生曝光")
                return
            }


            // Book types must have at least half their area inside the exposure area. The overlap
            // of the visible rect and the exposure area is divided by the full location rect.
            if (target != null && target.shouldApplyVisibleRatioThreshold()) {
                val intersectRect = Rect(viewVisibleRect)
                if (!intersectRect.intersect(layoutRect)) {
                    ILog.d(TAG, "View 和列表有效曝光区域不相交，不产生曝光")
                    return
                }

                val visibleRatio = calculateVisibleAreaRatio(
                    fullRect = viewRect,
                    visibleRect = intersectRect
                )
                // Exactly half passes. For example, a 200×300 cover with 200×150 inside has ratio
                // 0.5 and is reported.
                if (visibleRatio < 0.5f) {
                    debugShelfExpose(
                        "skip book expose by visibleRatio " +
                            "source=${describeExposedSource(exposedSource)} " +
                            "target=${describeTrackable(target)} ratio=$visibleRatio"
                    )
                    return
                }
            }

            // A welfare card already in the session is only re-marked. A new one is reported once,
            // and not while a reward flow is running; isExposedAdTask blocks repeats even when the
            // session key is cleared.
            if (target is ShelfWelfAdUI) {
                // 福利广告 Banner
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else if (!isGoingReward && !isExposedAdTask) {
                    // 防止重复上报广告位曝光
                    isExposedAdTask = true
                    // 福利广告仅触发一次
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                    markTrackableExposedInSession(target)
                    debugShelfExpose(
                        "onViewExposed source=${describeExposedSource(exposedSource)} " +
                            "target=${describeTrackable(target)}"
                    )
                    reportAdPos()
                }
            }

            // A shelf book already in the session only gets its view flag set again. Otherwise the
            // view flag decides, and the first exposure marks both the flag and the session before
            // tracking.
            if (target is ShelfBookUI) {
                // 用于判断是否有过曝光了
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else {
                    val isExposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
                    if (!isExposed) {
                        UITrack.getUiTrack(view)?.trackable?.isExposed = true
                        markTrackableExposedInSession(target)
                        debugShelfExpose(
                            "onViewExposed source=${describeExposedSource(exposedSource)} " +
                                "target=${describeTrackable(target)}"
                        )
                        // Tracking runs on the IO dispatcher. The edit-mode check is repeated
                        // there because the mode may change before the coroutine runs.
                        lifecycleScope.launch(Dispatchers.IO) {
                            trackBook(target, false)
                            // 当前用户支持 TTS 且书籍支持听书时，上报听书入口曝光
                            IReader.insOrNull()?.apply {
                                if (isCurrentUserSupportTts() &&
                                    // 编辑模式下不再补发听书入口上报
                                    !shouldSkipShelfExposureForEditMode() &&
                                    target.shelfItem.bookItem.listenAvailable
                                ) {
                                    // The listen entry event is sent only for users who support
                                    // TTS and books that allow listening.
                                    trackBookTtsEntry(target, false)
                                }
                            }
                        }
                    }
                }
            }

            // Same flow as shelf books, but the listen check reads the recommended book's own
            // flag.
            if (target is ShelfRecBookUI) {
                // 推荐书籍
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else {
                    val isExposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
                    if (!isExposed) {
                        UITrack.getUiTrack(view)?.trackable?.isExposed = true
                        markTrackableExposedInSession(target)
                        debugShelfExpose(
                            "onViewExposed source=${describeExposedSource(exposedSource)} " +
                                "target=${describeTrackable(target)}"
                        )
                        lifecycleScope.launch(Dispatchers.IO) {
                            trackBook(target, false)
                            // 当前用户支持 TTS 且书籍支持听书时，上报听书入口曝光
                            IReader.insOrNull()?.apply {
                                if (isCurrentUserSupportTts() &&
                                    // 编辑模式下不再补发听书入口上报
                                    !shouldSkipShelfExposureForEditMode() &&
                                    target.book.listenAvailable
                                ) {
                                    trackBookTtsEntry(target, false)
                                }
                            }
                        }

                    }

                }
            }
            // Feed books send only the book event, without a listen entry event.
            if (target is ShelfRecommendFeedBookUI) {
                // 智能推荐书籍
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else {
                    val isExposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
                    if (!isExposed) {
                        UITrack.getUiTrack(view)?.trackable?.isExposed = true
                        markTrackableExposedInSession(target)
                        debugShelfExpose(
                            "onViewExposed source=${describeExposedSource(exposedSource)} " +
                                "target=${describeTrackable(target)}"
                        )
                        lifecycleScope.launch(Dispatchers.IO) {
                            trackBook(target, false)
                        }

                    }

                }
            }
            // The expand action reports show_more on the main thread. onExpandActionExposed shares
            // its session key, so only one of the two paths reports it per session.
            if (target is ShelfExpandActionUI) {
                if (isTrackableExposedInSession(target)) {
                    UITrack.getUiTrack(view)?.trackable?.isExposed = true
                } else {
                    val isExposed = UITrack.getUiTrack(view)?.trackable?.isExposed ?: false
                    if (!isExposed) {
                        UITrack.getUiTrack(view)?.trackable?.isExposed = true
                        markTrackableExposedInSession(target)
                        debugShelfExpose(
                            "onViewExposed source=${describeExposedSource(exposedSource)} " +
                                "target=${describeTrackable(target)}"
                        )
                        reportShowMoreExpose()
                    }
                }
            }
        }
    }

    /**
     * The reward flag is set before the ad opens, so the card's exposure is not reported while the
     * ad is up. No ad is requested when the fragment has no activity.
     */
    internal fun onWelfAdClick(data: ShelfWelfAdUI) {
        ILog.i(TAG, "点击福利广告Banner: ${data.taskName}")

        activity?.let { act ->
            isGoingReward = true
            ReadRewardedAdManager.tryShowAd(
                adPos,
                { success, adEntity ->
                    onWelfAdReward(success, adEntity)
                },
                act
            )
        }
    }




    fun onChangedFold(book: ShelfBookUI) {
        viewModel.changeFold(book)
    }

    /**
     * 书籍设置：置顶、移出书架。折叠的书不显示书名，菜单先列出书名
     */
    fun onBookSettingsClick(shelfItem: IShelfBookItem, isFold: Boolean, anchor: View) {
        // Entries are pairs of label and action; showShelfMenu lists them in this order.
        val entries = mutableListOf<Pair<String, () -> Unit>>()
        if (isFold) {
            // A folded book first gets a row with its name whose action does nothing.
            entries += shelfItem.name to {}
        }
        entries += getString(StringIds.shelfMoveToTop) to {
            // Both shelf changes run on the IO dispatcher after the menu closes.
            lifecycleScope.launch(Dispatchers.IO) { IBookShelf.insOrNull()?.moveShelfItemToTop(shelfItem) }
        }
        entries += getString(StringIds.removeShelfTitle) to {
            // Removes only this one book, by passing a one-item set to deleteSelectedBooks.
            lifecycleScope.launch(Dispatchers.IO) { deleteSelectedBooks(setOf(shelfItem)) }
        }
        showShelfMenu(anchor, entries)
    }

    /**
     * 长按推荐流书籍：加入书架
     */
    fun onRecommendFeedBookLongClick(book: ShelfRecommendFeedBookUI, anchor: View) {
        showShelfMenu(anchor, listOf(getString(StringIds.addToShelf) to {
            lifecycleScope.launch(Dispatchers.IO) {
                val data = book.book
                // The book id is converted to Int, and the recommendation's short, free, VIP and
                // listen flags are passed along.
                IBookShelf.insOrNull()?.addBookToShelf(data.bookId.toInt(), true, data.shortBook, data.free, data.vip, data.listenAvailable)
            }
        }))
    }

    /** A pop-up under the anchor, one line per entry; a tap closes it and runs the entry. */
    private fun showShelfMenu(anchor: View, entries: List<Pair<String, () -> Unit>>) {
        val menu = LinearLayout(anchor.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        // The last argument makes the popup focusable, so it takes input focus and the back key
        // closes it.
        val popup = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        entries.forEach { (text, action) ->
            menu.addView(TextView(anchor.context).apply {
                this.text = text
                setTextColor(Color.BLACK)
                setPadding(dpToPx(16), dpToPx(10), dpToPx(16), dpToPx(10))
                setOnClickListener {
                    // Dismissed before the action runs, so the action's effects happen with the
                    // menu already closed.
                    popup.dismiss()
                    action()
                }
            })
        }
        // Shown directly below the anchor view.
        popup.showAsDropDown(anchor)
    }

    fun onWelfAdExposed(view: View, exposedSource: ExposedSource) {
        val list = refreshList.listLayout
        onViewExposed(list, view, exposedSource)
    }

    /**
     * The reward flag is cleared first in every case. A reward reports success and the ad task.
     * The task callback shows a toast when a gift comes back and then fetches the shelf task
     * again, so the card shows the new progress.
     */
    private fun onWelfAdReward(isRewarded: Boolean, entity: IAdEntity?) {
        isGoingReward = false

        if (isRewarded) {
            AdSDKInit.reportUserVideoRewardSuccess(entity)
            ShelfTaskManager.reportAdTask(entity, { model: TaskBonusModel ->
                val gift = model.gift
                if (gift != null) {
                    RewardToast.showBonus(gift.bonusAmount)
                }
                ShelfTaskManager.getWelfShelfTask()
            })
        } else {
            AdSDKInit.reportUserVideoRewardFail(entity)
        }
    }

    /**
     * Scrolls the first welfare card to the top of the list; does nothing when the list has none.
     */
    private fun scrollToWelfAd() {
        val index = currentLayoutItems.indexOfFirst { it is ShelfWelfAdUI }
        if (index >= 0) {
            (refreshList.listLayout.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(index, 0)
        }
    }

    /**
     * Setting the adapter to null and back drops every attached view and holder, so the grid is
     * rebuilt from scratch with the new span structure.
     */
    private fun rebuildShelfRecycler(adapter: MultiTypeAdapter) {
        val list = refreshList.listLayout
        invalidateShelfLayoutStructure()
        list.adapter = null
        list.adapter = adapter
        list.requestLayout()
    }

    private fun renderRecommendFeedLoadMore(state: ShelfViewModel.RecommendFeedLoadMoreState) {
        // An error still counts as "has more", so the footer keeps offering a retry.
        val hasMoreState = state.hasMore || state.error
        refreshList.listLayout.setHasMore(state.visible && hasMoreState)

        loadMore?.view?.visibility = if (state.visible) View.VISIBLE else View.GONE
        // A hidden feed footer turns load-more off and ends any running load as not successful.
        if (!state.visible) {
            setEnableLoadMore(false)
            refreshList.listLayout.finishLoadMore(false)
            return
        }

        // Load-more stays enabled while more data exists, a load runs or an error waits for retry.
        setEnableLoadMore(state.hasMore || state.loading || state.error)
        if (state.error) {
            showLoadMoreErrorView()
            refreshList.listLayout.finishLoadMore()
            return
        }
        if (state.loading) {
            showHasMoreView()
            return
        }
        // Idle with more data: the footer is hidden until the next load starts.
        if (state.hasMore) {
            loadMore?.view?.visibility = View.GONE
            refreshList.listLayout.finishLoadMore()
            return
        }

        // Nothing more to load: shows the end view and turns load-more off.
        showNoMoreView()
        setEnableLoadMore(false)
        refreshList.listLayout.finishLoadMore()
    }

    /**
     * Sends the show_more exposure event and its debug copy.
     */
    private fun reportShowMoreExpose() {
        val params = JSONObject()
        params.putIfAbsent("position", "show_more")
        logShelfTrack("get_bookshelf_content", params)
        doTrackEvent("get_bookshelf_content", params)
    }

    /**
     * Checks every attached trackable view, for scroll events and after requestShelfExposeCheck.
     * It returns early unless resumed, not editing, on the bookshelf tab and past the initial
     * layout wait.
     */
    private fun reportVisibleShelfContent(exposeSource: ExposedSource, reason: String) {
        if (!isResumed) {
            return
        }
        if (shouldSkipShelfExposureForEditMode()) {
            debugShelfExpose("reportVisibleShelfContent skip: edit mode source=${describeExposedSource(exposeSource)} reason=$reason")
            return
        }
        val main = IMain.insOrNull()
        if (main?.getCurrentTab() != "bookshelf") {
            return
        }
        if (shouldDeferInitialShelfExpose()) {
            debugShelfExpose("reportVisibleShelfContent skip: waiting initial shelf expose layout source=${describeExposedSource(exposeSource)} reason=$reason")
            return
        }

        val list = refreshList.listLayout
        // Runs before the pass opens, so a ready post-edit recovery is scheduled even when this
        // pass reports nothing.
        schedulePostEditModeRecoveryExposeIfReady(list, exposeSource, reason)
        // Opens a pass; if it is the outermost, the recovery state is resolved once for every item
        // in it.
        activeExposePassDepth += 1
        if (activeExposePassDepth == 1) {
            activeExposePassRecoveryState = resolvePostEditModeRecoveryState(list)
        }
        try {
            var candidateCount = 0
            var pendingCount = 0
            // Only the five handled types are checked. The candidate and pending counts feed the
            // debug log only.
            traverseTrackableViews(list) { view, trackable ->
                if (!shouldHandleShelfExpose(trackable)) {
                    return@traverseTrackableViews
                }
                candidateCount++
                if (trackable?.isExposed != true) {
                    pendingCount++
                }
                onViewExposed(list, view, exposeSource)
            }
            debugShelfExpose(
                "reportVisibleShelfContent reason=$reason source=${describeExposedSource(exposeSource)} childCount=${list.childCount} candidates=$candidateCount pending=$pendingCount"
            )
        } finally {
            // The finally block closes the pass even if a callback throws, so the depth cannot
            // stay raised.
            activeExposePassDepth -= 1
            if (activeExposePassDepth == 0) {
                activeExposePassRecoveryState = null
            }
        }
    }

    /**
     * The default source is a new random page-resume source for each call. The retry count bounds
     * how often the check is re-posted while the list has no children.
     */
    internal fun requestShelfExposeCheck(
        retryCount: Int = 3,
        exposeSource: ExposedSource = ExposedSource.generateRandomPageResume(),
    ) {
        if (shouldSkipShelfExposureForEditMode()) {
            debugShelfExpose("requestShelfExposeCheck skip: edit mode")
            return
        }
        debugShelfExpose(
            "requestShelfExposeCheck enqueue retry=$retryCount source=${describeExposedSource(exposeSource)}"
        )
        // Posted so the check runs after pending layout. Resume state, tab and initial layout are
        // checked again inside because they may change before the post runs.
        refreshList.listLayout.post {
            val currentTab = IMain.insOrNull()?.getCurrentTab()
            if (!isResumed || currentTab != "bookshelf") {
                debugShelfExpose("requestShelfExposeCheck skip: isResumed=$isResumed currentTab=$currentTab")
                return@post
            }
            if (shouldDeferInitialShelfExpose()) {
                debugShelfExpose("requestShelfExposeCheck skip: waiting initial shelf expose layout")
                return@post
            }
            schedulePostEditModeRecoveryExposeIfReady(
                list = refreshList.listLayout,
                exposeSource = exposeSource,
                reason = "request_check",
            )
            // Without the armed flag, only the recovery scheduling above takes effect.
            if (!exposeViewWhenResume) {
                debugShelfExpose("requestShelfExposeCheck skip: exposeViewWhenResume=false")
                return@post
            }
            // No children yet means nothing to check. The same source is posted again with one
            // retry fewer, so the default 3 allows up to 4 attempts in all.
            if (refreshList.listLayout.childCount == 0) {
                debugShelfExpose("requestShelfExposeCheck empty childCount=0 retry=$retryCount")
                if (retryCount > 0) {
                    requestShelfExposeCheck(retryCount - 1, exposeSource)
                }
                return@post
            }
            // Disarms before the pass, so another request posted in the meantime does not repeat
            // it.
            exposeViewWhenResume = false
            debugShelfExpose(
                "requestShelfExposeCheck execute childCount=${refreshList.listLayout.childCount} source=${describeExposedSource(exposeSource)}"
            )
            val list = refreshList.listLayout
            activeExposePassDepth += 1
            if (activeExposePassDepth == 1) {
                activeExposePassRecoveryState = resolvePostEditModeRecoveryState(list)
            }
            try {
                // The helper checks with the same source first, then this fragment's own
                // traversal. The nested pass reuses the recovery state resolved here.
                val exposeHelper = ListLayoutExposeHelper.getExposeHelper(refreshList.listLayout)
                exposeHelper?.checkExpose(exposeSource)
                reportVisibleShelfContent(exposeSource, "request_check")
            } finally {
                activeExposePassDepth -= 1
                if (activeExposePassDepth == 0) {
                    activeExposePassRecoveryState = null
                }
            }
        }
    }

    /**
     * True only for shelf books in compact mode; these are the items the collapsed boundary can
     * hide.
     */
    private fun requiresCollapsedUpperShelfBoundary(shelfUi: ShelfUI): Boolean {
        return shelfUi.shouldClipByCollapsedUpperShelfBoundary() && shelfUi.isCompactPreviewItem()
    }

    /**
     * Clears the expand action's flag on the list models, on attached views and in the session
     * keys, so its next exposure is reported again.
     */
    private fun resetExpandActionExposeState() {
        currentLayoutItems.forEach { shelfUi ->
            if (shelfUi is ShelfExpandActionUI) {
                shelfUi.isExposed = false
            }
        }

        if (view != null && refreshList != null) {
            traverseTrackableViews(refreshList.listLayout) { itemView: View, shelfUi: ShelfUI? ->
                if (shelfUi is ShelfExpandActionUI) {
                    shelfUi.isExposed = false
                    val uiTrack = UITrack.getUiTrack(itemView)
                    uiTrack?.trackable?.isExposed = false
                }
            }
        }

        exposedTrackableCache.remove("expand_action:show_more")
    }

    /**
     * Clears the initial-layout latch, the ad exposure guard and all per-model flags. The session
     * keys stay; callers that want a fresh session clear them as well.
     */
    private fun resetShelfExposeState() {
        initialShelfExposeLayoutPending = false
        isExposedAdTask = false
        clearShelfExposeState(currentLayoutItems)
        clearVisibleTrackableExposeState()
    }

    /**
     * Only the style experiment has a collapsed upper shelf, and only with an expand action in the
     * list. The attached expand view is preferred, with an estimate from the compact rows as the
     * fallback.
     */
    private fun resolveCollapsedUpperShelfBoundary(list: RecyclerView): Int? {
        if (!viewModel.isBookshelfStyleExperiment) {
            return null
        }

        val expandPosition = currentLayoutItems.indexOfFirst { shelfUi ->
            shelfUi is ShelfExpandActionUI
        }
        if (expandPosition == -1) {
            return null
        }
        return resolveCollapsedUpperShelfBoundaryFromAttachedExpandView(list, expandPosition)
            ?: resolveCollapsedUpperShelfBoundaryFromCompactPreviewRow(list)
    }

    private fun resolveCollapsedUpperShelfBoundaryFromAttachedExpandView(
        list: RecyclerView,
        expandPosition: Int,
    ): Int? {
        // Null when that position has no attached view.
        val view = list.layoutManager?.findViewByPosition(expandPosition) ?: return null
        val expandItem = UITrack.getUiTrackable(view) as? ShelfExpandActionUI ?: return null
        val currentExpandItem = currentLayoutItems.getOrNull(expandPosition) as? ShelfExpandActionUI ?: return null
        // A view still bound to an older model instance is rejected, so a stale layout does not
        // give the boundary.
        if (expandItem !== currentExpandItem) {
            return null
        }

        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return null
        // Only a laid-out expand view with a negative top margin is used; its top edge is then the
        // boundary. Other views return null so the estimate is used instead.
        if (view.height <= 0 || layoutParams.topMargin >= 0) {
            return null
        }

        val expose = ListLayoutExposeHelper.getExpose(view)
        expose.updateExposeRectIfDirty()
        return expose.locationRect.top
    }

    // The boundary is the lowest bottom of the compact preview rows, lifted by the expand action's height.
    private fun resolveCollapsedUpperShelfBoundaryFromCompactPreviewRow(list: RecyclerView): Int? {
        // Without a measured expand height there is no estimate, and callers keep waiting.
        val expandActionHeight = getCachedExpandActionMeasuredHeight(list) ?: return null
        var topMostPreviewBottom: Int? = null

        for (index in 0 until list.childCount) {
            val view = list.getChildAt(index) ?: continue
            val shelfUi = UITrack.getUiTrackable(view) as? ShelfUI ?: continue
            if (!requiresCollapsedUpperShelfBoundary(shelfUi)) {
                continue
            }

            val expose = ListLayoutExposeHelper.getExpose(view)
            expose.updateExposeRectIfDirty()
            val previewBottom = expose.locationRect.bottom
            // Keeps the largest bottom. Example: compact rows ending at 600 and 900 with an expand
            // height of 120 give a boundary of 780. No compact row attached gives null.
            topMostPreviewBottom = if (topMostPreviewBottom == null) {
                previewBottom
            } else {
                maxOf(topMostPreviewBottom, previewBottom)
            }
        }

        return topMostPreviewBottom?.let { it - expandActionHeight }
    }

    /**
     * Normal when no exit is pending or the pending one is stale. Outside the experiment, or with
     * no expand action, recovery is ready with no boundary. With an expand action, a resolved
     * boundary makes it ready, and a missing one leaves it partial.
     */
    private fun resolvePostEditModeRecoveryState(list: RecyclerView): PostEditModeRecoveryState {
        val targetVersion = pendingExitEditModeExposeVersion ?: return PostEditModeRecoveryState.Normal
        if (!shouldContinuePostEditModeRecovery(targetVersion)) {
            return PostEditModeRecoveryState.Normal
        }
        if (!viewModel.isBookshelfStyleExperiment) {
            return PostEditModeRecoveryState.RecoveringReady(collapseBoundary = null)
        }
        if (currentLayoutItems.any { shelfUi -> shelfUi is ShelfExpandActionUI }) {
            val collapseBoundary = resolveCollapsedUpperShelfBoundary(list)
            if (collapseBoundary != null) {
                return PostEditModeRecoveryState.RecoveringReady(collapseBoundary)
            }
            return PostEditModeRecoveryState.RecoveringPartial
        }
        return PostEditModeRecoveryState.RecoveringReady(collapseBoundary = null)
    }

    /**
     * Uses the first non-blank value of the shelf name, the book name and the stored book's name;
     * otherwise an empty string.
     */
    private fun resolveShelfTtsTrackBookName(data: ShelfBookUI): String {
        return data.shelfItem.name.takeIf { it.isNotBlank() }
            ?: data.shelfItem.bookItem.name.takeIf { it.isNotBlank() }
            ?: IBookShelf.insOrNull()?.getBookItem(data.shelfItem.bookItem.id)?.name
            ?: ""
    }

    /**
     * The book's own short flag wins; otherwise the stored book item decides, and a missing item
     * counts as not short.
     */
    private fun resolveShelfTtsTrackIsShortBook(data: ShelfBookUI): Boolean {
        if (data.shelfItem.bookItem.isShortBook) {
            return true
        }
        return IBookShelf.insOrNull()?.getBookItem(data.shelfItem.bookItem.id)?.isShortBook == true
    }

    /**
     * Acts only when an exit is pending, nothing is scheduled yet and the state is ready.
     */
    internal fun schedulePostEditModeRecoveryExposeIfReady(
        list: RecyclerView,
        exposeSource: ExposedSource,
        reason: String,
    ) {
        val targetVersion = pendingExitEditModeExposeVersion ?: return
        if (postEditRecoveryExposeScheduled) {
            return
        }
        val recoveryState = activeExposePassRecoveryState ?: resolvePostEditModeRecoveryState(list)
        if (recoveryState !is PostEditModeRecoveryState.RecoveringReady) {
            return
        }
        postEditRecoveryExposeScheduled = true
        debugShelfExpose(
            "schedule post edit mode expose recovery reason=$reason source=${describeExposedSource(exposeSource)} version=$targetVersion boundary=${recoveryState.collapseBoundary}",
        )
        // Runs after the current layout. Version and state are checked again because either may
        // change before the post runs. If the state is no longer ready, the pending version stays
        // so a later pass can schedule again.
        list.post {
            postEditRecoveryExposeScheduled = false
            if (!shouldContinuePostEditModeRecovery(targetVersion)) {
                debugShelfExpose(
                    "skip scheduled post edit mode expose recovery: version expired current=$editModeTransitionVersion pending=$pendingExitEditModeExposeVersion target=$targetVersion",
                )
                return@post
            }
            val currentRecoveryState = resolvePostEditModeRecoveryState(list)
            if (currentRecoveryState !is PostEditModeRecoveryState.RecoveringReady) {
                debugShelfExpose(
                    "skip scheduled post edit mode expose recovery: boundary not ready anymore version=$targetVersion",
                )
                return@post
            }
            // Clears the pending exit before arming the check, so this recovery runs once.
            pendingExitEditModeExposeVersion = null
            debugShelfExpose(
                "execute post edit mode expose recovery reason=$reason source=${describeExposedSource(exposeSource)} version=$targetVersion boundary=${currentRecoveryState.collapseBoundary}",
            )
            exposeViewWhenResume = true
            requestShelfExposeCheck(exposeSource = exposeSource)
        }
    }




    /**
     * Created on first use with the activity's inflater, and reused for every edit session. Its
     * delete click is bound once here.
     */
    private val shelfEditBottomBinding by lazy {
        ShelfLayoutEditBottomBinding.inflate(LayoutInflater.from(activity)).apply {
            clShelfEditBottom.withDebounceClick {
                deleteSelectedBook()
            }
        }
    }


    /**
     * Only these five types take part in traversal passes; banners and other items are skipped
     * there.
     */
    private fun shouldHandleShelfExpose(trackable: ShelfUI?): Boolean {
        return trackable is ShelfBookUI ||
            trackable is ShelfRecBookUI ||
            trackable is ShelfRecommendFeedBookUI ||
            trackable is ShelfExpandActionUI ||
            trackable is ShelfWelfAdUI
    }

    /**
     * Only book types use the half-visible rule; the welfare card and the expand action need only
     * an overlap.
     */
    private fun ShelfUI.shouldApplyVisibleRatioThreshold(): Boolean {
        return this is ShelfBookUI ||
            this is ShelfRecBookUI ||
            this is ShelfRecommendFeedBookUI
    }

    private fun ShelfUI.shouldClipByCollapsedUpperShelfBoundary(): Boolean {
        return this is ShelfBookUI
    }

    /**
     * Has side effects: it latches while the view model defers the first exposure. After that it
     * keeps deferring while initial data is pending, and it unlatches as soon as nothing is
     * pending.
     */
    private fun shouldDeferInitialShelfExpose(): Boolean {
        if (viewModel.shouldDeferInitialShelfExpose()) {
            initialShelfExposeLayoutPending = true
            return true
        }
        if (!initialShelfExposeLayoutPending) {
            return false
        }
        if (viewModel.hasPendingInitialShelfExposeData()) {
            return true
        }
        initialShelfExposeLayoutPending = false
        return false
    }

    private fun shouldSkipShelfExposureForEditMode(): Boolean {
        return viewModel.editModeLiveData.value == true
    }

    /**
     * A size change forces a full refresh, and two empty lists never do. Otherwise any position
     * whose class or span differs forces one. Example: Welf, Book, Book becoming Book, Book, Book
     * has the same size, but position 0 changes class.
     */
    private fun shouldForceFullRefresh(oldItems: List<Any>, newItems: List<ShelfUI>): Boolean {
        if (oldItems.size != newItems.size) return true
        if (oldItems.isEmpty()) return false

        for (index in oldItems.indices) {
            val oldItem = oldItems[index]
            val newItem = newItems[index]
            if (oldItem.javaClass != newItem.javaClass) return true
            if (getShelfSpanSize(oldItem) != getShelfSpanSize(newItem)) return true
        }
        return false
    }

    /**
     * Freezes only compact shelf books while recovery is partial, because their exposure depends
     * on a boundary that is not measured yet.
     */
    private fun shouldFreezeClipDependentExposure(
        trackable: ShelfUI?,
        recoveryState: PostEditModeRecoveryState,
    ): Boolean {
        return recoveryState is PostEditModeRecoveryState.RecoveringPartial &&
            trackable != null &&
            requiresCollapsedUpperShelfBoundary(trackable)
    }

    /**
     * The recovery for a version is still valid only while resumed, on the bookshelf, not editing,
     * and with both the current and the pending number equal to that version.
     */
    private fun shouldContinuePostEditModeRecovery(version: Int): Boolean {
        return isResumed &&
            IMain.insOrNull()?.getCurrentTab() == "bookshelf" &&
            !shouldSkipShelfExposureForEditMode() &&
            editModeTransitionVersion == version &&
            pendingExitEditModeExposeVersion == version
    }

    /**
     * Each call gets a new version, invalidates cached span data and registers a pre-draw
     * listener. That listener receives the list, the version, this fragment and the bound data.
     */
    private fun scheduleShelfExposeCheckAfterNextLayout(data: List<ShelfUI>) {
        val version = ++shelfLayoutApplyVersion
        val listLayout = refreshList.listLayout
        invalidateShelfLayoutStructure()
        listLayout.viewTreeObserver.addOnPreDrawListener(
            ExposeCheckPreDrawListener(listLayout, version, this, data)
        )
    }

    /**
     * Records the bottom navigation bar inset each time insets are applied, and returns the insets
     * unchanged so child views still receive them.
     */
    private fun setupSafeAreaInsets(rootView: View?) {
        rootView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                navigateBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                insets
            }
        }
    }

    /**
     * Hides both entrances first, then shows each one that qualifies, so both can appear together.
     * The reward entrance needs audit mode as well as a reward tab.
     */
    private fun showVipEntranceOrRewardEntrance() {
        viewBinding?.vipEntranceView?.isGone = true
        viewBinding?.rewardEntranceView?.isGone = true
        showVipEntrance()
        if (GlobalSwitch.isSafeAudit()) {
            if (IMain.insOrNull()?.haveRewardTab() == true) {
                showRewardEntrance()
            }
        }

    }

    /**
     * The reward badge is hidden at 0 and shows the number otherwise; it is left unchanged when
     * the welfare module is missing.
     */
    private fun showRewardEntrance(): Boolean {
        if (IMain.insOrNull()?.haveRewardTab() == true) {
            viewBinding?.rewardEntranceView?.isVisible = true
            IWelfare.insOrNull()?.getAvailableRewardValue()?.let {
                if (it == 0) {
                    viewBinding?.rewardBadge?.isGone = true
                } else {
                    viewBinding?.rewardBadge?.isVisible = true
                    viewBinding?.rewardBadge?.setBadgeNumber(it)
                }

            }
            return true
        }
        return false
    }

    /**
     * The VIP entrance needs a VIP tab and a non-blank text from the entrance repository.
     */
    private fun showVipEntrance(): Boolean {
        val vipEntranceTxt = viewModel.vipEntranceRepo.vipEntranceTxt

        if (IMain.insOrNull()?.haveVIPTab() == true
            && vipEntranceTxt.isNotBlank()
        ) {
            viewBinding?.vipEntranceView?.isVisible = true
            viewBinding?.vipEntranceView?.bindData(vipEntranceTxt)

            return true
        }
        return false
    }

    /**
     * Returns when the wanted state and the real visibility already match. Hiding cancels any
     * animation and hides at once. Showing animates only from hidden: the inner layout slides up
     * from 50 dp to 0 over 200 ms with deceleration, and the animator reference is cleared when it
     * ends.
     */
    private fun showGotoTop(show: Boolean) {
        val binding = gotoTopBinding ?: return
        val visibilityMatches = if (show) {
            binding.root.isVisible
        } else {
            !binding.root.isVisible
        }
        if (show == isGotoTopShowing && visibilityMatches) return

        isGotoTopShowing = show
        if (!show) {
            gotoTopAnimator?.cancel()
            gotoTopAnimator = null
            binding.root.isGone = true
            return
        }

        if (!binding.root.isVisible) {
            gotoTopAnimator?.cancel()
            binding.root.isVisible = true
            gotoTopAnimator = binding.goTopLayout.yTranslateAnim(
                dpToPx(50),
                0f,
                200L,
                DecelerateInterpolator(),
            ) {
                gotoTopAnimator = null
            }
        }
    }


    /**
     * Exposure events are dropped in edit mode, but clicks are always sent. The mutex keeps events
     * from parallel coroutines from interleaving.
     */
    private suspend fun trackBook(data: ShelfBookUI, isClick: Boolean) {
        if (!isClick && shouldSkipShelfExposureForEditMode()) return
        val action = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            val bookType =
                if (data.shelfItem.bookItem.from == "deep_link"
                    || IReader.insOrNull()?.isDeepLinkBook(data.shelfItem.bookItem.id) == true) {
                    "\u6295\u653e\u4e66"
                } else {
                    data.shelfItem.bookItem.from
                }
            JSONObject().also { o ->
                o.putIfAbsent("position", "book")
                o.putIfAbsent("book_id", data.shelfItem.bookItem.id.toString())
                o.putIfAbsent("book_name", data.shelfItem.bookItem.name)
                o.putIfAbsent("book_type", bookType)
                o.putIfAbsent("book_number", data.bookNumber.toString())
                logShelfTrack(action, o)
                doTrackEvent(action, o)
            }
        }
    }





    override val pageName: String = "书架"

    override val pageType: String = "bookshelf"



    /**
     * True only while the fragment is both resumed and visible.
     */
    fun isFragmentVisible(): Boolean = isResumed && isVisible

    // Nested passes share the recovery state resolved by the outermost pass.
    private fun withShelfExposePass(list: RecyclerView, block: () -> Unit) {
        activeExposePassDepth += 1
        if (activeExposePassDepth == 1) {
            activeExposePassRecoveryState = resolvePostEditModeRecoveryState(list)
        }
        try {
            block()
        } finally {
            activeExposePassDepth -= 1
            if (activeExposePassDepth == 0) {
                activeExposePassRecoveryState = null
            }
        }
    }

    /**
     * Has no edit-mode guard of its own; the exposure caller checks edit mode before calling.
     */
    private suspend fun trackBookTtsEntry(data: ShelfBookUI, isClick: Boolean) {
        val event = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            val isDeepLinkBook = IReader.insOrNull()?.isDeepLinkBook(data.shelfItem.bookItem.id)
            // Here the deep-link check uses only the reader module, not the book's source value.
            val bookType = if (isDeepLinkBook == true) "投放书" else data.shelfItem.bookItem.from
            // Falls back to chapter 1 when the book has not been read yet.
            val chapterId = data.shelfItem.bookItem.readChapId
                .takeIf { data.shelfItem.bookItem.hasRead && it > 0 } ?: 1
            val bookName = resolveShelfTtsTrackBookName(data)
            val isShortBook = resolveShelfTtsTrackIsShortBook(data)
            val params = JSONObject()
            params.putIfAbsent("position", "tts")
            params.putIfAbsent("book_id", data.shelfItem.bookItem.id.toString())
            params.putIfAbsent("book_name", bookName)
            params.putIfAbsent("book_type", bookType)
            params.putIfAbsent("book_number", data.bookNumber.toString())
            params.putIfAbsent("cid", chapterId.toString())
            params.putIfAbsent("is_short_book", if (isShortBook) "1" else "0")
            doTrackEvent(event, params)
        }
    }


    /**
     * Visits depth-first, a parent before its children, the root included. Trackables nested
     * inside another trackable item are visited too.
     */
    private fun traverseTrackableViews(root: View, block: (View, ShelfUI?) -> Unit) {
        val uiModel = UITrack.getUiTrackable(root) as? ShelfUI
        if (uiModel != null) {
            block(root, uiModel)
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                traverseTrackableViews(root.getChildAt(i), block)
            }
        }
    }

    private fun updateLoginTip() {
        // The login tip text comes from the open settings module; with no module, setText receives
        // null.
        val desc = IOpenSettings.instOrNull()?.getFbLoginDesc()
        viewBinding?.loginTip?.setText(desc)
    }

    /**
     * The search entrance is hidden outside audit mode and during edit mode.
     */
    private fun updateSearchEntranceVisibility() {
        val isNoNetMode = GlobalSwitch.isSafeAudit()
        if (!isNoNetMode) {
            viewBinding?.searchEntrance?.visibility = View.GONE
            return
        }
        val isEditMode = viewModel.editModeLiveData.value ?: false
        viewBinding?.searchEntrance?.visibility = if (isEditMode) View.GONE else View.VISIBLE
    }

    /**
     * The card is eligible only in audit mode, with a reward tab, for users who are not VIP and
     * have no coins.
     */
    fun changeWelfAd() {
        val showWelf = GlobalSwitch.isSafeAudit() &&
                IMain.insOrNull()?.haveRewardTab() == true &&
                !isVip && !hasCoin

        if (showWelf) {
            val item = adTaskItem

            if (item != null) {
                // Built from the current task. For example, 2 of 5 steps done gives currentCount 2
                // and totalCount 5.
                val vo = ShelfWelfAdUI(
                    taskName = item.name,
                    totalReward = item.taskAllBonus().toString(),
                    stepReward = item.currentTaskReward().toString(),
                    currentCount = item.completedTaskCount(),
                    totalCount = item.totalTaskCount()
                )
                ILog.i(TAG, "changeWelfAd: 展示/更新福利广告 $vo")
                viewModel.updateWelfAd(vo)
                isWelfAdShowing = true
            } else {
                // While the task fetch is still running, nothing changes, so the card does not
                // flicker.
                val isEmpty = !ShelfTaskManager.isTaskFetched()
                if (!isEmpty) {
                    // A fetched but empty task hides the card and reports a reason, only on the
                    // first transition to hidden.
                    if (isWelfAdShowing != false) {
                        ILog.i(TAG, "changeWelfAd: 数据加载完成但为空，隐藏广告")
                        viewModel.updateWelfAd(null)
                        isWelfAdShowing = false
                        checkAndReportWelfAdError()
                    }
                } else {
                    ILog.i(TAG, "changeWelfAd: 身份符合但数据加载中，暂不处理")
                }
            }

        } else {
            // Not eligible: the card is hidden and a reason reported, again only when it was not
            // already hidden.
            if (isWelfAdShowing != false) {
                ILog.i(TAG, "changeWelfAd: 身份或状态不符，隐藏广告")
                viewModel.updateWelfAd(null)
                isWelfAdShowing = false
                checkAndReportWelfAdError()
            }
        }
    }

    fun checkAccount() {}

    /**
     * Sets the empty-state image and text. The empty button leads to the book store.
     */
    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        mStateView?.apply {
            setEmptyImage(ShelfCheckboxIcons.shelfEmptyImage)
            setEmptyText(context.getString(StringIds.shelfEmptyText))
            emptyBtnView.withDebounceClick {
                initStateViewLambda(it)
            }
        }
    }

    override fun isPageEmpty(): Boolean {
        val result = dataResultLiveData.value
        if (result is DataResult.Success) {
            val data = result.data
            // A list holding only the add-book placeholder counts as an empty page.
            if (data.size == 1 && data[0] == ShelfAddItemUI) {
                return true
            }
        }
        return super.isPageEmpty()
    }

    override fun onCreateLoadMore(context: Context): LoadMore? = SimpleLoadMore(context)

    override fun isSupportLoadMore(): Boolean = true

    /**
     * Six columns; each position's span comes from getShelfSpanSizeByPosition. Example: three
     * shelf books fill a row with 2 + 2 + 2.
     */
    override fun onCreateLayoutManager(context: Context): RecyclerView.LayoutManager {
        val spanCount = SHELF_GRID_SPAN_COUNT
        return GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return getShelfSpanSizeByPosition(position)
                }
            }
        }
    }

    /**
     * Registers one binder per model type. Clicks, exposures, folding and menus come back into
     * this fragment or its view model. Feed books reach the fragment through the row binder's
     * callbacks.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        val multiTypeAdapter = adapter as? MultiTypeAdapter ?: return
        multiTypeAdapter.register(
            ShelfBookUI::class.java,
            ShelfBookItemViewBinder(
                click = ::onShelfBookClick,
                ttsClick = ShelfBookTtsClickRef(this)::invoke,
                viewExposedListener = ShelfItemExposedRef3(this)::invoke,
                onFolded = { book ->
                    onChangedFold(book)
                },
                onSettingsClick = { data, anchor ->
                    onBookSettingsClick(data.shelfItem, data.isFold, anchor)
                }
            )
        )
        multiTypeAdapter.register(
            ShelfRecBookUI::class.java,
            ShelfRecBookItemViewBinder(
                click = ShelfRecBookClickRef(this)::invoke,
                ttsClick = ShelfRecBookTtsClickRef(this)::invoke,
                viewExposedListener = ShelfItemExposedRef6(this)::invoke,
                changeRecList = {
                    ShelfTaskManager.changeRecBookList()
                }
            )
        )
        multiTypeAdapter.register(
            ShelfRecommendFeedTitleUI::class.java,
            ShelfRecommendFeedTitleViewBinder()
        )
        multiTypeAdapter.register(
            ShelfRecommendFeedRowUI::class.java,
            ShelfRecommendFeedSectionViewBinder(
                onBookClick = ShelfRecommendFeedBookClickRef(this)::invoke,
                viewExposedListener = ShelfItemExposedRef8(this)::invoke,
                onRecommendBookLongPress = { book, anchor ->
                    onRecommendFeedBookLongClick(book, anchor)
                }
            )
        )
        multiTypeAdapter.register(
            ShelfExpandActionUI::class.java,
            ShelfExpandActionViewBinder(
                onClick = ShelfExpandClickRef(this)::invoke,
                onExposed = ExpandActionExposedRef(this)::invoke,
                expand = { isExpanded ->
                    viewModel.updateHdExpandState(isExpanded)
                    viewModel.requestCurrentRecommendFeed()
                }
            )
        )
        multiTypeAdapter.register(
            ShelfInlineEmptyUI::class.java,
            ShelfInlineEmptyViewBinder(
                gotoBookStore = GotoBookStoreRef11(viewModel)::invoke
            )
        )
        multiTypeAdapter.register(ShelfAddItemUI::class.java, ShelfAddItemViewBinder(onAdd = GotoBookStoreRef12(viewModel)::invoke))
        multiTypeAdapter.register(
            ShelfBannerUI::class.java,
            ShelfBannerBinder(
                onBannerClick = BannerClickRef(viewModel)::invoke,
                viewExposedListener = BannerExposedRef(this)::invoke,
                onShelfBannerFailed = { item ->
                    viewModel.unregisterShelfBanner(item)
                }
            )
        )
        multiTypeAdapter.register(
            ShelfWelfAdUI::class.java,
            ShelfAdTaskViewBinder(
                onClick = WelfAdClickRef(this)::invoke,
                viewExposedListener = WelfAdExposedRef(this)::invoke,
            )
        )
    }

    /**
     * Requests VIP entrance data before the view exists and starts listening for app background
     * and foreground changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getVipEntranceData()
        ForegroundMonitor.getInstance().register(myLifecycleListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept for the view's lifetime and dropped in onDestroyView.
        val binding = ShelfLayoutMainBinding.inflate(inflater, container, false)
        this.viewBinding = binding
        val list = createRefreshList()
        // With 12 dp side padding and clipToPadding off, items scroll under the padding instead of
        // being cut at it.
        refreshList.listLayout.setPadding(dpToPx(12), 0, dpToPx(12), 0)
        refreshList.listLayout.clipToPadding = false
        refreshList.listLayout.clipChildren = false
        // No item animator, so list updates apply without item animations.
        refreshList.listLayout.itemAnimator = null
        binding.listContainer.addView(list)
        // Added after the list, so the button draws above it.
        addGotoTopView(inflater, binding)
        val languageManager = LanguageManager
        if (languageManager.isPT() || languageManager.isJA()) {
            binding.title.setTextDp(18f)
        }
        setupSafeAreaInsets(binding.root)
        return binding.root
    }







    /**
     * Pairs with the registration in onCreate; the listener is set to null after unregistering.
     */
    override fun onDestroy() {
        ForegroundMonitor.instance.unregister(myLifecycleListener)
        myLifecycleListener = null
        super.onDestroy()
    }

    /**
     * Removes the reward observer and cancels the animation. Views and bindings are set to null,
     * so later callbacks that use them through safe calls do nothing.
     */
    override fun onDestroyView() {
        rewardObserver?.let { observer ->
            IWelfare.insOrNull()?.removeRewardObserver(observer)
        }
        rewardObserver = null
        gotoTopAnimator?.cancel()
        gotoTopAnimator = null
        gotoTopBinding = null
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * Hides go-to-top. The edit bottom bar lives in the activity's content view, so it is hidden
     * here or it would stay over other screens.
     */
    override fun onPause() {
        super.onPause()

        showGotoTop(false)
        // 如果正在显示编辑模式，隐藏编辑模式 Layout 和 BottomView
        if (viewModel.editModeLiveData.value == true && shelfEditBottomBinding.root.parent != null) {
            ILog.i("BookShelf_Fragment", "【编辑模式】离开书架页面，隐藏编辑模式 View")
            shelfEditBottomBinding.root.visibility = View.GONE
            viewBinding?.editModeLayout?.visibility = View.GONE
        }

        val currentTab = IMain.insOrNull()?.getCurrentTab()
        // The user counts as having left when another tab is current or the activity has no window
        // focus.
        val leftBookshelf = currentTab != "bookshelf" || activity?.hasWindowFocus() != true

        // Flags are always cleared so the next resume reports again; the session keys are dropped
        // only when the user really left.
        resetShelfExposeState()
        if (leftBookshelf) {
            viewModel.clearExposureState()
            clearShelfExposeSession("onPause currentTab=$currentTab hasWindowFocus=${activity?.hasWindowFocus()}")
        }
        exposeViewWhenResume = true
    }

    /**
     * Loads recommendations and requests an exposure check; a pending post-edit recovery is tried
     * first. It restores the edit bars, refreshes the tips, search and entrances, and reports
     * visible entrances. resumeShelf runs last.
     */
    override fun onResume() {
        super.onResume()
        viewModel.ensureRecommendDataLoaded()
        if (pendingExitEditModeExposeVersion != null) {
            schedulePostEditModeRecoveryExposeIfReady(
                refreshList.listLayout,
                ExposedSource.generateRandomPageResume(),
                "resume",
            )
            requestShelfExposeCheck()
        } else {
            requestShelfExposeCheck()
        }

        checkGotoTopStatus()
        view?.post {
            if (isResumed && view != null) {
                ILog.i("BookShelf_Fragment", "[曝光] ShelfFragment onResume 触发重新曝光（不清除状态）")
            }
        }
        // Brings back the edit bars hidden by onPause, if edit mode is still on.
        if (viewModel.editModeLiveData.value == true && shelfEditBottomBinding.root.parent != null) {
            ILog.i("BookShelf_Fragment", "【编辑模式】回到书架页面，显示编辑模式 View")
            viewBinding?.editModeLayout?.visibility = View.VISIBLE
            shelfEditBottomBinding.root.visibility = View.VISIBLE
        }

        updateLoginTip()
        checkNotifyGuideTip()
        updateSearchEntranceVisibility()

        viewModel.getVipEntranceData()
        // The reward and VIP entrance exposures are sent only when those views are visible.
        if (viewBinding?.welfare?.visibility == View.VISIBLE) {
            doTrackEvent("get_bookshelf_content", JSONObject().apply {
                putIfAbsent("position", "reward")
            })
        }
        if (viewBinding?.vevShelf?.visibility == View.VISIBLE) {
            doTrackEvent("get_bookshelf_content", JSONObject().apply {
                putIfAbsent("position", "vip")
            })
        }

        IWelfare.insOrNull()?.requestAvailableReward()
        // An account change while away refetches the shelf task now, only when the welfare card
        // can appear at all.
        if (canShowWelf && welfAccountChanged) {
            welfAccountChanged = false
            ShelfTaskManager.getWelfShelfTask()
        }
        resumeShelf(this)
    }

    /**
     * Shows the loading view and wires the list, the buttons and every observer to the view
     * lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showLoadingView()
        onViewCreated()

        //1.1,RecyclerView上拉触发加载更多
        refreshList.listLayout.onLoadMore {
            val refreshState = currentRecommendFeedLoadMoreState
            if (!refreshState.loading && refreshState.hasMore) {
                viewModel.loadMoreRecommendFeed()
            }
        }

        loadMore?.onErrorClick {
            viewModel.loadMoreRecommendFeed()
        }
        //监听recyclerview滚动
        refreshList.listLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // On each scroll: feed load-more check, then visible exposure reporting, then
            // go-to-top.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                maybeTriggerRecommendFeedLoadMore()
                reportVisibleShelfContent(ExposedSource.Scroll, "scroll_listener")
                handleScrollForGotoTop()
            }
        })

        gotoTopBinding?.root?.withDebounceClick {
            onGotoTopClick(it)
        }

        IMain.insOrNull()?.currentTabLiveData?.observe(viewLifecycleOwner) {
            onCurrentTabChanged(it)
        }

        viewBinding?.let {
            it.edit.withDebounceClick { view ->
                onEditClick(this@ShelfFragment, view)
            }
            it.search.withDebounceClick { view ->
                onSearchClick(this@ShelfFragment, view)
            }
            it.vevShelf.withDebounceClick { view ->
                onVipClick(this@ShelfFragment, view)
            }
            it.welfare.withDebounceClick { view ->
                onRewardClick(this@ShelfFragment, view)
            }
        }

        viewBinding?.let { binding ->
            updateLoginTip()
            // 登录提示点击
            binding.clShelfLoginTip.withDebounceClick { view ->
                onLoginTipClick(this@ShelfFragment, view)
            }
            binding.btn.withDebounceClick { view ->
                onLoginTipClick(this@ShelfFragment, view)
            }
            binding.ivShelfLoginTipClose.withDebounceClick { view ->
                onLoginTipCloseClick(this@ShelfFragment, binding, view)
            }
        }
        viewBinding?.let {
            it.notifyGuideTip?.let { guideBinding ->
                // 整个区域点击
                guideBinding.root.withDebounceClick { view ->
                    onNotifyGuideClick(this@ShelfFragment, view)
                }
                // "去设置"按钮点击
                guideBinding.firstTextView.withDebounceClick { view ->
                    onNotifyGuideClick(this@ShelfFragment, view)
                }
                // "关闭"按钮点击
                guideBinding.secondImageView.withDebounceClick { view ->
                    onNotifyGuideCloseClick(guideBinding, view)
                }
            }
        }

        // Login status and account name drive the login tip, shelf requests and welfare refetches.
        account().loginStatusLiveData.observe(viewLifecycleOwner) {
            onAccountStatusChanged(it)
        }

        account().liveName.observe(viewLifecycleOwner) {
            onAccountNameChanged(it)
        }

        IMain.insOrNull()?.bookshelfStyleABGroup?.observe(viewLifecycleOwner) {
            onBookshelfStyleChanged(it)
        }

        viewModel.recommendFeedLoadMoreState.observe(viewLifecycleOwner) {
            onRecommendFeedLoadMoreStateChanged(it)
        }

        viewModel.dataResultLiveData.observe(viewLifecycleOwner) {
            onDataResultChanged(it)
        }

        viewModel.editModeLiveData.observe(viewLifecycleOwner) {
            onEditModeChanged(it)
        }

        //曝光
        ListLayoutExposeHelper(refreshList.listLayout)

        IBookShelf.insOrNull()?.getBannerShelfItems()?.observe(viewLifecycleOwner) {
            onBannerChanged(it)
        }

        IUsrStatusApi.instOrNull()?.userStates?.observe(viewLifecycleOwner) {
            onUserStatusChanged(it)
        }

        viewModel.vipEntranceRepo.data.observe(viewLifecycleOwner) { data ->
            onVipEntranceDataChanged(data)
        }

        viewBinding?.tvMore?.withDebounceClick { view ->
            onShelfExpandClick()
        }

        // The value passed in is ignored; any reward change just recomputes the entrances.
        rewardObserver = { wid ->
            showVipEntranceOrRewardEntrance()
        }

        // Not null here, since it was assigned just above; onDestroyView removes the same
        // instance.
        IWelfare.insOrNull()?.addRewardObserver(rewardObserver!!)

        // Decided once per view. The three welfare observers are registered only when it is true.
        canShowWelf = GlobalSwitch.isSafeAudit() && (IMain.insOrNull()?.haveRewardTab() ?: false)

        if (canShowWelf) {
            ShelfTaskManager.currentTaskModelData.observe(viewLifecycleOwner) {
                onTaskItemChanged(it)
            }
            IVipProvider.instOrNull()?.vipState?.observe(viewLifecycleOwner) {
                onVipStateChanged(it)
            }
            IWalletBalance.insOrNull()?.readCoin?.observe(viewLifecycleOwner) {
                onReadCoinChanged(it)
            }
        }
    }



    /**
     * Reports the ad entrance exposure for this placement.
     */
    fun reportAdPos() {
        AdSDKInit.reportVideoEntranceExpose(adPos, null)
    }

    /**
     * Reports why the ad placement was not shown.
     */
    fun reportErrorReason(reason: String) {
        AdEventReporter.adNotShowReason(adPos, reason)
    }

    /**
     * The empty state appears only after book insertion is marked complete; until then the current
     * state view stays.
     */
    override fun showStateViewEmpty() {
        // 插入书籍完成后才显示空态
        if (InnerConfig.completeInsertBook) {
            super.showStateViewEmpty()
        }
    }



    /**
     * Applies new list data to the adapter and schedules the exposure check for it.
     */
    override suspend fun notifyListBindData(data: List<ShelfUI>) {
        val currentTab = IMain.insOrNull()?.getCurrentTab()
        // Data bound while another tab is current has its flags cleared, so it is reported on the
        // next visit.
        if (currentTab != "bookshelf") {
            clearShelfExposeState(data)
            viewModel.clearExposureState()
            debugShelfExpose("notifyListBindData clear hidden expose state: currentTab=$currentTab size=${data.size}")
        }
        // The old items are copied before the adapter's list is replaced, so the comparison sees
        // the previous list.
        val oldItems = (adapter as? MultiTypeAdapter)?.items?.toList() ?: emptyList()
        val oldHasWelfAd = oldItems.any { it is ShelfWelfAdUI }
        val newHasWelfAd = data.any { item -> item is ShelfWelfAdUI }
        // Set before the adapter check, so span lookups during the next layout already index the
        // new list.
        currentLayoutItems = data
        val adapter = adapter as? MultiTypeAdapter ?: return
        if (!isResumed) {
            exposeViewWhenResume = true
        }
        ILog.i(
            "BookShelf_Fragment",
            "notifyListBindData: data size=${data.size}, hasWelfAd=$newHasWelfAd, items=${buildShelfItemDebugSummary(data)}",
        )

        if (shouldForceFullRefresh(oldItems, data)) {
            ILog.i("BookShelf_Fragment", "notifyListBindData: force full refresh for structure change")
            adapter.items = data
            // A welfare card appearing or disappearing rebuilds the recycler; other structure
            // changes only invalidate span data.
            if (oldHasWelfAd != newHasWelfAd) {
                ILog.i("BookShelf_Fragment", "notifyListBindData: rebuild recycler for welf layout transition")
                rebuildShelfRecycler(adapter)
            } else {
                invalidateShelfLayoutStructure()
            }
            adapter.notifyDataSetChanged()
            scheduleShelfExposeCheckAfterNextLayout(data)
        } else {
            // Used only when sizes, classes and spans all match position by position.
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldItems.size

                override fun getNewListSize(): Int = data.size

                // Both callbacks compare with equals. An item whose equals result changes is
                // treated as removed and inserted, not updated in place.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == data[newItemPosition]

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    oldItems[oldItemPosition] == data[newItemPosition]
            })
            adapter.items = data
            result.dispatchUpdatesTo(adapter)
            scheduleShelfExposeCheckAfterNextLayout(data)
        }

        // Auto-scroll happens only when the card newly appears while resumed and not editing. When
        // the card is absent, the scroll and ad exposure guards are reset.
        if (!isResumed || oldHasWelfAd || !newHasWelfAd || viewModel.editModeLiveData.value == true) {
            if (!newHasWelfAd) {
                hasAutoScrolledToWelfAd = false
                isExposedAdTask = false
            }
        } else if (!hasAutoScrolledToWelfAd) {
            hasAutoScrolledToWelfAd = true
            // Posted so the scroll runs after the new items are laid out.
            refreshList.listLayout.post {
                scrollToWelfAd()
            }
        }
        if (isResumed && IMain.insOrNull()?.getCurrentTab() == "bookshelf") {
            // 只有当前实际可见的 tab 仍然是书架时，才标记一次待执行的曝光检查。
            exposeViewWhenResume = true
        }
    }

    /**
     * The book type is the recommend type's value followed by trackIndex; for trackIndex 2 it ends
     * in "2". The request id is included.
     */
    private suspend fun trackBook(data: ShelfRecBookUI, isClick: Boolean) {
        if (!isClick && shouldSkipShelfExposureForEditMode()) {
            return
        }
        val eventName = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            val bookType = IShelfBookType.RECOMMEND_BOOK.bookType + data.trackIndex
            val track = JSONObject().apply {
                putIfAbsent("position", "book")
                putIfAbsent("book_id", data.book.bookId.toInt().toString())
                putIfAbsent("book_name", data.book.title)
                putIfAbsent("book_type", bookType)
                putIfAbsent("book_number", data.bookNumber.toString())
                putIfAbsent("recommend_request_id", data.book.recommendRequestId)
            }
            logShelfTrack(eventName, track)
            doTrackEvent(eventName, track)
        }
    }

    /**
     * Unlike trackBook, this appends index + 1, so index 0 ends in "1". Both chapter fields are
     * fixed to "1".
     */
    private suspend fun trackBookTtsEntry(data: ShelfRecBookUI, isClick: Boolean) {
        val eventName = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            val bookType = IShelfBookType.RECOMMEND_BOOK.bookType + (data.index + 1)
            val track = JSONObject().apply {
                putIfAbsent("position", "tts")
                putIfAbsent("book_id", data.book.bookId.toInt().toString())
                putIfAbsent("book_name", data.book.title)
                putIfAbsent("book_type", bookType)
                putIfAbsent("book_number", data.bookNumber.toString())
                putIfAbsent("recommend_request_id", data.book.recommendRequestId)
                putIfAbsent("cid", "1")
                putIfAbsent("chapter_id", "1")
                putIfAbsent("is_short_book", if (data.book.shortBook) "1" else "0")
            }
            doTrackEvent(eventName, track)
        }
    }

    /**
     * Feed books use a fixed type and block name, plus the request id.
     */
    private suspend fun trackBook(data: ShelfRecommendFeedBookUI, isClick: Boolean) {
        if (!isClick && shouldSkipShelfExposureForEditMode()) {
            return
        }
        val eventName = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            val track = JSONObject().apply {
                putIfAbsent("position", "book")
                putIfAbsent("book_id", data.book.bookId.toInt().toString())
                putIfAbsent("book_name", data.book.title)
                putIfAbsent("book_type", "推荐图书")
                putIfAbsent("book_number", data.bookNumber.toString())
                putIfAbsent("block_name", "Recommend for you")
                putIfAbsent("recommend_request_id", data.book.recommendRequestId)
            }
            logShelfTrack(eventName, track)
            doTrackEvent(eventName, track)
        }
    }

    private suspend fun trackBookTtsEntry(data: ShelfRecommendFeedBookUI, isClick: Boolean) {
        val eventName = if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        dataMutex.withLock {
            val track = JSONObject().apply {
                putIfAbsent("position", "tts")
                putIfAbsent("book_id", data.book.bookId)
                putIfAbsent("book_name", data.book.title)
                putIfAbsent("book_type", "推荐图书")
                putIfAbsent("book_number", data.bookNumber.toString())
                putIfAbsent("recommend_request_id", data.book.recommendRequestId)
                putIfAbsent("cid", "1")
                putIfAbsent("chapter_id", "1")
                putIfAbsent("is_short_book", if (data.book.shortBook) "1" else "0")
            }
            doTrackEvent(eventName, track)
        }
    }



    // Recovery state of the shelf layout after leaving edit mode.
    private sealed class PostEditModeRecoveryState {
        /**
         * No post-edit recovery is pending, or it is stale; exposure runs without recovery rules.
         */
        object Normal : PostEditModeRecoveryState()

        /**
         * A boundary is needed but not measured yet; compact shelf books are frozen until it is.
         */
        object RecoveringPartial : PostEditModeRecoveryState()

        /**
         * Recovery may run. The boundary is null when none is needed.
         */
        data class RecoveringReady(val collapseBoundary: Int?) : PostEditModeRecoveryState()
    }

}
