package screen

import android.content.Context
import app.runtime.AppContext

/** The screen's size in pixels, from the context's display metrics (the app's when none). */
object ScreenUtils {

    fun getScreenWidth(context: Context?): Int = (context ?: AppContext.getContext()).resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context?): Int = (context ?: AppContext.getContext()).resources.displayMetrics.heightPixels
}
