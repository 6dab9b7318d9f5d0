/*
 * Starts chapter and package downloads, putting a fee check in front of chapter downloads.
 * downloadChap and downloadChapCache each build a download node and then hand a ChapFeeIntent to
 * FeeManagerImpl. The fee callback sets the node's url from the fee result and starts the
 * download, or reports a fee error. Both chapter paths write the shared currentMainFeeChapId,
 * which the cache-fee callback and isAutoFeeCache read. Main downloads wrap the caller's listener
 * so the progress dialog is hidden and callbacks reach the UI thread.
 */
package com.torbedor.component.reader.impl.down

import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import app.download.facade.DownloadBuilder
import app.download.facade.DownloadHelper
import app.download.node.ChapterCacheDownNode
import app.download.node.DownNode

import com.torbedor.component.reader.impl.api.IProgressDialogProvider
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.download.task.TaskResult
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG

import java.util.HashMap

import kotlin.jvm.JvmName

import app.AppContextHolder

import app.download.callback.ChapDownListener
import app.download.callback.PackageParams

import reader.book.ServerUrls

import fee.ChapFeeIntent

class BookDownHelper {

    companion object {
        /**
         * Holds the chapter id of the latest main download, or the cacheIndex of the latest cache
         * download. It starts at 0, so until a chapter is set any positive id passes the cache
         * check.
         */
        private var currentMainFeeChapId = 0
            /**
             * Every assignment is logged before it is stored.
             */
            @JvmName("setCurrentMainFeeChapId1")
            set(value) {
                LOG.I("Fee", "setMainFeeChapId:$value")
                field = value
            }

        /**
         * Runs once, when the companion is first used. The registered callback answers true only
         * for ids strictly above the current main chapter. For example, with main chapter 10, id
         * 11 gives true and id 10 gives false.
         */
        init {
            FeeManagerImpl.getInstance().setCacheFeeCallback {
                LOG.I("Fee", "check cache Fee:$it->${it > currentMainFeeChapId}")
                it > currentMainFeeChapId
            }
        }

        /**
         * 下载正文（带订阅逻辑）
         */
        fun downloadChap(
            bookId: Int,
            chapID: Int,
            bookFilePath: String,
            lifecycleOwner: LifecycleOwner,
            chapterDownListener: ChapDownListener,
            showProgress: Boolean = true,
            skipDownDrm: Boolean = false
        ) {
            //记录当前主章节id
            currentMainFeeChapId = chapID
            //构建回调监听
            val realListener = buildDelegateListener(chapterDownListener, showProgress)

            // An empty bookFilePath is passed as null. The wrapped listener is bound to
            // lifecycleOwner, and the url stays unset until the fee callback fills it.
            val dnIntent = DownloadBuilder(true).createChapter(
                bookId, chapID, if (TextUtils.isEmpty(bookFilePath)) null else bookFilePath, "", null
            ).setPriority(true).setAllowShowOrder(true).setListener(lifecycleOwner, realListener, false)
                .skipDrmDown(skipDownDrm).create()
            //下载正文前置订阅逻辑
            val feeIntent = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, false, bookId, chapID) { feeResult, _ ->
                if (feeResult.feeStatus == AbsFeeResult.FeeStatus.ORDER) {
                    // On ORDER status only the dialog is hidden. No download starts and the
                    // listener is not called.
                    if (showProgress) {
                        hideProgressDialog()
                    }
                } else {
                    if (feeResult.isSuccess) {
                        //订阅成功
                        var downUrl = feeResult.downLoadUrl
                        // A relative url gets ServerUrls.baseUrl in front, so "/x" becomes baseUrl
                        // + "/x". Anything starting with "http", including "https", is kept. If
                        // downLoadUrl is null, the url is set to null.
                        feeResult.downLoadUrl?.let {
                            if (!it.startsWith("http")) {
                                downUrl = ServerUrls.baseUrl + it
                            }
                            // A non-blank epub pre-resource url is stored under "downPreResUrl",
                            // and the extras map is created if absent. This happens only when a
                            // download url came back.
                            feeResult.downloadInfo.epubPreResUrl?.let { url ->
                                if (url.isNotBlank()) {
                                    if (dnIntent.extras != null) {
                                        dnIntent.extras["downPreResUrl"] = url
                                    } else {
                                        val extras = HashMap<String, String>()
                                        extras["downPreResUrl"] = url
                                        dnIntent.extras = extras
                                    }
                                }
                            }
                        }
                        dnIntent.url = downUrl
                        DownloadHelper.start(dnIntent)
                    } else if (feeResult.isFailed) {
                        //出错
                        val failReason = TaskFailReason.FEE_ERR
                        // The fee failure text travels in detail. It goes through realListener, so
                        // the dialog is hidden and the caller is told on the UI thread.
                        failReason.detail = feeResult.failReason.toString()
                        realListener.onError(failReason, dnIntent)
                    }
                }
            }
            // Set true for main downloads and false for cache downloads.
            feeIntent.frontFee = true
            //记录标志“是否是自动订阅”
            feeIntent.autoFee = FeeManagerImpl.getInstance().isAutoOrder(bookId)
            //显示Loading Dialog
            if (showProgress) {
                // The dialog is shown before startFee. Its cancel action needs both keys to cancel
                // the fee step and the download.
                showProgressDialog("加载中……", dnIntent, feeIntent)
            }
            // The fee check is started last because its callback uses dnIntent and realListener,
            // which must already exist.
            FeeManagerImpl.getInstance().startFee(feeIntent)
        }

