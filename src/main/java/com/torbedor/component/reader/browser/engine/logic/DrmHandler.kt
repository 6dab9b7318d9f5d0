/*
 * Answers the reading engine's DRM events by supplying chapter tokens, downloading DRM tokens and
 * giving the core a time value. Token events go through onJNIEventDRMTokenInner, which checks the
 * network and earlier success, then starts a DRM download. That download's callbacks either
 * continue opening the book or report a failure. Time stamp events fetch a server time through
 * DRMHelperPlugin and fall back to the phone clock. Success flags make a repeated event count as a
 * failure instead of another download, and every failure goes through onDrmFailed.
 */
package com.torbedor.component.reader.browser.engine.logic

import android.text.TextUtils
import com.torbedor.component.reader.R
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.ui.JNITokenLoader
import com.torbedor.read.api.util.Device
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.drm.DrmError
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG
import app.AppContextHolder
import app.download.callback.PublicResDownloadListener
import reader.api.ReaderTokenProvider
import app.download.facade.DownloadBuilder
import app.download.facade.DownloadHelper
import app.download.node.DownNode
import app.callback.TaskCallback
import app.runtime.StringUtil

internal class DrmHandler(private val enginePresenter: EnginePresenter) : JNITokenLoader {
    /**
     * Set once a whole-book token download finishes for a non-serialized book; nothing here resets
     * it, so any later token event fails with reason 8.
     */
    private var mDrmEpubOk = false
    /**
     * Set only from the onComplete time stamp result; once true, the next time stamp event fails
     * at once.
     */
    private var mDrmTimeStampOk = false
    /**
     * Chapter whose token last finished for a serialized book; -1 until the first success.
     */
    var mDrmOkChapId = -1

    /**
     * Resolves the token provider by route and returns its bytes; the non-null cast throws if the
     * route yields null or another type.
     */
    override fun loadToken(bookId: Int, chapterId: Int): ByteArray {
        @Suppress("UNCHECKED_CAST")
        val provider = Router.getInstance().getProvider("/reader/DrmServiceProviderImpl") as ReaderTokenProvider
        return provider.loadChapToken(bookId, chapterId)
    }

    fun onJNIEventDRMTokenExpire(bookId: Int, chapterId: Int) {
        onJNIEventDRMTokenInner(bookId, chapterId, true)
    }

    private fun onDrmDownFailed(bookId: Int, chapterId: Int, isTokenExpire: Boolean, reason: Int) {
        val ep = enginePresenter
        // Reason 6 means no network and 8 a repeated request; any other code also maps to
        // NetInvalid.
        val error = when (reason) {
            6 -> DrmError.NetInvalid
            8 -> DrmError.RetryMuchTimes
            else -> DrmError.NetInvalid
        }
        ep.bookFragment.hideProgressDialog()
        ep.bookFragment.setOpenFail(reason)
        // The trace data is passed explicitly so that the expiry flag ends up in the trace.
        onDrmFailed(error, chapterId, null, "bid:$bookId,cid:$chapterId,isExpire:$isTokenExpire")
    }

    private fun onDrmFailed(
        drmError: DrmError,
        chapterId: Int,
        extData: Any?,
        traceData: String? = null
    ) {
        val ep = enginePresenter
        // The engine callback is posted to the UI thread, while the trace below runs at once on
        // the calling thread.
        AppContextHolder.runOnUiThread { ep.mEngineCallback.onDrmFailed(drmError, chapterId, extData) }
        // Unknown and any unmatched error keep code 9000 with an empty message.
        var errorCode = 9000
        var errorMsg = ""
        when (drmError) {
            DrmError.NetInvalid -> {
                errorCode = 5001
                errorMsg = "onJNIEventDRMTokenInner net invalid"
            }
            DrmError.RetryMuchTimes -> {
                errorCode = 5002
                errorMsg = "onJNIEventDRMTokenInner invalid much times"
            }
            DrmError.TimeStampInvalid -> {
                errorCode = 5011
                errorMsg = "Drm TimeStamp invalid"
            }
            DrmError.ServiceFail -> {
                errorCode = 5021
                errorMsg = "onJNIEventDRMTokenInner platform service err:$extData"
            }
            else -> {}
        }
        ep.mBookBrowserPresenter.traceError(ep.getTraceString(
            errorCode, errorMsg, null, traceData ?: "bid:${ep.mBookId},cid:$chapterId"
        ))
    }

    fun onJNIEventDownDRMToken(bookId: Int, chapterId: Int) {
        onJNIEventDRMTokenInner(bookId, chapterId, false)
    }

