/*
 * Supplies a reader's download backend: it fetches batch download lists, buys chapter packs
 * through the fee manager, looks up cover images and hands single-chapter downloads to
 * BookDownHelper. A batch request either reuses a stored batch URL or first runs a pack purchase,
 * whose download URL and last chapter then feed the list fetch. Network work runs in GlobalScope
 * on Dispatchers.IO, so callbacks fire on a background thread, and every failure ends in onFail
 * rather than an exception.
 */
package com.torbedor.component.reader.impl

import androidx.lifecycle.LifecycleOwner
import app.download.node.DownNode
import app.download.node.DownPackTaskInfo
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.component.reader.impl.down.BookDownHelper
import com.torbedor.component.reader.impl.down.DownloadInfoPackList
import com.torbedor.component.reader.impl.down.DownloadInfoPackPurchased
import com.torbedor.component.reader.impl.down.bean.PackDownloadBean
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.FeeCallback
import com.torbedor.readFunc.fee.manager.FeeManagerImpl
import com.torbedor.router.annotation.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.download.callback.ChapDownListener
import reader.api.DownloadProvider
import reader.book.ServerUrls
import download.DownloadInfo as DownloadResult
import fee.ChapFeeIntent

@Provider(path = "/func/DownServiceAPIProviderImpl")
class DownServiceAPIProvider : DownloadProvider {

    /**
     * The node must be a DownPackTaskInfo, or the cast throws. With a stored batch URL it resumes
     * from nextChapId up to endChapID; without one it buys the pack first.
     */
    override fun getEpubBatchDownInfo(node: DownNode, callback: DownloadProvider.DownloadCallback<Any?>?) {
        val taskInfo = node as DownPackTaskInfo
        if (taskInfo.mBatchDownAPI != null) {
            getDownloadPatch(taskInfo.mBatchDownAPI,
                    taskInfo.nextChapId,
                    taskInfo.endChapID,
                    callback
            )
            return
        }
        getPatchDownAPI(node.bookId, object : DownloadProvider.DownloadCallback<DownloadResult> {
            override fun onSuccess(result: DownloadResult) {
                // The purchase result carries the URL and maxChapId, so the list runs from
                // startChapID to the purchased limit rather than to endChapID.
                getDownloadPatch(result.downloadUrl,
                        taskInfo.startChapID,
                        result.maxChapId,
                        callback
                )
            }

            override fun onFail() {
                callback?.onFail()
            }

        }, taskInfo.startChapID, taskInfo.endChapID)
    }

    override fun getPurchasedInfo(bookId: Int, callback: DownloadProvider.DownloadCallback<Any?>?) {
        getPatchDownAPI(bookId, callback)
    }

    /**
     * Reads the cover URL from the field pic, found under body and then under the book id as a
     * string key. A response code of 400 or more, an empty body or a missing key all end in
     * onFail.
     */
    override fun getCover(bookId: Int, callback: DownloadProvider.DownloadCallback<Any?>?) {
        val url = ServerUrls.BASIC_INFO + bookId
        GlobalScope.launch(Dispatchers.IO) {
            // runCatching turns any fetch or status error into null, which the branch below
            // reports as a failure.
            val str = runCatching {
                val response = httpFetcher().fetch {
                    this.url = url
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code)
                }
                return@runCatching response.body.string
                        ?: throw HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull")
            }.getOrNull()
            if (str != null) {
                try {
                    val pic =
                            JSONObject(str).getJSONObject("body").getJSONObject(bookId.toString())
                                    .getString("pic")
                    callback?.onSuccess(pic)
                } catch (e: Exception) {
                    callback?.onFail()
                }
            } else {
                callback?.onFail()
            }
        }
    }

    /**
     * IO线程调用
     * 下载信息解析
     */
    private fun getDownloadPatch(
            url: String,
            startChapId: Int,
            endChapId: Int,
            callback: DownloadProvider.DownloadCallback<Any?>?
    ) {
        // Only startChapId goes to the server; endChapId is set on the result as maxChapId. The
        // URL is stored on the list as batchDownloadAPIUrl.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = httpFetcher().fetch {
                    this.url = url
                    param("startChapId", startChapId.toString())
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code)
                }
                val str = response.body.string
                        ?: throw HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull")
                // getOrThrow raises on a result it cannot parse; the catch below turns that into
                // onFail.
                val bean = GenericResult(str, PackDownloadBean::class.java).getOrThrow()
                val list = DownloadInfoPackList(bean).apply {
                    maxChapId = endChapId
                    batchDownloadAPIUrl = url
                }
                callback?.onSuccess(list)
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onFail()
            }
        }
    }


    /**
     * 购买
     */
    private fun getPatchDownAPI(
            bookID: Int,
            callback: DownloadProvider.DownloadCallback<in DownloadInfoPackPurchased>?,
            packStart: Int = -1,
            packEnd: Int = -1
    ) {
        // The fourth argument is a count, packEnd minus packStart: a range of 10 to 30 gives 20.
        // With the defaults of -1 it is 0.
        val intent = ChapFeeIntent(AbsFeeIntent.FeeType.PACK,
                false,
                bookID,
                packStart,
                packEnd - packStart,
                object : FeeCallback<FeeResult> {
                    override fun onFeeResult(result: FeeResult, intent: AbsFeeIntent) {
                        if (result.isSuccess) {
                            val purchased = DownloadInfoPackPurchased().apply {
                                batchDownAPI = result.feeResultBean.downloadInfo.downloadUrl
                                // maxDownloadChapter is one past the last chapter: a value of 50
                                // gives maxChapId 49.
                                this.maxChapId = result.feeResultBean.downloadInfo.maxDownloadChapter - 1
                                this.bookId = bookID
                                result.getDownLoadUrl()?.let {
                                    // A relative download URL gets ServerUrls.BASE_URL in front of
                                    // it.
                                    if (!it.startsWith("http")) {
                                        batchDownAPI = ServerUrls.BASE_URL + it
                                    }
                                }
                            }
                            callback?.onSuccess(purchased)
                        } else {
                            callback?.onFail()
                        }
                    }
                }
        )
        // The purchase result comes back through onFeeResult above, not from this call.
        FeeManagerImpl.getInstance().startFee(intent)

    }

    /**
     * Passes straight to BookDownHelper, which takes the lifecycle owner and listener.
     */
    override fun downloadChap(
            bookId: Int,
            chapID: Int,
            bookFilePath: String,
            owner: LifecycleOwner,
            listener: ChapDownListener
    ) {
        BookDownHelper.downloadChap(bookId, chapID, bookFilePath, owner, listener)
    }

    /**
     * Passes the cache request straight to BookDownHelper with the same arguments.
     */
    override fun downloadChapCache(bookId: Int, chapID: Int, baseNode: DownNode) {
        BookDownHelper.downloadChapCache(bookId, chapID, baseNode)
    }

}
