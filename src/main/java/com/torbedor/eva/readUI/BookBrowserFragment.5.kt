package com.torbedor.eva.readUI

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.AppContext
import com.google.gson.reflect.TypeToken
import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.impl.ReaderTtsEngineRegistrar
import com.torbedor.config.ReadCommonConfig
import com.torbedor.dialog.BalanceDetainmentDialog
import com.torbedor.dialog.data.BalanceDetainmentBean
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.TtsProgressSyncManager
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.ui.databinding.ToastBookBrowserRewardBinding
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import java.util.Locale

class BookBrowserFragment : AbsBaseBookFragment<BookBrowserPresenter>() {
    private var hasShownFeeDialogInRead = false// 记录当前是否已弹出阅读内弹窗

    private var readInsertFeePageShownChapter = -1
    internal var readInsertAwaitingFirstNormalPageChapter = -1
    internal var readInsertPendingChapter = -1
    internal var readInsertPendingPageIndex = -1

    private var ttsProgressSyncManager: TtsProgressSyncManager? = null

    private var argSource: String = ""
    private var argFirstRead = true


    internal fun resetReadInsertAfterFeeUnlockState(reason: String) {
        // Nothing to reset when every chapter marker is -1, which means unset.
        // readInsertPendingPageIndex is not part of this check but is cleared together with the
        // others.
        val hasReadInsertState =
            readInsertFeePageShownChapter != -1 || readInsertAwaitingFirstNormalPageChapter != -1 || readInsertPendingChapter != -1
        if (!hasReadInsertState) {
            return
        }
        ILog.i(
            "BB_F",
            "resetReadInsertAfterFeeUnlockState reason:$reason, feeShown:$readInsertFeePageShownChapter, awaiting:$readInsertAwaitingFirstNormalPageChapter, pendingChapter:$readInsertPendingChapter, pendingPage:$readInsertPendingPageIndex"
        )
        // All four markers go back to -1 together, so no partial read-insert state survives a fee
        // unlock.
        readInsertFeePageShownChapter = -1
        readInsertAwaitingFirstNormalPageChapter = -1
        readInsertPendingChapter = -1
        readInsertPendingPageIndex = -1
    }

