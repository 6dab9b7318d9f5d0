/*
 * Takes route parameters for a recommendation list, stores the book id and type in the repository,
 * and turns a clicked recommendation into navigation. updateRouteContext must run before clicks
 * for the player source and entry to carry the route's values; otherwise the defaults below are
 * used. A clicked book opens either the reader or the TTS player, depending on whether it can be
 * listened to.
 */
package com.torbedor.eva.readUI.ui.tts.player.more

import android.app.Application
import android.view.View

import com.torbedor.base.ViewModelBase
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent

class TtsRecommendMoreViewModel(application: Application) : ViewModelBase(application) {
    val dataRepo = TtsRecommendMoreDataRepo()

    // 打开播放器时使用的来源与入口
    private var playerSource = "book_tts"
    private var playerEntry = "tts_recommend_more"

    /**
     * 接收路由上下文参数
     * @param bookId 当前书籍ID
     * @param recommendType 推荐类型
     * @param source 入口来源
     * @param entry 入口场景
     * @param linkSource 链接来源，source 或 entry 为空时使用
     */
    fun updateRouteContext(
        bookId: Int,
        recommendType: String,
        source: String,
        entry: String,
        linkSource: String
    ) {
        dataRepo.bookId = bookId
        dataRepo.recommendType = recommendType
        val listenSource = if(recommendType == "welfare") "welfare_listen" else ""
        // Each value falls back in order: the given value, then linkSource, then the welfare
        // listen source, then the default. For example, a blank source and blank linkSource with
        // recommendType "welfare" give "welfare_listen".
        playerSource = source.ifBlank { linkSource.ifBlank { listenSource.ifBlank { "book_tts" } } }
        playerEntry = entry.ifBlank { linkSource.ifBlank { listenSource.ifBlank { "tts_recommend_more" } } }
    }

    /**
     * 点击推荐书籍后的处理逻辑
     * @param book 点击的推荐书籍
     * @param _trackView 点击的视图
     */
    fun onBookClick(book: RecommendBean, _trackView: View) {
        val ttsApi = ITts.insOrNull() ?: return
        // A missing TTS service or a non-positive book id ends the click without any navigation.
        val bookId = book.bookId.takeIf { it > 0 } ?: return
        // Books that cannot be listened to open in the reader instead of the player.
        if (!book.listenAvailable) {
            IReader.insOrNull()?.gotoBookBrowserWithAnim(
                bookId = bookId,
                source = "tts_recommend_dialog",
                isShortBook = book.shortStory()
            )
            return
        }
        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        // Resumes the shelf's saved chapter, or chapter 1 when the book is not on the shelf or its
        // chapter id is not positive.
        val readChapId = bookItem?.readChapId?.takeIf { chapId -> chapId > 0 } ?: 1
        val bookName = bookItem?.readChapName?.takeIf { it.isNotBlank() }
        val displayBookName = book.displayBookName?.takeIf { it.isNotBlank() }
        val cover = book.bookCoverUrl?.takeIf { it.isNotBlank() }
        val shortStory = book.shortStory()
        ttsApi.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = bookId,
                chapterId = readChapId,
                source = playerSource,
                entry = playerEntry,
                explicitReadPosition = bookItem?.readPosition?.trim()?.takeIf { it.isNotEmpty() },
                chapterTitle = bookName,
                bookName = displayBookName,
                coverUrl = cover,
                isShortBook = shortStory
            )
        )
    }
}
