/*
 * Routes messages from the native layout engine to the reader fragment, its presenter and helper
 * handlers. jniHandleMessage reads each Message's what code and calls a private handler. That
 * handler forwards to the navigation or auto-scroll listener, the BrowserPresenter, the
 * IEngineCallback, the LayoutCore, or the DownloadHandler and DrmHandler. Almost every
 * IBrowserData property reads or writes straight through to the BookFragment, so the object keeps
 * little state of its own: a lazily built CoreInitHandler, the last chapter index it was told
 * about, and DRM resume flags. When the surface is ready the book is attached to the core and
 * opened. The open-success message then loads notes and opens the read position, or hands off to
 * resolveWhenOpenBookFail, which may close the fragment.
 */
package com.torbedor.component.reader.browser.engine.logic

import android.graphics.Rect
import android.os.Message
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.iReader.JNI.ui.JNIMessageStrs
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.utils.LOG
import reader.book.MessageNames
import java.util.HashMap

/**
 * The bookFragment is the single source of book, core and UI state, and the overrides below are
 * views onto it rather than copies.
 */
class EnginePresenter(val bookFragment: BookFragment<out BrowserPresenter>) : IEnginePresenter, IBrowserData {
    override val mBookBrowserPresenter: BrowserPresenter
        get() = bookFragment.mBookBrowserPresenter

    override val mBookId: Int
        get() = bookFragment.mBookId

    override val mAutoScrollRead: AutoScrollRead?
        get() = bookFragment.mAutoScrollRead

    override val mBook: AbsBook?
        get() = bookFragment.mBook

    override val curChapterItemId: Int
        get() = bookFragment.curChapterItemId

    override val mCore: LayoutCore
        get() = bookFragment.mCore

    override val mNavigate: Navigate?
        get() = bookFragment.mNavigate

    override val mSetting: Setting?
        get() = bookFragment.mSetting

    override val isCoreInited: Boolean
        get() = bookFragment.isCoreInited

    override val isFineBook: Boolean
        get() = bookFragment.isFineBook

    override val mProviderSet: IBrowserData.ProviderSet
        get() = bookFragment.mProviderSet

    override val mEngineCallback: IEngineCallback
        get() = bookFragment.mEngineCallback

    override val mChapterName: String?
        get() = bookFragment.mChapterName

    override val mConfigChanger: ConfigChanger?
        get() = bookFragment.mConfigChanger

    /**
     * Unlike its neighbours this flag is held here, not in the fragment. It starts false and
     * onBookClose resets it.
     */
    override var mIsCurrBookFee: Boolean = false
    /**
     * Reads the fragment's live chapter index; the private mCurrentChapIndex below is a separate
     * value that only onChapterChange updates.
     */
    override val currentChapIndex: Int
        get() = bookFragment.currentChapIndex

    override val isSerializedEpub: Boolean
        get() = bookFragment.isSerializedEpub

    /**
     * The setter writes through to the fragment, so a value set here is what isSerializedEpub
     * checks and later messages such as 405 and 406 see.
     */
    override var mBookOpenSuccess: Boolean
        get() = bookFragment.mBookOpenSuccess
        set(value) {
            bookFragment.mBookOpenSuccess = value
        }

    override var mReadPosition: String?
        get() = bookFragment.mReadPosition
        set(mReadPosition: String?) {
            bookFragment.mReadPosition = mReadPosition
        }

    override var mCacheReadOrders: HashMap<String, *>?
        get() = bookFragment.mCacheReadOrders
        set(mCacheReadOrders: HashMap<String, *>?) {
            bookFragment.mCacheReadOrders = mCacheReadOrders
        }

    override val mPath: String?
        get() = bookFragment.mPath

    /**
     * Set to true by resolveWhenOpenBookFail only for open error 613, and cleared at the start of
     * each onJNIEventBookOpenSuccess.
     */
    override var mOpenBookFailByChapList: Boolean
        get() = bookFragment.mOpenBookFailByChapList
        set(mOpenBookFailByChapList: Boolean) {
            bookFragment.mOpenBookFailByChapList = mOpenBookFailByChapList
        }

    /**
     * Both overloads delegate to the presenter and default data to null, so callers can omit it.
     */
    internal fun getTraceString(code: Int, message: String, reason: TaskFailReason?, data: String? = null): String {
        return mBookBrowserPresenter.getTraceString(code, message, reason, data)
    }

