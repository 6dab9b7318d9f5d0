package com.torbedor.ad

import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback

/**
 * The reader's ad hooks: the presenters of a book (long or short) hand the engine the listeners
 * that place, draw and track the native ads on its pages.
 */
interface IBookADHandler {

    /** The reader's settings exist (the engine can lay out ad slots from now on). */
    fun afterSettingCreate()

    /** Drops the ads being loaded or waiting for a page. */
    fun cancelAd()

    fun getAdDrawListener(): IAdDrawListener

    fun getAdPatchItemCallback(): JNIAdItemCallback

    fun getAdPatchListener(): IAdPatchListener
}
