/*
 * Shelf fields shared by books and folders: an int id, a name and a cover.
 */
package com.torbedor.readnovel.book.shelf.api.data

/**
 * 书架上的一项：一本书或一个文件夹
 */
interface IShelfItem {
    val id: Int
    val name: String

    /**
     * 书架封面；null 表示尚无封面
     */
    val cover: Any?
}
