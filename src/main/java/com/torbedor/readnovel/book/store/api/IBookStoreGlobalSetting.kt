/*
 * Router-provided service for book store settings; insOrNull looks it up under the book store
 * provider key and returns null when none is found.
 */
package com.torbedor.readnovel.book.store.api

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 书城全局设置
 */
interface IBookStoreGlobalSetting : IProvider {

    companion object {
        fun insOrNull(): IBookStoreGlobalSetting? {
            return IBookStoreGlobalSetting::class.insOrNull(BookStoreRouterConst.PROVIDER_BOOK_STORE_GLOBAL_SETTING)
        }
    }

    /**
     * 由 deep link 打开的书籍 id
     */
    var deepLinkOpenBookId: String?

    /**
     * 书城页是否可请求系统通知权限
     */
    fun setAllowRequestNotificationPermission(allow: Boolean)
}
