package oaid;

import java.util.Calendar;

/**
 * Date checks of the identity code.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** Whether both times fall on the same calendar day in the device's time zone. */
    public static boolean isSameDate(long firstMillis, long secondMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstMillis);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondMillis);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
