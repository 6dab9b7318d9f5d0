/*
 * Builds Glide requests behind IImageBuilder. with stores the context on the receiving instance;
 * key starts a fresh instance carrying that context and the URL, which the option calls then shape
 * before into loads a view or request blocks for a bitmap.
 */
package com.torbedor.app.image.impl

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torbedor.app.image.api.IImageBuilder
import com.torbedor.router.annotation.Route
import app.runtime.AppContext

/**
 * The image builder over Glide.
 */
@Route(path = "/main/image/builder")
class GlideImageBuilder : IImageBuilder {

    /**
     * Volatile so a context set by with on one thread is seen by key on another.
     */
    @Volatile
    private var context: Context? = null
    private var url: String? = null
    private var placeholderId = 0
    private var errorId = 0
    private var width = 0
    private var height = 0
    private var radii: FloatArray? = null

    override fun with(context: Context): IImageBuilder {
        this.context = context
        return this
    }

    override fun key(url: String?): IImageBuilder {
        // A new instance per request, so options set on one request never carry into the next.
        val request = GlideImageBuilder()
        request.context = context
        request.url = url
        return request
    }

    override fun placeholder(resId: Int): IImageBuilder = apply { placeholderId = resId }

    override fun error(resId: Int): IImageBuilder = apply { errorId = resId }

    override fun size(width: Int, height: Int): IImageBuilder = apply {
        this.width = width
        this.height = height
    }

    override fun radius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): IImageBuilder = apply {
        radii = floatArrayOf(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())
    }

    private fun options(): RequestOptions {
        var options = RequestOptions()
        if (placeholderId != 0) options = options.placeholder(placeholderId)
        if (errorId != 0) options = options.error(errorId)
        // Override only when both sides are positive; e.g. size(200, 0) keeps the view's own size.
        if (width > 0 && height > 0) options = options.override(width, height)
        radii?.let { options = options.transform(GranularRoundedCorners(it[0], it[1], it[2], it[3])) }
        return options
    }

    override fun into(view: ImageView) {
        Glide.with(view).load(url).apply(options()).into(view)
    }

    override fun request(): Bitmap? {
        // Without a context from with, the app context is used; get() blocks until Glide finishes
        // and throws on failure.
        val ctx = context ?: AppContext.getContext()
        return Glide.with(ctx).asBitmap().load(url).apply(options()).submit().get()
    }
}