    internal fun getTraceString(code: Int, throwable: Throwable, data: String? = null): String {
        return mBookBrowserPresenter.getTraceString(code, throwable, data)
    }

    /**
     * Created on the first onBookViewInit and reused afterwards; refreshConfig skips initConfigMgr
     * while it is still null.
     */
    private var mCoreInitHandler: CoreInitHandler? = null
    /**
     * Built with this presenter at construction and shared with CoreInitHandler, so DRM state such
     * as mDrmOkChapId is the same object in both.
     */
    private var mDrmHandler = DrmHandler(this)
    private var mDownloadHandler = DownloadHandler(this)

    private var mIsDragging: Boolean = false
    private var mIsDownloadFileExist = false
    private var mActionRect = Rect()
    /**
     * -1 means no failed chapter is recorded; onResume puts it back to -1 after a DRM resume.
     */
    private var mDrmFailChapterId = -1
    /**
     * Starts at -1, so the first navigation success with any chapter index is reported as a
     * chapter change from -1.
     */
    private var mCurrentChapIndex = -1
    private var mNeedResumeDrm = false

    /**
     * The return value is true only for codes 90070, 300, 411, 405, 406, 920004 and 1694005. Every
     * other code, including unknown ones and 90065, returns false. Any Throwable thrown inside a
     * branch, such as from a null mBook under a !! operator, is caught at the end, traced with
     * code 9000 and logged, and the method then returns false.
     */
    override fun jniHandleMessage(msg: Message): Boolean {
        LOG.I("MSG", "$bookFragment handle Message:${MessageNames.getMsgName(msg.what)}")
        try {
            when (msg.what) {
                90065 -> {
                    // str1 is parsed as an Int. A value such as "12a" fails toInt and only
                    // produces a warning trace; a null str1 is ignored without tracing.
                    val strs = msg.obj as JNIMessageStrs
                    val adIdStr = strs.str1
                    if (adIdStr != null) {
                        try {
                            val adId = adIdStr.toInt()
                            onJNIEventShowChapAdvertise(adId)
                        } catch (th: Throwable) {
                            mBookBrowserPresenter.traceWarn(getTraceString(9000, "onJNIEventShowChapAdvertise adId is not num:$adIdStr", null))
                        }
                    }
                }
                90002 -> {
                    onJNIEventBookOpenStart()
                    return false
                }
                90001 -> {
                    onJNIEventSurfaceReady()
                    return false
                }
                90003 -> {
                    // The boolean picks the fail code passed to setOpenFail: false gives 1 here,
                    // and 90005 passes true, which gives 4.
                    onJNIEventBookOpenFail(false)
                    return false
                }
                90005 -> {
                    onJNIEventBookOpenFail(true)
                    return false
                }
                90004 -> {
                    onJNIEventBookOpenSuccess()
                    return false
                }
                90010 -> {
                    mDownloadHandler.onJNIEventDownChapByScroll(mBookId, msg.arg2)
                    return false
                }
                90009 -> {
                    mDownloadHandler.onJNIEventDownChapByTurn(mBookId, msg.arg2, false)
                    return false
                }
                90006 -> {
                    onJNIEventNavigationFirstPage()
                    return false
                }
                90007 -> {
                    onJNIEventNavigationLastPage(false)
                    return false
                }
                90008 -> {
                    onJNIEventNavigationLastPage(true)
                    return false
                }
                90037 -> {
                    if (mBook != null) {
                        // The event is dropped while no book is loaded; arg1 equal to 1 is passed
                        // on as reachEnd, and any other value as false.
                        onJNIEventNavigationSuccess(1 == msg.arg1)
                    }
                    return false
                }
                90014 -> {
                    onJNIEventShowAutoScrollMenu()
                    return false
                }
                90012 -> {
                    onJNIEventShowMenu()
                    return false
                }
                90013 -> {
                    onJNIEventShowMenu()
                    return false
                }
                90019 -> {
                    // Speed up and speed down pass fixed adjustments of -1 and 1 to the listener's
                    // key handlers.
                    onJNIEventAutoScrollSpeedUp(-1)
                    return false
                }
                90017 -> {
                    onJNIEventAutoScrollStart()
                    return false
                }
                90022 -> {
                    onJNIEventStopAutoScroll()
                    return false
                }
                90018 -> {
                    onJNIEventAutoScrollStop()
                    return false
                }
                90020 -> {
                    onJNIEventAutoScrollSpeedDown(1)
                    return false
                }
                // Stops auto scroll, then compares the book's current chapter with arg1. Example:
                // current 3 and arg1 4 makes the core turn the page with onNextPage(0, 0); equal
                // values do nothing more.
                90070 -> {
                    onJNIEventStopAutoScroll()
                    val oldChapInx = mBook!!.currChapIndex
                    val newChapInx = msg.arg1
                    if (oldChapInx != newChapInx) {
                        mCore.onNextPage(0, 0)
                    }
                    return true
                }
                90034 -> {
                    onJNIEventDividePageChange(msg.arg1)
                    return false
                }
                90035 -> {
                    onJNIEventDividePageEnd()
                    return false
                }
                90067 -> {
                    mDownloadHandler.onJNIEventDownPublicRes(msg)
                    return false
                }
                90056 -> {
                    val chapId = msg.arg1
                    // Only serialized EPUBs pass arg2 as the current index; other books pass the
                    // fixed -9527 instead.
                    val currIndex = if (isSerializedEpub) msg.arg2 else -9527
                    mDrmHandler.onJNIEventDownDRMToken(chapId, currIndex)
                    return false
                }
                90057 -> {
                    bookFragment.hideProgressDialog()
                    mDrmHandler.onJNIEventDownDRMTimeStamp()
                    return false
                }
                90058 -> {
                    val chapId = msg.arg1
                    val currIndex = if (isSerializedEpub) msg.arg2 else -9527
                    mDrmHandler.onJNIEventDRMTokenExpire(chapId, currIndex)
                    return false
                }
                90059 -> {
                    mEngineCallback.onBookViewScrollV(msg.arg1, msg.arg2, bookFragment.mTouchY)
                    return false
                }
                90100, 90101 -> return false
                // Code 90059 passes the fragment's last touch Y along with both message arguments;
                // 90100 and 90101 are consumed with no action.
                90060 -> {
                    mEngineCallback.onBookViewAnimation(msg.arg1)
                    return false
                }
                300 -> {
                    mCore.onRefreshPage(true)
                    return true
                }
                411 -> {
                    // The chapter patch item is reloaded only while lashAdTypeCur is -1; otherwise
                    // the message is still reported as handled.
                    if (mCore.lashAdTypeCur == -1) {
                        mCore.reloadChapterPatchItem(false)
                    }
                    return true
                }
                406 -> {
                    bookFragment.hideProgressDialog()
                    // A serialized EPUB that has already opened stays on screen; any other book
                    // closes once the progress dialog is hidden.
                    if (!(isSerializedEpub && mBookOpenSuccess)) {
                        bookFragment.finish()
                    }
                    return true
                }
                405 -> {
                    bookFragment.hideProgressDialog()
                    if (!(isSerializedEpub && mBookOpenSuccess)) {
                        bookFragment.finish()
                    }
                    return true
                }
                920004 -> {
                    if (!mBookOpenSuccess) { // 书未打开成功，直接关闭activity
                        bookFragment.finish()
                    }
                    return true
                }
                1694005 -> {
                    bookFragment.finish()
                    return true
                }
            }
        } catch (th: Throwable) {
            mBookBrowserPresenter.traceError(getTraceString(9000, th, null))
            LOG.e(th)
        }
        return false
    }

