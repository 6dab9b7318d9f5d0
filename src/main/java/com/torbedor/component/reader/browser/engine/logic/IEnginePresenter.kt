package com.torbedor.component.reader.browser.engine.logic

import com.torbedor.component.reader.browser.IBrowserPresenter

/**
 * The engine part of the reader: opens the book on the engine's messages and follows its pages.
 */
interface IEnginePresenter : IBrowserPresenter {
    var mIsCurrBookFee: Boolean

    fun onJNIEventBookOpenSuccess()
    fun onJNIEventDownChapByCache(chapId: Int)
    fun transferClickToNextPage()
    fun refreshConfig()
}
