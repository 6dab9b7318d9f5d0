/*
 * Declares the contract for validating and handling a deep link tagged with a position string,
 * together with the first-launch, already-handled and opened-today checks a handler can consult
 * before opening a book.
 */
package com.torbedor.readnovel.appsflyer

interface IDeepLinkHandler{
    /**
     * 检查DeepLink是否有效
     */
    fun isValidDeepLink(deepLink: String, position: String): Boolean

    /**
     * 处理DeepLink
     */
    fun handleDeepLink(deepLink: String, position: String): Boolean

    /**
     * 判断DeepLink是否已被处理
     */
    fun hasHandledDeepLink(): Boolean

    /**
     * 判断是否为首次启动
     */
    fun isFirstLaunch(): Boolean

    /**
     * 判断书籍今天是否已经打开过
     */
    fun isBookOpenedToday(bookId: String?, curLocalTime: Long): Boolean

    /**
     * 打开书籍
     */
    fun openBook(bookId: String, position: String)

    /**
     * Shared string keys for recording a deep link's source and its unmodified text.
     */
    companion object {
        const val KEY_DEEPLINK_SOURCE = "deeplink_source"
        const val KEY_ORIGIN_DEEPLINK = "origin_deeplink"
    }


}
