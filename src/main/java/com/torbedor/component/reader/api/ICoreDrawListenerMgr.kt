package com.torbedor.component.reader.api

import com.torbedor.iReader.JNI.ui.JNIAdItemCallback

/**
 * Where the reader's screen registers for what the engine draws and the UI events it raises.
 */
interface ICoreDrawListenerMgr {
    fun addAdDrawListener(adId: Int, listener: IAdDrawListener)
    fun addAdItemCallback(adId: Int, callback: JNIAdItemCallback)
    fun setAdDrawListener(lis: IAdDrawListener)
    fun setAdItemCallback(callback: JNIAdItemCallback)
    fun setCoreDrawUIListener(listener: ICoreDrawUIListener)
    val coreDrawUIListener: ICoreDrawUIListener?

    /**
     * A manager that has no highlight window ignores the listener.
     */
    fun setHighLightUIListener(listener: IHighLightUIListener) {}

    fun setTTSUIListener(listener: ITTSUIListener) {}
}
