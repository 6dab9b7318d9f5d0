/*
 * Implements the book-store provider that the router resolves by the given path, handing out store
 * and ranking fragments with their type tags and display names, plus recommendation data. Shelf
 * recommendation calls are forwarded to RecommendBookManager only while GlobalSwitch.isSafeAudit()
 * is true. VIP recommendations are instead fetched here over HTTP and filtered. Fragment hooks
 * cast to BookChannelNavFragment and do nothing for any other fragment type.
 */
package com.torbedor.readnovel.book.store.impl

import androidx.fragment.app.Fragment

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.readnovel.book.store.api.IBookChapterManager
import com.torbedor.readnovel.book.store.api.IBookStore
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavFragment
import com.torbedor.readnovel.book.store.impl.manager.BookChapterManager
import com.torbedor.readnovel.book.store.impl.manager.RecommendBookManager
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.RecommendBookList
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Module("business_book_store_impl")
@Route(path = "/main/book_store/provider_book_store")
class BookStoreImpl : IBookStore {

    /**
     * Unlike the two fetch methods below, clearing is not gated by GlobalSwitch.
     */
    override fun clearShelfRecommendFeedState() {
        RecommendBookManager.clearShelfRecommendFeedState()
    }

    /**
     * Yields null rather than an empty list when the switch is off, and a null from the manager
     * passes through unchanged.
     */
    override suspend fun shelfRecommendData(books: List<String>?): List<RecommendBook>? {
        return if (GlobalSwitch.isSafeAudit()) {
            RecommendBookManager.shelfRecommendData(books)
        } else {
            null
        }
    }

    override suspend fun requestShelfRecommendFeed(
        books: List<String>?,
        resetState: Boolean,
    ): List<RecommendBook> {
        // Never returns null: a null from the manager becomes an empty list through orEmpty, as
        // does the switch-off case.
        return if (GlobalSwitch.isSafeAudit()) {
            RecommendBookManager.requestShelfRecommendFeed(books, resetState).orEmpty()
        } else {
            emptyList()
        }
    }

    /**
     * An exception from the request or the mapping is logged and swallowed, so books added before
     * it are still returned and the list may be partial; a failed result without an exception
     * gives an empty list.
     */
    override suspend fun requestVIPRecommendBook(): List<RecommendBook> {
        val list = arrayListOf<RecommendBook>()
        try {
            val result = httpGeneric<RecommendBookList>(
                "${http().getHostPath()}/bookstore/open/book/vip_recommend",
            )
            // Only books with both a name and a cover are offered as VIP recommendations
            result.getOrNull()?.books?.forEach { book ->
                if (book != null && checkBookForVIPRecommend(book)) {
                    // A missing recommendRequestId becomes an empty string.
                    list.add(
                        RecommendBook(
                            bookId = book.bookId.toString(),
                            title = book.name.orEmpty(),
                            imageUrl = book.cover.orEmpty(),
                            shortBook = book.shortStory(),
                            free = book.isFreeBook(),
                            vip = book.isVipBook(),
                            recommendRequestId = book.recommendRequestId.orEmpty(),
                            listenAvailable = book.listenAvailable,
                        )
                    )
                }
            }
        } catch (e: Exception) {
            ILog.d("BookStoreImpl", e.message.toString())
        }

        return list
    }

    /**
     * A name or cover that is null, empty or whitespace-only rejects the book; for example, a
     * cover of "  " fails.
     */
    private fun checkBookForVIPRecommend(book: ChannelBook): Boolean {
        return !(book.name.isNullOrBlank() || book.cover.isNullOrBlank())
    }

    override fun getBookStoreFragment(): Fragment {
        return BookChannelNavFragment()
    }

    /**
     * Passing a null scrollState clears any callback already set on the channel fragment.
     */
    override fun bindBookStoreScroll(fragment: Fragment, scrollState: ((Boolean) -> Unit)?) {
        (fragment as? BookChannelNavFragment)?.childScrollState = scrollState
    }

    override fun needGotoShortTab() {
        // The flag is set on the class rather than on an instance, so it is recorded even when no
        // store fragment exists.
        BookChannelNavFragment.gotoShortTab = true
    }

    override fun getBookStoreFragmentType(): String {
        return "discover"
    }

    override fun getBookStoreFragmentName(): String {
        return "\u4e66\u57ce"
    }

    override fun initRecommendList() {
        RecommendBookManager.init()
    }

    override fun getBookRankFragment(
        inTab: Boolean,
        channelKey: String?,
        channelName: String?,
        blockType: String?,
        blockName: String?,
        blockId: String?,
        triggerConditions: String?,
    ): Fragment {
        // boyGenerView is always true whatever the caller passes; the other arguments are
        // forwarded by name.
        return BookRankCategoryNavFragment.newInstance(
            inTab,
            boyGenerView = true,
            blockType = blockType,
            blockName = blockName,
            blockId = blockId,
            channelKey = channelKey,
            channelName = channelName,
            triggerConditions = triggerConditions,
        )
    }

    override fun getBookRankFragmentType(): String {
        return "ranking"
    }

    override fun getBookRankFragmentName(): String {
        return "\u6392\u884c\u699c\u9875"
    }

    override fun onRepeatClickStoreTab(fragment: Fragment) {
        val bookStoreNavFragment = fragment as? BookChannelNavFragment
        // Skips the refresh for other fragment types and for a fragment whose context is null.
        if (null == bookStoreNavFragment || null == bookStoreNavFragment.context) {
            return
        }
        bookStoreNavFragment.onRefreshChannel()
    }

    /**
     * Returns the BookChapterManager object itself, so every caller shares the same instance.
     */
    override fun getBookChapterManager(): IBookChapterManager = BookChapterManager
}
