package com.torbedor

import com.google.gson.annotations.SerializedName
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull

/** A book's pre-download package and the download address of each chapter, by chapter number. */
data class BookChapterUrlsInfo(
    @SerializedName("phone_preloading_file") val phonePreloadingFile: String? = null,
    @SerializedName("chapters") val chapters: Map<String, ChapterUrlInfo>? = null,
)

data class ChapterUrlInfo(
    @SerializedName("chapter_url") val chapterUrl: String? = null,
)

/** Asks the server for a book's chapter download addresses, ahead of opening it. */
object BookChapterDataRepo {

    /** Null when the request fails or the server has no such book. */
    suspend fun getChapterUrlsInfo(bookId: String): BookChapterUrlsInfo? {
        return httpGenericOrNull<BookChapterUrlsInfo>(http().getHostPath() + "/bookstore/open/book/chapter_urls") {
            setParams(mutableMapOf("book_id" to bookId))
        }?.getOrNull()
    }
}
