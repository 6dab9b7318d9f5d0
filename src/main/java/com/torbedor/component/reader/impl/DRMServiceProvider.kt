/*
 * Supplies DRM tokens for reader chapters. Cached tokens are read from DrmTokenStorage and
 * Base64-decoded, while new or expired ones are fetched on a background IO coroutine and reported
 * through callbacks. getChapBookToken turns the chapter index into an ID, clears the stored token
 * when told it expired, then calls downloadDrm. downloadDrm posts book, chapter, device, version,
 * channel and user fields, picks the token out of the JSON reply and saves it before returning.
 * The companion hands out one shared lock object per book and chapter pair.
 */
package com.torbedor.component.reader.impl

import androidx.collection.ArrayMap
import runtime.AppConfig
import app.runtime.Base64Coder
import com.torbedor.readnovel.common.account.account
import com.torbedor.app.device.api.device
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.component.reader.impl.drm.DrmTokenStorage
import com.torbedor.component.reader.impl.drm.bean.TimeStampBean
import com.torbedor.component.reader.impl.drm.bean.TokenFailInfo
import com.torbedor.router.annotation.Provider
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import reader.api.ReaderTokenProvider
import reader.book.ServerUrls
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

@Provider(path = "/reader/DrmServiceProviderImpl")
class DRMServiceProvider : ReaderTokenProvider {
    ///////////////////
    // ReaderTokenProvider
    ///////////////////
    override fun loadChapToken(bookId: Int, chapId: Int): ByteArray? {
        // Reads only local storage and makes no network call.
        return Base64Coder.decode(DrmTokenStorage.getToken(bookId, chapId))
    }

    override fun getTimeStamp(callback: ReaderTokenProvider.TimeStampCallback?) {
        // The method returns at once, and callbacks run on an IO thread rather than on the
        // caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            // Any exception, including one rethrown by getOrThrow, becomes null, so every failure
            // takes the onFail branch.
            val bean = runCatching {
                val url = ServerUrls.URL_DRM_TIMESTAMP
                httpGeneric<TimeStampBean>(url) {}.getOrThrow()
            }.getOrNull()
            if (bean != null) {
                callback?.onSuccess(bean.timeStamp) ?: return@launch
            } else {
                callback?.onFail() ?: return@launch
            }
        }
    }

    override fun getChapBookToken(
        bookId: Int,
        chapIndex: Int,
        isTokenExpire: Boolean,
        callback: ReaderTokenProvider.ChapTokenCallback?
    ) {
        // 章节ID = 章节索引 + 1
        val chapId = chapIndex + 1
        // downloadDrm always goes to the network, so clearing only affects what loadChapToken
        // finds later, for example after a failed refresh.
        if (isTokenExpire) {
            DrmTokenStorage.clearToken(bookId, chapId)
        }
        GlobalScope.launch(Dispatchers.IO) {
            val drmStr = runCatching { downloadDrm(bookId, chapId) }
            val token = drmStr.getOrNull()
            if (token != null && callback != null) {
                callback.onSuccess(token)
                return@launch
            }
            LOG.E("fee", "章节计费失败 ${drmStr.exceptionOrNull()}")
            val th = drmStr.exceptionOrNull()
            if (callback != null) {
                val info = TokenFailInfo()
                info.bookId = bookId
                info.chapId = chapId
                // HttpParseException is tested first, so if it is also an HttpException its code
                // is used. A missing or other exception gives -1.
                info.code = when (th) {
                    is HttpParseException -> th.code
                    is HttpException -> th.stage
                    else -> -1//未知状况错误
                }
                // An empty string is used when there is no exception.
                info.stackTrace = getStackTraceString(th)
                callback.onFail(info)
            }
        }
    }

    override fun getFullBookToken(
        bookId: Int,
        isTokenExpire: Boolean,
        callback: ReaderTokenProvider.ChapTokenCallback?
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Every chapter ID except -9527 counts as serialized, so downloadDrm first searches the
     * suffixed keys.
     */
    private fun isSerializedEpub(chapterId: Int): Boolean {
        return -9527 != chapterId
    }

    var mNeedShowProgressDlg = false
    var mProgressDialogMsg: String? = null
    override fun enableProgressDialog(enable: Boolean, msg: String?) {
        mProgressDialogMsg = msg
        mNeedShowProgressDlg = enable
    }

    /**
     * The flush makes sure all buffered trace text reaches the StringWriter before it is read.
     */
    private fun getStackTraceString(ex: Throwable?): String {
        if (ex == null) {
            return ""
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        ex.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    companion object {

        /**
         * 锁创建后不会被移除
         */
        private val sDrmFileLocks = ArrayMap<String, Any>()

        /**
         * ArrayMap is not thread-safe, so each lookup and insert happens inside the synchronized
         * block. For example, (12, 3) gives the key "12_3", and every call with that pair returns
         * the same object for callers to synchronize on. A bookId of 0 or less, or a negative
         * chapterId, gives null.
         */
        @JvmStatic
        fun getSerialEpubDrmFileLock(bookId: Int, chapterId: Int): Any? {
            return if (bookId > 0 && chapterId >= 0) {
                val key = "" + bookId + "_" + chapterId
                var lock: Any?
                synchronized(sDrmFileLocks) {
                    lock = sDrmFileLocks[key]
                    if (lock == null) {
                        lock = Any().also { sDrmFileLocks[key] = it }
                    }
                }
                lock
            } else {
                null
            }
        }
    }

    suspend fun downloadDrm(bookId: Int, chapId: Int): String {
        // A non-empty "token" is saved to storage and returned. A missing or empty one throws with
        // the ids and the raw reply.
        fun parseDRM(
            bookId: Int,
            chapId: Int,
            data: String,
            json: JSONObject
        ): String {
            val token = json.optString("token")
            if (token.isNotEmpty()) {
                DrmTokenStorage.saveToken(bookId, chapId, token)
                return token
            }

            throw Exception("drm token is empty, bid:$bookId,cid:$chapId, data:$data")
        }

        val url: String = ServerUrls.URL_DRM_CHAP_TOKEN
        // The raw response body comes back as a string, and getOrThrow passes any HTTP error up to
        // the caller's runCatching.
        val params = httpGeneric<String>(url) {
            val map = mutableMapOf<String, String>()
            map["book_id"] = "$bookId"
            map["chapter_id"] = "$chapId"
            map["device_id"] = Util.urlEncode(device().getDeviceId(true))
            map["version"] = AppConfig.versionName
            map["channel_id"] = AppConfig.customerId
            map["user_id"] = account().name
            this.params = map
        }.getOrThrow()
        LOG.E("DRM请求", "【$bookId】【$chapId】$params")
        val json = JSONObject(params)
        var token: String? = null
        // For a key "abc_5", the text after the last underscore, "5", is parsed and compared with
        // chapId. Values that are not objects are skipped, and if several keys match, the last one
        // wins.
        if (isSerializedEpub(chapId)) {
            // 连载epub的key以"_章节ID"结尾
            json.keys().forEach {
                val subObj = json.optJSONObject(it) ?: return@forEach
                val temp = it.substring(it.lastIndexOf("_") + 1)
                val tempChapId = Integer.parseInt(temp)
                if (tempChapId == chapId) {
                    token = parseDRM(bookId, chapId, params, subObj)
                }
            }
        }
        // Falls back to the top-level object when no suffixed key matched. parseDRM throws if that
        // also has no token, so token is non-null at the return.
        if (token == null) {
            token = parseDRM(bookId, chapId, params, json)
        }
        return token!!
    }

}
