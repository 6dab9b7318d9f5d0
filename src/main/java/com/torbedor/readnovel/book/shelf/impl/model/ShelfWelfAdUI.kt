/*
 * Card data compared by its five constructor fields; isExposed lies in the body, so it stays
 * outside equality, and tracking returns false.
 */
package com.torbedor.readnovel.book.shelf.impl.model

import com.torbedor.app.track.ITrackable
import org.json.JSONObject

/**
 * 书架福利任务卡片：任务名、总奖励、单步奖励与今日完成进度
 */
data class ShelfWelfAdUI(
    val taskName: String?,
    val totalReward: String,
    val stepReward: String,
    val currentCount: Int,
    val totalCount: Int
) : ShelfUI()
{
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    {
        return false
    }
}
