/*
 * Declares the routed provider contract for drawing highlights, combining the native draw callback
 * with listener registration. Implementations are given a note manager, browser data and a draw
 * area. The companion holds the routing path and one static light percentage that
 * setColorLightPercent writes and every implementation shares.
 */
package com.torbedor.component.reader.api

import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback
import com.torbedor.router.api.IProvider
import reader.book.Highlight

interface ICoreDrawProvider<T : Highlight> : ICoreDrawCallback, ICoreDrawListenerMgr,
    IProvider {
    companion object {
        const val IMPL_PATH = "/reader/CoreDrawProviderImpl"
        var sLightPercent = 0f
        fun setColorLightPercent(percent: Float) {
            sLightPercent = percent
        }
    }

    fun setIdeaManager(noteProvider: INoteManagerProvider<T>)

    fun setBrowserData(browserData: IBrowserData)
    fun setDrawRange(width: Int, height: Int)
    override fun setHighLightUIListener(listener: IHighLightUIListener) {
        super<ICoreDrawListenerMgr>.setHighLightUIListener(listener)
    }

    override fun setTTSUIListener(listener: ITTSUIListener) {
        super<ICoreDrawListenerMgr>.setTTSUIListener(listener)
    }

    fun clearPicture()
}