    /**
     * Attaches the core to the book before any other step. An unopened book is opened; an already
     * opened one only gets its gesture detector and key listener set up again.
     */
    private fun onJNIEventSurfaceReady() {
        val book = mBook
        if (book != null) {
            book.core = mCore
            if (!book.isOpened) {
                book.openBook()
            } else {
                bookFragment.initDetector()
                bookFragment.initKeyListener()
            }
        }
    }

    private fun onJNIEventBookOpenStart() {
        val presenter = mBookBrowserPresenter
        presenter.traceInfo(presenter.getTraceString(0, "onJNIEventBookOpenStart", null, "bid:${presenter.mBookId},pos:${presenter.mBook?.openBookPosition}"))
        mEngineCallback.onBookOpenStart()
    }

    private fun onJNIEventBookOpenFail(notSupport: Boolean) {
        if (notSupport) {
            bookFragment.setOpenFail(4)
        } else {
            bookFragment.setOpenFail(1)
        }
        bookFragment.finish()
    }

    /**
     * Order matters here. Catalog status and book-over status are settled first, then notes are
     * registered with the core before onBookOpenBeforeOpenPosition and openPosition run. For
     * serialized EPUBs the catalog status follows isCompleted only when
     * applySerializedEpubChapList returns true. Other books set it only when mBookOverStatus is 1.
     * resumeDrm also calls this method to retry an open.
     */
    override fun onJNIEventBookOpenSuccess() {
        mOpenBookFailByChapList = false
        if (isSerializedEpub) {
            if (mBookBrowserPresenter.applySerializedEpubChapList(false)) {
                mCore.setCatalogStatus((mBook as Book_SerialEPUB?)!!.isCompleted)
                val bookItem = (mBook!! as Book_SerialEPUB).bookItem
                bookItem?.mBookOverStatus = if ((mBook as Book_SerialEPUB?)!!.isCompleted) 1 else 0
            }
        } else {
            val item = mBook!!.bookItem
            if (item != null && item.mBookOverStatus == 1) {
                mCore.setCatalogStatus(true)
            }
        }
        initBookNotes()
        mBookBrowserPresenter.onBookOpenBeforeOpenPosition()
        // If openPosition returns false, none of the success steps run and resolveWhenOpenBookFail
        // decides whether to close.
        if (mBook!!.openPosition()) {
            val presenter = mBookBrowserPresenter
            presenter.traceInfo(presenter.getTraceString(0, "onJNIEventBookOpenSuccess", null, "bid:${presenter.mBookId},pos:${presenter.mBook?.openBookPosition}"))
            bookFragment.initDetector()
            bookFragment.initKeyListener()
            mBookOpenSuccess = true
            if (bookFragment.mBookView != null) {
                bookFragment.mBookView?.setCallOnJNIEventBookOpenSuccess(true)
            }
            // The net max chapter index is sent only for a positive new-chapter count; a count of
            // 0 leaves the core unchanged.
            if (mBook!!.bookItem != null && mBook!!.bookItem!!.mNewChapCount > 0) {
                mCore.setNetMaxChapterIndex(mBook!!.bookItem!!.mNewChapCount)
            }
            mBookBrowserPresenter.onBookOpen()
            mEngineCallback.onBookOpenSuccess()
        } else {
            resolveWhenOpenBookFail()
        }
    }

