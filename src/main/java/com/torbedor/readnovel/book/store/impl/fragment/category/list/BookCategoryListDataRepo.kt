/*
 * Fetches the whole category configuration list in one request, with no paging or stored state.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.list

import android.os.Bundle
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo

class BookCategoryListDataRepo : DataRepo<List<CategoryInfo>>(){

        override suspend fun loadData(
            from: Loadable.From,
            bundle: Bundle?
        ): List<CategoryInfo> {
            val result = http().getHostPath() + "/bookstore/open/category/conf"
            // A failed request ends in an error from getOrThrow instead of an empty list.
            return httpGeneric<List<CategoryInfo>>(result).getOrThrow()
        }

}
