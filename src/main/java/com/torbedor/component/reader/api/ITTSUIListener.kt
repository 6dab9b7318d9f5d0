package com.torbedor.component.reader.api

/**
 * The listening part of the engine's UI events: gestures on the page while reading aloud.
 */
interface ITTSUIListener {
    fun onTTSDoubleTap(text: String?)
    fun onTTSLongPressDown()
    fun onTTSLongPressUp(text: String?)
}