    /**
     * 阅读奖励toast
     */
    private fun rewardToast(reward: Int) {
        // toast与布局
        val toast = Toast(AppContext.getContext())

        val rewardToastBinding =
            ToastBookBrowserRewardBinding.inflate(
                LayoutInflater.from(AppContext.getContext()),
                null,
                false
            )

        if (isDark()) {
            rewardToastBinding.rightIcon.setBackgroundResource(DrawableIds.rewardToastBgDark)
        } else {
            rewardToastBinding.rightIcon.setBackgroundResource(DrawableIds.rewardToastBgLight)
        }

        rewardToastBinding.messageText.text = rewardToastSpan(reward)

        // 设置toast布局
        toast.setView(rewardToastBinding.getRoot())

        toast.setGravity(Gravity.CENTER, 0, 0)
        // 显示toast（默认2000ms）
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * 奖励＋n toast文案render
     */
    private fun rewardToastSpan(count: Int): SpannableStringBuilder {
        // 创建两种不同大小的SizeSpan
        val sizeSpan16 = AbsoluteSizeSpan(20, true) // 20dp
        val sizeSpan12 = AbsoluteSizeSpan(16, true) // 16dp

        val boldSpan = StyleSpan(Typeface.BOLD)

        // The trailing space separates the number from the suffix; for example, a count of 5 gives
        // "+5 " with length 3, so the 20dp bold spans cover 0..3.
        val optionalId: String = "+" + count + " "
        val optionalIdBuilder = SpannableString(optionalId)
        optionalIdBuilder.setSpan(
            sizeSpan16,
            0,
            optionalId.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        optionalIdBuilder.setSpan(
            boldSpan,
            0,
            optionalId.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )


        // When the fragment has no context, the suffix is empty and its spans cover the
        // zero-length range 0..0, so only the "+n " part shows.
        val prefixId: String = context?.getString(StringIds.rewardToastSuffix) ?: ""
        val prefixIdBuilder = SpannableString(prefixId)
        prefixIdBuilder.setSpan(
            sizeSpan12,
            0,
            prefixId.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        prefixIdBuilder.setSpan(
            boldSpan,
            0,
            prefixId.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        val builder = SpannableStringBuilder()
        builder.append(optionalIdBuilder).append(prefixIdBuilder)

        return builder
    }


    /**
     * 是否需要显示书籍详情页
     */
    internal fun shouldShowDetailPage(): Boolean {
        // 先检查AB测试是否开启
        val iMain: IMain? = IMain.insOrNull()
        val isABTestEnabled = iMain?.readerBookDetailABTest()

        // A missing IMain (null) is treated the same as a disabled experiment.
        if (isABTestEnabled != true) {
            ILog.d("BB_F", "AB实验未开启，不显示详情页")
            return false
        }

        // 检查书籍详情数据是否为空
        val bookDetailData = viewModel?.bookDetail?.value

        if (bookDetailData == null) {
            ILog.d("BB_F", "书籍详情数据为空，不显示详情页")
            return false
        }
        // 设置详情页标志位
        mCore.setEnableInsertDetailPage(true)
        // 再检查是否第一次进入阅读器
        val shouldShow = argFirstRead
        ILog.d("BB_F", "shouldShow=${shouldShow}")
        return shouldShow
    }

    private fun reloadOriginChapterAsset(fragment: BookBrowserFragment, i: Int) {
        fragment.viewModel?.loadOriginChapterAssetIfNeed()
    }

    /**
     * 阅读内弹窗操作结算台
     * 满足条件则弹出弹窗
     * @return 是否弹起弹窗
     */
    private fun showBalanceDetainmentDialog(): Boolean {
        // The dialog is only considered while the core is initialised and the current page is the
        // HTML fee page.
        if (isCoreInited() && mCore.isHtmlFeePageCur()) {

            val dialogJson = ReadCommonConfig.getBalanceDetainmentDialogDataJson()
            val dialogData: BalanceDetainmentBean? =
                viewModel?.gson?.fromJson(dialogJson, object : TypeToken<BalanceDetainmentBean>() {}.type)

            // The dialog needs parsed config with a positive leftChapterNum, and it shows at most
            // once while the shown flag stays set.
            if (dialogData != null && dialogData.leftChapterNum > 0 && !hasShownFeeDialogInRead()) {

                // The flag is marked before showing, so a repeated call during the dialog's
                // appearance cannot open a second one.
                onFeeInReadDialogShown()

                BalanceDetainmentDialog.show(this, dialogData.leftChapterNum, dialogData.amount)
                return true
            }
        }

        return false
    }

    private fun syncEnglishTtsMode(bookInfo: BookInfo?) {
        // 根据书籍信息同步英文朗读模式
        val shouldEnable = ReadTtsManager.shouldShowTtsEntry(bookInfo)
        mCore.setEnableEnglishTTSMode(shouldEnable)
        ILog.i(
            "BB_F",
            "同步英文TTS模式，bookId=$mBookId, enable=$shouldEnable, supportTts=${bookInfo?.supportTts()}"
        )
    }

    /**
     * 当 TTS 处于暂停态时, 用 reader 当前页真实解析出的最新书签和章节状态
     * 覆盖播放层快照里可能滞后的恢复目标
     */
    internal fun syncPausedTtsResumeTargetFromReader(
        currentChapterId: Int,
        currentChapterTitle: String?,
        reason: String?
    ) {
        val iTts = ITts.insOrNull() ?: return
        val playbackInfo = iTts.playbackInfoLiveData.value ?: return
        // 用 FloatTts 的独立来源判断是否需要覆盖书签
        val floatPlaybackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        // 只处理暂停态且播放书与阅读器书一致的情况
        val shouldSync = playbackInfo.playState == TtsPlayState.PAUSED && playbackInfo.bookId == mBookId
        if (!shouldSync) {
            return
        }
        // 悬浮窗播放书必须与当前书一致
        // 否则不回写播放恢复目标
        if (floatPlaybackInfo.bookId != mBookId) {
            ILog.i(
                "BB_F",
                "[TTS_SYNC] syncPausedTtsResumeTargetFromReader skipped, float playback book mismatch, reason=$reason, readerBookId=$mBookId, floatPlaybackBookId=${floatPlaybackInfo.bookId}, playbackBookId=${playbackInfo.bookId}"
            )
            return
        }

        val readInfo = IBookShelf.insOrNull()?.getBookItem(mBookId)
        // Lookup order is the shelf record, then the in-memory book item. Blank or whitespace-only
        // values count as missing. With neither present, nothing is synced.
        val readPosition = readInfo?.readPosition
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?: run {
                mBook?.bookItem?.mReadPosition
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
            }
            ?: run {
                ILog.i(
                    "BB_F",
                    "[TTS_SYNC] syncPausedTtsResumeTargetFromReader skipped, empty readPosition, reason=$reason, bookId=$mBookId, currentChapterId=$currentChapterId"
                )
                return
            }
        // 优先使用书架记录的章节id, 否则使用当前章节id
        val newChapterId = readInfo?.readChapId?.takeIf { it > 0 } ?: currentChapterId
        // A non-positive chapter id is not a valid resume target, so nothing is written.
        if (newChapterId <= 0) return

        val newChapterTitle = readInfo?.readChapName?.takeIf { it.isNotBlank() }
            ?: currentChapterTitle
        // Skips writing when the snapshot already matches, which avoids redundant updates on every
        // page event.
        val isSame = playbackInfo.chapterId == newChapterId && playbackInfo.readPosition == readPosition
        if (isSame) {
            return
        }

        ILog.i(
            "BB_F",
            "[TTS_SYNC] syncPausedTtsResumeTargetFromReader, reason=$reason, bookId=$mBookId, oldChapterId=${playbackInfo.chapterId}, newChapterId=$newChapterId, readPosition=$readPosition"
        )
        // 同步恢复播放需要的完整快照
        iTts.syncPlaybackSnapshot(
            bookId = mBookId,
            chapterId = newChapterId,
            bookName = viewModel?.bookDetail?.value?.book?.name ?: mBook?.bookItem?.mName,
            chapterName = newChapterTitle,
            author = viewModel?.bookDetail?.value?.book?.author?.name,
            coverUrl = viewModel?.bookDetail?.value?.book?.cover ?: mBook?.bookItem?.mCoverPath,
            source = playbackInfo.source.ifBlank { argSource },
            isNetBook = false,
            isRefreshProgress = false
        )
        iTts.updatePlaybackReadPosition(
            bookId = mBookId,
            chapterId = newChapterId,
            readPosition = readPosition
        )
    }

    /**
     * 播放引擎运行中时
     * 持续把播放进度回写 reader
     */
    private fun syncTtsPlaybackProgress(playbackInfo: TtsPlaybackInfo) {
        val syncManager = ttsProgressSyncManager ?: return
        val iTts = ITts.insOrNull() ?: return
        // 进度回写只能基于 TTS 引擎当前真实激活的 book/chapter 判定
        val activeBookId = iTts.getCurrentPlayingBookId()
        val activeChapterId = iTts.getCurrentPlayingChapterId()
        // Progress is written back only when the engine reports non-null ids equal to this
        // playbackInfo's book and chapter. A stale snapshot from another chapter must not move the
        // reader.
        val isActivePlayback = activeBookId != null && activeChapterId != null &&
            activeBookId == playbackInfo.bookId &&
            activeChapterId == playbackInfo.chapterId
        // 非激活章节时直接终止
        if (!isActivePlayback) {
            ILog.i(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress skipped, playback engine inactive or not match, activeBookId=$activeBookId, activeChapterId=$activeChapterId, playbackBookId=${playbackInfo.bookId}, playbackChapterId=${playbackInfo.chapterId}, playState=${playbackInfo.playState}"
            )
            clearTtsSyncSessionIfNeed(
                reason = "playback_engine_inactive",
                chapterId = playbackInfo.chapterId.takeIf { it > 0 }
            )
            return
        }

        // 空闲、完成或出错时终止同步
        if (playbackInfo.playState == TtsPlayState.IDLE ||
            playbackInfo.playState == TtsPlayState.COMPLETED ||
            playbackInfo.playState == TtsPlayState.ERROR
        ) {
            // Builds the reason from the state name, for example "playback_state_completed".
            clearTtsSyncSessionIfNeed("playback_state_${playbackInfo.playState.name.lowercase(Locale.ROOT)}")
            return
        }

        // Playback for another book, or a non-positive chapter, cannot be mapped onto this reader.
        if (playbackInfo.bookId != mBookId || playbackInfo.chapterId <= 0) {
            clearTtsSyncSessionIfNeed("playback_not_match_current_book")
            return
        }

        // 同步进度使用缓存的章节 txtMap
        val txtMap = iTts.getCachedTtsChapterContent(playbackInfo.bookId, playbackInfo.chapterId)
            ?.txtMap
            .orEmpty()
        // Without the cached chapter text map, playback time cannot be mapped to text, so the
        // session for that chapter is dropped.
        if (txtMap.isEmpty()) {
            ILog.i(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress skipped, txtMap empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
            )
            clearTtsSyncSessionIfNeed(
                reason = "txt_map_empty",
                chapterId = playbackInfo.chapterId
            )
            return
        }

        // 以当前章生成的 readPosition 作为会话锚点
        val currentReadPosition = core.createPosition(
            playbackInfo.chapterId,
            0,
            false
        )
        ILog.i(
            "BB_F",
            "[TTS_SYNC] syncTtsPlaybackProgress start, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}, txtMapSize=${txtMap.size}"
        )

        // 确保当前章的播放会话已建立
        if (!syncManager.ensurePlaybackSession(
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                readPosition = currentReadPosition,
                txtMap = txtMap,
                playbackPositionMs = playbackInfo.currentPositionMs
            )
        ) {
            ILog.e(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress aborted, ensurePlaybackSession failed, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}"
            )
            return
        }

        // 会话建立后, 把导出的会话快照同步给阅读引擎
        val playbackSession = syncManager.exportPlaybackSession(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId
        )
        // A missing snapshot is only logged. Progress is still computed below, so the read
        // position can advance without an engine session update.
        if (playbackSession == null) {
            ILog.e(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress snapshot empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}"
            )
        } else {
            ReaderTtsEngineRegistrar.updatePlaybackSession(playbackSession)
        }

        // 结果包含 readPosition 与高亮信息
        val syncResult = syncManager.onPlaybackProgress(
            bookId = playbackInfo.bookId,
            chapterId = playbackInfo.chapterId,
            playbackPositionMs = playbackInfo.currentPositionMs
        )
        if (syncResult == null) {
            ILog.e(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress result empty, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, currentPositionMs=${playbackInfo.currentPositionMs}"
            )
            return
        }

        // A blank readPosition in the result never overwrites the stored position.
        val resolvedReadPosition = syncResult.readPosition?.takeIf { it.isNotBlank() }
        if (resolvedReadPosition != null) {
            iTts.updatePlaybackReadPosition(
                bookId = playbackInfo.bookId,
                chapterId = playbackInfo.chapterId,
                readPosition = resolvedReadPosition
            )
        }

        // The highlight itself is not applied here; this branch only logs that the result asked
        // for a highlight update.
        if (syncResult.shouldUpdateHighlight) {
            ILog.i(
                "BB_F",
                "[TTS_SYNC] syncTtsPlaybackProgress highlight updated, bookId=${playbackInfo.bookId}, chapterId=${playbackInfo.chapterId}, segmentIndex=${syncResult.segmentIndex}, readPosition=${syncResult.readPosition}"
            )
        }
    }
}
