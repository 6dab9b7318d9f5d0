/*
 * Runs the text-to-speech player page: it keeps its launch parameters in the fragment arguments,
 * hands them to an activity-scoped TtsPlayerViewModel through bindPage, and redraws the whole page
 * each time the view model's uiState emits. Clicks on the controls are forwarded to the view model
 * or to ITts, and most of them also send a tracking event through TtsPlayerTrackHelper. A set of
 * one-shot flags (mobile-data toast, cashier dialog) lasts for one binding, and
 * onReaderEntryReplay resets them. A Wi-Fi network callback is registered only while entry
 * auto-play is waiting for Wi-Fi, and is removed on pause, on view destruction, on a manual play
 * tap or once Wi-Fi is seen.
 */
package com.torbedor.eva.readUI.ui.tts.player

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import app.runtime.AppContext
import app.runtime.MessageObserverHub
import app.runtime.ToastUtils
import com.torbedor.base.ExposedSource
import com.torbedor.base.FragmentBase
import com.torbedor.base.ListItemExposeHelper
import com.torbedor.base.UITrack
import com.torbedor.base.util.FeedBackUtil
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.ui.tts.TtsChapterAssetManager
import com.torbedor.eva.readUI.ui.tts.player.catalog.TtsCatalogDialogFragment
import com.torbedor.eva.readUI.ui.tts.player.more.TtsRecommendMoreActivity
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.databinding.TtsFragmentPlayerBinding
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.isNetworkAvailable
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.utils.Util
import reader.book.ExtraKeys
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.math.abs

/**
 * The page name is also passed as the feedback page label, and both page properties go to every
 * tracking call through `trackable = this`.
 */
class TtsPlayerFragment : FragmentBase(), ITrackPage {

    override val pageName: String
        get() = "有声书播放器"

    override val pageType: String
        get() = "ttsplayer"

    companion object {
        /**
         * The ARG_ keys are written by both newInstance and onReaderEntryReplay and read back by
         * the arg getters at the end of the class, so all three places must use the same key for
         * each value.
         */
        private const val TAG = "TtsPlayerFragment"
        private const val ARG_BOOK_ID = "arg_book_id"
        private const val ARG_CHAPTER_ID = "arg_chapter_id"
        private const val ARG_SOURCE = "arg_source"
        private const val ARG_ENTRY = "arg_entry"
        private const val ARG_DETAIL = "arg_detail"
        private const val ARG_CHAPTER_TITLE = "arg_chapter_title"
        private const val ARG_BOOK_NAME = "arg_book_name"
        private const val ARG_READ_POSITION = "arg_read_position"
        private const val ARG_START_POSITION_MS = "arg_start_position_ms"
        private const val ARG_SHOW_CASHIER_DIALOG_ON_ENTER = "arg_show_cashier_dialog_on_enter"

        /**
         * Builds the fragment with every launch parameter in its arguments bundle; nothing is read
         * here, because onViewCreated passes these values to viewModel.bindPage.
         */
        fun newInstance(
            bookId: Int,
            chapterId: Int,
            source: String,
            entry: String = "",
            detail: BookDetailData?,
            chapterTitle: String?,
            bookName: String? = null,
            readPosition: String? = null,
            startPositionMs: Int = 0,
            showCashierDialogOnEnter: Boolean = false
        ): TtsPlayerFragment {
            return TtsPlayerFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BOOK_ID, bookId)
                    putInt(ARG_CHAPTER_ID, chapterId)
                    putString(ARG_SOURCE, source)
                    putString(ARG_ENTRY, entry)
                    // A null detail is stored as a null parcelable, and argDetail then returns
                    // null.
                    putParcelable(ARG_DETAIL, detail)
                    putString(ARG_CHAPTER_TITLE, chapterTitle)
                    putString(ARG_BOOK_NAME, bookName)
                    putString(ARG_READ_POSITION, readPosition)
                    putInt(ARG_START_POSITION_MS, startPositionMs)
                    putBoolean(ARG_SHOW_CASHIER_DIALOG_ON_ENTER, showCashierDialogOnEnter)
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; `binding` throws outside that window,
     * so asynchronous callbacks such as the blur result and the animator code use `_binding` with
     * safe calls.
     */
    private var _binding: TtsFragmentPlayerBinding? = null
    internal val binding: TtsFragmentPlayerBinding
        get() = _binding!!
    /**
     * Last cover URL handed to the image loaders; render compares against it so the cover and its
     * blurred copy load once per URL change, not on every state emission.
     */
    private var lastCoverUrl: String? = null
    /**
     * Last book and author text written to the header; renderStaticHeader skips the TextView
     * update while these and the visibility still match.
     */
    private var lastRenderedBookName: String? = null
    private var lastRenderedAuthorName: String? = null
    private var hasReportedVipTipExpose = false
    /**
     * Chapter id for which the VIP tip exposure was last reported; it starts at 0, so a state with
     * chapterId 0 never reports.
     */
    private var lastVipTipExposeChapterId = 0
    /**
     * List last passed to renderRecommendSection; click and exposure handlers look books up in it
     * by bookId.
     */
    private var currentRecommendBooks: List<RecommendBean> = emptyList()
    /**
     * Keys of the form "bookId_requestId" already reported as exposed for the current list, for
     * example "123_r1"; renderRecommendSection clears it.
     */
    private val exposedRecommendBookKeys = linkedSetOf<String>()
    /**
     * Set once the mobile-data toast has been shown; onReaderEntryReplay clears it so a new entry
     * can show it again.
     */
    private var hasShownReaderEntryMobileDataToast = false
    /**
     * Shared by the enter cashier and the trial-blocked cashier, so at most one of them opens per
     * binding until onReaderEntryReplay clears it.
     */
    private var hasConsumedCashierDialogOnEnter = false
    /**
     * Mirrors whether wifiAutoPlayCallback is currently registered; it is set only after
     * registration succeeds.
     */
    private var wifiAutoPlayCallbackRegistered = false
    private var playLoadingAnimator: ObjectAnimator? = null

    /**
     * The owner is the host activity, so the instance outlives this fragment's view and is the
     * same one any other component scoped to that activity receives.
     */
    private val viewModel: TtsPlayerViewModel by viewModels(
        ownerProducer = { requireActivity() }
    )

    /**
     * Both callbacks only hand a reason string to handleWifiAutoPlay, which does the Wi-Fi check
     * itself.
     */
    private val wifiAutoPlayCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            handleWifiAutoPlay("network_available")
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            handleWifiAutoPlay("capabilities_changed")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TtsFragmentPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Progress is saved before the binding is dropped; the animator is stopped while
        // `_binding` is still set so its rotation can be reset.
        ITts.insOrNull()?.savePlaybackProgress(reason = "destroy_view")
        unregisterWifiAutoPlayCallback()
        stopPlayLoadingAnimator()
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        // The callback is removed on every pause; onResume runs syncEntryWifiAutoPlay again, which
        // registers it again when still needed.
        unregisterWifiAutoPlayCallback()
        ITts.insOrNull()?.onTtsPlayerPageVisibilityChanged(visible = false)
        super.onPause()
    }

