package com.torbedor.readnovel.main.impl.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.gyf.immersionbar.ImmersionBar
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout
import com.torbedor.eva.readUI.ui.view.TtsFloatPlayerView
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.ads.ReadNormalInterstitialAdManager
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.store.api.IBookStore
import com.torbedor.readnovel.book.store.api.IBookStoreGlobalSetting
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.main.impl.LayoutIds
import com.torbedor.readnovel.main.impl.ViewIds
import com.torbedor.readnovel.main.impl.adapter.MainPagerAdapter
import com.torbedor.readnovel.main.impl.config.MainConfig
import com.torbedor.readnovel.main.impl.control.RewardInsertInterstitialControl
import com.torbedor.readnovel.main.impl.control.RewardTabGuideControl
import com.torbedor.readnovel.main.impl.databinding.AddShelfTipLayoutBinding
import com.torbedor.readnovel.main.impl.databinding.FragmentMainBinding
import com.torbedor.readnovel.main.impl.event.HomeTabTechEvent
import com.torbedor.readnovel.main.impl.manager.HomeTabConfigSource
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.main.impl.manager.ReaderOutsideAdGuidePopupManager
import com.torbedor.readnovel.main.impl.manager.WelfTaskManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.main.impl.task.ReaderOutsideAdGuidePopupDialogTask
import com.torbedor.readnovel.main.impl.viewmodel.HomeViewModel
import com.torbedor.readnovel.main.impl.viewmodel.MainViewModel
import com.torbedor.readnovel.main.impl.widget.ContinueReadView
import com.torbedor.readnovel.opensettings.api.HomeTabFetchResult
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.push.api.IBadge
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.AppConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.welfare.api.IWelfare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MainFragment : FragmentBase() {

    companion object {
        const val TAG = "MainFragment"
        /**
         * Argument key read only in addDialogTaskByColdLaunch; when the stored flag is true, id
         * 1003 joins the one-time cold-launch dialog list.
         */
        private const val KEY_SHOULD_LOAD_HOME_PAGE_DIALOG = "KEY_SHOULD_LOAD_HOME_PAGE_DIALOG"
        /**
         * Event name used once per eligible bottom tab in trackBottomTabExposure.
         */
        private const val EVENT_GET_MOD_TABBAR = "get_mod_tabbar"
        /**
         * The three skip reasons are what resolveGetModTabbarSkipReason returns when exposure
         * reporting is skipped; they are passed to the tech event.
         */
        private const val SKIP_REASON_REQUEST_FAILED = "request_failed"
        private const val SKIP_REASON_RESPONSE_INVALID = "response_invalid"
        private const val SKIP_REASON_UNEXPECTED_NON_FRESH_SOURCE = "unexpected_non_fresh_source"
        /**
         * Content values that mapTabTypeToContent assigns to each known tab type for the exposure
         * event.
         */
        private const val TAB_CONTENT_REWARDS = "Rewards"
        private const val TAB_CONTENT_VIP = "VIP"
        private const val TAB_CONTENT_MINE = "Mine"
        private const val TAB_CONTENT_RANK = "Rankings"
        private const val TAB_CONTENT_LIBRARY = "Library"
        private const val TAB_CONTENT_DISCOVER = "Discover"

        /**
         * The flag goes into the arguments Bundle rather than a field, so it is still readable
         * after the framework recreates the fragment from saved state.
         */
        fun newInstance(shouldLoadHomepageDialog: Boolean): MainFragment {
            return MainFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_SHOULD_LOAD_HOME_PAGE_DIALOG, shouldLoadHomepageDialog)
                }
            }
        }
    }

    /**
     * Fragment-scoped model that owns the page adapter, the float-ball list and dialog
     * registration; mainViewModel below is activity-scoped, so its currentTab is the value other
     * screens of the same activity see.
     */
    private val viewModel by viewModels<HomeViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Set in onCreateView; any method that reads it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentMainBinding
    // 打开设置接口完成事件是否已处理
    private var hasHandledOpenSettingRequestCompletion = false

    /**
     * page 是否展示
     */
    private var pageForeground = false

    /**
     * Pending task that restores full opacity to the float ball after store scrolling stops; it is
     * kept so a new scroll or onDestroyView can cancel it.
     */
    private var ballAlphaRunnable: Runnable? = null

    /**
     * Pending removal of the add-shelf tip, kept so onDestroyView can cancel it.
     */
    private var viewInvisible: Runnable? = null

    /**
     * Cleared only by checkAndShowSignInDialog, so the sign-in dialog list is registered on the
     * first put-launch resume only.
     */
    private var isFirstResume = true


    /**
     * Written by loadContinueRead; showContinueRead reads it so a tab switch never reveals an
     * empty card.
     */
    private var haveContinueReadData = false

    /** 是否展示阅读器外广告引导悬浮按钮 */
    internal var shouldShowReaderOutsideAdGuideFloatButton = false

    /**
     * Last button state pushed to the player view; renderFloatPlayerButtonState is the only
     * writer.
     */
    private var floatPlayerButtonState: TtsFloatPlayerView.ButtonState = TtsFloatPlayerView.ButtonState.PLAYING

    /**
     * 是否已检查过奖励Tab引导（确保只弹一次）
     */
    private var hasCheckedRewardTabGuide = false

    /**
     * The show and hide tasks of the reward guide are kept so hideRewardTabGuide can cancel
     * whichever is still pending.
     */
    private var rewardTabGuideShowRunnable: Runnable? = null

    private var rewardTabGuideHideRunnable: Runnable? = null

    /**
     * Passed to IReader when parsing the continue-reading data.
     */
    private val gson = GsonBuilder()
        .create()

    //所有悬浮球被 关闭
    private var isOperateFloatBallClosed = false

    // 悬浮球是否已完成初始化（adapter 已设置且数据可用）
    private var floatBallReady = false

    /**
     * The float ball shows when its data is ready and the user has not closed it. The ad guide
     * button needs its manager flag, a tab other than reward or vip, and no float ball on screen.
     * Example: ready=true, closed=false, flag=true on bookstore shows the ball and hides the
     * button; tapping the ball's close sets closed=true, and the next render hides the ball and
     * shows the button. Each render also resets the button and its close icon to full opacity.
     */
    internal fun renderFloatingEntries() {
        val hasFloatBallContent = floatBallReady && !isOperateFloatBallClosed
        val isExpandedEntryTab = HomeTabManager.currentTab == "reward" || HomeTabManager.currentTab == "vip"
        val showAdGuidePopupButton = shouldShowReaderOutsideAdGuideFloatButton && !isExpandedEntryTab && !hasFloatBallContent
        setOperateFloatBallVisible(hasFloatBallContent)
        viewBinding.readerOutsideAdGuideFloatButton.alpha = 1f
        viewBinding.ivReaderOutsideAdGuideFloatButtonClose.alpha = 1f
        viewBinding.readerOutsideAdGuideFloatButton.isVisible = showAdGuidePopupButton
        viewBinding.ivReaderOutsideAdGuideFloatButtonClose.isVisible = showAdGuidePopupButton
    }

    /**
     * Hides the container and all three of its children, so a later showFloatPlayerShell starts
     * from a known state.
     */
    private fun hideFloatPlayerShell() {
        viewBinding.floatPlayerContainer.isVisible = false
        viewBinding.ttsPlayerView.isVisible = false
        viewBinding.ivTtsFloatCollapsedLeft.isVisible = false
        viewBinding.ivTtsFloatCollapsedRight.isVisible = false
    }

    private fun renderFloatPlayerCover(coverUrl: String?) {
        viewBinding.ttsPlayerView.renderCover(coverUrl)
    }

    private fun renderFloatPlayerProgress(progressPercent: Int) {
        viewBinding.ttsPlayerView.renderProgress(progressPercent)
    }

    /**
     * The state is cached before it reaches the view, so the field matches what is on screen.
     */
    private fun renderFloatPlayerButtonState(state: TtsFloatPlayerView.ButtonState) {
        floatPlayerButtonState = state
        viewBinding.ttsPlayerView.setButtonState(state)
    }

    /**
     * The button state is updated even when the shell ends up hidden. The TTS support check runs
     * before the helper's own decision and wins over it. showFloatPlayerShell is only called when
     * the container is not yet visible. It forces EXPANDED, may move the player and reports an
     * exposure, so calling it on every playback update would re-expand a player the user
     * collapsed.
     */
    private fun applyFloatPlayerPlaybackState(playbackInfo: TtsPlaybackInfo, playState: TtsPlayState) {
        val helper = ReadTtsFloatPlayerHelper
        renderFloatPlayerButtonState(helper.toButtonState(playState))

        if (!ReadTtsManager.isCurrentUserSupportTts()) {
            hideFloatPlayerShell()
            return
        }

        if (helper.shouldShowShell(playbackInfo, playState)) {
            if (viewBinding.floatPlayerContainer.visibility != View.VISIBLE) {
                showFloatPlayerShell()
            }
        } else {
            hideFloatPlayerShell()
        }
    }

    /**
     * Both observers are bound to viewLifecycleOwner, so they stop with the view. A playback
     * change always triggers a full resync. Losing TTS support hides the shell at once instead of
     * waiting for the next playback update.
     */
    private fun observeFloatPlayerPlayback() {
        ITts.insOrNull()?.playbackInfoLiveData?.observe(viewLifecycleOwner) {
            syncFloatPlayerFromPlayback()
        }
        ReadTtsManager.currentUserSupportTtsLiveData.observe(viewLifecycleOwner) { isSupported ->
            if (!isSupported) {
                ILog.i(TAG, "observeFloatPlayerPlayback hide float by tts support disabled")
                hideFloatPlayerShell()
            } else {
                syncFloatPlayerFromPlayback()
            }
        }
    }

    /**
     * Reads a fresh snapshot from the helper instead of the LiveData payload, so both observers in
     * observeFloatPlayerPlayback render from the same source. Cover and progress are drawn before
     * the visibility decision.
     */
    private fun syncFloatPlayerFromPlayback() {
        val helper = ReadTtsFloatPlayerHelper
        val playbackInfo = helper.currentPlaybackInfo()
        val displayPlayState = helper.resolvePlaybackState(playbackInfo)
        val coverUrl = helper.resolveFloatCoverUrl(playbackInfo.coverUrl)

        renderFloatPlayerCover(coverUrl)
        renderFloatPlayerProgress(playbackInfo.progressPercent)
        applyFloatPlayerPlaybackState(playbackInfo, displayPlayState)
    }

    /**
     * Refuses to show when TTS is unsupported, then resets the player to EXPANDED with its handles
     * hidden. It also raises it above sibling overlays with bringToFront and a 12dp translationZ,
     * and refreshes cover, progress and button. An exposure is reported on every call, which is
     * why applyFloatPlayerPlaybackState calls this only on the hidden-to-visible transition.
     */
    private fun showFloatPlayerShell() {
        if (!ReadTtsManager.isCurrentUserSupportTts()) {
            ILog.i(TAG, "showFloatPlayerShell skipped, tts support disabled")
            hideFloatPlayerShell()
            return
        }
        val helper = ReadTtsFloatPlayerHelper
        val playbackInfo = helper.currentPlaybackInfo()
        viewBinding.floatPlayerContainer.bringToFront()
        viewBinding.floatPlayerContainer.translationZ = dpToPx(12).toFloat()
        viewBinding.floatPlayerContainer.isVisible = true
        viewBinding.ttsPlayerView.isVisible = true
        viewBinding.ivTtsFloatCollapsedLeft.isVisible = false
        viewBinding.ivTtsFloatCollapsedRight.isVisible = false
        viewBinding.floatPlayerContainer.setDisplayState(DraggableFloatLayout.DisplayState.EXPANDED)
        renderFloatPlayerCover(helper.resolveFloatCoverUrl(playbackInfo.coverUrl))
        renderFloatPlayerProgress(playbackInfo.progressPercent)
        renderFloatPlayerButtonState(helper.toButtonState(helper.currentPlayState()))
        // The player is moved to the default bottom-left spot only the first time; later shows
        // keep where the user dragged it.
        updateFloatPlayerDragBounds(resetToCurrentDefaultPosition = !hasInitFloatBallPosition)
        ReadTtsTrackHelper.trackGuidebarExpose(this, playbackInfo)
    }

    /**
     * isLeft comes from which collapsed handle was tapped. The drag bounds are recomputed before
     * animating because the width changes from the 20dp handle to the full panel. Only x changes;
     * y is kept.
     */
    private fun expandFloatPlayer(isLeft: Boolean) {
        if (viewBinding.floatPlayerContainer.visibility != View.VISIBLE) return
        viewBinding.ivTtsFloatCollapsedLeft.isVisible = false
        viewBinding.ivTtsFloatCollapsedRight.isVisible = false
        viewBinding.ttsPlayerView.isVisible = true
        viewBinding.floatPlayerContainer.setDisplayState(DraggableFloatLayout.DisplayState.EXPANDED)
        updateFloatPlayerDragBounds(resetToCurrentDefaultPosition = false)
        // measuredWidth can still be 0 right after the panel becomes visible, so the current width
        // is used as a fallback.
        val panelWidth = viewBinding.ttsPlayerView.measuredWidth.takeIf { it > 0 } ?: viewBinding.ttsPlayerView.width
        // Left snaps to a 16dp margin; right aligns the panel's right edge 16dp from the root.
        // Example at 3x density: root 1080px, margin 48px, panel 900px gives targetX = 1080 - 48 -
        // 900 = 132.
        val targetX = if (isLeft) {
            dpToPx(16).toFloat()
        } else {
            (viewBinding.mainRootView.width - dpToPx(16) - panelWidth).toFloat()
        }
        viewBinding.floatPlayerContainer.animateTo(targetX, viewBinding.floatPlayerContainer.y)
    }

    /**
     * Does nothing unless the player is visible. The panel is hidden and the handle for the
     * nearest side is shown. Bounds are updated for the 20x44dp collapsed size before animating to
     * the current position, so the move runs under the new bounds. The EXPANDED branch changes no
     * handles.
     */
    private fun collapseFloatPlayerToEdge() {
        if (viewBinding.floatPlayerContainer.visibility != View.VISIBLE) return
        val targetState = viewBinding.floatPlayerContainer.getNearestHorizontalState()
        val targetY = viewBinding.floatPlayerContainer.y
        viewBinding.ttsPlayerView.isVisible = false
        when (targetState) {
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT -> {
                viewBinding.ivTtsFloatCollapsedLeft.isVisible = true
                viewBinding.ivTtsFloatCollapsedRight.isVisible = false
            }
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> {
                viewBinding.ivTtsFloatCollapsedLeft.isVisible = false
                viewBinding.ivTtsFloatCollapsedRight.isVisible = true
            }
            DraggableFloatLayout.DisplayState.EXPANDED -> Unit
        }
        viewBinding.floatPlayerContainer.setDisplayState(targetState)
        updateFloatPlayerDragBounds(resetToCurrentDefaultPosition = false)
        viewBinding.floatPlayerContainer.animateTo(
            viewBinding.floatPlayerContainer.x,
            targetY
        )
    }

    /**
     * The collapsed size is fixed at 20x44dp; the expanded size is the panel's measured size, with
     * its laid-out size as a fallback. If the root or the panel has no size yet, the call reposts
     * itself on the container while the container is visible, and simply returns when it is not.
     * showFloatPlayerShell calls it again on the next show.
     */
    private fun updateFloatPlayerDragBounds(resetToCurrentDefaultPosition: Boolean) {
        val containerWidth = viewBinding.mainRootView.width
        val containerHeight = viewBinding.mainRootView.height
        val floatWidth = when (viewBinding.floatPlayerContainer.displayState) {
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT,
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> dpToPx(20)
            else -> viewBinding.ttsPlayerView.measuredWidth.takeIf { it > 0 } ?: viewBinding.ttsPlayerView.width
        }
        val floatHeight = when (viewBinding.floatPlayerContainer.displayState) {
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT,
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> dpToPx(44)
            else -> viewBinding.ttsPlayerView.measuredHeight.takeIf { it > 0 } ?: viewBinding.ttsPlayerView.height
        }
        if (containerWidth <= 0 || containerHeight <= 0 || floatWidth <= 0 || floatHeight <= 0) {
            if (viewBinding.floatPlayerContainer.visibility == View.VISIBLE) {
                viewBinding.floatPlayerContainer.post {
                    updateFloatPlayerDragBounds(resetToCurrentDefaultPosition)
                }
            }
            return
        }

        val marginH = dpToPx(16)
        // Horizontal drag range is 16dp from either edge. Example at 3x: width 1080, float 900
        // gives x in 48..132.
        val maxX = containerWidth - dpToPx(16) - floatWidth
        // The top limit keeps the player 70dp below the status bar.
        val topLimit = ImmersionBar.getStatusBarHeight(this) + dpToPx(70)
        val bottomTabHeight = viewBinding.bottomTabView.height
        val bottomLimit = containerHeight - bottomTabHeight - dpToPx(36)
        // Bottom limit sits 36dp above the bottom tab. Example: root height 2400px, tab 168px,
        // 36dp = 108px, float 180px gives maxY = 2400 - 168 - 108 - 180 = 1944.
        val maxY = bottomLimit - floatHeight
        // The last two arguments pass the wider range 0..containerWidth - floatWidth, with no
        // margins, alongside the margin-limited x bounds.
        viewBinding.floatPlayerContainer.updateDragBounds(
            marginH,
            maxX,
            topLimit,
            maxY,
            0,
            containerWidth - floatWidth
        )

        // The default position is the bottom-left corner of the allowed area; the flag keeps later
        // calls from moving the player back there.
        if (resetToCurrentDefaultPosition) {
            viewBinding.floatPlayerContainer.moveTo(marginH, maxY)
            hasInitFloatBallPosition = true
        }
    }

    /**
     * 是否已经初始化过悬浮球在底部的位置
     */
    private var hasInitFloatBallPosition = false


    /**
     * Only binds when the bookstore tab exists in the current tab config. refreshTabUI calls it
     * again because replacing the adapter brings new page fragments.
     */
    private fun bindStoreFragment() {
        val fragment = getFragByTab("bookstore")
        if (fragment != null) {
            IBookStore.insOrNull()?.bindBookStoreScroll(fragment) {
                onStoreListScroll(it)
            }
        }
    }

    /**
     * Only a visible banner is dimmed: scrolling sets banner and close icon to 0.35 opacity and
     * cancels any pending restore. A stop schedules full opacity 2000ms later and replaces any
     * earlier pending restore. Example: stop at 0s, scroll at 1s, stop at 3s gives opaque at 5s.
     * Scrolling also collapses an expanded TTS player to its nearest edge; stopping never
     * re-expands it.
     */
    private fun onStoreListScroll(isScroll: Boolean) {
        val ball = viewBinding.floatPlayerContainer
        val banner = viewBinding.rvFloatBall
        val ballImage = viewBinding.ivFloatBallClose
        if (banner.isVisible) {
            if (isScroll) {
                ballAlphaRunnable?.let {
                    banner.removeCallbacks(it)
                    ballAlphaRunnable = null
                }
                banner.alpha = 0.35f
                ballImage.alpha = 0.35f
            } else {
                ballAlphaRunnable?.let {
                    banner.removeCallbacks(it)
                }
                ballAlphaRunnable = Runnable {
                    banner.alpha = 1f
                    ballImage.alpha = 1f
                    ballAlphaRunnable = null
                }.also {
                    banner.postDelayed(it, 2000)
                }
            }
        }
        if (ball.isVisible && isScroll) {
            if (viewBinding.floatPlayerContainer.displayState == DraggableFloatLayout.DisplayState.EXPANDED) {
                collapseFloatPlayerToEdge()
            }
        }
    }

    // ========== 底部 Tab 曝光埋点 ==========

    /**
     * 映射 tab 类型到上报 content 值
     */
    private fun mapTabTypeToContent(tabType: String): String {
        // Unknown or null tab types map to an empty string, which trackBottomTabExposure treats as
        // "do not report".
        return when (tabType) {
            "bookstore" -> TAB_CONTENT_DISCOVER
            "bookshelf" -> TAB_CONTENT_LIBRARY
            "ranking" -> TAB_CONTENT_RANK
            "mine" -> TAB_CONTENT_MINE
            "vip" -> TAB_CONTENT_VIP
            "reward" -> TAB_CONTENT_REWARDS
            else -> ""
        }
    }

    /**
     * 根据 tab 类型获取页面名和页面类型
     */
    private fun getTabPageInfo(tabType: String): Pair<String, String> {
        // Returns (page name, page type) as given by the view model for that tab type.
        return Pair(viewModel.getPageName(tabType), viewModel.getPageType(tabType))
    }

    private fun initContinueReading() {
        // Posted so the bottom tab has been measured. It passes half the tab height, the card's
        // bottom margin (0 for layout params without margins) and the shelf tab's x position.
        viewBinding.root.post {
            viewBinding.crvMain.setMeasureData(
                viewBinding.bottomTabView.height / 2,
                viewBinding.crvMain.layoutParams
                    .let { if (it is ViewGroup.MarginLayoutParams) it.bottomMargin else 0 },
                viewBinding.bottomTabView.getShelfX()
            )
        }
        // Runs only after the card's close animation finishes, so the card is hidden and the
        // add-shelf tip appears in that order.
        viewBinding.crvMain.setAnimationEndListener(object : ContinueReadView.AnimationEndListener {
            override fun animatorSetFinish() {
                // 点击关闭按钮关闭继续阅读view,动画执行完成后隐藏view
                ILog.i("continueRead", "点击x关闭继续阅读，动画执行完成")
                viewBinding.crvMain.visibility = View.INVISIBLE
                showAddShelfTip()
            }
        })
    }


    private fun trackFloatBallShow() {
        // Reports pop_window only while the page is resumed, the banner is visible, the current
        // index is inside the list and the id is not blank. The isExposed flag limits each item to
        // one report until resetFloatBallTrack clears it.
        if (pageForeground && viewBinding.rvFloatBall.isVisible) {
            val currentDataList = viewModel.floatBallList
            if (currentDataList.isNullOrEmpty()) {
                return
            }
            if (floatBallIndex < 0 || floatBallIndex >= currentDataList.size) {
                return
            }
            val trackData = currentDataList[floatBallIndex]
            if (trackData.id?.isBlank() == true) {
                return
            }
            if (!trackData.isExposed) {
                trackData.isExposed = true
                val windowName = floatWindowName(trackData.id)
                val params = JSONObject().apply {
                    putIfAbsent("window_name", windowName)
                    putIfAbsent("window_type", "悬浮窗")
                    putIfAbsent("window_id", windowName)
                    putIfAbsent("ad_source_name", trackData.name)
                }
                doTrackEvent("pop_window", params)
            }
        }
    }

    /**
     * Clears every exposure flag so each item can report again. Called on tab change, on stop and
     * when new data is set.
     */
    private fun resetFloatBallTrack() {
        viewModel.floatBallList?.forEach {
            it.isExposed = false
        }
    }

    private fun trackFloatBallClose() {
        // Reports a close for the item at the current banner index; an index outside the list
        // reports nothing.
        viewModel.floatBallList?.getOrNull(floatBallIndex)?.let { trackData ->
            val windowName = floatWindowName(trackData.id)
            val params = JSONObject().apply {
                putIfAbsent("window_name", windowName)
                putIfAbsent("window_type", "悬浮窗")
                putIfAbsent("window_id", windowName)
                putIfAbsent("ad_source_name", trackData.name)
                putIfAbsent("content", "close")
            }
            doTrackEvent("click_window", params)
        }
    }

    /**
     * Groups ids into tracking window names: the two lottery float ids share one name, the startup
     * popup has its own, and every other id becomes activity_popup.
     */
    private fun floatWindowName(floatBallId: String?): String {
        return when (floatBallId) {
            "lottery_reader_float", "lottery_home_float" -> "lottery_entry_float"
            "lottery_startup_popup" -> "lottery_entry_pop"
            else -> "activity_popup"
        }
    }

    /**
     * Click content label for the tracking event; ids other than the three lottery ones yield
     * null.
     */
    private fun floatClickContent(floatBallId: String?): String? {
        return when (floatBallId) {
            "lottery_reader_float", "lottery_home_float" -> "lottery"
            "lottery_startup_popup" -> "spin now"
            else -> null
        }
    }

    /**
     * 初始化页面
     * 设置页级联动（滑动 View 和底部 Tab），包括 View 初始化、适配器设置、页缓存
     * 根据 Tab 关联页配置动态设置适配器，默认显示书城 Tab
     */
    private fun initPage() {
        // Swiping is off, so pages change only through tab clicks. offscreenPageLimit equal to the
        // page count keeps every tab page alive. currentTab is set before the bottom tab view
        // initializes, and onTabClicked then runs the bookstore side effects such as dialogs and
        // continue-read.
        viewBinding.viewPager.isUserInputEnabled = false
        val adapter = viewModel.initPageAdapter(this@MainFragment)
        viewBinding.viewPager.adapter = adapter
        viewBinding.viewPager.offscreenPageLimit = adapter.itemCount
        // 设置页级联动
        HomeTabManager.currentTab = "bookstore"
        viewBinding.bottomTabView.viewModel = viewModel
        viewBinding.bottomTabView.initView()
        onTabClicked("bookstore")
    }

    /**
     * 配置来源变化后重建底部 Tab 和页面
     */
    private fun refreshTabUI() {
        // Rebuilds the bottom tabs and pager after the tab config changes and keeps the selected
        // tab. If that tab is gone, findIndexByType returns -1, so the pager is not moved but
        // onTabChanged still runs for it.
        viewBinding.bottomTabView.initView()
        val currentTab = HomeTabManager.currentTab
        val adapter = viewModel.initPageAdapter(this@MainFragment)
        viewBinding.viewPager.adapter = adapter
        viewBinding.viewPager.offscreenPageLimit = adapter.itemCount
        onTabClicked(currentTab)
        bindStoreFragment()
    }

    fun gotoTab(homeTabType: String) {
        // Goes through the bottom tab view instead of onTabClicked, so the view's own click
        // handling runs as for a real tap.
        viewBinding.bottomTabView.onTabClicked(homeTabType)
    }

    private fun onTabClicked(tab: String) {
        // A tab missing from the config (index -1) skips the page switch and click tracking, yet
        // onTabChanged still runs below.
        val index = HomeTabManager.findIndexByType(tab)
        if (index != -1) {
            viewBinding.viewPager.setCurrentItem(index, false)
            viewBinding.viewPager.adapter?.let {
                val fragment = (it as MainPagerAdapter).getFragment(index)
                if (fragment is ITrackPage && fragment is ITrackable) {
                    // return@let leaves only the adapter block when the page has no page type or
                    // no click event, so onTabChanged below still runs.
                    val clickEvent =
                        fragment.pageType?.let { pageType -> getClickContentEvent(pageType) } ?: return@let
                    val param = JSONObject().apply {
                        putIfAbsent("position", "tabbar")
                        putIfAbsent("bar_tab", tab)
                    }
                    // The click event is reported through the child page and through this
                    // fragment's view tracker.
                    fragment.onTrackEvent(this, clickEvent, param)
                    mViewTrack.doTrackEvent(clickEvent, param)
                }
            }
        }
        onTabChanged(tab)
    }

    private fun preloadRewardInsertInterstitialIfNeeded() {
        // Preloading is gated by RewardInsertInterstitialControl; the activity is passed as is and
        // can be null once the fragment is detached.
        val canPreload = RewardInsertInterstitialControl.canPreload()
        ILog.i(TAG, "preloadRewardInsertInterstitialIfNeeded canPreload:${canPreload}")
        if (!canPreload) {
            return
        }
        ILog.i(TAG, "preloadRewardInsertInterstitialIfNeeded start preload")
        ReadNormalInterstitialAdManager.preloadAllPlatformAds(activity, "preload_reward_insert")
    }

    private fun onTabChanged(tab: String) {
        // Tab side effects: the continue-read card is tracked, float-ball exposure flags are
        // cleared so items report again on the new tab, and the tab is published to IMain.
        viewBinding.crvMain.track()
        resetFloatBallTrack()
        ILog.i(TAG, "onTabChanged:$tab")
        IMain.insOrNull()?.currentTabLiveData?.fastUpdateValue(tab)

        // Continue-read is hidden on bookshelf and vip and shown elsewhere when allowed. Reward
        // also hides its own guide bubble, preloads the interstitial and refreshes its tab
        // resource. Unknown tab types still register dialogs but reach mainViewModel as bookstore.
        when (tab) {
            "bookstore" -> {
                IBookStoreGlobalSetting.insOrNull()?.setAllowRequestNotificationPermission(false)
                showDialogTaskByTab(tab)
                showContinueRead()
                mainViewModel.onTabChanged("bookstore")
            }

            "bookshelf" -> {
                showDialogTaskByTab(tab)
                hideContinueRead() // 书架tab隐藏继续阅读
                IBookShelf.insOrNull()?.requestBannerList()
                mainViewModel.onTabChanged("bookshelf")
            }

            "vip" -> {
                showDialogTaskByTab(tab)
                hideContinueRead() // VIP tab隐藏继续阅读
                mainViewModel.onTabChanged("vip")
            }

            "ranking" -> {
                showDialogTaskByTab(tab)
                showContinueRead()
                mainViewModel.onTabChanged("ranking")
            }

            "mine" -> {
                showDialogTaskByTab(tab)
                showContinueRead()
                mainViewModel.onTabChanged("mine")
            }

            "reward" -> {
                showDialogTaskByTab(tab)
                showContinueRead() // 奖励tab显示继续阅读
                hideRewardTabGuide() // 隐藏奖励Tab引导气泡
                preloadRewardInsertInterstitialIfNeeded()
                mainViewModel.onTabChanged("reward")
                // 切换到奖励Tab时更新奖励Tab资源
                viewBinding.bottomTabView.updateRewardTabResource()
            }

            else -> {
                showDialogTaskByTab(tab)
                mainViewModel.onTabChanged("bookstore")
            }
        }
        // Runs last so the float ball and ad guide button are re-evaluated after all tab-specific
        // changes.
        renderFloatingEntries()
    }

    /**
     * Index of the banner page on screen; updated by onPageSelected and reset to 0 whenever new
     * data is set.
     */
    private var floatBallIndex = 0
    /**
     * Main-thread handler used only for the delayed removal of the add-shelf tip.
     */
    private val tipHandler = Handler(Looper.getMainLooper())
    /**
     * Auto-loop interval of the banner: 5 * 1000 = 5000ms between pages.
     */
    private val floatBallPlayInterval: Long = 5 * 1000
    private val floatBallPlaySpeed = 500 // 悬浮球滚动切换时间
    private fun setFloatBallDate(data: List<OperateEventConfigModel>) {
        // New data always reopens the ball; the observer in onViewCreated restores a user close
        // afterwards when needed. A single item does not loop. More than one item loops every
        // 5000ms with a 500ms slide, and each page change records the index and tries an exposure
        // report.
        isOperateFloatBallClosed = false
        val adapter = FloatBallAdapter(data)
        viewBinding.rvFloatBall.setAdapter(adapter)
        viewBinding.rvFloatBall.setUserInputEnabled(false)
        viewBinding.rvFloatBall.viewPager2.offscreenPageLimit = data.size
        if (data.size == 1) {
            viewBinding.rvFloatBall.isAutoLoop(false)
        } else if (data.size > 1) {
            viewBinding.rvFloatBall.isAutoLoop(true)
            viewBinding.rvFloatBall.setLoopTime(floatBallPlayInterval)
            viewBinding.rvFloatBall.setScrollTime(floatBallPlaySpeed)
            viewBinding.rvFloatBall.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    floatBallIndex = position
                    trackFloatBallShow()
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
        resetFloatBallTrack()
        floatBallIndex = 0
        // Closing marks the ball closed, hides it, reports the close, tells the view model and
        // asks the popup manager to show the small ad guide button. renderFloatingEntries then
        // decides which entry is visible.
        viewBinding.ivFloatBallClose.withDebounceClick {
            isOperateFloatBallClosed = true
            setOperateFloatBallVisible(false)
            trackFloatBallClose()
            viewModel.onFloatBallClosed()
            // 悬浮球关闭后，弹窗小按钮出现
            ReaderOutsideAdGuidePopupManager.showFloatButton()
            renderFloatingEntries()
        }
        // The ready flag is set only after the adapter exists, so renderFloatingEntries never
        // shows an empty banner.
        floatBallReady = true
        renderFloatingEntries()
    }

    /**
     * Hiding stops autoplay. Showing first tries an exposure report and starts looping only when
     * the banner has more than one real item.
     */
    private fun setOperateFloatBallVisible(isVisible: Boolean) {
        val ball = viewBinding.rvFloatBall
        ball.isVisible = isVisible
        viewBinding.ivFloatBallClose.isVisible = isVisible
        if (!isVisible) {
            ball.stop()
        } else {
            trackFloatBallShow()
            if (ball.realCount > 1) ball.start()
        }
    }

    /**
     * Per fragment instance, so the cold-launch ids are appended once even if the view is
     * recreated.
     */
    private var isAddDialogTaskByColdLaunch = false

    /**
     * 冷启动增加
     */
    private fun addDialogTaskByColdLaunch(dialogTaskIdList: MutableList<Int>) {
        // Appends 1005, 1006 (not on first launch), 1009, 1003 (only when the argument flag is
        // true), 1004 and 1010, skipping ids already in the list. Example: first launch, flag
        // false, bookstore list [1013,1012,1009,1003,1004,1010]; only 1005 is new and is appended
        // at the end.
        if (!isAddDialogTaskByColdLaunch) {
            if (!dialogTaskIdList.contains(1005)) {
                dialogTaskIdList.add(1005)
            }
            if (!AppConfig.isFirstLaunch) {//首次冷启不弹
                if (!dialogTaskIdList.contains(1006)) {
                    dialogTaskIdList.add(1006)
                }
            }
            if (!dialogTaskIdList.contains(1009)) {
                dialogTaskIdList.add(1009)
            }
            //首页弹窗
            if (arguments?.getBoolean(KEY_SHOULD_LOAD_HOME_PAGE_DIALOG) == true
                && !dialogTaskIdList.contains(1003)) {
                dialogTaskIdList.add(1003)
            }
            if (!dialogTaskIdList.contains(1004)) {
                dialogTaskIdList.add(1004)
            }
            if (!dialogTaskIdList.contains(1010)) {
                dialogTaskIdList.add(1010)
            }
            isAddDialogTaskByColdLaunch = true
        }
    }

    /**
     * 热启动时添加的弹窗任务
     */
    private fun addDialogTaskByHotLaunch(dialogTaskIdList: MutableList<Int>) {
        // Appends without checking for duplicates. 1009 and 1003 are always added; the remaining
        // ids depend on the activity-level current tab, and vip, reward or an unknown tab add
        // nothing more.
        dialogTaskIdList.add(1009)
        dialogTaskIdList.add(1003)
        when (mainViewModel.currentTab.value) {
            "bookstore" -> {
                dialogTaskIdList.add(1004)
                dialogTaskIdList.add(1010)
            }

            "mine" -> {
                dialogTaskIdList.add(1010)
            }

            "ranking" -> {
                dialogTaskIdList.add(1010)
            }

            "bookshelf" -> {
                dialogTaskIdList.add(1010)
            }
        }
    }


    /**
     * 根据不同 tab 设置需要弹出的弹窗
     */
    private fun showDialogTaskByTab(tab: String) {
        // The reward tab contributes no ids of its own, so after the cold-launch ids are used the
        // list is empty and nothing is registered. On the first call of the fragment the
        // cold-launch ids are appended to whichever tab is current.
        val dialogTaskIdList = mutableListOf<Int>()
        when (tab) {
            "bookstore" -> {
                dialogTaskIdList.add(1013)
                dialogTaskIdList.add(1012)
                if (!AppConfig.isFirstLaunch) {
                    dialogTaskIdList.add(1006)
                }
                dialogTaskIdList.add(1009)
                dialogTaskIdList.add(1003)
                dialogTaskIdList.add(1004)
                dialogTaskIdList.add(1010)
            }

            "vip" -> {
                dialogTaskIdList.add(1008)
                dialogTaskIdList.add(1003)
            }

            "mine" -> {
                dialogTaskIdList.add(1002)
                dialogTaskIdList.add(1003)
                dialogTaskIdList.add(1010)
            }

            "ranking" -> {
                dialogTaskIdList.add(1003)
                dialogTaskIdList.add(1010)
            }

            "bookshelf" -> {
                dialogTaskIdList.add(1003)
                dialogTaskIdList.add(1010)
            }

            "reward" -> {
                // 奖励 tab 不在此注册弹窗
            }
        }
        // 冷启动弹窗只追加一次
        addDialogTaskByColdLaunch(dialogTaskIdList)
        if (dialogTaskIdList.isNotEmpty()) {
            registerDialogTaskListToShow(dialogTaskIdList)
        }
    }


    /**
     * 绑定"继续阅读"浮动窗
     */
    private fun loadContinueRead() {
        // Does nothing unless GlobalSwitch.isShowPutUsrStyle is on; in that case the card and
        // haveContinueReadData keep their previous values.
        ILog.i("continueRead", "开始加载继续阅读数据")
        if (GlobalSwitch.isShowPutUsrStyle) {
            val continueRead = IReader.insOrNull()?.getContinueReadData(gson)
            if (continueRead != null) {
                ILog.i("continueRead", "获取继续阅读 $continueRead")
                haveContinueReadData = true
                viewBinding.crvMain.bindData(continueRead)
                viewBinding.crvMain.addShowAnimate()
                // 书架tab和VIP tab不显示继续阅读
                val currentTab = mainViewModel.currentTab.value
                if (currentTab != "bookshelf" && currentTab != "vip") {
                    viewBinding.crvMain.visibility = View.VISIBLE
                }
                viewBinding.crvMain.track()
            } else {
                haveContinueReadData = false
                viewBinding.crvMain.visibility = View.INVISIBLE
            }
        }
    }


    fun isContinueReadShow(): Boolean {
        // Only VISIBLE counts; INVISIBLE and GONE both report false.
        return viewBinding.crvMain.visibility == View.VISIBLE
    }

    private fun hideContinueRead() {
        viewBinding.crvMain.visibility = View.INVISIBLE
    }

    private fun showContinueRead() {
        // Shows the card only when data exists and the user has not closed it with its X;
        // otherwise it is made invisible.
        if (haveContinueReadData && viewBinding.crvMain.clickClose.not()) {
            viewBinding.crvMain.visibility = View.VISIBLE
        } else {
            viewBinding.crvMain.visibility = View.INVISIBLE
        }
    }

    /**
     * 显示"加入书架"提示
     */
    private fun showAddShelfTip() {
        // Does nothing once the fragment has no context. The tip is inflated without a parent and
        // placed on the shelf tab's left edge, 10dp above the bottom tab. It is added to the root
        // and removed 2000ms later through tipHandler.
        ILog.i("continueRead", "showAddShelfTip")

        context?.let {
            val addShelfTip = AddShelfTipLayoutBinding.inflate(LayoutInflater.from(it), null, false)
            val root = addShelfTip.root
            root.x = viewBinding.bottomTabView.getTabShelfLeft()
            root.y = viewBinding.bottomTabView.top - dpToPx(10f)
            viewInvisible = Runnable {
                ILog.i("continueRead", "removeAddShelfTip")
                viewBinding.root.removeView(root)
            }
            viewBinding.root.addView(root)
            viewInvisible?.let { runnable -> tipHandler.postDelayed(runnable, 2000) }
        }
    }

    /**
     * 检查并显示奖励Tab引导气泡
     * 每个生命周期只弹一次，且当前不在奖励Tab时才弹
     */
    private fun checkAndShowRewardTabGuide() {
        // 如果该生命周期内已经检查过，则不再重复检查
        if (hasCheckedRewardTabGuide) {
            return
        }
        // The flag is set before any other check, so a skip (no reward tab, already on reward)
        // also uses up the single check for this fragment instance.
        hasCheckedRewardTabGuide = true

        // 检查奖励Tab是否存在
        val rewardTabData = HomeTabManager.findDataByType("reward")
        if (rewardTabData == null) {
            ILog.d(TAG, "reward tab not exist, skip guide")
            return
        }

        // 当前在奖励Tab时不显示
        if (mainViewModel.currentTab.value == "reward") {
            ILog.d(TAG, "current tab is reward, skip guide")
            return
        }

        // 如果已经显示了引导气泡，不再重复显示
        if (viewBinding.rewardTabGuide.isVisible) {
            return
        }

        // 检查引导是否应该展示
        val shouldShow = RewardTabGuideControl.canShowGuide()
        if (shouldShow) {
            showRewardTabGuide()
        }
    }

    /**
     * 显示奖励Tab引导气泡
     */
    private fun showRewardTabGuide() {
        // INVISIBLE rather than GONE keeps the bubble in layout so it has a width when the posted
        // task runs. Centering example: tab center 900px, bubble 300px gives translationX = 900 -
        // 300 / 2 = 750. The show is counted only inside that task, after positioning.
        ILog.d(TAG, "showRewardTabGuide")
        // 先隐藏，计算位置后再显示
        viewBinding.rewardTabGuide.isInvisible = true
        // 等待布局完成后计算位置
        rewardTabGuideShowRunnable = Runnable {
            val rewardTabCenterX = viewBinding.bottomTabView.getRewardTabCenterX()
            val guideWidth = viewBinding.rewardTabGuide.width
            // 气泡中心对齐奖励Tab中心点
            viewBinding.rewardTabGuide.translationX = rewardTabCenterX - guideWidth / 2f
            ILog.d(TAG, "调整引导气泡位置: rewardTabCenterX=$rewardTabCenterX, guideWidth=$guideWidth")

            viewBinding.rewardTabGuide.isVisible = true
            // 位置调整完成且真正显示后才记录展示次数
            RewardTabGuideControl.recordGuideShow()
        }.also { viewBinding.rewardTabGuide.post(it) }

        // Tapping the bubble switches to the reward tab and hides the bubble.
        viewBinding.rewardTabGuide.withDebounceClick {
            gotoTab("reward")
            hideRewardTabGuide()
        }

        // 5秒后自动消失
        rewardTabGuideHideRunnable = Runnable {
            if (viewBinding.rewardTabGuide.isVisible) {
                hideRewardTabGuide()
            }
        }.also { viewBinding.rewardTabGuide.postDelayed(it, 5000) }
    }

    /**
     * 隐藏奖励Tab引导气泡
     */
    private fun hideRewardTabGuide() {
        // Cancelling the pending show task before it runs also keeps RewardTabGuideControl from
        // recording a show that never happened.
        rewardTabGuideShowRunnable?.let { viewBinding.rewardTabGuide.removeCallbacks(it) }
        rewardTabGuideHideRunnable?.let { viewBinding.rewardTabGuide.removeCallbacks(it) }
        if (viewBinding.rewardTabGuide.isVisible) {
            ILog.d(TAG, "hideRewardTabGuide")
            viewBinding.rewardTabGuide.isVisible = false
        }
    }

    private fun openTtsPlayerFromHomeFloat() {
        // Opens the full player only when the playback has both a book and a chapter; a blank
        // source is replaced with "tts_guidebar".
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        if (playbackInfo.hasActiveBook() && playbackInfo.hasActiveChapter()) {
            ReadTtsTrackHelper.trackGuidebarClick(this, playbackInfo, "进入播放器")
            ITts.insOrNull()?.gotoTtsPlayer(
                TtsPlayerIntent(
                    playbackInfo.bookId,
                    playbackInfo.chapterId,
                    if (playbackInfo.source.isBlank()) "tts_guidebar" else playbackInfo.source,
                    chapterTitle = playbackInfo.chapterTitle,
                    context = context
                )
            )
            return
        }
        ILog.w(TAG, "openTtsPlayerFromHomeFloat skipped, invalid playbackInfo=$playbackInfo")
    }

    private fun showReaderOutsideAdGuidePopupFromFloatButton() {
        // Runs on the view lifecycle scope, so it is cancelled with the view. The manager's task
        // must load before the visibility check. The button is hidden and the entries re-rendered
        // before the popup opens, and the popup's callback decides whether the button comes back.
        viewLifecycleOwner.lifecycleScope.launch {
            ReaderOutsideAdGuidePopupManager.ensureTaskLoaded()
            if (!ReaderOutsideAdGuidePopupManager.canShowFloatButton()) {
                ReaderOutsideAdGuidePopupManager.hideFloatButton()
                return@launch
            }
            ReaderOutsideAdGuidePopupManager.hideFloatButton()
            renderFloatingEntries()
            ReaderOutsideAdGuidePopupDialogTask.showPopup(requireActivity(), this@MainFragment, true) { keepFloatButton ->
                if (keepFloatButton) {
                    ReaderOutsideAdGuidePopupManager.showFloatButton()
                } else {
                    ReaderOutsideAdGuidePopupManager.hideFloatButton()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding inflates without attaching, as onCreateView requires; the framework attaches
        // the root.
        viewBinding = FragmentMainBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs must be initialized before initPage, which relies on HomeTabManager indices. The
        // float-ball request uses the tab manager's operate-event position mapping.
        HomeTabManager.initTabs()
        initPage()
        initContinueReading()
        viewModel.loadFloatingBall(HomeTabManager.mappingOperateEventPosition())
        observeFloatPlayerPlayback()
        syncFloatPlayerFromPlayback()
        // 异步预取当前书籍 TTS 资源；VIP 用户或已缓存时不拉取
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        // Prefetch runs only for an active book, a non-VIP user and a book with no cached asset.
        // acquire is called on the main thread before the IO coroutine starts.
        if (playbackInfo.hasActiveBook() && !TtsChapterAssetManager.isCurrentUserVip() && TtsChapterAssetManager.peekAsset(playbackInfo.bookId) == null) {
            TtsChapterAssetManager.acquire(playbackInfo.bookId)
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                requestPlaybackAssets(playbackInfo)
            }
        }
        IBookStore.insOrNull()?.initRecommendList()
        viewModel.changeTabLiveData.observe(viewLifecycleOwner) { tabType ->
            if (tabType != null) {
                onTabClicked(tabType)
            }
        }
        viewModel.onTabRepeatClickData.observe(viewLifecycleOwner) {
            if (it != null) {
                onTabRepeatClicked(it)
            }
        }
        // An empty or null list marks the ball not ready and hides it. Otherwise the close state
        // is saved first, because setFloatBallDate always reopens the ball; a ball the user closed
        // stays closed when the list is refreshed.
        viewModel._floatBallList.observe(viewLifecycleOwner) { data ->
            if (data == null || data.isEmpty()) {
                floatBallReady = false
                setOperateFloatBallVisible(false)
                renderFloatingEntries()
            } else {
                val shouldKeepClosed = isOperateFloatBallClosed
                setFloatBallDate(data)
                if (shouldKeepClosed) {
                    isOperateFloatBallClosed = true
                    renderFloatingEntries()
                }
            }
        }
        // Every VIP state emission asks the view model to drop the lottery activity float.
        IVipProvider.instOrNull()?.vipState?.observe(viewLifecycleOwner) {
            viewModel.removeLotteryActivityFloatForVip()
        }
        viewBinding.readerOutsideAdGuideFloatButton.withDebounceClick {
            showReaderOutsideAdGuidePopupFromFloatButton()
        }
        viewBinding.ivReaderOutsideAdGuideFloatButtonClose.withDebounceClick {
            ReaderOutsideAdGuidePopupManager.closeFloatButtonForToday()
            renderFloatingEntries()
        }
        // repeatOnLifecycle pauses the collection while the view is stopped and restarts it on
        // start, so the latest visibility is applied again after returning.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 同步阅读器外广告引导悬浮按钮的展示状态
                ReaderOutsideAdGuidePopupManager.floatButtonVisible.collect { visible ->
                    shouldShowReaderOutsideAdGuideFloatButton = visible
                    renderFloatingEntries()
                }
            }
        }
        IUsrStatusApi.instOrNull()?.userStates?.observe(viewLifecycleOwner) {
            viewBinding.bottomTabView.updateRewardTabResource()
        }
        // 消息未读角标
        IMain.insOrNull()?.unreadMessageCount?.observe(viewLifecycleOwner) { count ->
            viewBinding.bottomTabView.showRedDot(
                "mine",
                count > 0
            )
            // The mine tab gets a red dot when the count is above 0, and the same count goes to
            // the launcher badge.
            IBadge.instOrNull()?.updateBadgeCount(
                view.context,
                requireActivity().componentName,
                count
            )
        }
        // 奖励界面恢复通知
        IWelfare.insOrNull()?.getResumeRewardFragment()?.observe(viewLifecycleOwner) {
            // Only the first emission in this fragment instance can allow the welfare
            // interstitial; later emissions set false. The result is passed on, and
            // rewardFragmentResume acts only while the reward tab is current.
            viewModel.shouldShowWelfInterstitial = if (isShowedWelf) false else {
                isShowedWelf = true // 当前运行周期只命中首次
                val canShow = canShowWelfInterstitial()
                canShow
            }
            rewardFragmentResume(viewModel.shouldShowWelfInterstitial)
        }
        bindStoreFragment()
        // If the root is already laid out, the bounds are computed now. Otherwise a one-shot
        // layout listener removes itself before computing, so later layout passes do not reset the
        // player.
        if (viewBinding.mainRootView.isLaidOut && viewBinding.mainRootView.isLayoutRequested.not()) {
            updateFloatPlayerDragBounds(resetToCurrentDefaultPosition = !hasInitFloatBallPosition)
        } else {
            viewBinding.mainRootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    updateFloatPlayerDragBounds(resetToCurrentDefaultPosition = !hasInitFloatBallPosition)
                }
            })
        }
        viewBinding.ivTtsFloatCollapsedLeft.withDebounceClick {
            ReadTtsTrackHelper.trackGuidebarClick(this, ReadTtsFloatPlayerHelper.currentPlaybackInfo(), "展开")
            expandFloatPlayer(true)
        }
        viewBinding.ivTtsFloatCollapsedRight.withDebounceClick {
            ReadTtsTrackHelper.trackGuidebarClick(this, ReadTtsFloatPlayerHelper.currentPlaybackInfo(), "展开")
            expandFloatPlayer(false)
        }
        // Closing stops TTS playback and hides the shell; a later playback change can show it
        // again.
        viewBinding.ttsPlayerView.setOnCloseClickListener {
            ITts.insOrNull()?.stopTtsPlay()
            hideFloatPlayerShell()
        }
        // The tracking label uses the state before the tap. The helper either opens the full
        // player or toggles playback. After a successful toggle the button shows the expected next
        // state at once: PLAYING to PAUSED, PAUSED to PLAYING, any other state to LOADING. A
        // failed toggle resyncs from the real playback.
        viewBinding.ttsPlayerView.setOnPlayButtonClickListener {
            val helper = ReadTtsFloatPlayerHelper
            val currentPlayState = helper.currentPlayState()
            val playbackInfo = helper.currentPlaybackInfo()
            ReadTtsTrackHelper.trackGuidebarClick(this, playbackInfo, if (currentPlayState == TtsPlayState.PLAYING) "暂停" else "播放")
            if (helper.shouldOpenPlayerInsteadOfToggle(playbackInfo, currentPlayState)) {
                openTtsPlayerFromHomeFloat()
            } else if (helper.togglePlayback()) {
                val nextState = when (currentPlayState) {
                    TtsPlayState.PLAYING -> TtsFloatPlayerView.ButtonState.PAUSED
                    TtsPlayState.PAUSED -> TtsFloatPlayerView.ButtonState.PLAYING
                    TtsPlayState.PREPARING,
                    TtsPlayState.COMPLETED,
                    TtsPlayState.IDLE,
                    TtsPlayState.ERROR -> TtsFloatPlayerView.ButtonState.LOADING
                }
                renderFloatPlayerButtonState(nextState)
            } else {
                syncFloatPlayerFromPlayback()
            }
        }
        viewBinding.ttsPlayerView.setOnContentClickListener {
            openTtsPlayerFromHomeFloat()
        }
        // 首次进入页面时观察打开设置接口状态并执行「上报曝光埋点」埋点逻辑
        observeOpenSettingRequestCompleted()
    }

    /**
     * 打开设置接口完成后上报底部Tab曝光埋点
     */
    private fun observeOpenSettingRequestCompleted() {
        // Without an IOpenSettings instance nothing is tracked. If the request has already
        // completed, exposure is reported at once without refreshing tabs. Otherwise the observer
        // waits for the first true value, refreshes the tabs if their config source changed, and
        // reports. The handled flag also lets onForeground report again later.
        val openSettings = IOpenSettings.instOrNull() ?: return
        if (openSettings.hasOpenSettingRequestCompleted()) {
            hasHandledOpenSettingRequestCompletion = true
            trackBottomTabExposure()
            return
        }
        openSettings.isOpenSettingRequestCompleted().observe(viewLifecycleOwner) {
            // 接口尚未完成
            if (it != true) return@observe
            if (hasHandledOpenSettingRequestCompletion) {
                // 完成事件已处理过
                return@observe
            } else {
                hasHandledOpenSettingRequestCompletion = true
            }
            // tab 配置来源变化时刷新 UI
            if (HomeTabManager.refreshTabs()) {
                ILog.d(TAG, "observeOpenSettingRequestCompleted: tab config source changed, refresh UI")
                refreshTabUI()
            }
            trackBottomTabExposure()
        }
    }

    /**
     * Page name and type follow the current tab, so they change with every tab switch.
     */
    override val pageName: String
        get() = viewModel.getPageName(HomeTabManager.currentTab)

    override val pageType: String
        get() = viewModel.getPageType(HomeTabManager.currentTab)

    private fun onTabRepeatClicked(tabType: String) {
        // Only a repeated tap on the bookstore tab has an effect; it is forwarded to the bookstore
        // module with that tab's fragment.
        if (tabType == "bookstore") {
            val fragment = getFragByTab(tabType)
            if (fragment != null) {
                IBookStore.insOrNull()?.onRepeatClickStoreTab(fragment)
            }
        }
    }

    private fun getFragByTab(tabType: String): Fragment? {
        // Returns null when the tab is not in the current config or the pager has no adapter.
        val index = HomeTabManager.findIndexByType(tabType)
        return if (index != -1) {
            viewBinding.viewPager.adapter?.let {
                (it as MainPagerAdapter).getFragment(index)
            }
        } else null
    }

    /**
     * Inner class so its holders can call onFloatBallClicked on this fragment.
     */
    inner class FloatBallAdapter(list: List<OperateEventConfigModel>) :
        BannerAdapter<OperateEventConfigModel, FloatBallAdapter.FloatBallViewHolder>(list) {
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): FloatBallViewHolder {
            val floatBallLayout = LayoutInflater.from(this@MainFragment.context)
                .inflate(LayoutIds.layoutItemHomeFloatBall, parent, false)
            return FloatBallViewHolder(floatBallLayout)
        }

        override fun onBindView(
            holder: FloatBallViewHolder?,
            data: OperateEventConfigModel?,
            position: Int,
            size: Int
        ) {
            holder?.bindData(data)
        }

        inner class FloatBallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val imageView = itemView.findViewById<ImageView>(ViewIds.floatBallImage)!!
            fun bindData(data: OperateEventConfigModel?) {
                // A local resource id wins over the image URL. With neither set, the image and its
                // click listener are left unchanged.
                if (data == null) return
                if (data.picResId != 0) {
                    imageView.setImageResource(data.picResId)
                    imageView.withDebounceClick {
                        onFloatBallClicked(data)
                    }
                } else if (!data.pic.isNullOrBlank()) {
                    imageView.loadImage(data.pic)
                    imageView.withDebounceClick {
                        onFloatBallClicked(data)
                    }
                }
            }
        }
    }

    private fun onFloatBallClicked(data: OperateEventConfigModel) {
        // Both a route and an id are required; the click is reported only after routing.
        if (data.routePath.isNullOrBlank() || data.id.isNullOrBlank()) {
            return
        }
        RouteDispatcher.dispatch(data.routePath)
        // 悬浮窗点击埋点
        val windowName = floatWindowName(data.id)
        val params = JSONObject().apply {
            putIfAbsent("window_name", windowName)
            putIfAbsent("window_type", "悬浮窗")
            putIfAbsent("window_id", windowName)
            putIfAbsent("ad_source_name", data.name)
            putIfAbsent("content", floatClickContent(data.id))
        }
        doTrackEvent("click_window", params)
    }

    private fun canShowWelfInterstitial(): Boolean {
        // Needs WelfTaskManager's own check, then a count at or below the limit (equal still
        // passes) and enough time since MainConfig.welfInterstitialTime. Example: interval
        // 600000ms with 700000ms elapsed passes.
        if (WelfTaskManager.canShowWelfInterstitial()) {
            ILog.d(WelfTaskManager.TAG, "当前次数和间隔 ${WelfTaskManager.todayWelfInterstitialCount} ${WelfTaskManager.showLimitCount} ${(System.currentTimeMillis() - MainConfig.welfInterstitialTime)}  ${WelfTaskManager.showedInterval}")
            if (WelfTaskManager.todayWelfInterstitialCount <= WelfTaskManager.showLimitCount &&
                System.currentTimeMillis() - MainConfig.welfInterstitialTime >= WelfTaskManager.showedInterval
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Per fragment instance; later resume emissions never allow the interstitial again.
     */
    private var isShowedWelf = false

    /**
     * 奖励界面恢复时注册弹窗
     */
    private fun rewardFragmentResume(hasWelfInterstitialDialogTask: Boolean = false) {
        // 仅当前在奖励Tab时处理
        if (HomeTabManager.currentTab != "reward") {
            return
        }
        // Registers 1009, 1011, 1007 only when the interstitial is allowed, then 1003, in that
        // order.
        val dialogTaskIdList = mutableListOf<Int>()
        dialogTaskIdList.add(1009)
        dialogTaskIdList.add(1011)
        if (hasWelfInterstitialDialogTask) {
            dialogTaskIdList.add(1007)
        }
        dialogTaskIdList.add(1003)
        registerDialogTaskListToShow(dialogTaskIdList)
    }

    private fun registerDialogTaskListToShow(dialogTaskIdList: MutableList<Int>) {
        // The activity can be null once detached; it is passed through unchanged.
        viewModel.registerDialogTaskListToShow(activity, this, dialogTaskIdList)
    }

    /**
     * 底部 tab 曝光埋点上报条件
     */
    private fun canReportBottomTabExposure(): Boolean {
        // 仅 mod_tabbar 为新拉取且回包合法时上报 bar 展示埋点
        return HomeTabManager.activeHomeTabConfigSource == HomeTabConfigSource.FRESH_REMOTE &&
            IOpenSettings.instOrNull()?.getCurrentLaunchHomeTabFetchResult() == HomeTabFetchResult.FRESH_VALID
    }

    /**
     * A null settings instance or any other fetch result falls back to the unexpected-source
     * reason.
     */
    private fun resolveGetModTabbarSkipReason(): String {
        return when (IOpenSettings.instOrNull()?.getCurrentLaunchHomeTabFetchResult()) {
            HomeTabFetchResult.REQUEST_FAILED -> SKIP_REASON_REQUEST_FAILED
            HomeTabFetchResult.RESPONSE_INVALID -> SKIP_REASON_RESPONSE_INVALID
            else -> SKIP_REASON_UNEXPECTED_NON_FRESH_SOURCE
        }
    }

    private fun traceHomeTabTechEvent(skipReason: String? = null) {
        // Reports launch flags, audit state and the active tab config source, plus the skip reason
        // when there is one.
        val isFirstLaunch = AppConfig.isFirstLaunch
        val isPutIn = GlobalSwitch.isShowPutUsrStyle
        val audit = GlobalSwitch.audit
        val isIpLimitUser = AppConfig.isIpLimitUser
        val source = HomeTabManager.activeHomeTabConfigSource.techEventValue
        HomeTabTechEvent(isFirstLaunch, isPutIn, audit, isIpLimitUser, source, skipReason).report()
        ILog.d(
            TAG,
            "traceHomeTabTechEvent: isFirstLaunch=$isFirstLaunch, isPutIn=$isPutIn, audit=$audit, " +
                "isIpLimitUser=$isIpLimitUser, source=$source, skipReason=$skipReason"
        )
    }

    private fun trackBottomTabExposure() {
        // Posted so it runs after any pending tab rebuild and layout. Nothing is reported unless
        // the config source is FRESH_REMOTE and the fetch result is FRESH_VALID; otherwise one
        // tech event carries the skip reason.
        viewBinding.root.post {
            // 获取当前页面的名字和页面类型
            val currentTab = HomeTabManager.currentTab
            val (pageName, pageType) = getTabPageInfo(currentTab)
            // 不满足上报条件时跳过，并上报技术埋点
            if (!canReportBottomTabExposure()) {
                traceHomeTabTechEvent(skipReason = resolveGetModTabbarSkipReason())
                ILog.d(
                    TAG,
                    "trackBottomTabExposure: skip get_mod_tabbar, " +
                        "source=${HomeTabManager.activeHomeTabConfigSource.name}, " +
                        "fetchResult=${IOpenSettings.instOrNull()?.getCurrentLaunchHomeTabFetchResult()}"
                )
                return@post
            }
            // 上报当前生效的底部Tab内容
            HomeTabManager.typeList.forEach { info ->
                val content = mapTabTypeToContent(info.type.orEmpty())
                // One get_mod_tabbar event per tab with a known type. Example: tabs [bookstore,
                // bookshelf, unknown] report Discover and Library only.
                if (content.isNotBlank()) {
                    val params = JSONObject().apply {
                        putIfAbsent("content", content)
                        putIfAbsent("page", pageName)
                        putIfAbsent("page_type", pageType)
                    }
                    doTrackEvent(EVENT_GET_MOD_TABBAR, params)
                    ILog.d(TAG, "底部Tab曝光埋点上报: content=$content, page=$pageName, pageType=$pageType")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The foreground flag must be set before renderFloatingEntries and trackFloatBallShow,
        // which only report while it is true. Autoplay restarts only when the banner has more than
        // one item.
        pageForeground = true
        renderFloatingEntries()
        if (floatBallReady) {
            trackFloatBallShow()
            if (viewBinding.rvFloatBall.realCount > 1) viewBinding.rvFloatBall.start()
        }
        loadContinueRead()
        fetchUnreadMessageCount()
        //检测奖励Tab引导（仅首次进入显示）
        checkAndShowRewardTabGuide()
        // The reward guide and sign-in dialog checks each limit themselves to the first time.
        checkAndShowSignInDialog()

    }

    private fun checkAndShowSignInDialog() {
        // Only for put launches. On the first resume the list is registered even when it is empty;
        // later resumes only reset the deep-link flag. isFirstResume is never cleared for other
        // launches.
        if (!AppConfig.isPutLaunch) return
        if (!isFirstResume) {
            IPush.instOrNull()?.isHandleDeepLinked(false)
            return
        }
        val dialogTaskList = arrayListOf<Int>()
        // 今日未签到时加入签到弹窗
        if (IWelfare.insOrNull()?.hasSignedToday() != true) {
            dialogTaskList.add(1009)
        }
        registerDialogTaskListToShow(dialogTaskList)
        IPush.instOrNull()?.isHandleDeepLinked(false)
        isFirstResume = false
    }

    override fun onStop() {
        super.onStop()
        // Clearing exposure flags lets each item report again after returning; autoplay stops
        // while hidden.
        resetFloatBallTrack()
        viewBinding.rvFloatBall.stop()
    }

    private fun fetchUnreadMessageCount() {
        // Launched in the view model's scope, so it is not cancelled when the view is destroyed.
        // The result reaches the tab badge through the unreadMessageCount observer.
        viewModel.viewModelScope.launch {
            // 拉取消息未读数，结果经 IMain.unreadMessageCount 下发到底部Tab角标
            IMain.insOrNull()?.fetchUnreadMessageCount()
        }
    }

    /**
     * 首页 APP 切入前台 订阅
     */
    fun onForeground() {
        // Ignored when the fragment is not attached. Exposure is reported again only after the
        // open-settings completion has been handled. gotoNotifySetting skips the hot-launch
        // dialogs once and then resets.
        if (isAdded) {
            if (hasHandledOpenSettingRequestCompletion) {
                trackBottomTabExposure()
            }
            IBookStoreGlobalSetting.insOrNull()?.setAllowRequestNotificationPermission(false)

            if (viewModel.gotoNotifySetting) {
                viewModel.gotoNotifySetting = false
            } else {
                showDialogTaskByHotLaunch()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pageForeground = false
    }

    private fun showDialogTaskByHotLaunch() {
        // The queue is skipped while the current page's child fragment manager shows a detainment
        // dialog.
        viewBinding.viewPager.adapter?.let {
            val fragment = (it as MainPagerAdapter).getFragment(viewBinding.viewPager.currentItem)
            if (fragment.isAdded) {
                val detailmentDialog = IPayProvider.instOrNull()?.getDetainmentDialogShowing(fragment.childFragmentManager)
                if (detailmentDialog != null) {// 挽留弹窗正在显示则不启动走弹窗队列
                    return
                }
            }
        }
        val dialogTaskIdList = mutableListOf<Int>()
        addDialogTaskByHotLaunch(dialogTaskIdList)
        registerDialogTaskListToShow(dialogTaskIdList)
    }

    fun showDialogTaskForHotLaunch(taskId: Int) {
        // The given task id goes first, followed by the hot-launch ids.
        val dialogTaskIdList = mutableListOf<Int>()
        dialogTaskIdList.add(taskId)
        addDialogTaskByHotLaunch(dialogTaskIdList)
        registerDialogTaskListToShow(dialogTaskIdList)
    }

    // 埋点事件优先交给当前展示的子页面处理
    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // When a tracking page is current, its result is returned as is, even false. The base
        // class handles the event only when no such page exists.
        return getCurFragment()?.onTrackEvent(
            trackable,
            event,
            params
        ) ?: super.onTrackEvent(
            trackable,
            event,
            params
        )
    }

    private fun getCurFragment(): ITrackable? {
        // Pages that are not both ITrackPage and ITrackable count as no current tracking page.
        return viewBinding.viewPager.adapter?.let {
            val fragment = (it as MainPagerAdapter).getFragment(viewBinding.viewPager.currentItem)
            if (fragment is ITrackPage && fragment is ITrackable) {
                fragment
            } else {
                null
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the card animation and removes the pending tip removal and alpha restore, so no
        // posted task outlives the view.
        viewBinding.crvMain.cancelAnimation()
        viewInvisible?.let { tipHandler.removeCallbacks(it) }
        ballAlphaRunnable?.let {
            viewBinding.rvFloatBall.removeCallbacks(it)
            ballAlphaRunnable = null
        }
    }
}
