/*
 * Mounts a draggable text-to-speech float player on the activity's content frame and keeps it in
 * step with the shared playback state. onContentViewChanged inflates and attaches the overlay,
 * wires its clicks and binds two observeForever observers. Playback changes and support-flag
 * changes both lead to syncFloatPlayerFromPlayback, which renders cover, progress and button state
 * and then shows or hides the shell. Drag bounds are recomputed from the root size and system
 * insets whenever the overlay attaches, shows or expands. onDestroy removes both observers and
 * detaches the overlay so neither outlives the activity.
 */
package com.torbedor.readnovel.tts.impl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ActivityBase
import com.torbedor.base.tts.IActivityTtsFloatPlayerHost
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout
import com.torbedor.eva.readUI.ui.view.TtsFloatPlayerView
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent

/**
 * 功能：负责挂载和驱动听书悬浮播放器。
 * 说明：具体 UI、隐藏/展开和拖拽行为都收敛在这里。
 */
class ActivityTtsFloatPlayerHost(
    private val activity: ActivityBase
) : IActivityTtsFloatPlayerHost {

    companion object {
        private const val TAG = "ActivityTtsFloatHost"
    }

    /**
     * The activity's android.R.id.content frame, set by ensureOverlayAttached; its width and
     * height are the reference for drag bounds and for the expand target x.
     */
    private var rootContainer: FrameLayout? = null
    /**
     * Inflated overlay and its child views; all stay null until ensureOverlayAttached succeeds, so
     * every render and visibility call before that is a safe-call no-op.
     */
    private var floatContainer: DraggableFloatLayout? = null
    private var floatPlayerView: TtsFloatPlayerView? = null
    private var collapsedLeftView: ImageView? = null
    private var collapsedRightView: ImageView? = null
    /**
     * Guards observeForever so each observer is registered once per host; reset in onDestroy.
     */
    private var hasObserverBound = false
    /**
     * Flips to true after the first reset move in updateFloatPlayerDragBounds; after that,
     * reattaching or showing again keeps the user's dragged position instead of snapping back to
     * the bottom-left corner.
     */
    private var hasInitFloatPlayerPosition = false
    /**
     * Last button state handed to the view, written only by renderFloatPlayerButtonState; starts
     * as PLAYING until the first render.
     */
    private var floatPlayerButtonState: TtsFloatPlayerView.ButtonState = TtsFloatPlayerView.ButtonState.PLAYING

    /**
     * Both observers were added with observeForever, which has no lifecycle owner, so they must be
     * removed here or they would keep this host and its activity reachable and keep rendering into
     * detached views.
     */
    override fun onDestroy() {
        ITts.insOrNull()?.playbackInfoLiveData?.removeObserver(playbackObserver)
        ReadTtsManager.currentUserSupportTtsLiveData.removeObserver(supportObserver)
        hasObserverBound = false
        (floatContainer?.parent as? ViewGroup)?.removeView(floatContainer)
        floatContainer = null
        floatPlayerView = null
        collapsedLeftView = null
        collapsedRightView = null
        rootContainer = null
    }

    override fun onPause() {

    }

    /**
     * Re-renders from the latest playback snapshot each time the activity resumes.
     */
    override fun onResume() {
        ILog.i(TAG, "onResume, activity=${activity.javaClass.simpleName}")
        syncFloatPlayerFromPlayback()
    }

    /**
     * Managers are initialized before anything else; the overlay is attached before observers bind
     * because observeForever delivers an existing LiveData value right away, and that callback
     * renders into the views created by ensureOverlayAttached.
     */
    override fun onContentViewChanged() {
        ReadTtsManager.ensureInitialized()
        ITts.insOrNull()?.ensureInitialized()
        ILog.i(TAG, "onContentViewChanged, activity=${activity.javaClass.simpleName}")
        ensureOverlayAttached()
        ensureObserverBound()
    }

    /**
     * 监听播放态变化，按最新播放器状态刷新悬浮播放器。
     */
    private val playbackObserver = Observer<TtsPlaybackInfo> {
        syncFloatPlayerFromPlayback()
    }

    /**
     * 监听“是否支持听书”变化，决定显示或隐藏悬浮器。
     */
    private val supportObserver = Observer<Boolean> { supported ->
        if (supported.not()) {
            ILog.i(
                TAG,
                "supportObserver hide float, activity=${activity.javaClass.simpleName}"
            )
            hideFloatPlayerShell()
            return@Observer
        }
        syncFloatPlayerFromPlayback()
    }

    /**
     * 尝试把悬浮播放器挂载到当前 Activity 顶层。
     */
    private fun ensureOverlayAttached() {
        // If the content frame is not found, nothing is attached and the view fields stay as they
        // were.
        val root = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        rootContainer = root
        // Already attached to this same root: only bounds are refreshed, with no position reset,
        // so the current drag position survives.
        if (floatContainer?.parent == root) {
            ILog.i(
                TAG,
                "ensureOverlayAttached reuse, activity=${activity.javaClass.simpleName}"
            )
            updateFloatPlayerDragBounds(resetPosition = false)
            return
        }

        // 先从旧父布局摘除已有浮层，避免重复 attach。
        (floatContainer?.parent as? ViewGroup)?.removeView(floatContainer)
        // Inflated with attachToRoot false and added below with explicit WRAP_CONTENT params so
        // the overlay sizes to its content.
        val container = LayoutInflater.from(activity)
            .inflate(R.layout.layout_tts_float_player_container, root, false) as DraggableFloatLayout
        floatContainer = container
        floatPlayerView = container.findViewById(R.id.view_tts_float_player)
        collapsedLeftView = container.findViewById(R.id.iv_tts_float_collapsed_left)
        collapsedRightView = container.findViewById(R.id.iv_tts_float_collapsed_right)
        // inflate 后立即绑定点击事件。
        initFloatPlayerClicks()
        root.addView(container, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        ILog.i(TAG, "ensureOverlayAttached success, activity=${activity.javaClass.simpleName}")

        // When the root is laid out and no layout is pending, its width and height are already
        // valid, so bounds can be computed now.
        if (root.isLaidOut && root.isLayoutRequested.not()) {
            updateFloatPlayerDragBounds(resetPosition = hasInitFloatPlayerPosition.not())
            return
        }

        // 等 content root 布局完成后再计算拖拽边界。
        root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself on the first callback so later layout passes do not
                // keep recomputing bounds or resetting the position.
                root.removeOnLayoutChangeListener(this)
                updateFloatPlayerDragBounds(resetPosition = hasInitFloatPlayerPosition.not())
            }
        })
    }

    /**
     * 只绑定一次播放态和支持状态监听。
     */
    private fun ensureObserverBound() {
        // Repeat calls from later onContentViewChanged passes stop here.
        if (hasObserverBound) {
            return
        }
        ITts.insOrNull()?.playbackInfoLiveData?.observeForever(playbackObserver)
        ReadTtsManager.currentUserSupportTtsLiveData.observeForever(supportObserver)
        hasObserverBound = true
        ILog.i(TAG, "ensureObserverBound success, activity=${activity.javaClass.simpleName}")
    }

    /**
     * 将播放器当前态同步到悬浮器展示。
     */
    private fun syncFloatPlayerFromPlayback() {
        // Cover and progress are rendered before the visibility decision, so a hidden view is
        // already current when it is next shown.
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        val resolvedState = ReadTtsFloatPlayerHelper.resolvePlaybackState(playbackInfo)
        ILog.i(
            TAG,
            "syncFloatPlayerFromPlayback, activity=${activity.javaClass.simpleName}, state=${playbackInfo.playState}, resolvedState=$resolvedState, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, coverUrl=${playbackInfo.coverUrl}, support=${ReadTtsManager.isCurrentUserSupportTts()}"
        )
        renderFloatPlayerCover(ReadTtsFloatPlayerHelper.resolveFloatCoverUrl(playbackInfo.coverUrl))
        renderFloatPlayerProgress(playbackInfo)
        applyFloatPlayerPlaybackState(playbackInfo, resolvedState)
    }

    /**
     * 根据播放状态切换悬浮器显隐和按钮态。
     */
    private fun applyFloatPlayerPlaybackState(
        playbackInfo: TtsPlaybackInfo,
        playState: TtsPlayState
    ) {
        // The button state is recorded even when the shell is about to be hidden.
        renderFloatPlayerButtonState(ReadTtsFloatPlayerHelper.toButtonState(playState))
        val shouldShowFloatPlayer = ReadTtsManager.isCurrentUserSupportTts() &&
            ReadTtsFloatPlayerHelper.shouldShowShell(playbackInfo, playState)
        if (shouldShowFloatPlayer.not()) {
            hideFloatPlayerShell()
            return
        }
        // An already visible shell returns here; calling showFloatPlayerShell again would bring it
        // to front, force it back to EXPANDED and fire the expose tracking on every playback
        // update.
        if (floatContainer?.visibility == View.VISIBLE) {
            return
        }
        showFloatPlayerShell()
    }

    /**
     * 将听书播放器封面地址交给浮层渲染。
     */
    private fun renderFloatPlayerCover(coverUrl: String?) {
        floatPlayerView?.renderCover(coverUrl)
    }

    /**
     * 将当前播放进度同步给悬浮器。
     */
    private fun renderFloatPlayerProgress(playbackInfo: TtsPlaybackInfo) {
        floatPlayerView?.renderProgress(playbackInfo.progressPercent)
    }

    /**
     * 记录并渲染悬浮器按钮态。
     */
    private fun renderFloatPlayerButtonState(buttonState: TtsFloatPlayerView.ButtonState) {
        floatPlayerButtonState = buttonState
        floatPlayerView?.setButtonState(buttonState)
    }

    /**
     * 展示悬浮播放器容器。
     */
    private fun showFloatPlayerShell() {
        // Repeats the support check so this method never makes the shell visible while support is
        // off.
        if (ReadTtsManager.isCurrentUserSupportTts().not()) {
            ILog.i(
                TAG,
                "showFloatPlayerShell skipped, support disabled, activity=${activity.javaClass.simpleName}"
            )
            hideFloatPlayerShell()
            return
        }
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        val container = floatContainer ?: return
        // bringToFront reorders it among the root's children and the 12dp translationZ lifts it
        // above views with their own elevation.
        container.bringToFront()
        // 抬高层级，避免被其它视图遮挡。
        container.translationZ = dpToPx(12).toFloat()
        container.visibility = View.VISIBLE
        floatPlayerView?.visibility = View.VISIBLE
        collapsedLeftView?.visibility = View.GONE
        collapsedRightView?.visibility = View.GONE
        // Showing always resets to the expanded display, with both collapsed icons hidden.
        container.setDisplayState(DraggableFloatLayout.DisplayState.EXPANDED)
        renderFloatPlayerCover(ReadTtsFloatPlayerHelper.resolveFloatCoverUrl(playbackInfo.coverUrl))
        renderFloatPlayerProgress(playbackInfo)
        // The button here comes from currentPlayState rather than the resolved state used by the
        // caller.
        renderFloatPlayerButtonState(ReadTtsFloatPlayerHelper.toButtonState(ReadTtsFloatPlayerHelper.currentPlayState()))
        // The first show places the player at the bottom-left of the bounds; later shows keep its
        // position.
        updateFloatPlayerDragBounds(resetPosition = hasInitFloatPlayerPosition.not())
        ILog.i(
            TAG,
            "showFloatPlayerShell success, activity=${activity.javaClass.simpleName}, state=${playbackInfo.playState}, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
        )
        // Because of the early return in applyFloatPlayerPlaybackState, exposure is tracked once
        // per transition from hidden to visible.
        ReadTtsTrackHelper.trackGuidebarExpose(activity, playbackInfo)
    }

    /**
     * 保存进度、停止播放并隐藏悬浮器。
     */
    private fun closeFloatPlayer() {
        // Progress is saved, tagged "float_close", before playback is stopped, then the shell is
        // hidden.
        ITts.insOrNull()?.savePlaybackProgress("float_close")
        ITts.insOrNull()?.stopTtsPlay()
        hideFloatPlayerShell()
    }

    /**
     * 根据当前听书器位置吸附左右边缘收起态。
     */
    private fun collapseFloatPlayerToEdge() {
        val container = floatContainer ?: return
        if (container.visibility != View.VISIBLE || container.displayState != DraggableFloatLayout.DisplayState.EXPANDED) {
            return
        }

        val collapsedState = container.getNearestHorizontalState()
        val currentY = container.y
        floatPlayerView?.visibility = View.GONE
        when (collapsedState) {
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT -> {
                collapsedLeftView?.visibility = View.VISIBLE
                collapsedRightView?.visibility = View.GONE
            }

            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> {
                collapsedLeftView?.visibility = View.GONE
                collapsedRightView?.visibility = View.VISIBLE
            }

            DraggableFloatLayout.DisplayState.EXPANDED -> Unit
        }
        container.setDisplayState(collapsedState)
        updateFloatPlayerDragBounds(resetPosition = false)
        container.animateTo(container.x, currentY)
    }

    /**
     * 点击收起态后展开回完整悬浮播放器。
     */
    private fun expandFloatPlayer(fromLeft: Boolean) {
        // Only a visible container can expand; display state and bounds switch to expanded before
        // the target x is computed.
        val container = floatContainer ?: return
        if (container.visibility != View.VISIBLE) {
            return
        }
        collapsedLeftView?.visibility = View.GONE
        collapsedRightView?.visibility = View.GONE
        floatPlayerView?.visibility = View.VISIBLE
        container.setDisplayState(DraggableFloatLayout.DisplayState.EXPANDED)
        updateFloatPlayerDragBounds(resetPosition = false)
        val floatPlayer = floatPlayerView ?: return
        // measuredWidth is 0 before the first measure, so the laid-out width is used instead.
        val targetWidth = floatPlayer.measuredWidth.takeIf { it > 0 } ?: floatPlayer.width
        val parentWidth = rootContainer?.width ?: return
        // Snaps to the side the collapsed icon was on, keeping y. Example at density 3 with a
        // 1080px root and a 600px player: 16dp is 48px, so left gives x=48 and right gives
        // 1080-48-600=432.
        val targetX = if (fromLeft) {
            dpToPx(16)
        } else {
            parentWidth - dpToPx(16) - targetWidth
        }
        container.animateTo(targetX.toFloat(), container.y)
    }

    /**
     * 隐藏当前页面的听书悬浮播放器，并隐藏收起态视图。
     */
    private fun hideFloatPlayerShell() {
        ILog.i(TAG, "hideFloatPlayerShell, activity=${activity.javaClass.simpleName}")
        // All four views go GONE so the next show starts clean; the container's display state is
        // left as is.
        floatContainer?.visibility = View.GONE
        floatPlayerView?.visibility = View.GONE
        collapsedLeftView?.visibility = View.GONE
        collapsedRightView?.visibility = View.GONE
    }

    /**
     * 初始化悬浮播放器各按钮的点击事件。
     */
    private fun initFloatPlayerClicks() {
        // The close click is tracked before closeFloatPlayer stops playback.
        floatPlayerView?.setOnCloseClickListener {
            ReadTtsTrackHelper.trackGuidebarClick(
                activity,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "关闭"
            )
            closeFloatPlayer()
        }
        floatPlayerView?.setOnContentClickListener {
            openTtsPlayerFromFloat()
        }
        floatPlayerView?.setOnPlayButtonClickListener {
            // State and snapshot are read before any toggle, so the tracked label and the
            // optimistic button below reflect the pre-click state.
            val playState = ReadTtsFloatPlayerHelper.currentPlayState()
            val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
            // 先采样点击前的播放状态，再决定进入播放器还是切换播放/暂停。
            ReadTtsTrackHelper.trackGuidebarClick(
                activity,
                playbackInfo,
                if (playState == TtsPlayState.PLAYING) "暂停" else "播放"
            )
            when {
                // The helper may route the click to the full player instead of toggling, based on
                // the current snapshot and state.
                ReadTtsFloatPlayerHelper.shouldOpenPlayerInsteadOfToggle(
                    playbackInfo,
                    playState
                ) -> {
                    openTtsPlayerFromFloat()
                }

                // On a successful toggle the button is set ahead of the next playback update:
                // PLAYING shows PAUSED, PAUSED shows PLAYING, and every other state shows LOADING.
                // On failure the view re-syncs from the real state.
                ReadTtsFloatPlayerHelper.togglePlayback() -> {
                    val buttonState = when (playState) {
                        TtsPlayState.PLAYING -> TtsFloatPlayerView.ButtonState.PAUSED
                        TtsPlayState.PAUSED -> TtsFloatPlayerView.ButtonState.PLAYING
                        TtsPlayState.IDLE,
                        TtsPlayState.PREPARING,
                        TtsPlayState.COMPLETED,
                        TtsPlayState.ERROR -> TtsFloatPlayerView.ButtonState.LOADING
                    }
                    renderFloatPlayerButtonState(buttonState)
                }

                else -> {
                    syncFloatPlayerFromPlayback()
                }
            }
        }

        // Each collapsed edge icon expands the player back toward its own side.
        collapsedLeftView?.setOnClickListener {
            ReadTtsTrackHelper.trackGuidebarClick(
                activity,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "展开"
            )
            expandFloatPlayer(fromLeft = true)
        }

        collapsedRightView?.setOnClickListener {
            ReadTtsTrackHelper.trackGuidebarClick(
                activity,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "展开"
            )
            expandFloatPlayer(fromLeft = false)
        }
    }

    /**
     * 点击悬浮播放器主体后进入完整播放器。
     */
    private fun openTtsPlayerFromFloat(showCashierDialogOnEnter: Boolean = false) {
        // Opening needs both an active book and an active chapter; otherwise only a warning is
        // logged and nothing is tracked or opened.
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        if (playbackInfo.hasActiveBook().not() || playbackInfo.hasActiveChapter().not()) {
            ILog.w(
                TAG,
                "openTtsPlayerFromFloat skipped, invalid playbackInfo, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, playState=${playbackInfo.playState}"
            )
            return
        }
        ReadTtsTrackHelper.trackGuidebarClick(activity, playbackInfo, "进入播放器")
        // A blank source falls back to "tts_guidebar"; the activity is passed as the context for
        // the navigation.
        ITts.insOrNull()?.gotoTtsPlayer(
            intent = TtsPlayerIntent(
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                source = playbackInfo.source.ifBlank { "tts_guidebar" },
                chapterTitle = playbackInfo.chapterTitle,
                bookName = playbackInfo.bookName,
                coverUrl = playbackInfo.coverUrl,
                showCashierDialogOnEnter = showCashierDialogOnEnter,
                context = activity
            )
        )
    }

    /**
     * 判断当前悬浮器章节是否需要打开收银台。
     */
    private fun shouldOpenCashierForCurrentFloatChapter(
        playbackInfo: TtsPlaybackInfo,
        currentState: TtsPlayState
    ): Boolean {
        if (playbackInfo.hasActiveBook().not() || playbackInfo.hasActiveChapter().not() || currentState == TtsPlayState.PLAYING) {
            return false
        }
        if (TtsChapterAssetManager.isCurrentUserVip()) {
            return false
        }

        val bookId = playbackInfo.bookId
        val chapterId = playbackInfo.chapterId
        val canReadCurrentChapter = TtsChapterAssetManager.canReadChapter(bookId, chapterId)
        val lastTrialChapterId = TtsChapterAssetManager.getLastTrialChapterId(bookId)
        val resolvedLastTrialChapterId = maxOf(
            lastTrialChapterId,
            TtsTrialPlaybackGuard.getLastTrialChapterId(bookId)
        )
        val isBlockedByTrialEnd = TtsTrialPlaybackGuard.isChapterBlocked(
            bookId,
            chapterId,
            false
        )
        // 章节超过试听截止章即视为越界。
        val isOverTrialBoundaryChapter = resolvedLastTrialChapterId > 0 && chapterId > resolvedLastTrialChapterId
        val shouldOpenCashier =
            canReadCurrentChapter == false || isBlockedByTrialEnd ||
                    (ReadTtsManager.hasTrialEndedForBook(bookId) && isOverTrialBoundaryChapter) ||
                    isOverTrialBoundaryChapter
        ILog.i(
            TAG,
            "shouldOpenCashierForCurrentFloatChapter=$shouldOpenCashier, bookId=$bookId, chapterId=$chapterId, playState=$currentState, canReadCurrentChapter=$canReadCurrentChapter, lastTrialChapterId=$resolvedLastTrialChapterId, blockedByTrialEnd=$isBlockedByTrialEnd, hasTrialEndedBook=${ReadTtsManager.hasTrialEndedForBook(bookId)}, overTrialBoundary=$isOverTrialBoundaryChapter"
        )
        return shouldOpenCashier
    }

    /**
     * 计算并更新悬浮器的可拖拽区域，避免超出安全区域。
     */
    private fun updateFloatPlayerDragBounds(resetPosition: Boolean) {
        // Nothing happens until the root, the container and the player view all exist.
        val parentContainer = rootContainer ?: return
        val container = floatContainer ?: return
        val playerView = floatPlayerView ?: return
        val parentWidth = parentContainer.width
        val parentHeight = parentContainer.height
        // Collapsed bubbles use fixed 20dp by 44dp sizes; expanded uses the player's measured
        // size, falling back to its laid-out size while unmeasured.
        val bubbleWidth = when (container.displayState) {
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT,
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> dpToPx(20)

            DraggableFloatLayout.DisplayState.EXPANDED ->
                playerView.measuredWidth.takeIf { it > 0 } ?: playerView.width
        }
        val bubbleHeight = when (container.displayState) {
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT,
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> dpToPx(44)

            DraggableFloatLayout.DisplayState.EXPANDED ->
                playerView.measuredHeight.takeIf { it > 0 } ?: playerView.height
        }
        // Any zero size means layout is not done yet; a visible container retries on its next
        // message-queue turn, while a hidden one waits for the next show or attach to call this
        // again.
        if (parentWidth <= 0 || parentHeight <= 0 || bubbleWidth <= 0 || bubbleHeight <= 0) {
            if (container.visibility == View.VISIBLE) {
                container.post {
                    updateFloatPlayerDragBounds(resetPosition = resetPosition)
                }
            }
            return
        }
        // Bounds keep a 16dp side margin, a top edge 70dp below the status bar, and a bottom edge
        // 24dp above the bottom inset, each adjusted for the bubble size. Example at density 3:
        // root height 2400, inset 130 and bubble height 180 give maxY=2400-130-72-180=2018.
        val leftBound = dpToPx(16)
        val rightBound = parentWidth - dpToPx(16) - bubbleWidth
        val topBound = ImmersionBar.getStatusBarHeight(activity) + dpToPx(70)
        // rootWindowInsets is null before the decor view is attached, so the navigation bar height
        // stands in then.
        val bottomInset =
            activity.window?.decorView?.rootWindowInsets?.systemWindowInsetBottom
                ?: ImmersionBar.getNavigationBarHeight(activity)
        val bottomBound = parentHeight - bottomInset - dpToPx(24) - bubbleHeight
        container.updateDragBounds(
            minX = leftBound,
            maxX = rightBound,
            minY = topBound,
            maxY = bottomBound,
            bottomOccupiedHeight = 0,
            rightOccupiedWidth = parentWidth - bubbleWidth
        )
        // Resetting moves to the bottom-left corner of the allowed area and records that the
        // initial placement has happened.
        if (resetPosition) {
            container.moveTo(leftBound, bottomBound)
            hasInitFloatPlayerPosition = true
        }
    }
}
