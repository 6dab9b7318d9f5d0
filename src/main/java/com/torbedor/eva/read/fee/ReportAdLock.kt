/*
 * Posts one ad-unlock report for a chapter of the view model's book, with each null text field
 * sent as an empty string. Any exception, including one from getOrThrow, becomes a failed Result.
 * The listener runs on the calling coroutine, and with a null listener the result is dropped.
 */
package com.torbedor.eva.read.fee

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.google.gson.JsonObject

/**
 * 上报一次看完激励视频解锁章节：服务端累计本章的广告进度，结果交给 listener
 */
internal suspend fun reportAdLock(
    chapter: String?, viewModel: FeeViewModel, listener: ((Result<Boolean>) -> Unit)?,
    uuid: String?, flowId: String?, source: String?, traceLog: String?, bannerId: String?
) {
    val result = runCatching {
        httpGeneric<JsonObject>(http().getHostPath() + "/trade/open/chapter/ad_unlock/report") {
            setPostBody(
                mapOf(
                    "book_id" to viewModel.bookId,
                    "chapter_id" to chapter.orEmpty(),
                    "uuid" to uuid.orEmpty(),
                    "flow_id" to flowId.orEmpty(),
                    "source" to source.orEmpty(),
                    "trace_log" to traceLog.orEmpty(),
                    "banner_id" to bannerId.orEmpty()
                )
            )
        }.getOrThrow(false)
        // The response body is not read; success means only that no exception was thrown.
        true
    }
    listener?.invoke(result)
}