    override fun onJNIEventDownChapByCache(chapId: Int) {
        mDownloadHandler.onJNIEventDownChapByCache(chapId)
    }

    override fun onJNIEventShowChapAdvertise(adId: Int) {}

    /**
     * In each navigation handler the navigate listener, if present, is called before the
     * presenter.
     */
    private fun onJNIEventNavigationFirstPage() {
        if (mNavigate != null && mNavigate!!.navigateListener != null) {
            mNavigate!!.navigateListener!!.onAlreadyFirstPage()
        }
        mBookBrowserPresenter.onAlreadyFirstPage()
    }

    private fun onJNIEventNavigationLastPage(online: Boolean) {
        if (mNavigate != null && mNavigate!!.navigateListener != null) {
            mNavigate!!.navigateListener!!.onAlreadyLasePage(online)
        }
        mBookBrowserPresenter.onAlreadyLasePage(online)
    }

    /**
     * The new index is read from the book after the listener runs and is compared with
     * mCurrentChapIndex. Example: mCurrentChapIndex 2 and currChapIndex 3 reports the change (2,
     * 3) to the listener and the presenter; equal values report nothing.
     */
    private fun onJNIEventNavigationSuccess(reachEnd: Boolean) {
        if (mNavigate != null && mNavigate!!.navigateListener != null) {
            mNavigate!!.navigateListener!!.onNavigationSuccess(reachEnd)
        }
        val newChapterIndex = mBook!!.currChapIndex
        mBookBrowserPresenter.onBookNavigationSuccess()
        if (mCurrentChapIndex != newChapterIndex) {
            if (mNavigate != null && mNavigate!!.navigateListener != null) {
                mNavigate!!.navigateListener!!.onChapterChange(mCurrentChapIndex, newChapterIndex)
            }
            mBookBrowserPresenter.onChapterChange(mCurrentChapIndex, newChapterIndex)
        }
    }

    private fun onJNIEventShowAutoScrollMenu() {
        if (mAutoScrollRead != null && mAutoScrollRead!!.autoScrollListener != null) {
            mAutoScrollRead!!.autoScrollListener!!.showAutoScrollMenu()
        }
    }

    private fun onJNIEventShowMenu() {
        bookFragment.showMenu()
    }

