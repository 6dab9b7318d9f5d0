/*
 * Adds daily recurring events to the system calendar through the ContentResolver, and removes
 * them. Adding first finds or creates the app's calendar account, whose name and type come from
 * the web provider when one exists. It then inserts the event and, last, a reminder tied to the
 * new event's id. Deleting matches events by title alone, and a failure at any step yields -1
 * instead of an exception.
 */
package app.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.torbedor.eva.web.api.IWebProvider;
import com.torbedor.eva.web.bridge.calendar.CalendarConfig;

import org.json.JSONObject;

import java.util.TimeZone;

/** Writes and removes the app's calendar reminders through the system calendar provider. */
public class CalendarHelper {

    /** Adds [config] as a daily event with a reminder; 0 on success, -1 on failure. */
    public static int addCalendarEvent(Context context, CalendarConfig config) {
        // Every failure inside this block is caught below and becomes -1, including a
        // SecurityException when calendar permission is missing or a malformed row id.
        try {
            long calendarId = checkAndAddCalendarAccount(context);
            if (calendarId < 0) {
                return -1;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, config.getTitle());
            event.put(CalendarContract.Events.DESCRIPTION, config.getDescription());
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, config.getStartTimeMs());
            // The duration is given in whole seconds, with a floor of one. For example, a start of
            // 1000 ms and an end of 1500 ms give 500/1000 = 0, which is raised to PT1S; an end
            // before the start also yields PT1S.
            event.put(CalendarContract.Events.DURATION, "PT" + Math.max(1, (config.getEndTimeMs() - config.getStartTimeMs()) / 1000) + "S");
            // The config's repeat value is appended directly to the recurrence rule text, with no
            // separator added here.
            event.put(CalendarContract.Events.RRULE, CalendarUtil.dailyRecurrenceRule + config.getRepeat());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri newEvent = context.getContentResolver().insert(Uri.parse(CalendarUtil.eventsUri), event);
            if (newEvent == null) {
                return -1;
            }
            ContentValues reminder = new ContentValues();
            // The new event's row id is the last path segment of the Uri the insert returns, and
            // the reminder is linked to that id.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(newEvent.getLastPathSegment()));
            // Zero minutes fires the alert at the event's start time.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return context.getContentResolver().insert(Uri.parse(CalendarUtil.remindersUri), reminder) == null ? -1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Removes every event titled [title]. */
    public static void deletedCalendarEventList(Context context, String title) {
        try {
            // The title is bound as a selection argument, so every event with exactly that title
            // is removed, whichever calendar holds it; errors are swallowed.
            context.getContentResolver().delete(Uri.parse(CalendarUtil.eventsUri),
                    CalendarContract.Events.TITLE + " = ?", new String[]{title});
        } catch (Exception ignored) {
        }
    }

    /** The id of the app's calendar account (named by the web provider), added when missing. */
    private static long checkAndAddCalendarAccount(Context context) {
        IWebProvider provider = IWebProvider.insOrNull();
        // When there is no web provider, the empty object makes both name and type fall back to
        // the defaults below.
        JSONObject info = provider != null ? provider.getCalendarsInfo() : new JSONObject();
        String name = info.optString("CALENDARS_ACCOUNT_NAME", "sign");
        String type = info.optString("CALENDARS_ACCOUNT_TYPE", "sign");
        ContentResolver resolver = context.getContentResolver();
        // An existing calendar is looked up by account name only, and the first match's id is
        // returned; try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(Uri.parse(CalendarUtil.calendarsUri), new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ?", new String[]{name}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, type);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        // The calendar provider accepts new calendars only from a sync adapter, which needs the
        // caller flag plus the account name and type on the Uri.
        Uri uri = Uri.parse(CalendarUtil.calendarsUri).buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, type)
                .build();
        Uri added = resolver.insert(uri, values);
        // A result of -1 makes addCalendarEvent give up; a non-numeric segment throws here and is
        // caught there.
        return added == null ? -1 : Long.parseLong(added.getLastPathSegment());
    }
}
