package com.torbedor.eva.readUI.shortbook

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout
import com.torbedor.eva.readUI.ui.view.PageRecyclerView
import com.torbedor.eva.readUI.ui.view.TtsFloatPlayerView
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookContainerBinding
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.CancellableAnimator
import com.torbedor.readnovel.sdk.ext.alphaAnim
import com.torbedor.readnovel.sdk.ext.yTranslateAnimAdvanced
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.router.api.Router
import app.resources.ColorIds

import org.json.JSONObject

class ShortBookContainerFragment : FragmentBase(), ITrackPage {

    companion object {
        var loadedUnLockAb = false
    }

    private var viewmodel: ShortBookContainerViewModel? = null
    private var binding: LayoutShortBookContainerBinding? = null
    private var bannerView: View? = null
    private var argBookId: Int = -1
    private var pendingTtsReturnBookId = 0

    private var lastReadIndex = 0
    private var cancellableAnimator: CancellableAnimator? = null
    private var menu: ShortBookBrowserMenu? = null

    private var reportedPoses = mutableSetOf<Int>()

    private fun foldPageForBookId(bookId: Int) {
        // A negative index means no page holds this book, so nothing is unfolded.
        findPageIndexByBookId(bookId)
            .takeIf { it >= 0 }
            ?.also { index ->
                changeChildFoldStatus(index, false)
            }
    }

    private fun resolveCurrentBookCoverUrl(): String? {
        // Cover lookup order: detail loaded for the current page, then the current book item, then
        // the local detail, then the local book item. The first non-null value wins.
        var coverUrl = viewmodel?.lastBookDetail?.book?.cover
        if (coverUrl == null) {
            coverUrl = viewmodel?.curBook?.bookItem?.mCoverPath
        }
        if (coverUrl == null) {
            coverUrl = localBookDetail?.book?.cover
        }
        if (coverUrl == null) {
            coverUrl = localBookItem?.coverUrl
        }
        return ReadTtsFloatPlayerHelper.resolveFloatCoverUrl(coverUrl)
    }

    private fun resolveCurrentReaderBookInfo(): com.torbedor.eva.readUI.ui.detail.BookInfo? {
        // Same preference as the cover lookup: the view model's detail before the local one.
        return viewmodel?.lastBookDetail?.book ?: localBookDetail?.book
    }

    private fun shouldShowCurrentReaderTtsFloat(playbackInfo: TtsPlaybackInfo): Boolean {
        val playbackState = ReadTtsFloatPlayerHelper.resolvePlaybackState(playbackInfo)
        return ReadTtsManager.isCurrentUserSupportTts() &&
            ReadTtsFloatPlayerHelper.shouldShowShell(playbackInfo, playbackState)
    }

    private fun showTtsFloatPlayerShell() {
        val safeBinding = binding ?: return
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        // Hiding rather than just returning keeps a shell from an earlier book or state from
        // staying on screen.
        if (!shouldShowCurrentReaderTtsFloat(playbackInfo)) {
            ILog.i("SBC_F", "showTtsFloatPlayerShell skipped, support=${ReadTtsManager.isCurrentUserSupportTts()}, readerBookId=${currentPage?.mBookId ?: argBookId}, playbackBookId=${playbackInfo.bookId}, playbackChapterId=${playbackInfo.chapterId}")
            hideTtsFloatPlayerShell()
            return
        }

        safeBinding.draggableFloatLayout.visibility = View.VISIBLE
        safeBinding.ttsFloatPlayerView.visibility = View.VISIBLE
        safeBinding.leftImage.visibility = View.GONE
        safeBinding.rightImage.visibility = View.GONE
        safeBinding.draggableFloatLayout.displayState = DraggableFloatLayout.DisplayState.EXPANDED
        renderTtsFloatPlayerButtonState(
            ReadTtsFloatPlayerHelper.toButtonState(
                ReadTtsFloatPlayerHelper.currentPlayState()
            )
        )
        renderCurrentBookTtsFloatCover()
        // Passes true until the float position has been initialised, so the first display also
        // sets the starting position.
        updateTtsFloatPlayerDragBounds(!hasInitTtsFloatPlayerPosition)
        ReadTtsTrackHelper.trackGuidebarExpose(this, playbackInfo)
    }