    private fun onJNIEventAutoScrollSpeedUp(adjustSpeed: Int) {
        if (mAutoScrollRead != null && mAutoScrollRead!!.autoScrollListener != null) {
            mAutoScrollRead!!.autoScrollListener!!.speedUpByKey(adjustSpeed)
        }
    }

    /**
     * Besides notifying the listener, starting auto scroll forces the screen on, and stopping
     * forces it off and clears the core's mIsAutoScrolling flag.
     */
    private fun onJNIEventAutoScrollStart() {
        if (mAutoScrollRead != null && mAutoScrollRead!!.autoScrollListener != null) {
            mAutoScrollRead!!.autoScrollListener!!.onAutoScrollReadStart()
        }
        if (bookFragment.mScreenOnHandler != null) {
            bookFragment.mScreenOnHandler?.forceScreenOn()
        }
    }

    /**
     * Used for codes 90022 and 90070; tells the listener to stop and then stops scrolling in the
     * core directly.
     */
    private fun onJNIEventStopAutoScroll() {
        if (mAutoScrollRead != null && mAutoScrollRead!!.autoScrollListener != null) {
            mAutoScrollRead!!.autoScrollListener!!.onNeedStopAutoScrollRead()
        }
        mCore.onStopAutoScroll()
    }

    private fun onJNIEventAutoScrollStop() {
        if (mAutoScrollRead != null && mAutoScrollRead!!.autoScrollListener != null) {
            mAutoScrollRead!!.autoScrollListener!!.onAutoScrollReadStop()
        }
        if (bookFragment.mScreenOnHandler != null) {
            bookFragment.mScreenOnHandler?.forceScreenOff()
        }
        mCore.mIsAutoScrolling = false
    }

    private fun onJNIEventAutoScrollSpeedDown(adjustSpeed: Int) {
        if (mAutoScrollRead != null && mAutoScrollRead!!.autoScrollListener != null) {
            mAutoScrollRead!!.autoScrollListener!!.speedDownByKey(adjustSpeed)
        }
    }

    private fun onJNIEventDividePageChange(percent: Int) {
        if (bookFragment.mDividePageListener != null) {
            bookFragment.mDividePageListener?.onChange(percent)
        }
    }

    /**
     * The infobar is refreshed before the listener's onEnd. For ZY EPUBs the unsupported font list
     * is handed to the fragment even when it is null; only the logging loop checks for null.
     */
    private fun onJNIEventDividePageEnd() {
        mCore.onRefreshInfobar()
        // 丢失字体检测
        if (mBook != null && mBook!!.isZYEpub) {
            val unSupportFonts = mCore.unSupportFonts
            bookFragment.onFoundUnsupportedFonts(unSupportFonts) // 显示丢失字体提示

            if (unSupportFonts != null) { // 打印log
                for (font in unSupportFonts) {
                    LOG.E("LOG", "unsp font:$font")
                }
            }
        }
        if (bookFragment.mDividePageListener != null) {
            bookFragment.mDividePageListener?.onEnd()
        }
    }

    fun refreshFeeHtml(chapIndex: Int) {
        mNavigate?.refreshFeeHtml(chapIndex)
    }

    fun notifyDownLoadChapFinish() {
        mCore.notifyDownLoadChapFinish(true)
    }

    private fun onJNIEventDividePageStart() {
        if (bookFragment.mDividePageListener != null) {
            bookFragment.mDividePageListener?.onStart()
        }
    }

    /**
     * Detaches both listeners so later engine messages cannot reach callbacks that belong to a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mNavigate != null) {
            mNavigate!!.setOnNavigateListener(null)
        }
        if (mAutoScrollRead != null) {
            mAutoScrollRead!!.setOnAutoScrollReadListener(null)
        }
    }

    /**
     * Runs the DRM resume once per flagged resume, then clears the flag and the failed chapter id
     * so the next resume does nothing.
     */
    override fun onResume() {
        if (mNeedResumeDrm) {
            resumeDrm()
            mNeedResumeDrm = false
            mDrmFailChapterId = -1
        }
    }

    /**
     * Builds the CoreInitHandler with the shared DrmHandler on the first call only.
     */
    override fun onBookViewInit() {
        if (mCoreInitHandler == null) {
            mCoreInitHandler = CoreInitHandler(bookFragment, mDrmHandler)
        }
        mCoreInitHandler!!.onBookViewInit()
    }

