/*
 * Holds the category list for the category navigation and finds a category in it by id.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.nav

import android.app.Application
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.DataResult
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo

/**
 * 分类导航：各分类及其状态、标签筛选项
 */
class BookCategoryNavViewModel(application: Application) : ViewModelBase(application) {

    /**
     * getCategory reads only this repo's current value, so it returns null before a Success is
     * posted or when no id matches.
     */
    val dataRepo = BookCategoryNavDataRepo()

    /**
     * 已加载的分类中 id 相同的一个
     */
    fun getCategory(categoryId: String?): CategoryInfo? =
        (dataRepo.dataResultLiveData.value as? DataResult.Success)?.data?.firstOrNull { it.id == categoryId }
}
