/*
 * Adapts a native ad image from the newer API to the legacy NativeAd.Image type, substituting a
 * transparent drawable or an empty Uri when the wrapped image returns null.
 */
package adapter.config

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.google.android.gms.ads.formats.NativeAd

class AdImageWrapper(
    private val image: com.google.android.gms.ads.nativead.NativeAd.Image
) : NativeAd.Image() {
    override fun getDrawable(): Drawable? = image.drawable ?: ColorDrawable(Color.TRANSPARENT)

    override fun getScale(): Double = image.scale

    override fun getUri(): Uri? = image.uri ?: Uri.EMPTY
}