    /**
     * 把新参数写入 fragment arguments，并显式重绑页面状态。
     */
    fun onReaderEntryReplay(
        bookId: Int,
        chapterId: Int,
        source: String,
        entry: String,
        chapterTitle: String?,
        bookName: String?,
        detail: BookDetailData?,
        readPosition: String? = null,
        startPositionMs: Int = 0,
        showCashierDialogOnEnter: Boolean = false
    ) {
        // Replaces the whole bundle, so every arg getter returns the new values from here on and
        // missing optional values fall back to their defaults.
        arguments = Bundle().apply {
            putInt(ARG_BOOK_ID, bookId)
            putInt(ARG_CHAPTER_ID, chapterId)
            putString(ARG_SOURCE, source)
            putString(ARG_ENTRY, entry)
            putParcelable(ARG_DETAIL, detail)
            putString(ARG_CHAPTER_TITLE, chapterTitle)
            putString(ARG_BOOK_NAME, bookName)
            putString(ARG_READ_POSITION, readPosition)
            putInt(ARG_START_POSITION_MS, startPositionMs)
            putBoolean(ARG_SHOW_CASHIER_DIALOG_ON_ENTER, showCashierDialogOnEnter)
        }
        // Both one-shot flags and the Wi-Fi wait are reset so the new entry behaves like a fresh
        // launch; onResume later decides again whether to show the toast, the cashier or register
        // the callback.
        hasShownReaderEntryMobileDataToast = false
        hasConsumedCashierDialogOnEnter = false
        unregisterWifiAutoPlayCallback()
        ILog.i(
            TAG,
            "onReaderEntryReplay rebind page, entry=$entry, bookId=$bookId, chapterId=$chapterId, source=$source"
        )
        viewModel.bindPage(
            bookId = bookId,
            chapterId = chapterId,
            source = source,
            entry = entry,
            chapterTitle = chapterTitle,
            detailData = detail,
            readPosition = readPosition,
            startPositionMs = startPositionMs
        )
    }

