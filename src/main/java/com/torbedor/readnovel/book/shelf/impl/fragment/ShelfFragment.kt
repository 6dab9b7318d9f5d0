package com.torbedor.readnovel.book.shelf.impl.fragment

import android.animation.Animator
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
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
import com.torbedor.readnovel.general.res.databinding.GeneralLayoutGoTopBinding
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.router.annotation.Route
import java.util.HashMap
import java.util.LinkedHashSet

/** 书架页 */
@Route(path = "/main/book_shelf/fragment/")
class ShelfFragment : StaticListFragment<List<ShelfUI>>(), ITrackPage {
    companion object {

        private const val TAG: String = "BookShelf_Fragment"

        private const val SHELF_BOOK_EXPOSE_MIN_VISIBLE_RATIO = 0.5f

        private const val SHELF_GRID_SPAN_COUNT = 6

        private const val MAIN_ACTIVITY_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"

        private const val SHELF_EXPOSE_DEBUG_TAG = "ShelfExposeDebug"

        const val TRACK_PAGE_NAME_BOOK_SHELF = "书架"

        const val TRACK_PAGE_TYPE_BOOK_SHELF = "bookshelf"

        /**
         * Lives in the companion object, so one set is shared by every ShelfFragment instance and
         * outlives view or fragment recreation until clearShelfExposeSession runs. Adding a key
         * already present is a no-op.
         */
        private val exposedTrackableCache = LinkedHashSet<String>()

    }


    private var bannerResume: Boolean = false

    private var loginTipCloseClicked = false

    private var isWelfAdShowing: Boolean? = null

    private var isGotoTopShowing = false

    private var isVip = false

    private var hasCoin = false

    private var canShowWelf = false

    private var welfAccountChanged = false

    private var hasAutoScrolledToWelfAd = false

    private var adTaskItem: TaskItemModel? = null

    private var isFirstResume = true

    private var isExposedAdTask = false

    private var currentRecommendFeedLoadMoreState = ShelfViewModel.RecommendFeedLoadMoreState()

    private var gotoTopBinding: GeneralLayoutGoTopBinding? = null

    private var gotoTopAnimator: Animator? = null

    private var viewBinding: ShelfLayoutMainBinding? = null

    private var exposeViewWhenResume: Boolean = true

    /** 底部导航栏高度 */
    private var navigateBarHeight: Int = 0

    private var isGoingReward: Boolean = false

    private var rewardObserver: ((Int) -> Unit)? = null

    private var cachedExpandActionMeasureLocaleTags = ""

    private var cachedExpandActionMeasureWidth = 0

    private var cachedExpandActionMeasuredHeight = 0

    private var cachedExpandActionMeasureFontScale = 0f


    internal val viewModel: ShelfViewModel by viewModels()

    private var currentLayoutItems: List<ShelfUI> = emptyList()

    private val shelfEditBottomBinding by lazy {
        createShelfEditBottomBinding()
    }

    private val dataResultLiveData by lazy { createDataResultLiveData() }

