package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.eva.readUI.ui.tts.ReadTtsPlaybackBridge
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A book's chapter total and finished state for the player, from the book's detail.
 */
object TtsDetailRepository {

    class BookChapters(val chapterTotalNum: Int, val book: BookState?)

    class BookState(val isFinished: Int)

    fun getBookChapters(bookId: Int, bookType: Int, refresh: Boolean): Flow<BookChapters?> = flow {
        val book = ReadTtsPlaybackBridge.requestBookDetail(bookId)?.book
        emit(book?.let { BookChapters(it.chapterCount, BookState(if (it.completeState == "finish") 1 else 0)) })
    }
}
