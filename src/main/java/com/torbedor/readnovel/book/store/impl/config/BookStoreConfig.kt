/*
 * Key-value settings for the book store. The two string settings share one named preference file:
 * they are read through sp and written through editor, which runs the block and commits via
 * doCommit. A missing key reads back as an empty string. allowRequestNotificationPermission is
 * only an in-memory field, so it starts at true again in each new process.
 */
package com.torbedor.readnovel.book.store.impl.config

import android.content.SharedPreferences
import com.torbedor.mmkvstore.KvStore

/**
 * 书城配置
 */
object BookStoreConfig : KvStore() {

    private const val KEY_BOOK_STORE_CONFIG = "key_book_store_config"
    private const val KEY_RECOMMEND_BOOK_VERSION = "key_recommend_book_version"
    private const val KEY_LOCAL_OPEN_BOOK_ID_BY_DEEP_LINK = "key_local_open_book_id_by_deep_link"

    private val sp = obtainSP(KEY_BOOK_STORE_CONFIG)

    private fun editor(block: SharedPreferences.Editor.() -> Unit) {
        val editor = obtainEditor(KEY_BOOK_STORE_CONFIG)
        editor.block()
        doCommit(editor)
    }

    /**
     * 书架推荐书的版本
     */
    var recommendBookVersion: String
        get() = sp.getString(KEY_RECOMMEND_BOOK_VERSION, "").orEmpty()
        set(value) = editor { putString(KEY_RECOMMEND_BOOK_VERSION, value) }

    /**
     * 由 deep link 打开的书籍 id，书城首次请求频道数据时带上
     */
    var localOpenBookIdByDeepLink: String
        get() = sp.getString(KEY_LOCAL_OPEN_BOOK_ID_BY_DEEP_LINK, "").orEmpty()
        set(value) = editor { putString(KEY_LOCAL_OPEN_BOOK_ID_BY_DEEP_LINK, value) }

    /**
     * 书城页是否可请求系统通知权限
     */
    var allowRequestNotificationPermission: Boolean = true
}
