package com.torbedor.readnovel.book.shelf.api.data

/**
 * 书架上的单本书
 */
interface IShelfBookItem : IShelfItem {
    val bookItem: IBookItem

    /**
     * 获取封面；force 为 false 时已有封面则不再请求
     */
    fun requestCover(force: Boolean)
}
