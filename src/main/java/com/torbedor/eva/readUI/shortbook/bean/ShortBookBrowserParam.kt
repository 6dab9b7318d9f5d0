/*
 * Carries the arguments that open the short-book reader for one book. fillArg copies them into a
 * fragment Bundle under fixed keys, and the companion builds an instance from a RecommendBean so a
 * recommendation card can open its book.
 */
package com.torbedor.eva.readUI.shortbook.bean

import android.os.Bundle
import com.torbedor.eva.read.recommend.model.RecommendBean
import reader.book.ExtraKeys

data class ShortBookBrowserParam (
    val bookId: Int,
    val path: String? = null,
    var source: String? = "",
    val argDeepLink: String? = null,
    val argDeepLinkSource: String? = null,
    val argChapId: Int? = 0,
    val intro: String? = "",
    val argResDownUrl: String? = "",// 空字符串
    val argChapDownUrl: String? = "" // 长度为0
) {

    /**
     * Writes every field except intro; a null string is stored as a null entry, not skipped.
     */
    fun fillArg(arguments: Bundle) {
        arguments.putString(ExtraKeys.filePathKey, path)
        arguments.putInt(ExtraKeys.bookIdKey, bookId)
        arguments.putString("origin_deeplink", argDeepLink)
        arguments.putString("deeplink_source", argDeepLinkSource)
        // The chapter id is the only value left out when null; the default 0 is still written.
        argChapId?.let { arguments.putInt("event_open_cid", it) }
        arguments.putString("book_res_down_url", argResDownUrl)
        arguments.putString("book_chap_Down_url", argChapDownUrl)
        arguments.putString("source", source)
    }

    companion object {
        /**
         * A null description becomes an empty intro, while source and chapter id keep their
         * defaults of empty string and 0.
         */
        fun convertRecommendBookInfo(recommendBean: RecommendBean): ShortBookBrowserParam {
            return ShortBookBrowserParam(
                bookId = recommendBean.bookId,
                intro = recommendBean.bookDescription ?: "",
                argChapDownUrl = recommendBean.firstChapterUrl,
                argResDownUrl = recommendBean.phonePreloadingFile,
                path = "",
                argDeepLink = null,
                argDeepLinkSource = null,
            )
        }
    }
}
