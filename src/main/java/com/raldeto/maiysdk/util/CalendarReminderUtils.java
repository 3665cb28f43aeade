/*
 * Wraps the calendar content provider for server-opening reminders. calendarPermission checks
 * access and, when needed, asks through a PermissionFragment that has no view.
 * addCalendarFromSleepAlarm picks or creates a calendar, then inserts a one-hour event with a
 * ten-minute alert. checkCalendarEvent and deleteCalendarEvent work on an event id. setStoreData
 * and getEventid keep that id per entry under one key prefix, so callers store the id after adding
 * and look it up before checking or deleting.
 */
package com.raldeto.maiysdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.SPUtils;

import java.util.TimeZone;

/**
 * Open-server reminders in the device calendar. Which event belongs to which server entry is kept
 * in the SDK's preferences (entry id -> event id).
 */
public class CalendarReminderUtils {
    /**
     * Both must be granted; granted() and the permission request both use this list.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    /**
     * Joined with the entry id, so entry "7" is stored under sp_key_calendar_event_7.
     */
    private static final String KEY_EVENT = "sp_key_calendar_event_";
    /**
     * Number of minutes before the start at which the alert fires.
     */
    private static final int REMINDER_MINUTES = 10;

    /** Calls back with 1 once reading and writing the calendar are allowed, else 0. */
    public static void calendarPermission(final Activity activity, String title, String message, final ObjectCallBack callBack) {
        // When access is already granted, the callback fires at once and no dialog is shown.
        if (granted(activity)) {
            callBack.getCallBack(1);
            return;
        }
        // The cancel button has no listener, so cancelling closes the dialog and the callback is
        // never called.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A fragment with no view is added so that the permission result arrives
                        // in its onRequestPermissionsResult.
                        PermissionFragment fragment = new PermissionFragment();
                        fragment.callBack = callBack;
                        // Added by tag with no container, so it never shows anything.
                        activity.getFragmentManager().beginTransaction().add(fragment, "calendarPermission").commit();
                    }
                }).show();
    }

    private static boolean granted(Context context) {
        for (String p : PERMISSIONS) {
            // Returns at the first permission that is not granted.
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions and hands the answer to the callback, then leaves. */
    public static class PermissionFragment extends Fragment {
        /**
         * Set before the fragment is added; if the system recreates the fragment it has none, and
         * the null check below then skips the callback.
         */
        ObjectCallBack callBack;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is not checked in the result handler.
            requestPermissions(PERMISSIONS, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself before reporting. granted() is checked again instead of
            // reading grantResults, so one permission granted and one denied still reports 0.
            getFragmentManager().beginTransaction().remove(this).commit();
            if (callBack != null) {
                callBack.getCallBack(granted(getActivity()) ? 1 : 0);
            }
        }
    }

    /** Adds an event with a reminder at startMillis; returns its id, or -1. */
    public static long addCalendarFromSleepAlarm(Context context, String title, String description, long startMillis) {
        ContentResolver resolver = context.getContentResolver();
        // Returns -1 when there is no calendar and creating one also fails.
        long calendarId = calendarId(context, resolver);
        if (calendarId < 0) {
            return -1;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // The event ends one hour after the start: 60 * 60 * 1000 = 3,600,000 ms.
        event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000);
        // Marks the event as having reminders, and the reminder row inserted below supplies one.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for events that are not all-day, so the device default
        // is used.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            return -1;
        }
        // The new event's id is the last path segment of the returned URI.
        long eventId = ContentUris.parseId(uri);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, REMINDER_MINUTES);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // The event id is returned whatever this insert returns.
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return eventId;
    }

    /** The first calendar on the device; a local one named after the app is made when there is none. -1 if that fails. */
    private static long calendarId(Context context, ContentResolver resolver) {
        // Only _ID is read, and try-with-resources closes the cursor. A null cursor or an empty
        // table falls through to creating a calendar.
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                // Takes the first row in the provider's default order.
                return c.getLong(0);
            }
        }
        String name = DisplayUtil.getAppName(context);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.NAME, name);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // Creating a calendar needs the sync-adapter flag plus the matching account name and type
        // in the URI; the local account type means the calendar is not synced to any server.
        Uri uri = resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), calendar);
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /** Whether the event still exists in the calendar. */
    public static boolean checkCalendarEvent(Context context, long eventId) {
        // Ids of 0 or below are never looked up, including the -1 that getEventid or a failed add
        // returns.
        if (eventId <= 0) {
            return false;
        }
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                CalendarContract.Events._ID + " = ?", new String[]{String.valueOf(eventId)}, null)) {
            // The event exists if the query returns at least one row.
            return c != null && c.getCount() > 0;
        }
    }

    public static void deleteCalendarEvent(Context context, long eventId) {
        // There is no existence check first, and the number of deleted rows is not passed back to
        // the caller.
        context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
    }

    /** Remembers the event made for a server entry. */
    public static void setStoreData(Context context, long eventId, String itemId) {
        // apply writes in the background, and a later id for the same entry overwrites the earlier
        // one.
        SPUtils.getSP(context).edit().putLong(KEY_EVENT + itemId, eventId).apply();
    }

    /** The event made for a server entry, or -1. */
    public static long getEventid(Context context, String itemId) {
        // Returns -1 when nothing is stored, which checkCalendarEvent treats as an event that is
        // not there.
        return SPUtils.getSP(context).getLong(KEY_EVENT + itemId, -1);
    }
}