    override fun onResume() {
        super.onResume()
        // Order matters: the enter cashier runs before the trial-blocked cashier and sets the
        // shared flag, so only the first one applies in a single resume.
        ITts.insOrNull()?.onTtsPlayerPageVisibilityChanged(visible = true)
        maybeHandleCashierDialogOnEnter()
        maybeHandleTrialBlockedCashier()
        syncEntryWifiAutoPlay()
        TtsPlayerTrackHelper.trackPageEnter(
            trackable = this,
            state = viewModel.uiState.value,
            name = viewModel.currentBookInfo()?.name ?: argBookName ?: argDetail?.bookName,
            chapterTitle = resolveTrackChapterTitle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Status bar height comes from ImmersionBar; the back button sits 12dp below it and the
        // scroll content starts 55dp below it.
        binding.ivBack.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = ImmersionBar.getStatusBarHeight(this@TtsPlayerFragment) + 12.dpToPx()
        }
        binding.scrollContent.updatePadding(top = ImmersionBar.getStatusBarHeight(this) + 55.dpToPx())
        binding.viewRecommendBooks.showEdgeShadow = false
        binding.viewRecommendBooks.slideMoreBackgroundResId = ThemeResourceIds.bgSlideMore
        binding.viewRecommendBooks.slideMoreTextColorResId = ColorIds.slideMoreText
        binding.viewRecommendBooks.slideMoreArrowTintResId = ColorIds.slideMoreText
        binding.viewRecommendBooks.itemForceShowTtsEntry = true
        binding.viewRecommendBooks.itemShowViewCountIcon = false
        binding.viewRecommendBooks.itemTitleTextColorResId = ColorIds.itemTitleText
        // Each exposure report from the recommend row goes through onRecommendBookExposed, which
        // applies the visibility and duplicate checks.
        binding.viewRecommendBooks.exposeListener = { exposeView, source ->
            onRecommendBookExposed(exposeView, source)
        }
        // The clicked item is mapped back to the RecommendBean by bookId; a book missing from
        // currentRecommendBooks is ignored.
        binding.viewRecommendBooks.onBookClickListener = { _, book ->
            currentRecommendBooks.firstOrNull { it.bookId == book.bookId }?.let(::openRecommendBook)
        }
        binding.viewRecommendBooks.onSlideMoreListener = {
            trackRecommendMoreClick()
            openRecommendMorePage()
        }
        initClick()
        binding.tvBookName.isSelected = true
        binding.progressView.setIndicatorEnabled(false)
        binding.progressView.setOnSeekStopListener { targetPositionMs ->
            TtsPlayerTrackHelper.trackContentClick(
                trackable = this,
                state = viewModel.uiState.value,
                clickArea = "进度条",
                chapterTitle = resolveTrackChapterTitle()
            )
            // These values are read before the seek changes the state. Example: PAUSED always
            // resumes after seeking; COMPLETED with durationMs 60000 resumes when seeking to 30000
            // but not to 60000, and with durationMs 0 it never resumes.
            val stateBeforeSeek = viewModel.uiState.value?.playState
            val songCompletedBeforeSeek = viewModel.uiState.value?.playState == TtsPlayState.COMPLETED
            val totalDurationMs = viewModel.uiState.value?.durationMs ?: 0
            val shouldAutoResumeAfterSeek = stateBeforeSeek == TtsPlayState.PAUSED ||
                (songCompletedBeforeSeek && totalDurationMs > 0 && targetPositionMs.toInt() < totalDurationMs)
            // ITts is told the seek finished, and auto-resume runs, only when the view model
            // accepts the seek.
            if (viewModel.onSeekTo(targetPositionMs.toInt())) {
                ITts.insOrNull()?.onTtsSeekFinished(targetPositionMs.toInt())
                if (shouldAutoResumeAfterSeek) {
                    ILog.i(
                        TAG,
                        "auto resume after seek, previousPlayState=$stateBeforeSeek, targetPositionMs=$targetPositionMs"
                    )
                    viewModel.onPlayClick()
                }
            }
        }
        // Observers are attached first, then bindPage starts the page state from the current
        // arguments.
        bindObserver()
        viewModel.bindPage(
            bookId = argBookId,
            chapterId = argChapterId,
            source = argSource,
            entry = argEntry,
            chapterTitle = argChapterTitle,
            detailData = argDetail,
            readPosition = argReadPosition,
            startPositionMs = argStartPositionMs
        )
        // Scrolling the outer content rechecks exposure of the recommend row, because it can
        // scroll into view without the row itself scrolling.
        binding.scrollContent.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            binding.viewRecommendBooks.checkExpose(ExposedSource.Scroll)
        }
    }

    private fun bindObserver() {
        // A null state is skipped, so render always receives a non-null TtsPlayerUiState.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it ?: return@observe) }
        viewModel.recommendBooks.observe(viewLifecycleOwner) { renderRecommendSection(it.orEmpty()) }
        viewModel.toastMessage.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrBlank()) {
                ToastUtils.centerShow(message)
                viewModel.onToastConsumed()
            }
        }
    }

    private fun initClick() {
        binding.ivBack.withDebounceClick {
            // Progress is saved before finish so leaving through the back button also stores the
            // current position.
            trackContentClick("返回")
            ITts.insOrNull()?.savePlaybackProgress(reason = "back")
            finish()
        }
        binding.layoutSpeed.withDebounceClick {
            trackContentClick("倍速")
            showSpeedDialog()
        }
        binding.layoutAdd.withDebounceClick {
            trackContentClick("加入书架")
            viewModel.onAddShelfClick()
        }
        binding.layoutFeedback.withDebounceClick {
            trackContentClick("反馈")
            FeedBackUtil.gotoFeedBack(pageName)
        }
        binding.layoutContents.withDebounceClick {
            trackContentClick("章节菜单")
            TtsCatalogDialogFragment.show(this)
        }
        binding.layoutPrev.withDebounceClick {
            trackContentClick("上一章")
            viewModel.onPrevChapterClick()
        }
        binding.layoutNext.withDebounceClick {
            trackContentClick("下一章")
            viewModel.onNextChapterClick()
        }
        binding.layoutBook.withDebounceClick {
            trackContentClick("返回原书")
            ITts.insOrNull()?.savePlaybackProgress(reason = "goto_book")
            // Book detail, ui state, live playback info and the shelf entry are all read before
            // leaving, so the reader opens at the chapter being played.
            val bookDetailData = viewModel.buildCurrentDetailData()
            val state = viewModel.uiState.value
            val currentPlaybackInfo = ITts.insOrNull()?.playbackInfoLiveData?.value
            val shelfBookItem = IBookShelf.insOrNull()?.getBookItem(argBookId)
            // First positive match wins: live playback chapter of this same book, then the ui
            // state chapter, then the shelf reading chapter, else 0. Example: playback on chapter
            // 5 of this book gives 5 even if the shelf says 3; with 0 the "cid" key is left out.
            val targetChapterId = currentPlaybackInfo
                ?.takeIf { it.bookId == argBookId && it.chapterId > 0 }
                ?.chapterId
                ?: state?.chapterId?.takeIf { it > 0 }
                ?: shelfBookItem?.readChapId?.takeIf { it > 0 }
                ?: 0
            // For the same book, a blank trimmed playback position falls back to the shelf
            // position only; otherwise the shelf position is used, then the trimmed argument, and
            // null means no position extra is passed.
            val targetReadPosition = if (currentPlaybackInfo != null && currentPlaybackInfo.bookId == argBookId) {
                currentPlaybackInfo.readPosition
                    .trim()
                    .takeIf { it.isNotEmpty() }
                    ?: shelfBookItem?.readPosition
            } else {
                shelfBookItem?.readPosition?.takeIf { it.isNotBlank() }
                    ?: argReadPosition?.trim()?.takeIf { it.isNotEmpty() }
            }
            val bookPageBundle = Bundle()
            if (targetChapterId > 0) {
                bookPageBundle.putInt("cid", targetChapterId)
            }
            // Always set, so the reader can tell it was opened from this player.
            bookPageBundle.putBoolean("ext_tts_return_to_reader", true)
            if (targetReadPosition != null) {
                bookPageBundle.putString(ExtraKeys.readPositionKey, targetReadPosition)
            }
            ILog.i(
                TAG,
                "layoutBook goto reader, bookId=$argBookId, targetChapterId=$targetChapterId, " +
                    "playbackChapterId=${currentPlaybackInfo?.chapterId}, stateChapterId=${state?.chapterId}, " +
                    "readPosition=$targetReadPosition"
            )
            IReader.insOrNull()?.gotoBookBrowser(
                bookId = argBookId,
                source = viewModel.currentSource(),
                detail = bookDetailData,
                ext = bookPageBundle,
                isShortBook = bookDetailData?.isShortBook == true,
            )
            // finish runs after a 100 ms delay through MessageObserverHub, so the reader launch is
            // issued first.
            MessageObserverHub.postDelay(100) {
                finish()
            }
        }
        binding.tvRecommendMore.withDebounceClick {
            trackRecommendMoreClick()
            openRecommendMorePage()
        }
        binding.layoutPlay.withDebounceClick {
            // A manual tap ends any pending Wi-Fi auto-play wait, so a later Wi-Fi change cannot
            // start playback again on its own.
            unregisterWifiAutoPlayCallback()
            trackContentClick(
                if (viewModel.uiState.value?.playState == TtsPlayState.PLAYING) {
                    "暂停"
                } else {
                    "播放"
                }
            )
            viewModel.onPlayClick()
        }
        binding.tvNonVipTip.withDebounceClick {
            val state = viewModel.uiState.value
            // Checked only for the tracking flag; a null result counts as not unlocked.
            val hasRight = TtsChapterAssetManager.canReadChapter(
                bookId = state?.bookId ?: 0,
                chapterId = state?.chapterId ?: 0
            )
            TtsPlayerTrackHelper.trackVipTipClick(
                trackable = this,
                state = state,
                isUnlock = hasRight == true,
                chapterTitle = resolveTrackChapterTitle()
            )
            // The cashier gets the state ids when they are positive, otherwise the argument ids; a
            // blank entry becomes "tts_player". The `== true` turns a missing ITts into
            // handled=false.
            val handled = ITts.insOrNull()?.showTtsCashier(
                TtsCashierIntent(
                    bookId = state?.bookId?.takeIf { it > 0 } ?: argBookId,
                    chapterId = state?.chapterId?.takeIf { it > 0 } ?: argChapterId,
                    source = viewModel.currentSource().ifBlank { argSource },
                    entry = argEntry.ifBlank { "tts_player" },
                    trigger = "tts_player_non_vip_tip_click",
                    context = activity
                )
            ) == true
            ILog.i(
                TAG,
                "tvNonVipTip click handled=$handled, bookId=${state?.bookId ?: argBookId}, chapterId=${state?.chapterId ?: argChapterId}, entry=$argEntry, source=${viewModel.currentSource().ifBlank { argSource }}"
            )
        }
    }

    private fun registerWifiAutoPlayCallback() {
        // Guarding on the flag keeps the same callback object from being registered twice.
        if (wifiAutoPlayCallbackRegistered) {
            return
        }
        val context = AppContext.context ?: return
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return
        // Failures are logged and the flag stays false, so the next sync tries again.
        runCatching {
            connectivityManager.registerDefaultNetworkCallback(wifiAutoPlayCallback)
        }.onSuccess {
            wifiAutoPlayCallbackRegistered = true
            ILog.i(TAG, "registerWifiAutoPlayCallback success")
        }.onFailure { throwable ->
            ILog.e(TAG, "registerWifiAutoPlayCallback error", throwable)
        }
    }

    private fun unregisterWifiAutoPlayCallback() {
        if (!wifiAutoPlayCallbackRegistered) {
            return
        }
        // The flag is cleared on every path, including missing context, missing service or an
        // unregister that throws, so a later register is never blocked by a stale flag.
        val context = AppContext.context ?: run {
            wifiAutoPlayCallbackRegistered = false
            return
        }
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: run {
            wifiAutoPlayCallbackRegistered = false
            return
        }
        runCatching {
            connectivityManager.unregisterNetworkCallback(wifiAutoPlayCallback)
        }.onFailure { throwable ->
            ILog.e(TAG, "unregisterWifiAutoPlayCallback error", throwable)
        }
        wifiAutoPlayCallbackRegistered = false
    }

    /**
     * Three outcomes: the view model no longer wants Wi-Fi auto-play, so the wait is dropped;
     * Wi-Fi is already up, so playback starts now; otherwise the toast may show, the view model is
     * told it is waiting and the callback is registered.
     */
    private fun syncEntryWifiAutoPlay() {
        if (!viewModel.shouldObserveWifiAutoPlay()) {
            unregisterWifiAutoPlayCallback()
            return
        }
        if (isWifiConnected()) {
            unregisterWifiAutoPlayCallback()
            viewModel.tryStartEntryAutoPlay("page_resume")
            return
        }
        maybeShowReaderEntryMobileDataToast()
        viewModel.onWifiAutoPlayWaiting("page_resume_not_wifi")
        registerWifiAutoPlayCallback()
    }

    private fun handleWifiAutoPlay(reason: String) {
        // Without a view the event is dropped; posting to the view moves the checks and the view
        // model call onto the main thread, because network callbacks arrive on another thread.
        val fragmentView = view ?: return
        fragmentView.post {
            // Rechecked inside the post because the fragment may have been detached or auto-play
            // cancelled between the event and this run.
            if (!isAdded || !viewModel.shouldObserveWifiAutoPlay()) {
                unregisterWifiAutoPlayCallback()
                return@post
            }
            // A non-Wi-Fi event keeps the callback registered so a later switch to Wi-Fi can still
            // trigger playback.
            if (!isWifiConnected()) {
                return@post
            }
            unregisterWifiAutoPlayCallback()
            viewModel.tryStartEntryAutoPlay(reason)
        }
    }

    /**
     * Only these two exact entry strings count as reader-menu entries; other entries never see the
     * mobile-data toast.
     */
    private fun isReaderMenuEntry(entry: String): Boolean {
        return entry == "reader_menu" || entry == "short_reader_menu"
    }

    private fun maybeShowReaderEntryMobileDataToast() {
        // Shown once per binding, only for reader-menu entries, when auto-play waits because Wi-Fi
        // is missing.
        if (hasShownReaderEntryMobileDataToast || !isReaderMenuEntry(argEntry)) {
            return
        }
        hasShownReaderEntryMobileDataToast = true
        ILog.i(
            TAG,
            "show mobile data auto play paused toast, entry=$argEntry, source=$argSource"
        )
        ToastUtils.centerShow(getString(StringIds.mobileDataAutoPlayPaused))
    }

    private fun maybeHandleCashierDialogOnEnter() {
        // Runs only when the launch asked for it, and the shared flag then blocks both this and
        // the trial-blocked cashier until the next rebinding.
        if (!argShowCashierDialogOnEnter || hasConsumedCashierDialogOnEnter) {
            return
        }
        hasConsumedCashierDialogOnEnter = true
        val handled = ITts.insOrNull()?.showTtsCashier(
            TtsCashierIntent(
                bookId = argBookId,
                chapterId = argChapterId,
                source = argSource,
                entry = argEntry,
                trigger = "tts_player_trial_end_enter",
                context = activity
            )
        ) == true
        ILog.i(
            TAG,
            "maybeHandleCashierDialogOnEnter handled=$handled, bookId=$argBookId, chapterId=$argChapterId, entry=$argEntry, source=$argSource"
        )
    }

    private fun maybeHandleTrialBlockedCashier() {
        // When the shared flag is already set the pending request is left uncleared; otherwise it
        // is cleared before the cashier opens so a later resume does not repeat it.
        if (viewModel.pendingTrialBlockedCashier.value != true || hasConsumedCashierDialogOnEnter) {
            return
        }
        viewModel.clearPendingTrialBlockedCashier()
        hasConsumedCashierDialogOnEnter = true
        val state = viewModel.uiState.value
        // Uses the state ids whenever a state exists, and the argument ids only when the state is
        // null.
        val targetBookId = state?.bookId ?: argBookId
        val targetChapterId = state?.chapterId ?: argChapterId
        val handled = ITts.insOrNull()?.showTtsCashier(
            TtsCashierIntent(
                bookId = targetBookId,
                chapterId = targetChapterId,
                source = argSource,
                entry = argEntry,
                trigger = "tts_player_trial_blocked_resume",
                context = activity
            )
        ) == true
        ILog.i(
            TAG,
            "maybeHandleTrialBlockedCashier handled=$handled, bookId=${state?.bookId}, chapterId=${state?.chapterId}"
        )
    }

    private fun isWifiConnected(): Boolean {
        val context = AppContext.context ?: return false
        // Both checks must pass: a network must be available and its type must be Wi-Fi; without
        // an app context the answer is false.
        return context.isNetworkAvailable() &&
            NetworkUtil.getNetType(context) == NetworkType.TYPE_WIFI
    }

    internal fun render(state: TtsPlayerUiState) {
        // Every state emission can end the Wi-Fi wait once the view model stops asking for
        // auto-play.
        if (!viewModel.shouldObserveWifiAutoPlay()) {
            unregisterWifiAutoPlayCallback()
        }
        val safeBookName = state.bookName.orEmpty()
        val safeAuthorName = state.authorName.orEmpty()
        // Title fallback example: chapterId 4 with a blank title looks up findChapterTitle(3),
        // then the formatted "chapter 4" string; chapterId 0 with no title gives "" and the
        // chapter line is hidden.
        val safeChapterTitle = state.chapterTitle
            ?.takeIf { it.isNotBlank() }
            ?: viewModel.findChapterTitle(state.chapterId - 1)
            ?: if (state.chapterId > 0) getString(StringIds.chapterTitleFormat, state.chapterId) else ""
        renderStaticHeader(safeBookName, safeAuthorName)
        binding.tvChapter.text = safeChapterTitle
        binding.tvChapter.isVisible = safeChapterTitle.isNotBlank()
        binding.labelText7.text = TtsPlayerUiFormatter.formatPlaybackSpeed(state.playbackSpeed)
        binding.titleText.text = if (state.isInShelf) {
            getString(StringIds.inShelf)
        } else {
            getString(StringIds.addToShelf)
        }
        binding.iconView2.setImageResource(
            if (state.isInShelf) {
                ThemeResourceIds.icInShelf
            } else {
                ThemeResourceIds.icAddShelf
            }
        )
        // The add button is disabled and dimmed to 0.35 while the book is on the shelf or being
        // added; prev and next use the same dimming when they cannot play.
        binding.layoutAdd.isEnabled = !state.isInShelf && !state.isAddingShelf
        binding.layoutAdd.alpha = if (state.isInShelf || state.isAddingShelf) 0.35f else 1f
        binding.layoutPrev.alpha = if (state.canPlayPrev) 1f else 0.35f
        binding.layoutPrev.isEnabled = state.canPlayPrev
        binding.layoutNext.alpha = if (state.canPlayNext) 1f else 0.35f
        binding.layoutNext.isEnabled = state.canPlayNext
        binding.progressView.bindState(
            currentPositionMs = state.currentPositionMs,
            durationMs = state.durationMs,
            isDownloading = state.isDownloading,
            downloadProgressPercent = state.downloadProgressPercent
        )
        renderPlayButton(state)
        binding.layoutPrev.setImageResource(ThemeResourceIds.icPrevChapter)
        binding.layoutNext.setImageResource(ThemeResourceIds.icNextChapter)
        // The loading hint is always cleared and hidden here; the play button spinner shows
        // loading instead.
        binding.tvLoadingHint.isVisible = false
        binding.tvLoadingHint.text = ""
        val showNonVipTip = viewModel.shouldShowNonVipTip()
        binding.tvNonVipTip.isVisible = showNonVipTip
        if (showNonVipTip) {
            // The tip text switches to the trial-ended wording when the view model says so for
            // this book and chapter; its exposure is reported at most once per chapter change.
            val showTrialEndedTip = viewModel.shouldShowTrialEndedVipTip(state.bookId, state.chapterId)
            binding.labelText4.text = getString(
                if (showTrialEndedTip) {
                    StringIds.trialEndedVipTip
                } else {
                    StringIds.nonVipTip
                }
            )
            reportVipTipExposeIfNeeded(state)
        }
        // Both the sharp cover and the blurred background load only when the URL differs from the
        // last one rendered.
        if (lastCoverUrl != state.coverUrl) {
            lastCoverUrl = state.coverUrl
            loadCover(binding.ivBookCover, state.coverUrl)
            loadBlurCover(state.coverUrl)
        }
    }

    private fun loadCover(imageView: ImageView, coverUrl: String?) {
        // Placeholder and error both use the cover placeholder, so a null or failed URL still
        // shows a cover.
        imageView.loadImage(coverUrl) {
            placeholder(DrawableIds.coverPlaceholder)
            error(DrawableIds.coverPlaceholder)
        }
    }

    private fun loadBlurCover(coverUrl: String?) {
        // A null or blank URL leaves the blurred background as it was.
        if (coverUrl.isNullOrBlank()) {
            return
        }
        Glide.with(this)
            .asBitmap()
            .load(coverUrl)
            .into(object : CustomTarget<Bitmap>() {
                // Nothing is cleared here because the bitmap is never kept in this target; the
                // blurred copy is what the background holds.
                override fun onLoadCleared(placeholder: Drawable?) = Unit

                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    if (bitmap.isRecycled) {
                        return
                    }
                    // Blurring runs on the Default dispatcher; the result is set through
                    // `_binding` so nothing happens if the view was destroyed meanwhile.
                    lifecycleScope.launch {
                        val blurred = withContext(Dispatchers.Default) { blurBitmap(bitmap) } ?: return@launch
                        _binding?.labelText6?.background = BitmapDrawable(resources, blurred)
                    }
                }
            })
    }

    // 缩小后做模糊处理，失败时返回 null
    internal fun blurBitmap(originalBitmap: Bitmap): Bitmap? {
        // Stays null on any failure, so callers skip setting the background.
        var blurBitmap: Bitmap? = null
        try {
            val baos = ByteArrayOutputStream()
            // The bitmap is copied through a PNG byte stream so it can be decoded again with a
            // sample size.
            originalBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos)
            val isBm = ByteArrayInputStream(baos.toByteArray())
            val options = BitmapFactory.Options().apply {
                // Decodes at a quarter of each side, for example 400x600 becomes 100x150, so the
                // blur works on one sixteenth of the pixels.
                inSampleSize = 4 //缩小图片
            }
            val bitmap = BitmapFactory.decodeStream(isBm, null, options) ?: return null
            try {
                // A blur failure is logged and leaves null, while the downsampled copy is still
                // recycled below.
                blurBitmap = Util.blur(bitmap, 80, 20, true)
            } catch (e: Exception) {
                ILog.e(TAG, "blurBitmap failed", e)
            }
            // The downsampled copy is recycled after the blur call; the original bitmap belongs to
            // the image loader and is not touched.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        } catch (e: Exception) {
            ILog.e(TAG, "blurBitmap error", e)
        }
        return blurBitmap
    }

    private fun renderStaticHeader(bookName: String, authorName: String) {
        val hasBookName = bookName.isNotBlank()
        val shouldShowBookName = hasBookName
        // The name is rewritten only when its text or visibility changed, which avoids resetting
        // the selected TextView on every state emission.
        if (lastRenderedBookName != bookName || binding.tvBookName.isVisible != shouldShowBookName) {
            binding.tvBookName.text = bookName
            binding.tvBookName.isVisible = hasBookName
            lastRenderedBookName = bookName
        }
        val hasAuthorName = authorName.isNotBlank()
        val shouldShowAuthorName = hasAuthorName
        // The author line uses the same skip rule and returns early when nothing changed.
        if (lastRenderedAuthorName == authorName && binding.tvAuthor.isVisible == shouldShowAuthorName) {
            return
        }
        binding.tvAuthor.text = authorName
        binding.tvAuthor.isVisible = hasAuthorName
        lastRenderedAuthorName = authorName
    }

    private fun renderPlayButton(state: TtsPlayerUiState) {
        // Loading covers downloading, loading book detail and PREPARING; during it the button is
        // disabled and the icon is replaced by the spinning loader.
        val isLoading = state.isDownloading || state.isLoadingBookDetail || state.playState == TtsPlayState.PREPARING
        binding.layoutPlay.isEnabled = !isLoading
        binding.ivPlayIcon.isVisible = !isLoading
        binding.ivPlayIcon.setImageResource(
            when (state.playState) {
                // Only PLAYING shows the pause icon; every other state, including PAUSED and
                // COMPLETED, shows play.
                com.torbedor.readnovel.tts.api.TtsPlayState.PLAYING -> ThemeResourceIds.icPause
                else -> ThemeResourceIds.icPlay
            }
        )
        binding.ivPlayLoading.isVisible = isLoading
        if (isLoading) {
            startPlayLoadingAnimator()
        } else {
            stopPlayLoadingAnimator()
        }
    }

    private fun startPlayLoadingAnimator() {
        // Does nothing without a view; an existing animator is started or resumed instead of
        // creating a second one on the same view.
        val target = _binding?.ivPlayLoading ?: return
        val existingAnimator = playLoadingAnimator
        if (existingAnimator != null) {
            if (!existingAnimator.isStarted) {
                existingAnimator.start()
            } else if (existingAnimator.isPaused) {
                existingAnimator.resume()
            }
            return
        }
        // One full 0 to 360 degree turn every 900 ms, repeated forever at constant speed until
        // stopPlayLoadingAnimator cancels it.
        playLoadingAnimator = ObjectAnimator.ofFloat(target, View.ROTATION, 0f, 360f).apply {
            duration = 900L
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }.also { it.start() }
    }

    private fun stopPlayLoadingAnimator() {
        // Cancelling and dropping the animator releases its view reference, and the rotation is
        // reset so the loader does not stay tilted.
        playLoadingAnimator?.cancel()
        playLoadingAnimator = null
        _binding?.ivPlayLoading?.rotation = 0f
    }

    internal fun renderRecommendSection(recommendBooks: List<RecommendBean>) {
        currentRecommendBooks = recommendBooks
        // Clearing the keys lets books in the new list be reported as exposed again.
        exposedRecommendBookKeys.clear()
        binding.layoutRecommendContainer.isVisible = recommendBooks.isNotEmpty()
        // The slide-more item and the whole section appear only for a non-empty list.
        binding.viewRecommendBooks.bindData(
            data = recommendBooks.map(RecommendBean::asTtsRecommendChannelBook),
            showSlideMore = recommendBooks.isNotEmpty()
        )
    }

    private fun onRecommendBookExposed(exposeView: View, exposeSource: ExposedSource) {
        // Exposure counts only while the page is resumed and the item has a non-empty visible
        // area.
        if (!isResumed) {
            return
        }
        val itemVisibleRect = ListItemExposeHelper.copyItemVisibleRect(exposeView)
        if (itemVisibleRect.width() == 0 || itemVisibleRect.height() == 0) {
            return
        }
        val groupVisibleRect = ListItemExposeHelper.copyItemVisibleRect(binding.viewRecommendBooks)
        val itemLocationRect = ListItemExposeHelper.copyItemLocationRect(exposeView)
        // The helper decides from the group's visible area, the item's visible area and its
        // location whether more than half the item shows; otherwise nothing is reported.
        if (!ListItemExposeHelper.isItemVisibleAreaOverHalf(
                groupVisibleRect,
                itemVisibleRect,
                itemLocationRect
            )
        ) {
            return
        }
        val view = UITrack.getUiTrack(exposeView) ?: return
        val trackable = view.trackable ?: return
        // Non-forced sources skip items already marked exposed; forced sources report again.
        if (!exposeSource.isForce && trackable.isExposed) {
            return
        }
        // Only ChannelBook trackables with a positive bookId that is also in currentRecommendBooks
        // are reported.
        val bookId = (trackable as? ChannelBook)?.bookId ?: 0
        if (bookId <= 0) {
            return
        }
        val recommendBean = currentRecommendBooks.firstOrNull { it.bookId == bookId } ?: return
        // Key example: bookId 123 with recommendRequestId "r1" gives "123_r1"; a null request id
        // falls back to algorithmId, or to "" giving "123_".
        val exposeKey = buildString {
            append(bookId)
            append('_')
            append(recommendBean.recommendRequestId ?: recommendBean.algorithmId.orEmpty())
        }
        // Because of short-circuiting, forced reports skip the set entirely and do not add their
        // key.
        if (!exposeSource.isForce && !exposedRecommendBookKeys.add(exposeKey)) {
            return
        }
        TtsPlayerTrackHelper.trackRecommendBookExpose(
            trackable = this,
            state = viewModel.uiState.value,
            recommendBook = recommendBean,
            chapterTitle = resolveTrackChapterTitle()
        )
        // Both the bean and the trackable are marked, so later non-forced passes stop at the
        // isExposed check.
        recommendBean.isExposed = true
        trackable.isExposed = true
    }

    private fun openRecommendBook(book: RecommendBean) {
        // The click is tracked before any checks, so it is recorded even when ITts is missing or
        // the bookId is not positive.
        trackRecommendBookClick(book)
        val tts = ITts.insOrNull() ?: return
        if (book.bookId <= 0) {
            return
        }
        // Books not available for listening open in the reader instead of the player.
        if (!book.listenAvailable) {
            IReader.insOrNull()?.gotoBookBrowserWithAnim(
                bookId = book.bookId,
                source = "tts_recommend_dialog",
                isShortBook = book.shortStory()
            )
            return
        }
        val shelfBookItem = IBookShelf.insOrNull()?.getBookItem(book.bookId)
        // Starts the player at the shelf reading chapter if positive, else chapter 1, with the
        // trimmed shelf position and blank strings turned into null.
        tts.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = book.bookId,
                chapterId = shelfBookItem?.readChapId?.takeIf { it > 0 } ?: 1,
                source = "book_tts",
                entry = "tts_recommend",
                explicitReadPosition = shelfBookItem?.readPosition?.trim()?.takeIf { it.isNotEmpty() },
                chapterTitle = shelfBookItem?.readChapName?.takeIf { it.isNotBlank() },
                bookName = book.displayBookName?.takeIf { it.isNotBlank() },
                coverUrl = book.bookCoverUrl?.takeIf { it.isNotBlank() },
                isShortBook = book.shortStory(),
                context = activity
            )
        )
    }

    private fun openRecommendMorePage() {
        // Falls back to the argument book id; nothing opens without a positive id or an attached
        // activity.
        val bookId = viewModel.uiState.value?.bookId?.takeIf { it > 0 } ?: argBookId
        val hostActivity = activity
        if (bookId <= 0 || hostActivity == null) {
            return
        }
        TtsRecommendMoreActivity.start(hostActivity, bookId)
    }

    private fun trackContentClick(clickArea: String) {
        TtsPlayerTrackHelper.trackContentClick(
            trackable = this,
            state = viewModel.uiState.value,
            clickArea = clickArea,
            chapterTitle = resolveTrackChapterTitle()
        )
    }

    private fun trackRecommendBookClick(book: RecommendBean) {
        TtsPlayerTrackHelper.trackRecommendBookClick(
            trackable = this,
            state = viewModel.uiState.value,
            recommendBook = book,
            chapterTitle = resolveTrackChapterTitle()
        )
    }

    private fun trackRecommendMoreClick() {
        // Only the first recommended book supplies the request id, preferring requestId and then
        // recommendRequestId, both ignored when blank.
        val recommendBean = currentRecommendBooks.firstOrNull()
        TtsPlayerTrackHelper.trackRecommendMoreClick(
            trackable = this,
            state = viewModel.uiState.value,
            chapterTitle = resolveTrackChapterTitle(),
            recommendRequestId = recommendBean?.requestId?.takeIf { it.isNotBlank() }
                ?: recommendBean?.recommendRequestId?.takeIf { it.isNotBlank() }
        )
    }

    private fun reportVipTipExposeIfNeeded(state: TtsPlayerUiState) {
        // Reports once per chapter change; rendering the same chapter again sends nothing.
        if (state.chapterId == lastVipTipExposeChapterId) {
            return
        }
        val hasRight = TtsChapterAssetManager.canReadChapter(
            bookId = state.bookId,
            chapterId = state.chapterId
        ) == true
        TtsPlayerTrackHelper.trackVipTipExpose(
            trackable = this,
            state = state,
            isUnlock = hasRight,
            chapterTitle = resolveTrackChapterTitle()
        )
        lastVipTipExposeChapterId = state.chapterId
    }

    /**
     * Same title order as the tracking needs: state title, then findChapterTitle(chapterId - 1),
     * then the chapter title argument, skipping blanks; a null state looks up index -1.
     */
    private fun resolveTrackChapterTitle(): String? {
        val state = viewModel.uiState.value
        return state?.chapterTitle
            ?.takeIf { !it.isNullOrBlank() }
            ?: viewModel.findChapterTitle(((state?.chapterId ?: 0) - 1))
            ?.takeIf { !it.isNullOrBlank() }
            ?: argChapterTitle?.takeIf { !it.isNullOrBlank() }
    }

    private fun showSpeedDialog() {
        val state = viewModel.uiState.value
        // currentSpeed is captured when the dialog opens, and a missing state counts as 1.0.
        val currentSpeed = state?.playbackSpeed ?: 1f
        TtsPlayerSpeedDialog.show(
            fragmentManager = childFragmentManager,
            currentSpeed = currentSpeed,
            speeds = viewModel.playbackSpeeds(),
            onSpeedSelected = { selectedSpeed ->
                val normalizedSelectedSpeed = selectedSpeed.toFloat()
                if (abs(normalizedSelectedSpeed - currentSpeed) >= 0.01f) {
                    TtsPlayerTrackHelper.trackSpeedChange(
                        trackable = this,
                        state = viewModel.uiState.value,
                        beforeSpeed = currentSpeed,
                        afterSpeed = normalizedSelectedSpeed,
                        chapterTitle = resolveTrackChapterTitle()
                    )
                    TtsPlayerTrackHelper.trackContentSpeedClick(
                        trackable = this,
                        state = viewModel.uiState.value,
                        clickArea = TtsPlayerUiFormatter.formatPlaybackSpeed(normalizedSelectedSpeed),
                        chapterTitle = resolveTrackChapterTitle()
                    )
                    // ITts is told about the new speed only when the view model accepts it.
                    if (viewModel.onPlaybackSpeedSelected(normalizedSelectedSpeed)) {
                        ITts.insOrNull()?.onTtsPlaybackSpeedChanged(normalizedSelectedSpeed)
                    }
                }
            }
        )
    }

    /**
     * Each getter reads the current arguments on every call, so after onReaderEntryReplay they all
     * return the new values; missing values give 0, "", false or null.
     */
    private val argBookId: Int
        get() = arguments?.getInt(ARG_BOOK_ID, 0) ?: 0

    private val argShowCashierDialogOnEnter: Boolean
        get() = arguments?.getBoolean(ARG_SHOW_CASHIER_DIALOG_ON_ENTER, false) ?: false

    private val argChapterId: Int
        get() = arguments?.getInt(ARG_CHAPTER_ID, 0) ?: 0

    private val argSource: String
        get() = arguments?.getString(ARG_SOURCE).orEmpty()

    private val argEntry: String
        get() = arguments?.getString(ARG_ENTRY).orEmpty()

    private val argDetail: BookDetailData?
        get() = arguments?.let { BundleCompat.getParcelable(it, ARG_DETAIL, BookDetailData::class.java) }

    private val argChapterTitle: String?
        get() = arguments?.getString(ARG_CHAPTER_TITLE)

    private val argBookName: String?
        get() = arguments?.getString(ARG_BOOK_NAME)

    private val argReadPosition: String?
        get() = arguments?.getString(ARG_READ_POSITION)

    private val argStartPositionMs: Int
        get() = arguments?.getInt(ARG_START_POSITION_MS, 0) ?: 0
}
