package util

import java.util.Calendar

object DateUtil {
    /** Whether both times (ms) fall on the same day of the device's calendar. */
    @JvmStatic
    fun isSameDate(time1: Long, time2: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = time1 }
        val b = Calendar.getInstance().apply { timeInMillis = time2 }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }
}
