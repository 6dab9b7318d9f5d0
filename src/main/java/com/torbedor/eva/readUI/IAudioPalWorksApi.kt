package com.torbedor.eva.readUI

import com.google.gson.annotations.SerializedName
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric

/** The server's media-read works of a book: image-and-text entries placed at chapters. */
interface IAudioPalWorksApi {

    /** The media-read entries of book [bookId]; null when the book has none. */
    suspend fun requestGetChapterBookList(bookId: Int): MediaReadResponse?

    companion object {
        private val api = object : IAudioPalWorksApi {
            override suspend fun requestGetChapterBookList(bookId: Int): MediaReadResponse? =
                httpGeneric<MediaReadResponse>(http().getHostPath() + "/bookstore/open/book/media_read/list") {
                    param("book_id", bookId)
                }.getOrNull()
        }

        fun obj(): IAudioPalWorksApi = api
    }
}

class MediaReadResponse(@SerializedName("contents") private val contents: List<MediaReadContentBean>? = null) {
    fun getContentBeans(): List<MediaReadContentBean>? = contents
}

class MediaReadContentBean(
    @SerializedName("chapter_index") val chapterIndex: Int = 0,
    @SerializedName("image") val image: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("jump_url") val jumpUrl: String? = null,
)