    fun onJNIEventDRMTokenInner(bookId: Int, chapterId: Int, isTokenExpire: Boolean) {
        val ep = enginePresenter
        ep.mBook!!.getBookItem().mBookID = bookId
        // A network type of -1 is taken as offline; the event fails with reason 6 and no download
        // starts.
        if (Device.getNetTypeImmediately(AppContextHolder.getAppContext()) == -1) {
            onDrmDownFailed(bookId, chapterId, isTokenExpire, 6)
            return
        }

        // A token was already obtained for this chapter (serialized) or for the book; asking again counts as retrying too often.
        if (if (ep.isSerializedEpub) mDrmOkChapId == chapterId else mDrmEpubOk) {
            onDrmDownFailed(bookId, chapterId, isTokenExpire, 8)
            return
        }

        // Negative chapter ids are clamped, so -1 requests chapter 0; the progress dialog text is
        // set only once the book has already opened.
        val builder = DownloadBuilder(true).createDrm(bookId, maxOf(0, chapterId), null, isTokenExpire)
            .enableTaskProgressDialog(
                if (ep.mBookOpenSuccess) ep.mEngineCallback.getResourceString(R.string.tip_opening) else null
            )
            .setListener(ep.bookFragment, object : PublicResDownloadListener {
                override fun onFinish(node: DownNode?) {
                    try {
                        if (ep.isSerializedEpub) {
                            // The chapter is recorded before notifying, so a second token event
                            // for the same chapter is rejected.
                            mDrmOkChapId = chapterId
                            if (ep.mBookOpenSuccess) {
                                ep.notifyDownLoadChapFinish()
                            } else {
                                ep.onJNIEventBookOpenSuccess()
                            }
                        } else {
                            mDrmEpubOk = true
                            // Non-serialized books signal the fragment handler with message 410
                            // instead of calling the presenter.
                            ep.bookFragment.handler.sendEmptyMessage(410)
                        }
                    } catch (e: Exception) {
                        // An exception here is traced with code 9000 and the exception, and then
                        // onDrmFailed traces code 9000 again with an empty message.
                        LOG.e(e)
                        ep.mBookBrowserPresenter.traceError(
                            ep.getTraceString(9000, e, "bid:$bookId,cid:$chapterId,isExpire:$isTokenExpire")
                        )
                        onDrmFailed(DrmError.Unknown, chapterId, null)
                    }
                }

                override fun onError(reason: TaskFailReason?, node: DownNode?) {
                    // The failure's extra data goes to the callback and into the 5021 message.
                    onDrmFailed(DrmError.ServiceFail, chapterId, reason?.getExtData(), "bid:$bookId,cid:$chapterId,isExpire:$isTokenExpire")
                }
            })
        DownloadHelper.start(builder.create())
    }

    fun onJNIEventDownDRMTimeStamp() {
        val ep = enginePresenter
        ep.mBookBrowserPresenter.traceWarn(
            ep.getTraceString(0, "onJNIEventDownDRMTimeStamp", null, null)
        )

        if (Device.getNetTypeImmediately(AppContextHolder.getAppContext()) == -1) {
            // Offline, the inner call gets a null stamp and goes straight to the phone clock.
            onJNIEventDownDRMTimeStampInner(null, "NET_TYPE_INVALID=true")
            return
        }

        if (mDrmTimeStampOk) {
            // The time stamp was already set once; being asked again means it is still invalid
            ep.bookFragment.setOpenFail(7)
            // Chapter -1 is used because the time stamp belongs to no chapter.
            onDrmFailed(DrmError.TimeStampInvalid, -1, null)
            return
        }

        val drmHelper = DRMHelperPlugin()
        drmHelper.setDRMTimeStampListener(object : TaskCallback {
            override fun onComplete(timeStamp: String) {
                AppContextHolder.runOnUiThread {
                    // Only this path stores the result, so an onError fallback that succeeds
                    // leaves the flag false.
                    mDrmTimeStampOk = onJNIEventDownDRMTimeStampInner(timeStamp, "onComplete")
                }
            }

            override fun onError(data: String) {
                // Empty error data is dropped: no fallback runs and nothing is reported.
                if (TextUtils.isEmpty(data)) return
                AppContextHolder.runOnUiThread {
                    // Error text is cut to 500 characters before tracing.
                    onJNIEventDownDRMTimeStampInner(null, "onError=${if (data.length > 500) data.substring(0, 500) else data}")
                }
            }
        })
        drmHelper.getTimeStamp()
    }

    /**
     * Returns true when the core accepts either the given stamp or the phone time.
     */
    fun onJNIEventDownDRMTimeStampInner(timeStamp: String?, detailMsg: String): Boolean {
        val ep = enginePresenter
        var memTimeResult = 0
        var msg = ""
        if (!StringUtil.isEmptyNull(timeStamp)) {
            memTimeResult = core.setMemTime(timeStamp!!)
            // success = 0
            if (memTimeResult != 0) {
                msg = "setMemTime=$memTimeResult,timeStamp=$timeStamp"
            }
        } else {
            memTimeResult = -1 // Assume failure when timeStamp is null
        }
        if (memTimeResult != 0) {
            // The core gets whole seconds, e.g. 1_700_000_000_123 ms becomes 1_700_000_000.
            val curTime = System.currentTimeMillis() / 1000
            memTimeResult = core.setPhoneCurtTime(curTime)
            if (memTimeResult != 0) {
                // Both failure results accumulate in msg, so the trace shows each attempt.
                msg += " ; setPhoneCurtTime=$memTimeResult,curTime=$curTime"
            }
        }

        if (memTimeResult == 0) {
            // success = 0
            if (ep.isSerializedEpub) {
                // A serialized book already open needs nothing further here.
                if (!ep.mBookOpenSuccess) {
                    ep.onJNIEventBookOpenSuccess()
                }
            } else {
                ep.bookFragment.handler.sendEmptyMessage(410)
            }
        } else {
            ep.bookFragment.setOpenFail(7)
            onDrmFailed(DrmError.TimeStampInvalid, -1, null, "$msg ; $detailMsg")
        }

        // success = 0
        return memTimeResult == 0
    }
}
