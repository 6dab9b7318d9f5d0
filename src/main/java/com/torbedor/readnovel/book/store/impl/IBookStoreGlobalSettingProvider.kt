/*
 * Implements the setting service by delegating to BookStoreConfig; assigning null to
 * deepLinkOpenBookId stores an empty string, so it reads back as empty, not null.
 */
package com.torbedor.readnovel.book.store.impl

import com.torbedor.readnovel.book.store.api.IBookStoreGlobalSetting
import com.torbedor.readnovel.book.store.impl.config.BookStoreConfig

/**
 * 书城全局设置
 */
class IBookStoreGlobalSettingProvider : IBookStoreGlobalSetting {

    override var deepLinkOpenBookId: String?
        get() = BookStoreConfig.localOpenBookIdByDeepLink
        set(value) {
            BookStoreConfig.localOpenBookIdByDeepLink = value.orEmpty()
        }

    override fun setAllowRequestNotificationPermission(allow: Boolean) {
        BookStoreConfig.allowRequestNotificationPermission = allow
    }
}
