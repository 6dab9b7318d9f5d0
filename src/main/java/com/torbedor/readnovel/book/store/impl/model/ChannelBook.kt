/*
 * ChannelBook models one book in a store channel as Gson reads it from snake_case keys, and it is
 * parcelable so it can be passed between screens. Derived getters build the display text: the
 * state label, a one-line description, and label visibility taken from DiscoverHideMark.
 * onTrackEvent fills in tracking fields for the book, and the jump-type methods choose between the
 * reader and the TTS player. For the module's jump type to count, bindParentBookJumpType must be
 * called before resolvedBookJumpType.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.BaseBookInfo
import com.torbedor.base.UITrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.base.view.toLabelState
import com.torbedor.readnovel.reader.api.BookDetailData

import app.resources.StringIds
import app.runtime.AppContext

import kotlinx.parcelize.Parcelize

import org.json.JSONObject

@Parcelize
data class ChannelBook(
        @SerializedName("book_name")
        val name: String? = "",
        @SerializedName("pic_url")
        val cover: String? = "",
        @SerializedName("book_description")
        val desc: String? = "",
        @SerializedName("book_author")
        val author: String? = "",
        @SerializedName("score")
        val score: Double,
        @SerializedName("popular_count")
        val popularCount: String? = "",
        @SerializedName("keywords")
        val keywords: List<String>? = emptyList(),
        @SerializedName("first_chapter_url")
        val chapDownUrl: String? = "",
        @SerializedName("phone_preloading_file")
        val resDownUrl: String? = "",
        @SerializedName("views")
        val views: String? = "",
        @SerializedName("complete_state")
        val completeState: String? = "",
        @SerializedName("new_book_state")
        val newBookStatue: String? = "",
        @SerializedName("operation_keywords")
        val operationKeywords: List<String>? = emptyList(),
        @SerializedName("operation_recommend_keywords")
        val recommendKeywords: List<String>? = emptyList(),
        @SerializedName("category_name")
        val categoryName: String? = "",
        @SerializedName("stats")
        val stats: ChannelBookStats? = null,
        @SerializedName("main_desc")
        val mainDesc: String? = null,
        //获取打点使用的参数
        @SerializedName("recommend_request_id")
        val recommendRequestId: String? = null,
        //标签隐藏策略字段
        @SerializedName("discover_hide_mark")
        val discoverHideMark: DiscoverHideMark? = null,
        @SerializedName("book_jump_type")
        private val rawBookJumpType: Int? = null,

) : BaseBookInfo(), UITrack.IUITrackable, Parcelable, IBookLabelProvider {
    // Being transient keeps this field out of Gson parsing, so it stays 1 unless a caller sets it.
    @Transient
    var rankIndex: Int = 1

    // This holds the sibling books shown with this one, and onTrackEvent reads this book's
    // position in the list to fill book_number.
    @Expose(deserialize = false, serialize = false)
    var channelBooks: List<ChannelBook>? = null //  曝光

    @Transient
    override var isExposed: Boolean = false

    //父级类型，模块的jump_type
    @Transient
    private var parentBookJumpType: Int? = null

    /**
     * 绑定父级bookJumpType
     */
    fun bindParentBookJumpType(bookJumpType: Int?) {
        this.parentBookJumpType = bookJumpType;
    }

    // Unlike resolvedBookJumpType, this ignores the parent module's type and falls back straight
    // to the reader.
    fun getBookJumpType(): Int {
        return rawBookJumpType ?: BOOK_JUMP_TYPE_READER
    }

    companion object {
        const val BOOK_JUMP_TYPE_READER = 0//阅读器
        const val BOOK_JUMP_TYPE_TTS_PLAYER = 1//听书播放器
    }

    // The new-book check runs first, so a book flagged "Y" for both new and complete shows only
    // the new label. The match is case-sensitive, so "y" or null gives an empty string.
    val bookStateDesc: String
        get() {
            var ret = ""
            //优先判断新书，再判断完结
            if ("Y".equals(newBookStatue, ignoreCase = false)) {
                ret = AppContext.context.getString(StringIds.bookStateNew)
            } else if ("Y".equals(completeState, ignoreCase = false)) {
                ret = AppContext.context.getString(StringIds.bookStateComplete)
            }
            return ret
        }

    // Trimming happens before the replace, and each run of CR/LF becomes one space, so "
    // a\r\nb\n\nc " becomes "a b c".
    val descFormat: String
        get() {
            //将回车换行转成空格
            return desc?.trim()?.replace("[\\r\\n]+".toRegex(), " ") ?: ""
        }

    @Transient
    var categoryTagId: String? = null

    val labelState: BookLabelView.LabelState
        get() = toLabelState(this)

    val isVipOrFreeBook: Boolean
        get() = isVipBook() || isFreeBook()

    // With no hide mark the label is shown, and it is hidden only when the mark asks for that.
    override fun showFreeLabel(): Boolean {
        return !(discoverHideMark?.shouldHideFree() ?: false)
    }

    override fun showShortLabel(): Boolean {
        return !(discoverHideMark?.shouldHideContentType() ?: false)
    }

    // putIfAbsent keeps any value the caller has already put in params. book_number is 1-based,
    // and a book that is missing from channelBooks gets "0" because indexOf returns -1. Blank tag
    // and category values are skipped.
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        params?.let {
            it.putIfAbsent("position", "book")
            channelBooks?.let { books -> it.putIfAbsent("book_number", (books.indexOf(this) + 1).toString()) }
            it.putIfAbsent("book_id", bookId.toString())
            it.putIfAbsent("book_name", name)
            it.putIfAbsent("recommend_request_id", recommendRequestId)
            // 当前书的分类标签，修饰标签，非 book.tags
            categoryTagId?.takeIf { id -> id.isNotBlank() }?.let { id -> it.putIfAbsent("tag", id) }
            // 当前书的分类
            categoryName?.takeIf { id -> id.isNotBlank() }?.let { id -> it.putIfAbsent("genres", id) }
        }
        return false
    }


    /**
     * 判断跳转类型，优先级：
     * rawBookJumpType(当前) > parentBookJumpType(父级) > 默认值
     */
    fun resolvedBookJumpType(): Int {
        // For example, with raw null and parent 1 the result is 1 (TTS player), while raw 0 with
        // parent 1 stays 0.
        return rawBookJumpType ?: (parentBookJumpType ?: BOOK_JUMP_TYPE_READER)
    }
}

/**
 * 书城书籍转为详情页的书籍信息
 */
fun ChannelBook.asDetail(): BookDetailData = BookDetailData(
    bookId,
    name,
    cover,
    desc,
    author,
    keywords,
    score.toFloat(),
    completeState = completeState.orEmpty(),
    isShortBook = shortStory(),
    isVip = isVipBook(),
    isFree = isFreeBook())

/**
 * 取 [start] 到 [end]（不含）之间的标签，以 " · " 连接
 */
fun List<String>.toTagStr(start: Int, end: Int): String =
    subList(start.coerceAtMost(size), end.coerceAtMost(size)).joinToString(" · ")
