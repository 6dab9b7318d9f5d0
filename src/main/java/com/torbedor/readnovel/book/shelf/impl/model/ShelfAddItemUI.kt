/*
 * Single shelf entry for the trailing add-book cell; its tracking hook handles no events and
 * returns false.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import org.json.JSONObject

/**
 * 书架末尾的“添加书籍”条目
 * 只有一个实例
 */
object ShelfAddItemUI : ShelfUI()
{
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    {
        return false
    }
}
