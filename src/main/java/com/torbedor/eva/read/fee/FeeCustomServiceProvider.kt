/*
 * Requests a chapter fee preview from the server for a ChapFeeIntent and reports the outcome
 * through FeeManager.FeeResultCallback. getFee launches a coroutine on Dispatchers.IO, builds a
 * POST form from the intent's book, chapter or chapter range and fee type, and the shared
 * shortBookIds set can force the download type to a whole short book. A parsed result goes to
 * onSuccess. Any exception goes to onFail as FEE_API_FETCH_ERR, with the stack trace text from
 * getStackTraceString as its detail. Both callbacks run on the IO dispatcher thread.
 */
package com.torbedor.eva.read.fee

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.eva.read.fee.model.NewFeeResultBean
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import reader.api.FeeManager
import reader.book.ServerUrls
import fee.ChapFeeIntent
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FeeCustomServiceProvider : FeeManager<ChapFeeIntent> {

    companion object {
        /**
         * Shared by every instance: a book id in this set makes getFee send download_type 5,
         * whatever the intent's fee type.
         */
        val shortBookIds = HashSet<Int>()//短书
    }

    /**
     * Returns an empty string for null, otherwise the full printed stack trace used as the failure
     * detail.
     */
    private fun getStackTraceString(ex: Throwable?): String {
        if (ex == null) {
            return ""
        }
        val sw = StringWriter() //字符串写入流
        val pw = PrintWriter(sw) //将输出流和PrintWriter封装起来
        ex.printStackTrace(pw)
        // Flush so everything printStackTrace wrote reaches the StringWriter before it is read.
        pw.flush()
        return sw.toString() //将StringWriter中的内容转化成字符串后输出
    }

    override fun getFee(intent: ChapFeeIntent, callback: FeeManager.FeeResultCallback?) {
        //协程：
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val res = httpGeneric<NewFeeResultBean>(ServerUrls.URL_CHAP_FEE_PREVIEW) {
                    ILog.i("Fee unLockAd", "Fee start:" + intent.chapId + " " + intent.feeType)
                    val isInShortBook = shortBookIds.contains(intent.bookId)

//                    Args:
//                    book_id:
//                    书籍ID
//                    chapter_id:
//                    章节ID
//                    start_id:
//                    批量订阅起始章节ID
//                    end_id:
//                    批量订阅结束章节ID
//                    download_type:
//                    2:章节
//                    15:多章
//                    5:短书全本
//                    auto: 自动购买时为1

                    val map = LinkedHashMap<String, String>()
                    map["book_id"] = intent.bookId.toString()
                    map["put_user"] = GlobalSwitch.buildPutUserStringParam()
                    when (intent.feeType) {
                        AbsFeeIntent.FeeType.CHAP -> {
                            map["download_type"] = "2"
                            // The chapter index is sent one higher, so chapId 0 goes out as
                            // chapter_id "1".
                            map["chapter_id"] = (intent.chapId + 1).toString()
                            if (intent.isAutoFee) {
                                map["auto"] = "1"
                            }
                        }
                        AbsFeeIntent.FeeType.PACK -> {
                            map["download_type"] = "15"
                            if (intent.chapCount > 0) {
                                map["start_id"] = (intent.chapId + 1).toString()
                                // The end is start plus chapCount: chapId 4 with chapCount 3 gives
                                // start_id 5 and end_id 8.
                                map["end_id"] = (intent.chapId + intent.chapCount + 1).toString()
                            } else {
                                // With no positive chapCount, only start_id is sent and end_id is
                                // left out.
                                map["start_id"] = (intent.chapId + 1).toString()
                            }
                        }
                        else -> {
                        }
                    }
                    // This runs after the fee-type branch, so it replaces only download_type; the
                    // chapter or range fields already set stay in the body.
                    if (isInShortBook) {
                        //替换
                        map["download_type"] = "5"
                    }
                    setPostBody(map)
                }

                ILog.i("Fee result", "res == $res")
                // getOrThrow throws when the request failed, and the catch below turns that into
                // onFail.
                callback?.onSuccess(res.getOrThrow(), intent)
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onFail(
                    FeeResult(AbsFeeResult.FeeStatus.FAIL).apply {
                        failReason = AbsFeeResult.FailReason.FEE_API_FETCH_ERR
                        failReason.setDetail(getStackTraceString(e))
                    },
                    intent
                )
            }
        }
    }

    override fun cancelFee(intent: ChapFeeIntent?) {

    }

}
