package com.torbedor.base.api

/**
 * What every book model tells the shared views: free, VIP or short story.
 */
interface IBaseBook {
    fun isFreeBook(): Boolean

    fun isVipBook(): Boolean

    fun shortStory(): Boolean
}
