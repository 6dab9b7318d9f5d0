/*
 * Holds the category list's data repo and turns a category click into navigation to the category
 * list route, carrying the category's id and starting from the topmost activity.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.list

import android.app.Activity
import android.app.Application
import app.runtime.ActivityStack
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.router.api.Router

class BookCategoryListViewModel(application: Application) : ViewModelBase(application) {

    val dataRepo = BookCategoryListDataRepo()

    private fun getTopActivity(): Activity? {
        val top = ActivityStack.getInstance().topActivity
        // Returns null when there is no top activity or it is finishing, so a click during
        // teardown does nothing.
        return if (top != null && !top.isFinishing) top else null
    }

    fun onCategoryClick(categoryInfo: CategoryInfo) {
        val activity = getTopActivity() ?: return
        val routePath = "/main/book_store/category_list"
        // The id is passed as the string extra param_id.
        Router.getInstance().build(routePath)
            .withString("param_id", categoryInfo.id)
            .navigation(activity)
    }
}
