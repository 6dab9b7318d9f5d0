/*
 * The book store module's public interface, found through the router by its provider path. Callers
 * get an instance from insOrNull and use it for the store and ranking fragments along with their
 * names and types, tab re-click handling, scroll state, the chapter manager, and recommendation
 * data for VIP and shelf views. Shelf feed state is reset through clearShelfRecommendFeedState or
 * the resetState flag of requestShelfRecommendFeed.
 */
package com.torbedor.readnovel.book.store.api

import androidx.fragment.app.Fragment
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 书城供外界调用的接口
 */
interface IBookStore : IProvider {

    companion object {
        /**
         * The result is nullable, so callers must handle the case where no provider is found.
         */
        fun insOrNull(): IBookStore? {
            // The implementation must be registered under this same path, or the lookup cannot
            // find it.
            return IBookStore::class.insOrNull(BookStoreRouterConst.PROVIDER_BOOK_STORE)
        }
    }

    /**
     * 重复点击书城tab
     */
    fun onRepeatClickStoreTab(fragment: Fragment)


    /**
     * 书城Fragment
     */
    fun getBookStoreFragment(): Fragment

    /**
     * 书城FragmentName
     */
    fun getBookStoreFragmentName(): String

    /**
     * 书城FragmentType
     */
    fun getBookStoreFragmentType(): String

    /**
     * 排行榜Fragment
     */
    fun getBookRankFragment(
        inTab: Boolean = false,
        channelKey: String? = null,
        channelName: String? = null,
        blockType: String? = null,
        blockName: String? = null,
        blockId: String? = null,
        triggerConditions: String? = null
    ): Fragment

    /**
     * 排行FragmentName
     */
    fun getBookRankFragmentName(): String

    /**
     * 排行FragmentType
     */
    fun getBookRankFragmentType(): String

    /**
     * 初始化推荐列表
     */
    fun initRecommendList()

    fun needGotoShortTab()


    /**
     * Suspends, so it must be called from a coroutine; unlike shelfRecommendData, it returns a
     * non-null list.
     */
    suspend fun requestVIPRecommendBook(): List<RecommendBook>

    /**
     * 清理书架推荐流状态
     */
    fun clearShelfRecommendFeedState()

    /**
     * 请求书架推荐流数据
     *
     * @param books 书籍id列表
     * @param resetState 是否重置状态
     */
    suspend fun requestShelfRecommendFeed(books: List<String>?, resetState: Boolean): List<RecommendBook>

    /**
     * 根据传入书籍列表获取推荐数据
     *
     * @param books 书籍列表
     * @return 推荐数据
     */
    suspend fun shelfRecommendData(books: List<String>?): List<RecommendBook>?

    /**
     * 绑定书城滚动监听
     * @param fragment 书城Fragment
     * @param scrollState 滚动状态回调
     */
    fun bindBookStoreScroll(fragment: Fragment, scrollState: ((isNotTopScreen: Boolean) -> Unit)? = null)

    /**
     * 书籍章节信息管理
     */
    fun getBookChapterManager(): IBookChapterManager?
}
