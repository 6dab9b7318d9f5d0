/*
 * Holds one SearchSugRepo, created together with the view model and exposed publicly so callers
 * use it directly.
 */
package com.torbedor.readnovel.search.impl.viewmodel

import android.app.Application
import app.runtime.AppContext
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.search.impl.model.repo.SearchSugRepo

class SearchSugViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {

    val searchSugRepo = SearchSugRepo()
}