    /**
     * Forces a non-vertical layout and applies it before asking the download handler for the
     * current chapter; it needs the fragment's book to be non-null.
     */
    override fun onBookOpen() {
        mCore.setConfigIsVerticalLayout(false)
        mCore.applyConfigChange()
        onJNIEventDownChapByCache(bookFragment.mBook!!.currChapIndex)
    }

    /**
     * mDrmOkChapId survives only when it equals the new index plus one. Example: mDrmOkChapId 5 is
     * kept for new index 4 and reset to -1 for new index 6. The stored index is updated before the
     * cache download is requested.
     */
    override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
        super.onChapterChange(oldChapterIndex, newChapterIndex)
        if (mDrmHandler.mDrmOkChapId > -1 && mDrmHandler.mDrmOkChapId != newChapterIndex + 1) {
            // reset
            mDrmHandler.mDrmOkChapId = -1
        }
        mCurrentChapIndex = newChapterIndex
        onJNIEventDownChapByCache(newChapterIndex)
    }

    override fun onBookClose() {
        mIsCurrBookFee = false
    }

    /**
     * Sends the tap 100 pixels in from the bottom-right corner; a 1080 by 1920 view gives
     * onNextPage(980, 1820). A missing or zero-sized view falls back to (100, 100).
     */
    override fun transferClickToNextPage() {
        val bookView = bookFragment.mBookView
        if (bookView != null && bookView.width != 0 && bookView.height != 0) {
            bookFragment.mCore.onNextPage(bookView.width - 100, bookView.height - 100)
        } else {
            bookFragment.mCore.onNextPage(100, 100)
        }
    }

    /**
     * The config manager is re-initialised only after onBookViewInit has created the handler, but
     * the core applies the config change in either case.
     */
    override fun refreshConfig() {
        if (mCoreInitHandler != null) {
            mCoreInitHandler!!.initConfigMgr()
        }
        mCore.applyConfigChange()

    }

    override fun setView(view: IBrowserViewBase) {

    }

    /**
     * The note provider is initialised only when a book exists. Highlights are always cleared,
     * then one is added per note, so a null provider or list leaves the core with no highlights.
     */
    private fun initBookNotes() {
        val book = mBook
        if (book != null) {
            mProviderSet.noteManagerProvider?.init(book.bookItem)
        }

        val noteList = mProviderSet.noteManagerProvider?.getNoteList()
        mCore.clearHighlightItems()
        if (noteList != null) {
            for (h in noteList) {
                mCore.addHighlightItem(h.id, h.markType, h.positionS, h.positionE)
            }
        }
    }

    /**
     * For serialized EPUBs, open errors 601, 603, 607 to 610 and 613 return early and keep the
     * fragment open, and only 613 sets mOpenBookFailByChapList.
     */
    fun resolveWhenOpenBookFail() {
        if (isSerializedEpub) {
            val error = mCore.openError
            if (error != null) {
                val errId = error.code
                if (errId == 601 || errId == 603 || errId == 607 || errId == 608 || errId == 609 || errId == 610 || errId == 613) {
                    if (errId == 613) {
                        mOpenBookFailByChapList = true
                    }
                    return
                }
            }
        }
        // Both ids stay -1 when the core is not initialised or reports no error, and these values
        // appear in the fail reason and the 2001 trace before the fragment finishes.
        var lastErrId = -1
        var openChapListErrId = -1
        if (isCoreInited) {
            val error = mCore.openError
            openChapListErrId = error?.code ?: -1
            val lastError = mCore.lastError
            lastErrId = lastError?.code ?: -1
        }
        bookFragment.setOpenFail(9,
                null, "on onJNIEventBookOpenSuccess -" + "- getOpenError=" + openChapListErrId + ":: lastError=" + lastErrId + " bookCore=" + mBook?.core)
        mBookBrowserPresenter.traceError(getTraceString(2001, "openPosition zlError:$openChapListErrId, lastError=$lastErrId", null, "bid:$mBookId,position:${mBook?.bookItem?.mReadPosition}"))
        bookFragment.finish()
    }

    /**
     * A serialized EPUB that is already open retries the DRM token for the failed chapter. One not
     * yet open reruns the open-success path, and any other book posts message 410 to the
     * fragment's handler.
     */
    private fun resumeDrm() {
        if (isSerializedEpub) {
            if (mBookOpenSuccess) {
                mDrmHandler.onJNIEventDRMTokenInner(mBookId, mDrmFailChapterId, true)
            } else {
                onJNIEventBookOpenSuccess()
            }
        } else {
            bookFragment.handler.sendEmptyMessage(410)
        }
    }
}
