/*
 * Holds one book's details, read from server JSON by Gson through the serialized names and passed
 * between Android components as a Parcelable. The getters below work these raw fields into the
 * cover, author, completion flag and language. The two download URLs are Kotlin @Transient, so
 * Gson leaves them out.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.base.BaseBookInfo
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.base.view.toLabelState
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookInfo(
    @Transient var resDownUrl: String? = null, // 下载参数，不传给服务端
    @Transient var chapDownUrl: String? = null, // 下载参数，不传给服务端
    @SerializedName("display_book_name") var name: String? = "",
    @SerializedName("pics") var covers: BookCovers? = null,
    @SerializedName("book_description") var desc: String? = null,
    @SerializedName("author_info_list") var authorList: List<BookAuthor> = emptyList(),
    @SerializedName("tag_list") var tagList: List<BookTag> = emptyList(),
    @SerializedName("keywords") var tags: List<String> = emptyList(),
    @SerializedName("score") var score: Float = 10.0f,
    @SerializedName("word_count") var words: Int = 0,
    @SerializedName("chapter_count") var chapterCount: Int = 0,
    @SerializedName("complete_state") var completeState: String = "",
    @SerializedName("first_chapter_url") var firstChapterUrl: String? = null,
    @SerializedName("phone_preloading_file") var phonePreLoadingFile: String? = null,
    @SerializedName("popular_count") var popular_count: Int = 0,
    @SerializedName("lang") var lang: Int = 0,
) : BaseBookInfo(), Parcelable, IBookLabelProvider {

    val cover get() = covers?.cover
    /**
     * Takes the first entry in authorList whose type is 10, so it is null when the list is empty
     * or nothing matches.
     */
    val author get() = authorList.find {
        it.type == 10
    } // 作者

    /**
     * Case-insensitive: "y" and "Y" both mean complete, while the default empty string means not
     * complete.
     */
    fun isComplete() = completeState.lowercase() == "y" // 是否完结

    override fun supportTts(): Boolean { // 是否支持 TTS
        return super.supportTts()
    }

    /**
     * Recomputed from lang on each read, so isEnglishBook and isLatinLanguageBook follow any
     * change to lang.
     */
    val bookLanguage
        get() = convertParamToLang(lang)
    val isEnglishBook
        get() = bookLanguage == "EN-US"
    val isLatinLanguageBook
        get() = isLatinLanguage(bookLanguage)

    /**
     * Hands off to the imported toLabelState extension.
     */
    fun getLabelState(): BookLabelView.LabelState {
        return toLabelState()
    }
}
