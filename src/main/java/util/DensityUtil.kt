package util

import android.content.res.Resources

object DensityUtil {

    /** dp to whole pixels by the system display density, rounded. */
    @JvmStatic
    fun dp2px(dpValue: Float): Int {
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