    private var myLifecycleListener: ForegroundMonitor.ForegroundListener? = object : ForegroundMonitor.ForegroundListener {
        override fun onForeground() {
            // 隐藏自定义通知
            IPush.instOrNull()?.hideCustomNotification()
        }

        override fun onBackground() {
            val activity = ActivityStack.getInstance().getTopActivity()
            val last = ActivityStack.activities?.lastOrNull()
            // The guide is considered only when the top activity is the last one in the stack, is
            // MainActivity, the bookshelf tab is current, and this fragment is attached and
            // visible.
            if (activity == last &&
                IMain.insOrNull()?.getCurrentTab() == "bookshelf" && // 书架tab
                activity?.javaClass?.name == MAIN_ACTIVITY_CLASS_NAME && // MainActivity
                isAdded && !isDetached && isVisible // Fragment完全可见
            ) {
                // 退后台→展示签到引导

                // 【防冲突】检查是否已有挽留弹窗正在展示
                val pushManager = IPush.instOrNull()
                // This is checked before hideCustomNotification, so an already showing detainment
                // notification is left in place rather than being replaced.
                if (pushManager?.getCurrentCustomNotificationType() == CustomNotificationType.DETAINMENT) {
                    ILog.d(TAG, "挽留弹窗已弹出，不显示签到引导")
                    return
                }

                // 隐藏已展示的通知
                IPush.instOrNull()?.hideCustomNotification()

                // 【检查1】审核模式开关
                if (!GlobalSwitch.isSafeAudit()) {
                    ILog.i(TAG, "审核模式不展示签到引导")
                    return
                }

                // 【检查2】VIP用户不展示
                val vipProvider = IVipProvider.instOrNull()
                if (vipProvider?.isVip() == true) {
                    ILog.i(TAG, "VIP用户不展示签到引导")
                    return
                }

                // 【检查3】策略开关
                if (IWelfare.insOrNull()?.canShowSignInLiveActivityGuide() == false) {
                    ILog.d(TAG, "签到实时活动策略开关关闭")
                    return
                }

                // 所有条件都满足才弹窗

                // 【检查4】用户今天没签到
                val welfare = IWelfare.insOrNull()
                val hasSignedToday = welfare?.hasSignedToday() ?: false
                if (hasSignedToday) {
                    return
                }


                // 获取签到奖励金额，只有有奖励时才弹窗
                val signTask = IWelfare.insOrNull()?.getCachedSignInTask()
                val bonusAmount = signTask?.signReward?.bonusAmount ?: 0L

                // A missing sign-in task or reward yields 0, so nothing is shown. Existing
                // notifications have already been hidden by this point.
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
        // The button is attached to the bottom-end of the root ConstraintLayout, 95dp up and 12dp
        // in from the edge.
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

                    bottomMargin = 95.dpToPx()


                    marginEnd = 12.dpToPx()
                })
        }

    }

    private val adPos = "library_reward"

    /**
     * Dedup key for exposure tracking. Recommendation keys include position and
     * recommendRequestId, so the same book at a new slot or in a new response counts as a new
     * exposure. The expand action and welfare ad use fixed keys, so each is cached once per
     * session. Other item types return null and get no key.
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
     * The log is skipped when the cache is already empty, but the clear always runs.
     */
    private fun clearShelfExposeSession(reason: String) {
        if (exposedTrackableCache.isNotEmpty()) {
            debugShelfExpose("clearShelfExposeSession reason=$reason cacheSize=${exposedTrackableCache.size}")
        }
        exposedTrackableCache.clear()
    }

    /**
     * The areas are multiplied as Long so large views cannot overflow Int. For example, a 300x400
     * item with a 300x200 visible part gives 60000 / 120000 = 0.5, which just meets
     * SHELF_BOOK_EXPOSE_MIN_VISIBLE_RATIO. An empty or inverted full rect returns 0 instead of
     * dividing by zero.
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
        // Branches are tested in order and the first match wins. A present adTaskItem, or tasks
        // not yet fetched, returns from the whole function without reporting anything.
        val reason = when {
            !GlobalSwitch.isSafeAudit() -> if (AppConfig.isIpLimitUser()) "受限用户" else "审核模式"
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

    private fun describeShelfItem(item: ShelfUI): String {
        // Full-width items report SHELF_GRID_SPAN_COUNT and the add item reports 2. Unknown types
        // fall back to getShelfSpanSize.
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

    private fun buildShelfItemDebugSummary(data: List<ShelfUI>): String {

        // Only the first 8 items are described, which keeps the log line short.
        return data.take(8).joinToString(" | ") { describeShelfItem(it) }

    }

    /** 检查是否需要显示回到顶部 */
    internal fun checkGotoTopStatus() {
        // The check is posted so the scroll offset is read after the pending layout pass.
        if (refreshList == null) return
        refreshList.listLayout.post { checkGotoTopStatusOnLayout() }
    }

    private fun checkGotoTopStatusOnLayout() {
        // Go-to-top stays hidden when the fragment is not resumed, another tab is current, the
        // style experiment is off, or edit mode is on.
        if (!isResumed || IMain.insOrNull()?.getCurrentTab() != "bookshelf") {
            showGotoTop(false)
        } else if (!viewModel.isBookshelfStyleExperiment() || viewModel.editModeLiveData.value == true) {
            showGotoTop(false)
        } else {
            val shouldShow = refreshList.listLayout.computeVerticalScrollOffset() > gotoTopThreshold
            showGotoTop(shouldShow)
        }
    }

    private fun checkNotifyGuideTip() {
        val tabProvider = IMain.insOrNull()
        // A visible notifyGuideView takes priority, and the tip is hidden.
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
        // The tip is shown only without notification permission, when it has never been closed,
        // and when the task bonus is above 0.
        if (!hasNotifyPermission && InnerConfig.notifyGuideCloseCount < 1 && (tabProvider?.notifyTaskBonus() ?: 0) > 0) {
            activity?.run {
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

    private var editModeTransitionVersion: Int = 0

    private var activeExposePassDepth = 0

    private var activeExposePassRecoveryState: PostEditModeRecoveryState? = null

    private var postEditRecoveryExposeScheduled = false

    internal var pendingExitEditModeExposeVersion: Int? = null

    internal var initialShelfExposeLayoutPending = false

    internal var shelfLayoutApplyVersion = 0

}
