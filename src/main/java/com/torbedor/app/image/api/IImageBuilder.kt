package com.torbedor.app.image.api

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.torbedor.router.api.IProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads one image by URL, into a view or as a bitmap. Found at route /main/image/builder; key()
 * starts a new request from it, which placeholder, error, size and radius then shape.
 */
interface IImageBuilder : IProvider {

    fun with(context: Context): IImageBuilder

    /** A new request for this URL, with the context given to with(). */
    fun key(url: String?): IImageBuilder

    fun placeholder(@DrawableRes resId: Int): IImageBuilder

    fun error(@DrawableRes resId: Int): IImageBuilder

    /** Loads at this size in px instead of the view's. */
    fun size(width: Int, height: Int): IImageBuilder

    /** Corner radii in px, clockwise from the top left. */
    fun radius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): IImageBuilder

    fun into(view: ImageView)

    /** Loads the image as a bitmap, blocking the calling thread. */
    fun request(): Bitmap?

    companion object {
        /** The bitmap, or null when it can't be loaded. */
        suspend fun requestNoExcThrow(builder: IImageBuilder): Bitmap? = withContext(Dispatchers.IO) {
            runCatching { builder.request() }.getOrNull()
        }
    }
}
