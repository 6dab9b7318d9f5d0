/*
 * Runs before built-in books are inserted and clears the insertion-complete flag.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig

/**
 * 书架业务钩子
 */
object ShelfBussinessHandler {

    /** 插入内置书之前：插入完成前书架不显示空态 */
    suspend fun beforeInitBook() {
        InnerConfig.completeInsertBook = false
    }
}
