/*
 * Holds shared constants for the Android calendar provider: content URIs, an event column
 * projection, a daily recurrence rule prefix and the read/write permission pair. It also has two
 * helpers: one builds a timestamp for a chosen time on the current day, and the other reports
 * whether both calendar permissions are granted.
 */
package app.calendar;

import android.Manifest;
import android.provider.CalendarContract;

import java.util.Calendar;

public class CalendarUtil {
    public static String calendarsUri = "content://com.android.calendar/calendars";
    public static String eventsUri = "content://com.android.calendar/events";
    public static String remindersUri = "content://com.android.calendar/reminders";
    /**
     * The rule stops at COUNT=, so callers must append the number of occurrences; appending 7
     * gives FREQ=DAILY;COUNT=7, seven daily repeats.
     */
    public static String dailyRecurrenceRule = "FREQ=DAILY;COUNT=";

    private static final String[] eventProjection = new String[]{
        CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.RRULE
    };

    public final static String[] calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR};

    /**
     * 获取当天某个时刻的时间戳
     * @param hour 小时
     * @param minute 分钟
     */
    public static long getFixedDaySomeHour(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Only the time fields are set, so the date stays today in the default time zone; hour 9
        // and minute 30 give today at 09:30:00.001.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis();
    }


    /**
     * 是否有日历读/写权限
     */
    public static boolean hasCalendarPermission() {
        boolean readCalendarPermission = permission.PermissionUtil.checkPermission(Manifest.permission.READ_CALENDAR);
        boolean writeCalendarPermission = permission.PermissionUtil.checkPermission(Manifest.permission.WRITE_CALENDAR);
        // Both permissions must be granted; either one alone returns false.
        return readCalendarPermission && writeCalendarPermission;
    }
}
