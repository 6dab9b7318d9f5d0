/*
 * Handles the reading engine's requests for book chapters and shared resources. A chapter already
 * on disk is used directly; otherwise a download is started. Which chapter route is taken depends
 * only on whether the book is a serialized EPUB. Chapter results from either route end in
 * onChapDownloadSuccess or onChapDownloadFailed, which either complete the book opening or tell
 * the core that the chapter load ended. mDownChap is shared between a foreground request and its
 * callbacks, so only the newest request appends its chapter or shows a failure toast. Cache and
 * public-resource downloads run on their own and never touch mDownChap.
 */
package com.torbedor.component.reader.browser.engine.logic

import android.os.Message

import com.torbedor.component.reader.R
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.engine.ZLError
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG

import epub.EpubPathUtil

import app.download.callback.CacheChapParams
import app.download.callback.SimpleChapDownListener
import app.download.callback.PublicResDownloadListener

import reader.api.DownloadProvider

import app.download.facade.DownloadBuilder
import app.download.facade.DownloadHelper
import app.download.node.DownNode

import app.runtime.FileUtils

/**
 * Keeps no state of its own except mDownChap; every step reads the presenter's book, core,
 * fragment and tracing objects.
 */
class DownloadHandler(val enginePresenter: EnginePresenter) {

    // Chapter currently awaited from a foreground download, -1 when none
    private var mDownChap = 0

    /**
     * isSerializedEpub is not read. Before the book has opened, any failure traces the error and
     * finishes the reader. After opening, the reader stays and the core is told the load failed.
     */
    private fun onChapDownloadFailed(reason: TaskFailReason?, chapId: Int, isSerializedEpub: Boolean) {
        val bookOpenSuccess = enginePresenter.mBookOpenSuccess
        if (!bookOpenSuccess) {
            // A user cancel skips the open-fail status but still finishes the fragment on the next
            // lines.
            if (reason != TaskFailReason.DOWN_CANCEL_BY_USR) {
                enginePresenter.bookFragment.setOpenFail(9, null, "on " + "onSerializedEpubJNITurnChap" + "::")
            }
            enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4014, "onChapDownloadFailed finish fragment by:${reason?.name}", null, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
            enginePresenter.bookFragment.finish()
        } else {
            // Only the newest request toasts. For example, after requesting 5 and then 6,
            // mDownChap is 6, so a late failure for 5 shows nothing. Resetting to -1 stops a
            // second toast for the same chapter.
            if (mDownChap == chapId) {
                enginePresenter.bookFragment.showToast(enginePresenter.mEngineCallback.getResourceString(R.string.chapter_accept_fail))
                mDownChap = -1
            }
            enginePresenter.mCore.onStopAutoScroll()
            enginePresenter.mCore.notifyDownLoadChapFinish(false)
        }
    }

    /**
     * fromDownload and isSerializedEpub are not read. A chapter that arrives before the book is
     * open completes the opening. Otherwise the fee page is refreshed for the following chapter,
     * e.g. chapId 7 refreshes 8.
     */
    private fun onChapDownloadSuccess(fromDownload: Boolean, chapId: Int, isSerializedEpub: Boolean) {
        val bookOpenSuccess = enginePresenter.mBookOpenSuccess
        if (!bookOpenSuccess) {
            enginePresenter.onJNIEventBookOpenSuccess()
        } else {
            enginePresenter.notifyDownLoadChapFinish()
            enginePresenter.refreshFeeHtml(chapId + 1)
        }
    }

