package com.torbedor.app.track

/**
 * 页面根 View 上的节点，能给出它所属的页面。
 */
interface IPageTrack {
    fun getTrackPage(): ITrackPage?
}
