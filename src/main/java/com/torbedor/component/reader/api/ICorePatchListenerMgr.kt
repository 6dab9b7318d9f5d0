package com.torbedor.component.reader.api

/**
 * Where the reader's screen registers the answers for in-page slots and fee pages.
 */
interface ICorePatchListenerMgr {
    fun setFeePageListener(listener: IFeePageListener?)
    fun addAdPatchListener(listener: IAdPatchListener)
}
