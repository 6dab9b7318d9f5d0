/*
 * Builds the mixed item list for the search guide screen in one shared mutable list, allList. Its
 * entries are SearchLabelInfo groups, a plain title string and the recommended items that follow
 * that title. getSearchGuideData fetches the hot-search payload on the IO dispatcher, posts place
 * items to _searchPlaceList and appends the word and recommendation entries. getSearchHistoryData
 * and updateHistoryData keep the history group at index 0. Both suspend functions return allList
 * itself, so callers see later changes to it.
 */
package com.torbedor.readnovel.search.impl.model.repo

import androidx.lifecycle.MutableLiveData
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.language.getMultiString
import com.torbedor.readnovel.search.impl.database.SearchDataBase
import com.torbedor.readnovel.search.impl.model.SearchGuideInfo
import com.torbedor.readnovel.search.impl.model.SearchLabelInfo
import com.torbedor.readnovel.search.impl.model.SearchPlaceItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchGuideRepo {

    companion object {
        const val TAG = "SearchGuideRepo"
        const val PATH_SEARCH_HOT = "/bookstore/open/search/hot"
    }

    val allList = mutableListOf<Any>()

    val _searchPlaceList: MutableLiveData<List<SearchPlaceItem>> = MutableLiveData()

    // 是否包含历史数据
    private fun isContainHistoryData(): Boolean = if (allList.isNotEmpty()) {
        (allList[0] as? SearchLabelInfo)?.title == AppContext.getContext().getMultiString(StringIds.searchHistoryTitle)
    } else {
        false
    }

    /**
     * 获取默认的搜索引导数据
     */
    suspend fun getSearchGuideData(): MutableList<Any> = withContext(Dispatchers.IO) {
        ILog.i(TAG, "开始获取搜索引导数据~")
        // getOrThrow rethrows a failed request, so the function throws and allList is left
        // unchanged.
        httpGeneric<SearchGuideInfo>("${http().getHostPath()}$PATH_SEARCH_HOT") {
        }.getOrThrow().let {
            ILog.i(TAG, "搜索引导：$it")
            it.searchPlaceList?.run {
                if (isNotEmpty()) {
                    // postValue is used because this runs off the main thread. A null or empty
                    // place list posts nothing.
                    _searchPlaceList.postValue(it.searchPlaceList)
                }
            }

            it.searchWordsList?.let { searchWordsList ->
                if (searchWordsList.isNotEmpty()) {
                    allList.add(
                        SearchLabelInfo(
                            AppContext.getContext().getMultiString(StringIds.searchWordsTitle),
                                searchWordsList.map { item -> item.word }
                        )
                    )
                }
            }
            // Needs at least 3 items. For example, 8 items are shuffled, 5 are kept and numbered 1
            // to 5, while 4 items are all kept and numbered 1 to 4. The numbered items are then
            // added after the title string.
            it.searchRecList?.let { searchRecList ->
                if (searchRecList.isNotEmpty() && searchRecList.size > 2) {
                    // 最多顯示 5 个
                    searchRecList.shuffled().take(5).onEachIndexed { index, searchRecItem ->
                        // 设置书籍序号
                        searchRecItem.bookNumber = index + 1
                    }.let { list ->
                        allList.add(AppContext.getContext().getMultiString(StringIds.searchRecTitle))
                        allList.addAll(list)
                    }
                }
            }
        }
        return@withContext allList
    }

    /**
     * 获取搜索的历史数据
     */
    suspend fun getSearchHistoryData(): List<Any> = withContext(Dispatchers.IO) {
        // A null or empty query result only removes any existing history group.
        updateHistoryData(SearchDataBase.searchDao.queryWord()?.map { item -> item.keyWord })
        return@withContext allList
    }

    fun updateHistoryData(searchHistoryList: List<String>?) {
        // The history group is recognised only by its title matching the localized history title
        // at index 0. Removing it before inserting the new one keeps a single history group at the
        // front.
        if (isContainHistoryData()) {
            allList.removeAt(0)
        }
        if (!searchHistoryList.isNullOrEmpty()) {
            allList.add(0, SearchLabelInfo(AppContext.getContext().getMultiString(StringIds.searchHistoryTitle), searchHistoryList))
        }
    }
}
