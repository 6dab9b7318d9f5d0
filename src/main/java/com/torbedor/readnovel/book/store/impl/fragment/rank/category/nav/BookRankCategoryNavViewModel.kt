/*
 * Keeps category nav state for each rank type key: the selected category index, a toolbar height
 * starting at 0, and lookups into the pages the repo last loaded successfully.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.readnovel.book.store.impl.model.RankTypePage

class BookRankCategoryNavViewModel(application: Application) : ViewModelBase(application) {

    val navRepo = BookRankCategoryNavDataRepo()

    val toolBarHeightLiveData = MutableLiveData(0)

    private val selectedCategoryIndexMap = mutableMapOf<String, Int>()

    fun updateSelectedCategoryIndex(rankTypeKey: String, index: Int) {
        selectedCategoryIndexMap[rankTypeKey] = index
    }

    fun getSelectedCategoryIndex(rankTypeKey: String): Int {
        // A rank type that was never updated reads as index 0.
        return selectedCategoryIndexMap[rankTypeKey] ?: 0
    }

    /**
     * Returns -1 for a blank id, an unloaded page or no match. A category matches by its rank item
     * id or its category id, and the first match wins.
     */
    fun findCategoryIndex(rankTypeKey: String, categoryId: String): Int {
        if (categoryId.isBlank()) {
            return -1
        }
        val rankTypePage = getRankTypePage(rankTypeKey)
        return rankTypePage?.categories?.indexOfFirst {
            it.rankItem.id == categoryId || it.categoryId == categoryId
        } ?: -1
    }

    fun getRankTypePage(rankTypeKey: String): RankTypePage? {
        // Any state other than Success, such as loading or an error, yields null.
        val dataResult = (navRepo.dataResultLiveData.value as? DataResult.Success)
        return dataResult?.data?.find { it.key == rankTypeKey }
    }

}
