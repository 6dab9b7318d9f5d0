/*
 * Holds the book detail response body and maps its book info into the reader API's BookDetailData.
 * Also turns numeric language codes into language tag strings and tells whether a tag belongs to
 * the Latin group.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.base.language.LanguageUtils
import com.torbedor.readnovel.reader.api.BookDetailData
import kotlinx.parcelize.Parcelize

/**
 * The body of the book detail request.
 */
@Parcelize
data class BookDetailModel(
    var book: BookInfo? = null,
    @SerializedName("contents") var contents: BookContents? = null,
    @SerializedName("author_rec") val authorRec: AuthorRec? = null,
    @SerializedName("similar_rec") val similarRec: SimilarRec? = null,
) : Parcelable

/**
 * Arguments are positional, so their order must match BookDetailData's constructor. The author
 * name is null when author is missing.
 */
fun BookInfo.asBookDetailData(): BookDetailData {
    return BookDetailData(
        bookId,
        name,
        cover,
        desc,
        author?.name,
        tags,
        score,
        words,
        chapterCount,
        completeState,
        this.shortStory(),
        isVipBook(),
        isFreeBook())
}

/**
 * Any code not listed, such as 0 or 2, returns LanguageUtils' default language. The returned tags
 * mix cases, e.g. "EN-US" and "es".
 */
internal fun convertParamToLang(lang: Int): String {
    when (lang) {
        1 -> {
            return "ZH-TW"
        }

        3 -> {
            return "EN-US"
        }

        9 -> {
            return "es"
        }

        16 -> {
            return "pt"
        }

        12 -> {
            return "TH"
        }

        6 -> {
            return "KO"
        }

        7 -> {
            return "ja"
        }

        else -> {
            return LanguageUtils.getDefaultLanguage()
        }
    }
}

/**
 * This is an exact, case-sensitive match, so "en-us" gives false. Only the three tags exactly as
 * convertParamToLang returns them give true.
 */
fun isLatinLanguage(language: String): Boolean {
    return when (language) {
        "EN-US", "es", "pt" -> true
        else -> false
    }
}
