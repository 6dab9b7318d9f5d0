package com.torbedor.eva.readUI.shortbook

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.ad.ReadInsertInterstitialShowHelper
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.impl.ReaderTtsEngineRegistrar
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.shortbook.presenter.ShortBookBrowserPresenter
import com.torbedor.eva.readUI.ui.chap.UIChapListManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookBrowserBinding
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import app.resources.StringIds
import app.runtime.ViewUtils
import tracking.SkippedTrackPage
import org.json.JSONObject

class ShortBookBrowserFragment : AbsBaseBookFragment<ShortBookBrowserPresenter>(), ITrackPage,
    ITrackable, BookCommonHandler, SkippedTrackPage {
    /**
     * Drives both footer/body visibility and whether a chapter change may show an interstitial.
     */
    private var isFold: Boolean = false

    private var binding: LayoutShortBookBrowserBinding? = null
    private var ttsProgressSyncManager: TtsProgressSyncManager? = null

    companion object {
        private fun createUiChapListManager(fragment: ShortBookBrowserFragment): UIChapListManager {
            // Throws if the fragment is not attached to an activity.
            val activity = fragment.requireActivity()
            return UIChapListManager(activity)
        }

    }

    private val bookBrowserPresenter: ShortBookBrowserPresenter = ShortBookBrowserPresenter(this)
    private var argSource: String = ""

    private fun trackReaderActivityFloatClick(data: BookBrowserViewModel.ReaderOperateEventConfig) {
        // Same window fields as the exposure event, but sent as "click_window" with content
        // "lottery"; the close handler differs only in content "close".
        doTrackEvent(
            "click_window",
            JSONObject().apply {
                putIfAbsent("window_name", "lottery_entry_float")
                putIfAbsent("window_type", "悬浮窗")
                putIfAbsent("window_id", "lottery_entry_float")
                putIfAbsent("ad_source_name", data.name)
                putIfAbsent("content", "lottery")
            }
        )
    }

    private fun trackReaderActivityFloatClose(data: BookBrowserViewModel.ReaderOperateEventConfig) {
        doTrackEvent(
            "click_window",
            JSONObject().apply {
                putIfAbsent("window_name", "lottery_entry_float")
                putIfAbsent("window_type", "悬浮窗")
                putIfAbsent("window_id", "lottery_entry_float")
                putIfAbsent("ad_source_name", data.name)
                putIfAbsent("content", "close")
            }
        )
    }

    private fun trackReaderActivityFloatExpose(data: BookBrowserViewModel.ReaderOperateEventConfig) {
        // Exposure carries no content field and is sent as "pop_window".
        val mapList = JSONObject().apply {
            putIfAbsent("window_name", "lottery_entry_float")
            putIfAbsent("window_type", "悬浮窗")
            putIfAbsent("window_id", "lottery_entry_float")
            putIfAbsent("ad_source_name", data.name)
        }
        doTrackEvent("pop_window", mapList)
    }

    /**
     * 切章时尝试展示阅读插屏，折叠、付费页或未在父容器中选中时跳过。
     */
    private fun tryShowReadInsertInterstitialOnChapterChange(
        oldChapterIndex: Int,
        newChapterIndex: Int
    ) {
        // An old index of -1 or an unchanged index is not treated as a chapter switch, so no
        // interstitial is attempted.
        if (
            oldChapterIndex == -1 || oldChapterIndex == newChapterIndex
        ) {
            ILog.i(
                "SBB_F",
                "skip read_insert show, oldChapterIndex:${oldChapterIndex}, newChapterIndex:${newChapterIndex}"
            )
            return
        }
        // A folded view also skips the interstitial even when the chapter changed.
        if (isFold) {
            ILog.i("SBB_F", "skip read_insert show, reason=isFold, chapter:${newChapterIndex}")
            return
        }
        if (isFeePage()) {
            ILog.i("SBB_F", "skip read_insert show, reason=fee_page, chapter:${newChapterIndex}")
            return
        }
        if (!isSelectedInParent()) {
            ILog.i(
                "SBB_F",
                "skip read_insert show, reason=not_selected_in_parent, chapter:${newChapterIndex}"
            )
            return
        }
        // isNextChapter is always true, whichever direction the index moved.
        ReadInsertInterstitialShowHelper.tryShowOnChapterChange(
            context = activity,
            isNextChapter = true,
            logTag = "short_reader_onChapterChange"
        )
    }

    private fun updateAdTheme(bean: ThemeBean?) {
        // A null theme leaves the ad theme unchanged.
        if (bean == null) return
        bookBrowserPresenter.shortBookAdPresenter.onThemeChange(bean)
    }

    private fun updateViewFoldStatus() {
        // Does nothing before the binding is set or after it is cleared.
        val bindingLocal = binding ?: return
        /**
         * 根据折叠状态切换视图显隐和按钮文字
         */
        if (isFold) {
            bindingLocal.footerView.visibility = View.VISIBLE
            bindingLocal.textView.text = bindingLocal.root.context.getString(StringIds.foldedLabel)
            bindingLocal.bodyView.visibility = View.VISIBLE
        } else {
            bindingLocal.footerView.visibility = View.GONE
            bindingLocal.textView.text = bindingLocal.root.context.getString(StringIds.unfoldedLabel)
            bindingLocal.bodyView.visibility = View.GONE
        }
        // Runs after both branches so the float arrow follows the new fold state.
        updateBookFloatArrow()
    }

    fun addBookView(parent: ViewGroup) {
        val layoutInflater = LayoutInflater.from(context)
        // Passing null as the saved state gives a fresh view each call; nothing is added when it
        // returns null.
        val view: View? = super.onCreateView(layoutInflater, parent, null)
        view?.let {
            val recyclerView = containerFrag?.binding?.pageRecyclerView
            // Height follows the page RecyclerView when present; otherwise screen height is used,
            // which then requires a parent fragment.
            val screenHeight = if (recyclerView != null) {
                recyclerView.height
            } else {
                ViewUtils.getScreenHeight(parentFragment!!.context)
            }
            it.layoutParams = FrameLayout.LayoutParams(
                /* width = */ FrameLayout.LayoutParams.MATCH_PARENT,
                /* height = */ screenHeight
            )
        }
        view?.let {
            // Index 0 puts this view under the parent's existing children, so it is drawn first.
            parent.addView(it, 0)
        }
    }

    override fun afterFragmentCreate() {
    }

    /**
     * 根据播放进度同步阅读进度与高亮
     */
    private fun syncTtsPlaybackProgress(playbackInfo: TtsPlaybackInfo) {
        val manager = ttsProgressSyncManager ?: return
        val engine = ITts.insOrNull() ?: return
        val activeBookId = engine.getCurrentPlayingBookId()
        val activeChapterId = engine.getCurrentPlayingChapterId()
        if (
            activeBookId == null ||
            activeChapterId == null ||
            activeBookId != playbackInfo.bookId ||
            activeChapterId != playbackInfo.chapterId
        ) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress skipped, playback engine inactive or not match, activeBookId=$activeBookId, activeChapterId=$activeChapterId, playbackBookId=${playbackInfo.bookId}, playbackChapterId=${playbackInfo.chapterId}, playState=${playbackInfo.playState}"
            )
            // Engine is idle or playing another book or chapter, so any sync session is dropped;
            // the chapter id is passed only when positive, otherwise null.
            clearTtsSyncSessionIfNeed(
                "playback_engine_inactive",
                playbackInfo.chapterId.takeIf { it > 0 }
            )
            return
        }
        // IDLE, COMPLETED and ERROR end the session; the reason string carries the lowercased
        // state name, e.g. "playback_state_error".
        if (
            playbackInfo.playState == TtsPlayState.IDLE ||
            playbackInfo.playState == TtsPlayState.COMPLETED ||
            playbackInfo.playState == TtsPlayState.ERROR
        ) {
            clearTtsSyncSessionIfNeed("playback_state_${playbackInfo.playState.name.lowercase()}")
            return
        }
        // Playback of another book, or a non-positive chapter id, must not move this reader's
        // progress or highlight.
        if (playbackInfo.bookId != mBookId || playbackInfo.chapterId <= 0) {
            clearTtsSyncSessionIfNeed("playback_not_match_current_book")
            return
        }
        val chapterContent = engine.getCachedTtsChapterContent(
            playbackInfo.bookId,
            playbackInfo.chapterId
        )
        // A missing cached chapter is treated as an empty text map, so both cases clear the
        // session for this chapter.
        val txtMap = chapterContent?.txtMap.orEmpty()
        if (txtMap.isEmpty()) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress skipped, txtMap empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
            )
            clearTtsSyncSessionIfNeed("txt_map_empty", playbackInfo.chapterId)
            return
        }
        val chapterBookmarkPosition = core.createPosition(playbackInfo.chapterId, 0, false)
        ILog.i(
            "SBB_F",
            "[TTS_SYNC] syncTtsPlaybackProgress start, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}, txtMapSize=${txtMap.size}"
        )
        // Export and progress lookup need a session for this book and chapter, so a failed setup
        // stops here.
        val sessionReady = manager.ensurePlaybackSession(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId,
            chapterBookmarkPosition = chapterBookmarkPosition,
            txtMap = txtMap,
            currentPositionMs = playbackInfo.currentPositionMs
        )
        if (!sessionReady) {
            ILog.e(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress aborted, ensurePlaybackSession failed, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
            )
            return
        }

        val snapshot = manager.exportPlaybackSession(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId
        )
        // A null snapshot is only logged; progress is still computed below, so highlight sync
        // continues without updating the registrar.
        if (snapshot == null) {
            ILog.e(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress snapshot empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}"
            )
        } else {
            ReaderTtsEngineRegistrar.updatePlaybackSession(snapshot)
        }

        val result = manager.onPlaybackProgress(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId,
            currentPositionMs = playbackInfo.currentPositionMs
        ) ?: run {
            ILog.e(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress result empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}"
            )
            return
        }

        // Blank read positions are not pushed to the engine; shouldUpdateHighlight is only logged
        // here.
        result.readPosition.takeIf { it.isNotBlank() }?.let { readPosition ->
            engine.updatePlaybackReadPosition(
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                readPosition = readPosition
            )
        }
        if (result.shouldUpdateHighlight) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress highlight updated, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, segmentIndex=${result.segmentIndex}, readPosition=${result.readPosition}"
            )
        }
    }

    /**
     * 听书暂停时，以阅读器当前进度更新续播位置
     */
    private fun syncPausedTtsResumeTargetFromReader(
        currentChapterId: Int,
        currentChapterTitle: String?,
        reason: String
    ) {
        val engine = ITts.insOrNull() ?: return
        val playbackInfo = engine.playbackInfoLiveData.value ?: return
        val floatPlaybackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        // Only a paused session of this same book takes its resume target from the reader.
        if (
            playbackInfo.playState != TtsPlayState.PAUSED ||
            playbackInfo.bookId != mBookId
        ) {
            return
        }
        // The float player must also show this book, or the resume target would move a session
        // that player is not showing.
        if (floatPlaybackInfo.bookId != mBookId) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncPausedTtsResumeTargetFromReader skipped, float playback book mismatch, reason=$reason, readerBookId=$mBookId, floatPlaybackBookId=${floatPlaybackInfo.bookId}, playbackBookId=${playbackInfo.bookId}"
            )
            return
        }
        val bookItem = IBookShelf.insOrNull()?.getBookItem(mBookId)
        // The shelf record is preferred; the in-memory book item is the fallback. Both are
        // trimmed, and an empty result counts as absent.
        val latestReadPosition = bookItem?.readPosition
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: mBook?.bookItem?.mReadPosition
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        if (latestReadPosition.isNullOrEmpty()) {
            ILog.i(
                "SBB_F",
                "[TTS_SYNC] syncPausedTtsResumeTargetFromReader skipped, empty readPosition, reason=$reason, bookId=$mBookId, currentChapterId=$currentChapterId"
            )
            return
        }
        // The shelf chapter id wins only when positive; otherwise the reader's current chapter is
        // used, and a non-positive result aborts.
        val newChapterId = bookItem?.readChapId?.takeIf { it > 0 } ?: currentChapterId
        if (newChapterId <= 0) {
            return
        }
        val newChapterTitle = bookItem?.readChapName
            ?.takeIf { it.isNotBlank() }
            ?: currentChapterTitle
        // Skips the engine calls when chapter and read position already match the paused session.
        if (
            playbackInfo.chapterId == newChapterId &&
            playbackInfo.readPosition == latestReadPosition
        ) {
            return
        }
        ILog.i(
            "SBB_F",
            "[TTS_SYNC] syncPausedTtsResumeTargetFromReader, reason=$reason, bookId=$mBookId, oldChapterId=${playbackInfo.chapterId}, newChapterId=${newChapterId}, readPosition=${latestReadPosition}"
        )
        engine.syncPlaybackSnapshot(
            bookId = mBookId,
            chapterId = newChapterId,
            bookName = viewModel?.bookDetail?.value?.book?.name
                ?: mBook?.bookItem?.mName,
            chapterTitle = newChapterTitle,
            authorName = viewModel?.bookDetail?.value?.book?.author?.name,
            coverPath = viewModel?.bookDetail?.value?.book?.cover
                ?: mBook?.bookItem?.mCoverPath,
            source = playbackInfo.source.ifBlank { argSource },
            isPlaying = true,
            forceUpdate = false,
        )
        // The read position is written after the snapshot, against the same chapter id.
        engine.updatePlaybackReadPosition(
            bookId = mBookId,
            chapterId = newChapterId,
            readPosition = latestReadPosition
        )
    }

}
