package com.torbedor.component.reader.api

import android.graphics.Point
import android.graphics.Rect

/**
 * What the engine's drawing asks of the reader's screen: taps on links, notes, images, galleries
 * and media, the highlight window, listening gestures and toasts.
 */
interface ICoreDrawUIListener : IHighLightUIListener, ITTSUIListener {
    fun onAudioClick(clickString: String, name: String)
    fun onGalleryClick(type: Int, index: Int, rect: Rect)
    fun onGalleryScroll(type: Int, index: Int, rect: Rect)
    fun onGalleryTwoPress(type: Int, index: Int, rect: Rect)
    fun onHtmlCodeClick(linkString: String, rect: Rect)
    fun onImageClick(clickString: String, name: String, rect: Rect?)
    fun onImageTwoPress(clickString: String, name: String, rect: Rect?)
    fun onInfoBarIdeaClick()
    fun onLinkClick(clickString: String, point: Point)
    fun onNoteClick(noteGuid: String, rect: Rect?)
    fun onVideoClick(videoUrl: String, thumbnailUrl: String, imageRect: Rect?)
    fun showToast(str: String)
}
