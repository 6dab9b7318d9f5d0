package com.torbedor.eva.readUI

import android.os.Bundle
import android.view.View
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.dialog.FreeExitAdRetainManager
import com.torbedor.eva.readUI.font.ReadTurnPage
import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.tts.api.TtsPlayState
import app.runtime.AppContext
import org.json.JSONObject

// Members used here that are declared elsewhere in this class:
//   private fun getAdExtraParams(): Map<String, Any>
//   private fun hasBookAssert(): Boolean
//   private fun isMenuShowed(): Boolean
//   private fun observeTtsPlaybackProgressSync()
//   private fun handlePageTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
//   private fun showAdRechargeDialogCallback(i: Int)
//   protected fun getChapterAssetType(chapter: Int): String
//   override fun getPageName(): String
//   override fun getPageType(): String
//   override fun hideMenu()
class BookBrowserFragment : AbsBaseBookFragment<BookBrowserPresenter>() {

    companion object {
        private const val LOG_TAG = "BB_F"
        private const val TRACK_EVENT_READER_BACKGROUND = "task_read_background"
    }

    private var lastReportUnlockChapter: Int = -1

    private var hasLoadChapterAssets = false

    private var argBookId: Int = -1

    private var argSource: String = ""

    private val bookBrowserPresenter = BookBrowserPresenter()

    enum class PageDirection {
        FORWARD,
        BACKWARD,
        SAME
    }

    private var showedFirstPage = false

    private var currentPageIndex = 0



    private var currentPageCount = 0



    private var lastMenuReadProgressCache: MenuReadProgressCache? = null


    private var mViewTrack: IViewTrack? = null

    fun setArgBookId(argBookId: Int) {
        this.argBookId = argBookId
    }

    internal fun setArgSource(argSource: String) {
        this.argSource = argSource
    }

