/*
 * Turns chapter lists reported by a book's chapter provider into the layout core's catalog, and
 * owns no state of its own: every property reads or writes the hosting BookFragment. A JNI message
 * starts a pooled task that asks the book for its chapter list, and the listener answers on
 * success or failure. For non-serialized books the listener rebuilds the catalog from EBK3 items
 * directly; for serialized EPUB books it hops to the UI thread and rebuilds from SerialEpub items
 * only once the book is open. onDestroy drops the listener, so later requests pass a null
 * listener.
 */
package com.torbedor.component.reader.browser.data

import android.os.Message
import android.text.TextUtils
import app.AppContextHolder
import bookservice.ChapterListProvider
import com.torbedor.component.reader.R
import com.torbedor.component.reader.api.IEngineCallback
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
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.util.ReadUtil
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem
import com.torbedor.threadpool.ThreadPoolTaskHandler
import com.torbedor.threadpool.task.ReaderShortTask

class DataHandlePresenter(val bookFragment: BookFragment<out BrowserPresenter>) : IDataHandler, IBrowserData {
    /**
     * Returns true only for the one handled message code, so the caller can tell consumed messages
     * from others; serialized EPUB books still consume it but start no load.
     */
    override fun jniHandleMessage(msg: Message): Boolean {
        return when (msg.what) {
            // 加载章节列表的 JNI 消息
            90016 -> {
                if (!isSerializedEpub) {
                    onJNIEventLoadChaplist(msg.arg1)
                }
                true
            }
            else -> false
        }
    }



    private fun onMsgFeeDataSucc(msg: Message) {
    }

    private fun onMsgFeeDataError(msg: Message) {
    }

    // 在线程池中加载章节列表
    private fun onJNIEventLoadChaplist(bookId: Int) {
        // A bookId of 0 keeps whatever id the book item already has; any other value overwrites it
        // before the load is queued.
        if (0 != bookId) {
            mBook!!.bookItem.mBookID = bookId
        }
        val readerTask = ReaderShortTask(Runnable {
            // Checked inside the task because it runs later on a pool thread, by which time the
            // fragment may be closing or the book cleared.
            if (mBook != null && !bookFragment.isFinishing()) {
                mBook!!.getChapterList(false, chapListProviderCallback)
            }
        })
        ThreadPoolTaskHandler.addTask(readerTask)
    }

    /**
     * Nullable and var so onDestroy can release it.
     */
    private var chapListProviderCallback: ChapterListProvider.ChapterListener? = object : ChapterListProvider.ChapterListener {
        // For UI-started refreshes only the progress dialog is closed. Other loads either defer
        // serialized EPUB handling to the UI thread or rebuild the catalog at once, marking it
        // updated only when the rebuild succeeded and the data came from a remote source.
        override fun onGetChapListSuccess(isFromUI: Boolean, isRemote: Boolean) {
            mBookBrowserPresenter.traceInfo(mBookBrowserPresenter.getTraceString(0, "onGetChapListSuccess", null, "bid:" + mBookBrowserPresenter.mBookId + ",fromUI:" + isFromUI + ",remote:" + isRemote))
            val isChapUpdated: Boolean
            if (isFromUI) {
                bookFragment.hideProgressDialog()
            } else {
                if (isSerializedEpub) {
                    AppContextHolder.runOnUiThread(Runnable { onMsgSerializedEpubChapParseFinish() })
                } else {
                    isChapUpdated = applyChapList()
                    if (isChapUpdated && isRemote) {
                        mCore.setCatalogUpdated()
                    }
                }
            }
        }

        override fun onGetChapStatusSuccess(value: Int) {
            mBook!!.bookItem.mBookOverStatus = value
            // Only a value of exactly 1 counts as completed; 0, 2 or any other value reports the
            // catalog as not completed.
            val isCompleted = value == 1
            mCore.setCatalogStatus(isCompleted)
        }

        // Failures of a UI refresh show an error toast; background failures only close the book
        // when it is serialized EPUB and the open already failed because of the chapter list.
        override fun onGetChapListFailed(isFromUI: Boolean, throwable: Throwable) {
            mBookBrowserPresenter.traceError(mBookBrowserPresenter.getTraceString(6001, throwable, "bid:" + mBookBrowserPresenter.mBookId + ",fromUI:" + isFromUI))
            if (isFromUI) {
                bookFragment.hideProgressDialog()
                bookFragment.showToast(mEngineCallback.getResourceString(R.string.refresh_tip_error))
            } else {
                if (isSerializedEpub) {
                    if (bookFragment.mOpenBookFailByChapList) {
                        bookFragment.showToast(mEngineCallback.getResourceString(R.string.refresh_tip_error))
                        bookFragment.setOpenFail(10)
                        bookFragment.finish()
                    }
                }
            }
        }

        override fun onChapListVersionChange(oldVersion: Int, newVersion: Int) {
            mEngineCallback.onChapListVersionChange(oldVersion, newVersion)
        }

        override fun onContentVersionChange(oldVersion: Int, newVersion: Int) {
            mEngineCallback.onChapContentVersionChange(oldVersion, newVersion)
        }
    }

