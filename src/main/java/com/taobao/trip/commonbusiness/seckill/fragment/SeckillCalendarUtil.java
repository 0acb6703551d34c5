/*
 * Adds a seckill reminder to the device calendar in one of two ways. If an app handles the
 * calendar insert intent, it opens that app's editor prefilled with the event. If none does, it
 * asks for WRITE_CALENDAR and writes the event, and then a reminder tied to the new event id,
 * through the calendar content provider. Results go to the caller's callback as onGranted(boolean)
 * or onDenied.
 */
package com.taobao.trip.commonbusiness.seckill.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import app.bridge.PrefixedBuilderFactory;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.Calendar;
import java.util.List;

public class SeckillCalendarUtil {
    /**
     * The provider URIs for events and reminders are used only on the fallback path, which runs
     * when no calendar app handles the insert intent.
     */
    private static String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Only opens the calendar app's editor with the extras filled in. The event is saved only if
     * the user confirms it there.
     */
    private static void startInsertEvent(Context context, String eventTitle, String eventDescription, Calendar eventBeginDate, Calendar eventEndDate, int reminderMinutes) {
        Intent intent = new Intent("android.intent.action.INSERT", CalendarContract.Events.CONTENT_URI);
        intent.putExtra("beginTime", eventBeginDate.getTimeInMillis());
        intent.putExtra("endTime", eventEndDate.getTimeInMillis());
        intent.putExtra("title", eventTitle);
        intent.putExtra("description", eventDescription);
        intent.putExtra("minutes", reminderMinutes);
        intent.putExtra("method", 1);
        context.startActivity(intent);
    }

    /**
     * Prefers the calendar app and falls back to writing through the calendar provider once
     * WRITE_CALENDAR is granted. An exception while writing through the provider reports false;
     * other exceptions are only logged, so the callback may never fire.
     */
    public static void addEvent(final Context context, final String eventTitle, final String eventDescription, final Calendar eventBeginDate, final Calendar eventEndDate, final int reminderMinutes, final SecKillEventAddedCallback callback) {
        try {
            Intent intent = new Intent("android.intent.action.INSERT", CalendarContract.Events.CONTENT_URI);
            // resolveActivityInfo returns null when no installed activity accepts the intent. That
            // null selects the provider fallback.
            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                startInsertEvent(context, eventTitle, eventDescription, eventBeginDate, eventEndDate, reminderMinutes);
                // Reports true as soon as the editor is launched, whether or not the user later
                // saves the event.
                callback.onGranted(true);
            } else {
                // No calendar app handles the insert intent: write the event through the provider instead
                PermissionsHelper.requestPermissions2(context, "当前需要用到日历权限", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        try {
                            long timeInMillis = eventBeginDate.getTimeInMillis();
                            long timeInMillis2 = eventEndDate.getTimeInMillis();
                            Calendar instance = Calendar.getInstance();
                            instance.setTimeInMillis(timeInMillis);
                            instance.setTimeInMillis(timeInMillis2);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("title", eventTitle);
                            contentValues.put("description", eventDescription);
                            contentValues.put("calendar_id", 1);
                            // Start and end are stored as epoch milliseconds taken straight from
                            // the Calendar arguments.
                            contentValues.put(CalendarContract.Events.DTSTART, Long.valueOf(timeInMillis));
                            contentValues.put(CalendarContract.Events.DTEND, Long.valueOf(timeInMillis2));
                            contentValues.put(CalendarContract.Events.HAS_ALARM, (Integer) 1);
                            contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, "GMT+8");
                            // insert returns the new event's URI, or null when the provider
                            // rejects the row. With null, no reminder is written and false is
                            // reported.
                            Uri eventUri = context.getContentResolver().insert(Uri.parse(SeckillCalendarUtil.CALENDAR_EVENT_URL), contentValues);
                            boolean added = false;
                            if (eventUri != null) {
                                ContentValues reminderValues = new ContentValues();
                                // parseId reads the last path segment of the URI as the event id,
                                // so ".../events/42" gives 42. That id links the reminder to the
                                // event just inserted.
                                reminderValues.put("event_id", Long.valueOf(ContentUris.parseId(eventUri)));
                                // A zero or negative reminderMinutes leaves the minutes column
                                // unset, so the provider's default applies.
                                if (reminderMinutes > 0) {
                                    reminderValues.put("minutes", Integer.valueOf(reminderMinutes));
                                }
                                reminderValues.put("method", (Integer) 1);
                                // added is true only when both the event insert and the reminder
                                // insert returned a URI.
                                added = context.getContentResolver().insert(Uri.parse(SeckillCalendarUtil.CALENDAR_REMINDER_URL), reminderValues) != null;
                            }
                            callback.onGranted(added);
                        } catch (Exception e) {
                            UniApi.getLogger().d("SeckillCalendarUtil", PrefixedBuilderFactory.newBuilder("###日历事件添加异常:").append(e.getLocalizedMessage()).toString());
                            callback.onGranted(false);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // A refused permission skips the provider write entirely and reports
                        // onDenied instead of onGranted.
                        callback.onDenied();
                    }
                }, "android.permission.WRITE_CALENDAR");
            }
        } catch (Exception e) {
            UniApi.getLogger().d("SeckillCalendarUtil", PrefixedBuilderFactory.newBuilder("###日历事件添加异常:").append(e.getLocalizedMessage()).toString());
        }
    }
}
