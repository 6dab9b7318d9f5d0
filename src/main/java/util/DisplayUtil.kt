package util

import android.content.Context

/**
 * Screen width and dp-to-pixel conversion from the context's display metrics.
 */
object DisplayUtil {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Rounds to the nearest pixel. */
    fun dip2px(context: Context, dp: Double): Int = (dp * context.resources.displayMetrics.density + 0.5).toInt()
}
