package com.torbedor.eva.readUI

/** A media-read entry drawn with both its image and its text, and the link it opens. */
class ImageTextDoubleDrawEntity(val image: String, val text: String, val useJumpUrl: String?) {

    companion object {
        /**
         * The entry to draw at chapter [chapterOffset]: of those placed at or before it that have
         * both an image and a text, the nearest; null when there is none.
         */
        fun getMediaReadDrawObj(beans: List<MediaReadContentBean>?, chapterOffset: Int): ImageTextDoubleDrawEntity? =
            beans.orEmpty()
                .filter { it.chapterIndex <= chapterOffset && !it.image.isNullOrEmpty() && !it.text.isNullOrEmpty() }
                .maxByOrNull { it.chapterIndex }
                ?.let { ImageTextDoubleDrawEntity(it.image!!, it.text!!, it.jumpUrl?.takeIf { url -> url.isNotBlank() }) }
    }
}
