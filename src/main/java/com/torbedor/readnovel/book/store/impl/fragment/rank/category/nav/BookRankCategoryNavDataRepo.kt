/*
 * Loads the rank navigation from the rank nav endpoint on the configured host and maps the
 * response body to the list of rank type pages. The from and bundle arguments are not used.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav

import android.os.Bundle
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.readnovel.book.store.impl.model.RankNavBody
import com.torbedor.readnovel.book.store.impl.model.RankTypePage
import com.torbedor.readnovel.book.store.impl.model.toRankTypePages

class BookRankCategoryNavDataRepo : DataRepo<List<RankTypePage>>() {

    override suspend fun loadData(
        from: Loadable.From,
        bundle: Bundle?
    ): List<RankTypePage> {
        val url = http().getHostPath() + "/bookstore/open/rank/nav"
        // getOrThrow makes a failed request throw out of loadData instead of returning an empty
        // list.
        return httpGeneric<RankNavBody>(url).getOrThrow().toRankTypePages()
    }

}
