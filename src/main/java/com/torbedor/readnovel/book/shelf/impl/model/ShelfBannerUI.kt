/*
 * Shelf list item wrapping the top banner's entries; equality follows the entry list, and tracking
 * returns false.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import com.torbedor.base.banner.BannerItem
import org.json.JSONObject

/**
 * 书架顶部 banner
 */
data class ShelfBannerUI(
    val bannerItems: List<BannerItem>
) : ShelfUI()
{
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    {
        return false
    }
}