    /**
     * Returns the instance held in bookBrowserPresenter, so the detail page calls below reach the
     * presenter the base class uses.
     */
    override fun buildPresenter(): BookBrowserPresenter {
        return bookBrowserPresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is created after super.onViewCreated so the view passed to PageTrack is the
        // inflated one.
        mViewTrack = PageTrack(this, view, ::handlePageTrackEvent)
        FreeExitAdRetainManager.fetchConfigIfNeeded()
        observeTtsPlaybackProgressSync()
        NewBookTaskFloatTriggerManager.preloadTask()
        TtsReaderRewardsNoticeManager.preloadTaskIfNeeded()
    }

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // Every field uses putIfAbsent, so values the caller already set win over these page
        // defaults. When params is null, nothing is added.
        params?.putIfAbsent("page", getPageName())
        params?.putIfAbsent("page_type", getPageType())
        params?.putIfAbsent("open_book_type", argSource)
        // Stays "-1" if setArgBookId was never called.
        params?.putIfAbsent("book_id", "${argBookId}")
        params?.putIfAbsent(
            "book_name",
            browserData.mBook?.bookItem?.mName ?: viewModel?.bookDetail?.value?.book?.name
        )
        params?.putIfAbsent(
            "reading_mode",
            viewModel?.browserSettingTurnBookEffectMode?.value?.let { ReadTurnPage.dispalyName(it, AppContext.getContext()) })
        // cid is 1-based: a currentChapIndex of 0 is reported as "1".
        params?.putIfAbsent(
            "cid",
            "${browserData.currentChapIndex + 1}"
        )
        // A missing chapter asset is reported as "-1".
        params?.putIfAbsent(
            "locking_chapter",
            "${viewModel?.originChapterAsset?.value?.lockingChapter ?: -1}"
        )
        // The fallback is the string form of a one-item list, i.e. "[unknown]".
        params?.putIfAbsent(
            "chapter_status",
            viewModel?.originChapterAsset?.value?.getChapterStatus(
                browserData.currentChapIndex + 1
            )?.toString() ?: listOf("unknown").toString()
        )
        params?.putIfAbsent(
            "unlock_type",
            viewModel?.originChapterAsset?.value?.getChapterUnlockType(
                browserData.currentChapIndex + 1
            ) ?: ""
        )
        params?.putIfAbsent(
            "can_read",
            if (viewModel?.originChapterAsset?.value?.chapterCanRead(browserData.currentChapIndex) == true) 1 else 0
        )
        return true
    }

    override fun showMenu() {
        // The menu is not shown at all while enableShowMenu is false or the view model is null.
        // Observers of menuStatus are then told only when it actually opens.
        if (viewModel?.enableShowMenu == true) {
            super.showMenu()
            // postValue delivers the status on the main thread later, not during this call.
            viewModel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Show)
        }
    }

    fun switchMenuStatus() {
        if (isMenuShowed()) {
            hideMenu()
        } else {
            showMenu()
        }
    }

    override fun openTtsPlayerFromChapterEndEntry(): Boolean {
        // Returns false when the host is not a BookBrowserActivity, for example after detaching.
        val browserActivity = activity as? BookBrowserActivity ?: return false
        return browserActivity.openTtsPlayerFromReaderEntry("reader_chapter_end")
    }

    override fun openTtsPlayerFromSelectionEntry(): Boolean {
        val browserActivity = activity as? BookBrowserActivity ?: return false
        return browserActivity.openTtsPlayerFromReaderEntry("reader_selection_listen")
    }

    /**
     * 记录当前阅读位置与进度百分比的快照。
     */
    fun recordMenuReadProgressSnapshot(percent: Float?) {
        // The previous snapshot is kept, not cleared, when the core is not ready or the position
        // is blank.
        if (!isCoreInited) {
            return
        }
        val latestPosition = mCore.getPosition()?.trim() ?: ""
        if (latestPosition.isEmpty()) {
            return
        }
        // An explicit percent takes precedence over one derived from the core. Either is clamped
        // to 0..1, so 1.3 is stored as 1.0 and -0.2 as 0.0.
        val resolvedPercent = (percent ?: mCore.getPercentByPosition(mCore.getPosition())).coerceIn(0f, 1f)
        lastMenuReadProgressCache = MenuReadProgressCache(
            position = latestPosition,
            percent = resolvedPercent
        )
    }

    /**
     * 刷新详情页中的加入书架状态。
     */
    fun refreshDetailPageShelfState(isInShelf: Boolean) {
        bookBrowserPresenter.detailPagePresenter.refreshShelfState(isInShelf)
    }

    /**
     * 刷新详情页中的朗读入口状态。
     */
    fun refreshTtsEntryIndicators() {
        bookBrowserPresenter.detailPagePresenter.refreshTtsEntryIndicators()
    }

    fun setLastReportUnlockChapter(lastReportUnlockChapter: Int) {
        this.lastReportUnlockChapter = lastReportUnlockChapter
    }

    /**
     * @brief 广告，打开充值弹窗
     */
    fun showAdRechargeDialog(position: String) {
        RechargeDialog.show(
            this,
            mBookId,
            mBook?.bookItem?.mName ?: "",
            mCore.getCatalogIndexCur(),
            0f,
            0f,
            position,
        ) {
            showAdRechargeDialogCallback(it)
        }
    }

    fun setShowedFirstPage(showedFirstPage: Boolean) {
        this.showedFirstPage = showedFirstPage
    }

    fun setCurrentPageIndex(currentPageIndex: Int) {
        this.currentPageIndex = currentPageIndex
    }

    fun setCurrentPageCount(currentPageCount: Int) {
        this.currentPageCount = currentPageCount
    }

    /**
     * @brief 解锁上报
     */
    fun reportUnlockType() {
        val json = JSONObject()
        json.putIfAbsent("position", "chapter_unlock")
        json.putIfAbsent("cid_name", mCore.getChapterNameCur() ?: "")
        doTrackEvent(this, "get_read_content", json)
    }

    /**
     * @brief 章节曝光埋点
     */
    fun traceChapterExposeEvent() {
        val json = JSONObject()
        json.putIfAbsent("position", "chapter")
        doTrackEvent(this, "get_read_content", json)
    }

    /**
     * @brief 后台埋点
     */
    override fun trackReadBackgroundEvent() {
        doTrackEvent(this, TRACK_EVENT_READER_BACKGROUND, JSONObject())
    }

    /**
     * 从朗读返回时，将阅读器跳转到朗读所在的章节与位置。
     */
    fun syncReaderPositionFromTtsReturn(targetChapterId: Int, targetReadPosition: String?, reason: String): Boolean {
        // This returns false only when no jump can be attempted. An unchanged position still
        // returns true.
        if (!isCoreInited) {
            ILog.i(
                LOG_TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, core not inited, reason=" + reason +
                    ", bookId=" + mBookId + ", targetChapterId=" + targetChapterId +
                    ", targetReadPosition=" + targetReadPosition
            )
            return false
        }
        // Chapter ids here are 1-based, so 0 or below can never match a chapter.
        if (targetChapterId <= 0) {
            ILog.i(
                LOG_TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, invalid chapterId, reason=" + reason +
                    ", bookId=" + mBookId
            )
            return false
        }
        // A null or blank target falls back to a position built from the chapter id alone.
        val readPosition = targetReadPosition?.trim()?.takeIf { it.isNotEmpty() }
            ?: core.createPosition(targetChapterId, 0, false)
        val currentChapterId = currentChapIndex + 1
        val currentPosition = mCore.getPosition()?.trim()
        // A null current position compares as "", so it never equals a non-blank target.
        if (currentChapterId == targetChapterId && (currentPosition ?: "") == readPosition) {
            ILog.i(
                LOG_TAG,
                "[TTS_SYNC] syncReaderPositionFromTtsReturn skipped, position unchanged, reason=" + reason +
                    ", bookId=" + mBookId + ", chapterId=" + targetChapterId + ", readPosition=" + readPosition
            )
            return true
        }
        ILog.i(
            LOG_TAG,
            "[TTS_SYNC] syncReaderPositionFromTtsReturn start, reason=" + reason + ", bookId=" + mBookId +
                ", currentChapterId=" + currentChapterId + ", targetChapterId=" + targetChapterId +
                ", readPosition=" + readPosition
        )
        // The jump is requested only after all the checks above have passed.
        mCore.onGotoPosition(readPosition)
        return true
    }

    fun tryLoadAdPage(catalogIndex: Int, pageIndex: Int, isNextFlip: Boolean) {
        // The chapter-assets flag is passed as it stands, so calls made before assets load report
        // false.
        ReadNativeAdManager.tryLoadAdOnFlip(
            activity,
            "enter_long_page_native",
            hasLoadChapterAssets,
            hasBookAssert(),
            getChapterAssetType(catalogIndex),
            getAdExtraParams(),
            catalogIndex,
            pageIndex,
            isNextFlip
        )
    }

    /**
     * The position is stored trimmed and non-blank, and the percent within 0..1.
     */
    private data class MenuReadProgressCache(
        val position: String,
        val percent: Float
    )

    /**
     * Data class equality compares all five fields. Two signatures differ if any one of them
     * changes.
     */
    private data class TtsPlaybackSyncSignature(
        val playState: TtsPlayState,
        val bookId: Int,
        val chapterId: Int,
        val currentPositionMs: Int,
        val durationMs: Int
    )

}