    private fun syncTtsFloatPlayerFromPlayback() {
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        val playbackState = ReadTtsFloatPlayerHelper.resolvePlaybackState(playbackInfo)
        // Unlike showTtsFloatPlayerShell, this only refreshes an already shown shell. It never
        // makes the float visible, but it does hide it when playback no longer qualifies.
        if (!shouldShowCurrentReaderTtsFloat(playbackInfo)) {
            ILog.i("SBC_F", "syncTtsFloatPlayerFromPlayback skip update, support=${ReadTtsManager.isCurrentUserSupportTts()}, readerBookId=${currentPage?.mBookId ?: argBookId}, playbackBookId=${playbackInfo.bookId}, playbackChapterId=${playbackInfo.chapterId}")
            hideTtsFloatPlayerShell()
            return
        }

        renderCurrentBookTtsFloatCover()
        renderCurrentBookTtsFloatProgress(playbackInfo)
        applyTtsFloatPlayerPlaybackState(playbackInfo, playbackState)
    }

    private fun toggleTtsFloatPlayerButtonState() {
        // Read before togglePlayback(), because the optimistic button state below is derived from
        // the state prior to the toggle.
        val currentPlayState = ReadTtsFloatPlayerHelper.currentPlayState()
        // On success the button flips at once without waiting for a playback callback. On failure
        // it is rebuilt from the real playback state instead.
        if (ReadTtsFloatPlayerHelper.togglePlayback()) {
            renderTtsFloatPlayerButtonState(
                when (currentPlayState) {
                    TtsPlayState.PLAYING -> TtsFloatPlayerView.ButtonState.PAUSED
                    TtsPlayState.PAUSED -> TtsFloatPlayerView.ButtonState.PLAYING
                    // Any state other than PLAYING or PAUSED shows LOADING, since the toggle's
                    // outcome is not yet known.
                    TtsPlayState.PREPARING,
                    TtsPlayState.COMPLETED,
                    TtsPlayState.IDLE,
                    TtsPlayState.ERROR -> TtsFloatPlayerView.ButtonState.LOADING
                }
            )
        } else {
            syncTtsFloatPlayerFromPlayback()
        }
    }

    // Retries the sync on the next post of the page list, giving up after 4 attempts.
    private fun repostSyncReaderPositionFromTtsReturn(
        reason: String,
        intent: Intent?,
        retryCount: Int,
        beforeRetry: (() -> Unit)? = null
    ) {
        // Counting starts at the caller's retryCount; once it reaches 4 the pending return is
        // cleared so later page updates no longer try to sync to it.
        if (retryCount >= 4) {
            ILog.w("SBC_F", "syncReaderPositionFromTtsReturnIfNeeded reach retry limit, reason=$reason, retryCount=$retryCount, targetBookId=$pendingTtsReturnBookId")
            clearPendingTtsReturnSync("retry_limit_$reason")
            return
        }
        // Posting on the list defers the next attempt until after its pending layout. beforeRetry
        // runs inside that post, right before the attempt, not at scheduling time.
        binding?.pageRecyclerView?.post {
            beforeRetry?.invoke()
            syncReaderPositionFromTtsReturnIfNeeded(
                reason = reason,
                intent = intent,
                retryCount = retryCount + 1
            )
        }
    }

    private var hasInitTtsFloatPlayerPosition = false

    private fun renderCurrentBookTtsFloatCover() {
        binding?.ttsFloatPlayerView?.renderCover(resolveCurrentBookCoverUrl())
    }

    private fun renderCurrentBookTtsFloatProgress(playbackInfo: TtsPlaybackInfo) {
        binding?.ttsFloatPlayerView?.renderProgress(playbackInfo.progressPercent)
    }

    private fun renderTtsFloatPlayerButtonState(buttonState: TtsFloatPlayerView.ButtonState) {
        // Cached because the view may be absent; this lateinit field throws if read before the
        // first render.
        ttsFloatPlayerButtonState = buttonState
        binding?.ttsFloatPlayerView?.setButtonState(buttonState)
    }

    private lateinit var ttsFloatPlayerButtonState: TtsFloatPlayerView.ButtonState

    private fun updateCurrentBookStatus(position: Int) {
        val childFrag = getPage(position)
        if (childFrag != null) {
            viewmodel?.curBook = childFrag.mBook
            viewmodel?.curBookId = childFrag.argBookId
            childFrag.mSetting?.let {
                viewmodel?.browserSetting = it
            }
            // A folded page clears the title and leaves lastReadIndex, lastBookDetail and the TTS
            // entry unchanged.
            if (!childFrag.isFold) {
                updateReadChildFrag(childFrag, position)
            } else {
                binding?.textView?.setText("")
            }
        } else {
            // With no page at this position, curBookId falls back to -1, the same value argBookId
            // starts with.
            viewmodel?.curBook = null
            binding?.textView?.setText("")
            viewmodel?.curBookId = -1
        }
    }