    /**
     * forScroll is not read. A file already on disk is appended straight to the core. Otherwise a
     * priority download with a progress dialog is started, and the append waits for its onFinish.
     */
    private fun onDownloadEBKChap(bookId: Int, chapId: Int, forScroll: Boolean) {
        val chapPathName = EpubPathUtil.getChapPathName(bookId, chapId)
        if (FileUtils.isExist(chapPathName)) {
            val e = ZLError()
            // Requires mBook to be set, since the !! throws when it is null. The book type is
            // passed so the core can parse the file.
            var chapIndex = enginePresenter.mCore.appendChap(chapPathName, enginePresenter.mBook!!.bookItem.mType, e)
            // The core gets the append result directly, so a failed append still ends its wait
            // with false.
            enginePresenter.mCore.notifyDownLoadChapFinish(chapIndex)
            if (!chapIndex) {
                enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4024, "onDownloadEBKChap fail", null, "zlError:" + e.code + ",filePath:" + chapPathName))
            } else {
                enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onDownloadEBKChap exist success", null, "bid:$bookId,cid:$chapId"))
            }
        } else {
                // Set before the download starts so that onFinish and onChapDownloadFailed can
                // match the callback to this request.
                mDownChap = chapId
                val builder = DownloadBuilder(false).createChapter(bookId, chapId, false).setPriority(true)
                    .setListener(enginePresenter.bookFragment, object : SimpleChapDownListener() {
                        override fun onFinish(downNode: DownNode?) {
                            downNode?.let {
                                // A completion is ignored if another chapter was requested in the
                                // meantime, because its chapId no longer matches mDownChap. The
                                // field is cleared before the append so that a repeat callback
                                // cannot append twice.
                                if (mDownChap == it.chapId) {
                                    mDownChap = -1
                                    LOG.E("Core", "append chap:$chapPathName")
                                    val error = ZLError()
                                    val chapIndex = enginePresenter.mCore.appendChap(chapPathName, enginePresenter.mBook!!.bookItem.mType, error)
                                    if (!chapIndex) {
                                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4024, "onDownloadEBKChap fail", null, "zlError:" + error.code + ",filePath:" + chapPathName))
                                    } else {
                                        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onDownloadEBKChap success", null, "bid:$bookId,cid:$chapId"))
                                    }
                                    // Success handling runs whatever the append returned. The next
                                    // line still passes the real append result on to the core.
                                    onChapDownloadSuccess(true, chapId, false)
                                    enginePresenter.mCore.notifyDownLoadChapFinish(chapIndex)
                                    enginePresenter.refreshFeeHtml(-1)
                                }
                            }
                        }

                        override fun onError(reason: TaskFailReason?, downNode: DownNode?) {
                            // A fee error is traced only as a warning (4022), and other reasons as
                            // errors (4023). Both then take the same failure path, which closes
                            // the reader if the book is not yet open.
                            if (reason == TaskFailReason.FEE_ERR) {
                                enginePresenter.mBookBrowserPresenter.traceWarn(enginePresenter.getTraceString(4022, "onDownloadSerializedEpubChap fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
                            } else {
                                enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4023, "onDownloadSerializedEpubChap fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
                            }
                            onChapDownloadFailed(reason, chapId, false)
                        }

                    }, false).enableTaskProgressDialog(enginePresenter.mEngineCallback.getResourceString(R.string.tip_opening))
                DownloadHelper.start(builder.create())
        }
    }

    /**
     * noNeedShowOrder is not read. An existing file counts as success at once and leaves mDownChap
     * unchanged. A missing file is fetched through the download provider found by the router.
     */
    private fun onDownloadSerializedEpubChap(bookId: Int, chapId: Int, noNeedShowOrder: Boolean = false) {
        val serializedEpubChapPathName = EpubPathUtil.getSerializedEpubChapPathName(bookId, chapId)

        if (FileUtils.isExist(serializedEpubChapPathName)) {
            enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "DownloadChap success by file exist", null, "bid:$bookId, cid:$chapId"))
            onChapDownloadSuccess(false, chapId, true)
        } else {
            // Recorded so that a failure for this chapter can show the toast in
            // onChapDownloadFailed.
            mDownChap = chapId
            (Router.getInstance().getProvider("/func/DownServiceAPIProviderImpl") as DownloadProvider).downloadChap(bookId, chapId, "", enginePresenter.bookFragment, object : SimpleChapDownListener() {

                override fun onError(reason: TaskFailReason?, downNode: DownNode?) {
                    if (reason == TaskFailReason.FEE_ERR) {
                        enginePresenter.mBookBrowserPresenter.traceWarn(enginePresenter.getTraceString(4012, "onDownloadSerializedEpubChap fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
                    } else {
                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4013, "onDownloadSerializedEpubChap fail", reason, "bid:" + enginePresenter.mBookId + " cid:" + chapId))
                    }
                    onChapDownloadFailed(reason, chapId, true)
                }

                override fun onFinish(downNode: DownNode?) {
                    // Finishing does not by itself prove the file was written, so its presence is
                    // checked again. A missing file fails with a null reason, which is not a user
                    // cancel, so an unopened book gets the open-fail status.
                    if (FileUtils.isExist(serializedEpubChapPathName)) {
                        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "DownloadChap success", null, "bid:$bookId, cid:$chapId"))
                        onChapDownloadSuccess(true, chapId, true)
                    } else {
                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4011, "onDownloadSerializedEpubChap fail", null, "filePath:" + serializedEpubChapPathName))
                        onChapDownloadFailed(null, chapId, true)
                    }
                }
            })
        }
    }

    /**
     * Runs only when mBook is set, and the lambda keeps that book for the callbacks. Caching
     * starts one chapter earlier, e.g. a request for 10 starts at 9. Its listener only logs and
     * traces and never notifies the core.
     */
    fun onJNIEventDownChapByCache(chapId: Int) {
        enginePresenter.mBook?.let {
            DownloadHelper.start(DownloadBuilder(true).createCacheChapter(enginePresenter.mBookId, chapId - 1, object : CacheChapParams {
                override fun continueFee(chapId: Int): Boolean {
                    // Fees continue only within one chapter of the current one. With currChapIndex
                    // 9, chapter 10 gives |−1| < 2, which is true, while chapter 11 gives 2, which
                    // is false.
                    return Math.abs(it.currChapIndex - chapId) < 2
                }

                override fun needToDownload(chapId: Int): Boolean {
                    return it.needDownloadChap(chapId)
                }
            }).setNeedMergeExistTask(false).setListener(null, object : SimpleChapDownListener() {

                override fun onStart(downNode: DownNode) {
                    LOG.E("Download", "Chapter cache down start:$downNode")
                }

                // Traces with the same 4012 and 4013 codes as the serialized chapter path. No core
                // or fragment call is made, because a cache miss does not block reading.
                override fun onError(reason: TaskFailReason, downNode: DownNode) {

                    LOG.E("Download", "Chapter cache down fail:$downNode,by:$reason")
                    if (reason == TaskFailReason.FEE_ERR) {
                        enginePresenter.mBookBrowserPresenter.traceWarn(enginePresenter.getTraceString(4012, "onJNIEventDownChapByCache fail", reason, "bid:${enginePresenter.mBookId} cid:${downNode.chapId}"))
                    } else {
                        enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4013, "onJNIEventDownChapByCache fail", reason, "bid:${enginePresenter.mBookId} cid:${downNode.chapId}"))
                    }
                }

                override fun onFinish(downNode: DownNode) {
                    LOG.E("Download", "Chapter cache down success:$downNode")
                    enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "DownloadChap cache success", null, "bid:" + enginePresenter.mBookId + ", cid:" + downNode.chapId))
                }
            }, false).create())
        }

    }

    /**
     * The callees ignore their third argument, so scroll and turn requests differ only in the text
     * they trace.
     */
    fun onJNIEventDownChapByScroll(bookId: Int, chapId: Int) {
        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onJNIEventDownChapByScroll", null, "bid:$bookId, cid:$chapId"))
        if (enginePresenter.isSerializedEpub) {
            onDownloadSerializedEpubChap(bookId, chapId, true)
        } else {
            onDownloadEBKChap(bookId, chapId, true)
        }
    }

    /**
     * isCache is passed on to the serialized path, which ignores it. The EBK path always gets
     * false.
     */
    fun onJNIEventDownChapByTurn(bookId: Int, chapId: Int, isCache: Boolean) {
        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onJNIEventDownChapByTurn", null, "bid:" + bookId + ", cid:" + chapId + ", isCache:" + isCache))
        if (enginePresenter.isSerializedEpub) {
            onDownloadSerializedEpubChap(bookId, chapId, isCache)
        } else {
            onDownloadEBKChap(bookId, chapId, false)
        }
    }

    /**
     * msg is not read. The resource package is downloaded, and onFinish moves it to a versioned
     * path before reporting success.
     */
    fun onJNIEventDownPublicRes(msg: Message) {
        enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "onJNIEventDownPublicRes", null, "bid:" + enginePresenter.mBookId))
        val builder = DownloadBuilder(true).createPubRes(enginePresenter.mBookId).setListener(enginePresenter.bookFragment, object : PublicResDownloadListener {

            // Mirrors chapter success: it completes the book opening, or tells the core the load
            // succeeded.
            fun onSuccess(nodeBase: DownNode?) {
                enginePresenter.mBookBrowserPresenter.traceInfo(enginePresenter.getTraceString(0, "Download PublicRes success", null, "bid:" + nodeBase?.bookId))
                if (!enginePresenter.mBookOpenSuccess) {
                    enginePresenter.onJNIEventBookOpenSuccess()
                } else {
                    enginePresenter.mCore.notifyDownLoadChapFinish(true)
                }
            }

            override fun onError(reason: TaskFailReason?, downNode: DownNode?) {
                enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4002, "onJNIEventDownPublicRes fail", reason))
                onFailed(reason, downNode)
            }

            // Unlike chapter failures, a user cancel here still sets open-fail status 9, using the
            // reason's text. The explicit return does not change the flow.
            fun onFailed(reason: TaskFailReason?, nodeBase: DownNode?) {
                if (!enginePresenter.mBookOpenSuccess) {
                    enginePresenter.bookFragment.setOpenFail(9, null, reason.toString())
                    enginePresenter.bookFragment.finish()
                    return
                } else {
                    enginePresenter.mCore.onStopAutoScroll()
                    enginePresenter.mCore.notifyDownLoadChapFinish(false)
                }
            }

            override fun onFinish(node: DownNode?) {
                // The core reads the version from the file saved under version 0, e.g. version 3
                // moves the file from the path for 0 to the path for 3.
                val pathName = EpubPathUtil.getSerializedEpubResPathName(enginePresenter.mBookId, 0)
                val versionCode = core.getSerialEpubPubResVersion(pathName)
                val newPathName = EpubPathUtil.getSerializedEpubResPathName(enginePresenter.mBookId, versionCode)
                // A failed rename still counts if the versioned file is already there
                var rename = FileUtils.rename(pathName, newPathName)
                if (!rename) {
                    rename = FileUtils.isExist(newPathName)
                }

                if (rename) {
                    onSuccess(node)
                } else {
                    enginePresenter.mBookBrowserPresenter.traceError(enginePresenter.getTraceString(4001, "onJNIEventDownPublicRes fail", null, "bid:" + enginePresenter.mBookId + " rename version:" + versionCode))
                    // A file that cannot be renamed and is not already at the target path is
                    // treated as a resource error, which goes through the same handling as a
                    // download failure.
                    onFailed(TaskFailReason.DOWN_PUB_RES_ERR, node)
                }

            }
        })
        DownloadHelper.start(builder.create())
    }

}
