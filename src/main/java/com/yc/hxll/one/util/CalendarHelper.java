/*
 * Writes, finds and removes reminder events in the system calendar through the CalendarContract
 * provider, matching events by exact title. addEvent finds or creates a calendar through
 * getCalendarId, inserts the event, then adds an alert reminder tied to the new event id. Every
 * public method catches RuntimeException, which covers the SecurityException raised without
 * calendar permission, and returns 0 or false in place of throwing.
 */
package com.yc.hxll.one.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Reminder events in the system calendar (CalendarContract). Events go to the first calendar on
 * the device, or to a local calendar created for the app. Without calendar permission every call
 * does nothing and reports 0 / false.
 */
public class CalendarHelper {
    /** A repeating event recurs daily this many times (the caller's 13-day window plus the first day). */
    private static final int REPEAT_DAYS = 14;

    /** Deletes every event with this title; true if one was deleted. */
    public static boolean deleteEvent(Context context, String title) {
        try {
            // Every event with exactly this title is removed, across all calendars.
            int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
            return rows > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Start time (ms) of the latest event with this title, or 0 when there is none. */
    public static long findEventTime(Context context, String title) {
        // Sorted by start time descending, so the first row holds the latest start.
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.DTSTART},
                CalendarContract.Events.TITLE + "=?", new String[]{title},
                CalendarContract.Events.DTSTART + " DESC")) {
            // A null cursor or an empty result falls through to 0.
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            // no permission or no calendar provider
        }
        return 0;
    }

    /**
     * Adds an event from {@code startMs} to {@code endMs} with an alert {@code reminderMinutes}
     * minutes before the start; {@code isRepeat} 1 makes it recur daily for 14 days.
     * Returns true when the event was written.
     */
    public static boolean addEvent(Context context, String title, String desc, long startMs, long endMs,
                                   int reminderMinutes, int isRepeat) {
        try {
            // Can create a local calendar as a side effect; -1 ends the call with false.
            long calendarId = getCalendarId(context);
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, desc);
            event.put(CalendarContract.Events.DTSTART, startMs);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // An end before the start gives a zero-length event, not a negative one.
            long length = Math.max(endMs - startMs, 0);
            // Only the value 1 repeats; any other value writes a single event.
            if (isRepeat == 1) {
                event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=" + REPEAT_DAYS);
                // A recurring event takes a DURATION instead of DTEND, e.g. start 9:00 and end
                // 9:30 give 1800000 ms and "PT1800S", the length of each of the 14 daily copies.
                event.put(CalendarContract.Events.DURATION, "PT" + length / 1000 + "S");
            } else {
                event.put(CalendarContract.Events.DTEND, startMs + length);
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // A null URI means the provider stored no row, so no reminder is added.
            if (uri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event id is the last segment of the returned URI.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            // A negative lead time is raised to 0, an alert at the start itself.
            reminder.put(CalendarContract.Reminders.MINUTES, Math.max(reminderMinutes, 0));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Id of the first calendar, creating a local one if there is none; -1 when that fails. */
    private static long getCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Takes whichever calendar the provider lists first, from any account.
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        // The package name serves as account, name, display name and owner of the local calendar.
        String account = context.getPackageName();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // Only a sync adapter may insert calendar rows, so the URI marks this call as one for the
        // local account.
        Uri asSyncAdapter = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(asSyncAdapter, values);
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
