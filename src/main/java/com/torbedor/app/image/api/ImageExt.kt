package com.torbedor.app.image.api

import android.widget.ImageView
import com.torbedor.app.image.impl.GlideImageBuilder
import com.torbedor.router.api.Router

const val PATH_IMAGE_BUILDER = "/main/image/builder"

private fun imageBuilder(): IImageBuilder =
    Router.getInstance().getProvider(PATH_IMAGE_BUILDER) as? IImageBuilder ?: GlideImageBuilder()

/** Shows the image at [url] in this view; [options] sets placeholder, error, size or radius. */
fun ImageView.loadImage(url: String?, options: (IImageBuilder.() -> Unit)? = null) {
    val request = imageBuilder().with(context).key(url)
    options?.invoke(request)
    request.into(this)
}

@JvmName("loadImageInto")
fun loadImage(view: ImageView, url: String?, options: (IImageBuilder.() -> Unit)? = null) {
    view.loadImage(url, options)
}