    private fun updateReadChildFrag(childFrag: ShortBookBrowserFragment, position: Int) {
        binding?.run {
            textView.setText(childFrag.mBook?.bookItem?.mName)
        }
        viewmodel?.run {
            lastChapItemData?.value = childFrag.viewModel?.windowCatalogData?.value
            lastBookDetail = childFrag.viewModel?.bookDetail?.value
        }
        lastReadIndex = position
        menu?.refreshCurrentBookTtsEntry()
        renderCurrentBookTtsFloatCover()
    }

    private fun startScrollAnim() {
        // Moves the close icon down 4 dp and back, twice.
        cancellableAnimator = binding?.closeImage?.yTranslateAnimAdvanced(
            floatArrayOf(
                0f, dpToPx(4),
                0f, dpToPx(4),
                0f
            ),
            1000L,
            1,
            1000L
        )
    }

    private fun reportExpose(pos: Int) {
        // 防止重复上报
        if (reportedPoses.contains(pos)) return
        // The position is marked reported only once a page exists, so an exposure for a page that
        // is not yet created can still be sent later.
        getPage(pos)?.let { childFrag ->
            reportedPoses.add(pos)
            childFrag.doTrackEvent("get_shortread_content", JSONObject().apply {
                putIfAbsent("position", "splicing_recommend_book")
                putIfAbsent("recommend_request_id", childFrag.currentAlgorithmId)
            })
        }
    }

    private fun loadMoreFromPage(it: PageRecyclerView) {
        viewmodel?.loadMoreData()
    }

    private fun handleBackClick(it: View) {
        // beforeBackPress() returning true means the back press was handled in place, so the
        // activity stays open.
        if (!beforeBackPress()) {
            activity?.finish()
        }
    }

    private fun handleWelfareClick(it: View) {
        Router.getInstance().build("/main/welfare/reward/activity/").navigation(activity)
        currentPage?.let { page ->
            page.doTrackEvent("click_shortread_content", JSONObject().apply {
                putIfAbsent("position", "bonus_icon_welfare")
            })
        }
    }

    private fun refreshChapterAssetState(page: ShortBookBrowserFragment?) {
        // The cached fee info is cleared before reloading, so the reload does not reuse fee data
        // from before the VIP change.
        page?.bookBrowserPresenter?.feePresenter?.clearCacheFeeInfo()
        page?.viewModel?.loadOriginChapterAssetIfNeed()
    }

    private fun reloadChapterAssetsOnVipChanged() {
        val count = bookCount()
        // With no pages counted, only the current page, if any, is refreshed.
        if (count <= 0) {
            refreshChapterAssetState(currentPage)
            return
        }
        for (pos in 0 until count) {
            refreshChapterAssetState(getPage(pos))
        }
    }

    private fun fadeInLayout(linearLayout: LinearLayout) {
        linearLayout.alphaAnim(0f, 1f)
    }

    private fun updateBannerTheme(isNightMode: Boolean) {
        if (bannerView != null) {
            if (isNightMode) {
                bannerBinding.bannerImage.setImageResource(ThemeResourceIds.bannerImageNight)
                bannerBinding.bannerIcon.setImageResource(ThemeResourceIds.bannerIconNight)
                bannerBinding.nightCover.visibility = View.VISIBLE
                bannerView?.setBackgroundColor(Color.parseColor("#FF1d1d1d"))
            } else {
                bannerBinding.bannerImage.setImageResource(ThemeResourceIds.bannerImageDay)
                bannerBinding.nightCover.visibility = View.GONE
                bannerBinding.bannerIcon.setImageResource(ThemeResourceIds.bannerIconDay)
                bannerView?.setBackgroundColor(Color.parseColor("#FFE4E6ED"))
            }
        }
    }

    private fun updateScrollTipTheme(isNight: Boolean) {
        val safeBinding = binding ?: return
        // Night returns early; the day branch below sets the same four views.
        if (isNight) {
            safeBinding.closeImage.setImageResource(ThemeResourceIds.closeImageNight)
            safeBinding.scrollTipLayout.setBackgroundResource(ThemeResourceIds.scrollTipLayoutBgNight)
            safeBinding.scrollTipBackground.setBackgroundResource(ThemeResourceIds.scrollTipBackgroundNight)
            safeBinding.scrollTipText.setTextColor(resources.getColor(ColorIds.scrollTipTextNight))
            return
        }
        safeBinding.closeImage.setImageResource(ThemeResourceIds.closeImageDay)
        safeBinding.scrollTipLayout.setBackgroundResource(ThemeResourceIds.scrollTipLayoutBgDay)
        safeBinding.scrollTipText.setTextColor(resources.getColor(ColorIds.scrollTipTextDay))
        safeBinding.scrollTipBackground.setBackgroundResource(ThemeResourceIds.scrollTipBackgroundDay)
    }
}
