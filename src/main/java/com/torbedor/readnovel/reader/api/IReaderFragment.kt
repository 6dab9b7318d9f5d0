package com.torbedor.readnovel.reader.api

/**
 * 阅读器页面
 */
interface IReaderFragment {

    /**
     * 当前是否为夜间主题
     */
    fun isDark(): Boolean
}
