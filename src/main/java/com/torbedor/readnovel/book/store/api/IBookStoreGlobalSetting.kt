package com.torbedor.readnovel.book.store.api

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 书城全局设置，供外界修改
 */
interface IBookStoreGlobalSetting : IProvider {

    companion object {
        /**
         * Returns null when no provider is registered under PROVIDER_BOOK_STORE_GLOBAL_SETTING.
         */
        fun insOrNull(): IBookStoreGlobalSetting? {
            return IBookStoreGlobalSetting::class.insOrNull(BookStoreRouterConst.PROVIDER_BOOK_STORE_GLOBAL_SETTING)
        }
    }

    /**
     * 深链打开的书籍ID
     */
    var deepLinkOpenBookId: String

    /**
     * 书城是否可以请求通知权限
     */
    fun setAllowRequestNotificationPermission(allow: Boolean)
}