    private fun onMsgSerializedEpubChapParseFinish() {
        // The dialog is closed before the finishing check, so it is dismissed even when the
        // fragment is going away.
        if (mBookOpenSuccess) {
            bookFragment.hideProgressDialog()
        }
        if (bookFragment.isFinishing()) return

        // 打开失败由章节列表导致时不处理目录
        if (mOpenBookFailByChapList) {
            bookFragment.hideProgressDialog()
            mBookBrowserPresenter.onJNIEventBookOpenSuccess()
            return
        }

        // 书已经被读者打开着，而且就绪了，需要解析章节列表
        if (mBookOpenSuccess && mCore.isBookOpened) {
            if (applySerializedEpubChapList(true)) {
                // Completion is stored as 1 or 0 in the book item, then passed to the core as a
                // boolean, so true gives status 1 and catalog status completed.
                val isComplete = (mBook as Book_SerialEPUB?)!!.isCompleted
                val chapStatus = if (isComplete) 1 else 0
                if ((mBook as Book_SerialEPUB?)!!.bookItem != null) {
                    (mBook as Book_SerialEPUB?)!!.bookItem.mBookOverStatus = chapStatus
                }
                mCore.setCatalogStatus(chapStatus == 1)
                mCore.setCatalogUpdated()
            }
        }
    }

    /**
     * Fetches the list synchronously from the book, passing the listener again, and rebuilds the
     * catalog between addCatalogStart and addCatalogOver. Returns false, leaving the old catalog
     * untouched, when the core is not ready, the list is null or the list is empty.
     */
    private fun applyChapList(): Boolean {
        var result = false
        if (!isCoreInited) return result
        val chapList: List<ChapterItem?>? = mBook!!.getChapterList(false, chapListProviderCallback)
        if (chapList != null) {
            val size = chapList.size
            if (size <= 0) return result
            mCore.clearCatalogList()
            mCore.addCatalogStart(mBook!!.chapterVs, mBook!!.chapterPvs)
            var chapSize = 0
            // Null entries and any item that is not EBK3 are skipped, so a list of 5 with 3 EBK3
            // items reports chapSize 3.
            for (i in 0 until size) {
                val chapterItem: ChapterItem? = chapList.get(i)
                if (chapterItem is EBK3ChapterItem) {
                    mCore.addCatalogItem(chapterItem.mName, chapterItem.mWordCount,
                            chapterItem.chapIndex, chapterItem.editVersion, chapterItem.isDeleted())
                    chapSize++
                }
            }
            mCore.addCatalogOver()
            // Non-serialized books always report the list as complete to the presenter.
            mBookBrowserPresenter.onChapListLoaded(chapSize, true)
            result = true
        }
        return result
    }

