/*
 * A folder entry exposes every book it holds as one list.
 */
package com.torbedor.readnovel.book.shelf.api.data

/**
 * 书架上的文件夹
 */
interface IShelfFoldItem : IShelfItem {
    val bookItems: List<IBookItem>
}
