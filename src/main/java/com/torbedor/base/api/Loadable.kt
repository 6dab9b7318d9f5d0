package com.torbedor.base.api

import android.os.Bundle

/**
 * Something a page can ask to load; results arrive through the loader's own LiveData.
 */
interface Loadable {

    suspend fun load(from: From, bundle: Bundle? = null)

    /**
     * Why a load was asked for.
     */
    enum class From {
        ANY,
        PAGE_CREATE,
        PAGE_CACHE,
        NET_CACHE,
        PULL_DOWN,
        PULL_UP,
        BTN_CLICK,
        EMPTY_ERROR_CLICK,
        LOAD_ERROR_CLICK;

        /** Loads that replace the list from its first page. */
        val isRefresh: Boolean
            get() = this == PAGE_CREATE || this == PULL_DOWN || this == BTN_CLICK || this == EMPTY_ERROR_CLICK

        fun isLoadMore(): Boolean = this == PULL_UP || this == LOAD_ERROR_CLICK

        fun isCache(): Boolean = this == PAGE_CACHE || this == NET_CACHE
    }
}