    /**
     * Same rebuild sequence as applyChapList but only for serialized EPUB books and only for
     * SerialEpub items, with extra per-chapter data added after each catalog item. Also notifies
     * the engine callback as well as the presenter.
     */
    override fun applySerializedEpubChapList(fromCallback: Boolean): Boolean {
        var result = false
        if (!isCoreInited) return result
        if (!isSerializedEpub) return result
        val chapList: List<ChapterItem?>? = mBook!!.getChapterList(false, chapListProviderCallback)
        if (chapList != null) {
            val size = chapList.size
            if (size <= 0) return result
            mCore.clearCatalogList()
            mCore.addCatalogStart(mBook!!.chapterVs, mBook!!.chapterPvs)
            var chapSize = 0
            for (i in 0 until size) {
                val chapterItem: ChapterItem? = chapList.get(i)
                if (chapterItem is SerialEpubChapterItem) {
                    mCore.addCatalogItem(chapterItem.mName, chapterItem.mWordCount,
                            chapterItem.chapIndex, chapterItem.editVersion, chapterItem.isDeleted())
                    // An empty file list is normalised to "", so the split below yields a
                    // one-element array holding an empty string.
                    if (TextUtils.isEmpty(chapterItem.mChapFiles)) {
                        chapterItem.mChapFiles = ""
                    }
                    // Word and size lists are semicolon separated; "10;20" splits to two strings
                    // before conversion to ints, while an empty value passes null to the core.
                    mCore.addCatalogData(chapterItem.chapIndex, chapterItem.mLevel, chapterItem.mChapFiles.split(";").toTypedArray(),
                            if (TextUtils.isEmpty(chapterItem.mChapWords)) null else ReadUtil.convertToArrayInt(chapterItem.mChapWords.split(";").toTypedArray()),
                            if (TextUtils.isEmpty(chapterItem.mChapSizes)) null else ReadUtil.convertToArrayInt(chapterItem.mChapSizes.split(";").toTypedArray()))
                    chapSize++
                }
            }
            mCore.addCatalogOver()
            // A null book gives null here, and comparing with true turns that into false.
            val isComplete = (mBook as Book_SerialEPUB?)?.isCompleted == true
            mEngineCallback.onChapListLoaded(chapSize, isComplete)
            mBookBrowserPresenter.onChapListLoaded(chapSize, isComplete)
            result = true
        }
        return result
    }

    override fun setView(view: IBrowserViewBase) {

    }

    override fun onDestroy() {
        // After this, later chapter list requests pass a null listener, so no callbacks reach this
        // presenter.
        chapListProviderCallback = null
    }

    /**
     * Read and write straight through to the fragment, so this presenter and the fragment always
     * see the same flag value.
     */
    override var mBookOpenSuccess: Boolean
        get() = bookFragment.mBookOpenSuccess
        set(mBookOpenSuccess) {
            bookFragment.mBookOpenSuccess = mBookOpenSuccess
        }

    override var mOpenBookFailByChapList: Boolean
        get() = bookFragment.mOpenBookFailByChapList
        set(mOpenBookFailByChapList) {
            bookFragment.mOpenBookFailByChapList = mOpenBookFailByChapList
        }

    override val curChapterItemId: Int
        get() = bookFragment.curChapterItemId

    override val currentChapIndex: Int
        get() = bookFragment.currentChapIndex

    override val mBook: AbsBook?
        get() = bookFragment.mBook

    override val mBookBrowserPresenter: BrowserPresenter
        get() = bookFragment.mBookBrowserPresenter

    override val mAutoScrollRead: AutoScrollRead?
        get() = bookFragment.mAutoScrollRead

    override val mCore: LayoutCore
        get() = bookFragment.mCore

    override val mBookId: Int
        get() = bookFragment.mBookId

    override val mNavigate: Navigate?
        get() = bookFragment.mNavigate

    /**
     * Stored on the fragment, not copied here, so reads after a set return what the fragment
     * holds.
     */
    override var mCacheReadOrders: HashMap<String, *>?
        get() = bookFragment.mCacheReadOrders
        set(mCacheReadOrders) {
            bookFragment.mCacheReadOrders = mCacheReadOrders
        }

    override val mPath: String?
        get() = bookFragment.mPath

    /**
     * Setting the read position writes through to the fragment's field.
     */
    override var mReadPosition: String?
        get() = bookFragment.mReadPosition
        set(readPosition) {
            bookFragment.mReadPosition = readPosition
        }

    override val mEngineCallback: IEngineCallback
        get() = bookFragment.mEngineCallback

    override val mChapterName: String?
        get() = bookFragment.mChapterName

    override val mSetting: Setting?
        get() = bookFragment.mSetting

    override val mConfigChanger: ConfigChanger?
        get() = bookFragment.mConfigChanger

    /**
     * Both catalog rebuild methods return false until this reports the core as initialised.
     */
    override val isCoreInited: Boolean
        get() = bookFragment.isCoreInited

    /**
     * Decides both which chapter item type is accepted and whether loading goes through the UI
     * thread path.
     */
    override val isSerializedEpub: Boolean
        get() = bookFragment.isSerializedEpub

    override val isFineBook: Boolean
        get() = bookFragment.isFineBook

    override val mProviderSet: IBrowserData.ProviderSet
        get() = bookFragment.mProviderSet

}
