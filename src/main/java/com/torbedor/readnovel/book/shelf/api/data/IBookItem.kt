/*
 * Describes one book record as the shelf sees it: identity, file and cover locations, reading
 * progress, shelf state and content flags. Most fields are read-only, and changes go through the
 * nested Editor, which IBookShelf's insert, update and upsert methods take as a receiver lambda.
 * readChapId, readPosition and isShortBook are also var, so they can be changed on the item itself
 * and saved with IBookShelf.upsertBookItem.
 */
package com.torbedor.readnovel.book.shelf.api.data

/**
 * 图书文件信息
 */
interface IBookItem {
    /**
     * Storage row key, separate from id; it has no Editor counterpart and is the key for the
     * row-id query and update calls.
     */
    val rowId: Long
    /**
     * Book id passed to most IBookShelf calls, such as queryBookItem and deleteBook.
     */
    val id: Int
    val name: String
    val type: Int
    val filePath: String
    val chapCount: Int
    val pinYin: String
    val pinYinAll: String
    val coverFilePath: String
    val coverUrl: String
    val author: String
    val isComplete: Boolean
    var readChapId: Int
    val readChapName: String
    var readPosition: String
    val addShelfTime: Long
    val autoOrder: Boolean
    val readPercent: Float
    val lastReadTime: Long
    val updateChapCount: Int
    val from: String
    val isFree: Boolean // 是否免费
    val isVip: Boolean // 是否会员专享
    val hasRead: Boolean// 是否阅读过
    /**
     * Like readChapId and readPosition, isShortBook can be changed on the item itself, not only
     * through Editor.
     */
    var isShortBook: Boolean
    val isbn: String// 出版号
    val language: String// 语言
    val charset: String// 来源编号
    val publisher: String// 提供商
    val drm: String// 版权编号
    val downUrl: String// 下载地址
    val listenAvailable: Boolean// 听书权限
    val hasConsumptionRecords: Boolean// 是否已有消费记录
    val readSummary: String// 正在读简介
    val tags: String
    val readDurationTotal: Long
    val lastPageTitle: String
    val hasViewed: Boolean

    /**
     * 是否已添加到书架
     */
    val inShelf: Boolean


    suspend fun moveShelfTop()

    /**
     * Writable fields for a record being built or changed; it has no rowId or inShelf, so those
     * two can't be set through it.
     */
    interface Editor {
        var id: Int
        var name: String
        var type: Int
        var filePath: String
        var chapCount: Int
        var pinYin: String
        var pinYinAll: String
        var coverFilePath: String
        var coverUrl: String
        var author: String
        var isComplete: Boolean
        var charset: String
        var readChapId: Int
        var readChapName: String
        var readPosition: String
        var lastReadTime: Long
        var addShelfTime: Long
        var autoOrder: Boolean
        var readPercent: Float
        var updateChapCount: Int
        var from: String
        var isFree: Boolean
        var isVip: Boolean
        var hasRead: Boolean
        var isShortBook: Boolean
        var publisher: String
        var isbn: String
        var language: String
        var readDurationTotal: Long
        var drm: String
        var downUrl: String
        var readSummary: String
        var tags: String
        var lastPageTitle: String
        var listenAvailable: Boolean
        var hasConsumptionRecords: Boolean
        var hasViewed: Boolean
    }

    companion object {
        /**
         * One value for the type field.
         */
        const val TYPE_EPUB: Int = 0x18 // EPUB
    }
}
