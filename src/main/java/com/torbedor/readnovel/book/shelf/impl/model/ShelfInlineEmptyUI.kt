/*
 * Single shared placeholder for an empty shelf, so every use shares one isExposed flag.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable

import org.json.JSONObject

/**
 * 书架空占位UI
 * 只有一个实例
 */
object ShelfInlineEmptyUI : ShelfUI()
{
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    {
        return false
    }
}
