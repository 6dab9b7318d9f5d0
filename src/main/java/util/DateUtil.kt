package util

import java.util.Calendar

/**
 * Date helpers over epoch milliseconds, in the device's time zone.
 */
object DateUtil {
    /** Whether [time1] and [time2] fall on the same calendar day. */
    fun isSameDate(time1: Long, time2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }
}