        /**
         *  cache 下载
         */
        fun downloadChapCache(bookId: Int, chapID: Int, baseNode: DownNode) {
            //记录当前主章节id
            currentMainFeeChapId = (baseNode as ChapterCacheDownNode).cacheIndex
            //构建DownIntent
            val dnIntent = DownloadBuilder(true).createChapter(bookId, chapID, true).setNeedMergeExistTask(false).create()

            // The cast above throws unless baseNode is a ChapterCacheDownNode. Merging the base
            // node into a fresh intent works because merging with existing tasks is turned off in
            // the builder.
            dnIntent.mergeNode(baseNode)

            val feeIntent: AbsFeeIntent = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, false, bookId, chapID) { feeResult, _ ->
                if (feeResult.isSuccess) {
                    //订阅成功
                    var downUrl = feeResult.downLoadUrl
                    feeResult.downLoadUrl?.let {
                        if (!it.startsWith("http")) {
                            downUrl = ServerUrls.baseUrl + it
                        }
                    }
                    dnIntent.url = downUrl
                    DownloadHelper.start(dnIntent)
                } else if (feeResult.isFailed) {
                    val failReason = TaskFailReason.FEE_ERR
                    failReason.detail = feeResult.failReason.toString()
                    // There is no listener on this path, so the failure is posted on the node
                    // itself and no dialog is involved.
                    dnIntent.postMessage(TaskResult(TaskResult.Type.FAIL, failReason), "")
                }
            }
            feeIntent.frontFee = false
            // forCache marks the fee check as part of cache download. No progress dialog is shown
            // here.
            feeIntent.forCache = true
            //cache下载：记录标志“是否是自动订阅”
            feeIntent.autoFee = isAutoFeeCache(bookId, chapID)
            // autoFee compares chapID against the cacheIndex just stored in currentMainFeeChapId.
            FeeManagerImpl.getInstance().startFee(feeIntent)
        }

        /**
         * 下载分包
         */
        fun downloadPack(
            bookId: Int, startChapId: Int, endChapId: Int, bookPath: String, batchDownAPI: String?,
            checker: PackageParams
        ) {
            // Package downloads skip the fee check and start at once.
            val dnIntent = DownloadBuilder(true)
                .createPackage(bookId, startChapId, endChapId, bookPath, batchDownAPI, checker).create()
            DownloadHelper.start(dnIntent)
        }

        /**
         * 下载已经订阅过的分包
         */
        fun downloadPackPurchased(bookId: Int, currentChapIndex: Int, bookPath: String, checker: PackageParams) {
            // Already purchased packages also start directly, keyed by currentChapIndex.
            val dnIntent =
                DownloadBuilder(true).createPurchasedPackage(bookId, currentChapIndex, bookPath, checker).create()
            DownloadHelper.start(dnIntent)
        }

        /**
         * Wraps the caller's listener. The dialog is hidden only when showProgress was set, and it
         * is hidden on the calling thread before the forward is posted.
         */
        private fun buildDelegateListener(
            chapterDownListener: ChapDownListener, showProgress: Boolean = true
        ): ChapDownListener {
            return object : ChapDownListener {
                override fun onFinish(baseNode: DownNode?) {
                    if (showProgress) {
                        LOG.I("Download", "finish:$baseNode")
                        hideProgressDialog()
                    }
                    // The caller receives onFinish on the UI thread.
                    AppContextHolder.runOnUiThread { chapterDownListener.onFinish(baseNode) }
                }

                override fun onStart(baseNode: DownNode?) {
                    AppContextHolder.runOnUiThread { chapterDownListener.onStart(baseNode) }
                }

                override fun onError(failReason: TaskFailReason?, baseNode: DownNode?) {
                    if (showProgress) {
                        LOG.E("Download", "err:$baseNode by:$failReason")
                        hideProgressDialog()
                    }
                    AppContextHolder.runOnUiThread { chapterDownListener.onError(failReason, baseNode) }
                }

                /**
                 * Status updates are forwarded on the calling thread, not posted to the UI thread.
                 */
                override fun onStatusUpdate(status: Int, baseNode: DownNode?) {
                    chapterDownListener.onStatusUpdate(status, baseNode)
                }
            }
        }

        /**
         * The provider is looked up by route on each call. If it is missing or is not an
         * IProgressDialogProvider, nothing happens.
         */
        private fun hideProgressDialog() {
            (Router.getInstance().getProvider("/reader/ProgressDialogProviderImpl") as? IProgressDialogProvider)
                ?.hideProgressDialog()
        }

        /**
         * 是否自动订阅cache正文
         */
        private fun isAutoFeeCache(bookId: Int, chapID: Int): Boolean {
            // Auto fee applies only when the book is set to auto order.
            if (!FeeManagerImpl.getInstance().isAutoOrder(bookId)) {
                return false
            }
            // The chapter must be fewer than 3 past the main one. With main 10, chapter 12 gives
            // true and 13 gives false. Earlier chapters give a negative difference, so they also
            // give true.
            return chapID - currentMainFeeChapId < 3
        }

        private fun showProgressDialog(message: String, downIntent: DownNode, feeIntent: ChapFeeIntent) {
            (Router.getInstance().getProvider("/reader/ProgressDialogProviderImpl") as? IProgressDialogProvider)
                ?.showProgressDialog(message, object : IProgressDialogProvider.OnDialogEventListener {
                    // Cancelling the dialog cancels both the pending fee request and the download,
                    // each by its own key.
                    override fun onCancel(param: Any?) {
                        FeeManagerImpl.getInstance().cancelFee(feeIntent.key)
                        DownloadHelper.cancelDownload(downIntent.key)
                    }
                }, null)
        }
    }
}
