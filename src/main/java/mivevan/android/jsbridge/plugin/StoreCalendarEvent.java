/*
 * Exposes device-calendar operations to JavaScript: adding events, removing or checking them by
 * URL or title, and searching for events this code stored earlier. `execute` checks the request,
 * turns its JSON into `CalendarEvent` objects and wraps the JS callback in a `FusionCallBack`.
 * `handleCalendarEvent` then checks the WRITE_CALENDAR permission, asking for it only for store
 * and remove, before `dispatchAction` does the work. That work goes through the Android calendar
 * content provider and through records kept by `LocalCalendarManager`, whose saved `event_id` is
 * what later lookups and deletes depend on. Results come back through `onFinish` or `onFailed`,
 * which send JSON or an error string to JavaScript.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.auto.service.AutoService;
import com.taobao.trip.commonbusiness.localcalendar.LocalCalendarManager;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bridge.BoolCharAppender;
import app.bridge.DelimitedAppender;
import app.bridge.JoinUtils;
import app.bridge.PrefixedBuilderFactory;

/**
 * 日历插件
 */
@JsApiMetaData(method = {StoreCalendarEvent.STORE_CALENDAR, StoreCalendarEvent.STORE_CALENDAR_BATCH,
        StoreCalendarEvent.REMOVE_CALENDAR, StoreCalendarEvent.REMOVE_CALENDAR_BATCH,
        StoreCalendarEvent.CHECK_CALENDAR, StoreCalendarEvent.CHECK_CALENDAR_BATCH,
        StoreCalendarEvent.SEARCH_CALENDAR_EVENTS_BATCH
}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class StoreCalendarEvent extends JsApiPlugin {

    // These action names are registered in `JsApiMetaData` above, and both `execute` and
    // `dispatchAction` compare against them to choose a path; renaming one changes the name
    // JavaScript must call.
    public static final String STORE_CALENDAR = "store_calendar_event";
    public static final String REMOVE_CALENDAR = "remove_calendar_event";
    public static final String CHECK_CALENDAR = "check_calendar_event";
    public static final String STORE_CALENDAR_BATCH = "store_batch_calendar";
    public static final String REMOVE_CALENDAR_BATCH = "remove_batch_calendar";
    public static final String CHECK_CALENDAR_BATCH = "check_batch_calendar";
    public static final String SEARCH_CALENDAR_EVENTS_BATCH = "search_batch_calendar_events";
    // WRITE_CALENDAR is the only permission checked or requested; every action passes through this
    // check in `handleCalendarEvent` before `dispatchAction` runs.
    private static final String[] calendarPermissions = {Manifest.permission.WRITE_CALENDAR};

    // Returns false only for a null callback, null arguments or an empty action. Every other case
    // returns true, including unknown actions and parse failures, because those are reported
    // through the callback instead.
    @Override
    public boolean execute(String action, JSONObject jsonObject, final JsCallBackContext callback) {
        // With no callback there is nowhere to report an error, so it returns without doing
        // anything.
        if (callback == null) {
            return false;
        }

        if (jsonObject == null) {
            callback.error("-1", "execute jsonObject == null", true);
            return false;
        }

        if (TextUtils.isEmpty(action)) {
            callback.error("-1", "execute action == empty", true);
            return false;
        }

        JsBridgeLogger.d("StoreCalendarEvent_TAG", "execute action: " + action);

        // Adapts dispatch results to the JS callback. `onFailed` forwards the message's code and
        // text. `onFinish` picks the payload format from whichever parameter key the message
        // carries, and the check and search actions are the only ones that set such a key.
        final FusionCallBack fusionCallBack = new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);

                if (fusionMessage == null) {
                    callback.error("-1", "FusionMessage == null", true);
                    return;
                }

                JsBridgeLogger.e("StoreCalendarEvent_TAG", PrefixedBuilderFactory.newBuilder("onFailed: ").append(fusionMessage.getErrorMsg()).toString());
                // The numeric error code is turned into a string. Messages built in this file use
                // 0 for a failure without any prompt and 11 for a failure after asking for
                // permission.
                callback.error(String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);

                if (fusionMessage == null) {
                    callback.error("-1", "FusionMessage == null", true);
                    return;
                }

                // For store and remove no parameter is set, so JavaScript receives an empty
                // success string. If check or search serialization throws, the error text ends up
                // here and is still sent through success at the end.
                String result = "";
                if (fusionMessage.containParam(CHECK_CALENDAR_BATCH)) {
                    Object eventList = fusionMessage.getParam(CHECK_CALENDAR_BATCH);
                    try {
                        // `dispatchAction` stores a fresh `ArrayList` under this key, which is why
                        // the unchecked cast works. The output has the shape
                        // {"batch":[{...,"success":true},...]}, with keys taken from the
                        // `JSONField` names on `CalendarEvent`.
                        ArrayList<CalendarEvent> list = (ArrayList<CalendarEvent>) eventList;
                        JSONObject object = new JSONObject();
                        JSONArray array = new JSONArray();
                        array.addAll(list);
                        object.put("batch", array);
                        result = object.toJSONString();
                        callback.success(result);
                        JsBridgeLogger.d("StoreCalendarEvent_TAG", "check_batch_calendar batch: " + result);
                        return;
                    } catch (Exception e) {
                        result = "check_batch_calendar error: " + e;
                        JsBridgeLogger.e("StoreCalendarEvent_TAG", result);
                    }
                } else if (fusionMessage.containParam(SEARCH_CALENDAR_EVENTS_BATCH)) {
                    try {
                        Object paramObject = fusionMessage.getParam(SEARCH_CALENDAR_EVENTS_BATCH);
                        // `dispatchAction` always puts a `JSONArray` here. Any other type falls
                        // through to the empty success below.
                        if (paramObject instanceof JSONArray) {
                            JSONArray eventArray = (JSONArray) paramObject;
                            JSONObject rootObject = new JSONObject();
                            rootObject.put("events", eventArray);
                            result = rootObject.toJSONString();
                            callback.success(result);
                            JsBridgeLogger.d("StoreCalendarEvent_TAG", "search_batch_calendar_events result: " + result);
                            return;
                        }
                    } catch (Exception e) {
                        result = "search_batch_calendar_events error: " + e;
                        JsBridgeLogger.e("StoreCalendarEvent_TAG", result);
                    }
                }
                callback.success(result);
            }
        };

        try {
            // Defaults to true. If the key is missing, `getBoolean` returns null and the default
            // stays; if the value cannot be converted, the exception is logged and the default
            // still stays. The flag only matters when the user denies permission.
            boolean showTipAlert = true;

            try {
                Boolean showAlert = jsonObject.getBoolean("show_permission_alert");
                if (showAlert != null) {
                    showTipAlert = showAlert;
                }
            } catch (Exception e) {
                JsBridgeLogger.e("StoreCalendarEvent_TAG", "parseShowAlertFromJsonObject error: " + e);
            }

            // Single-event actions treat the whole request object as one event. If parsing fails,
            // JavaScript gets an error and no permission check runs.
            if (STORE_CALENDAR.equals(action)
                    || REMOVE_CALENDAR.equals(action)
                    || CHECK_CALENDAR.equals(action)) {
                ArrayList<CalendarEvent> calendarEventList = new ArrayList<>(1);
                CalendarEvent calendarEvent = new CalendarEvent();
                if (calendarEvent.initFromJsonObject(jsonObject)) {
                    calendarEventList.add(calendarEvent);
                    handleCalendarEvent(mContext, action, calendarEventList, showTipAlert, fusionCallBack);
                } else {
                    callback.error("JS数据解析失败");
                }
            } else if (STORE_CALENDAR_BATCH.equals(action)
                    || REMOVE_CALENDAR_BATCH.equals(action)
                    || CHECK_CALENDAR_BATCH.equals(action)) {
                // Batch actions read the `batch` array. Entries that fail to parse are dropped
                // silently, and the error is reported only when none survive.
                ArrayList<CalendarEvent> calendarEventList = parseEventList(jsonObject);
                if (!calendarEventList.isEmpty()) {
                    handleCalendarEvent(mContext, action, calendarEventList, showTipAlert, fusionCallBack);
                } else {
                    callback.error("JS数据解析失败");
                }
            } else if (SEARCH_CALENDAR_EVENTS_BATCH.equals(action)) {
                try {
                    // A non-empty `urls` array takes precedence over `calendar_titles`, and only
                    // one of the two is used. Each string becomes one lookup key on its own
                    // `CalendarEvent`.
                    JSONArray jsonArray = jsonObject.getJSONArray("urls");
                    boolean isUrls = true;
                    if (jsonArray == null || jsonArray.isEmpty()) {
                        jsonArray = jsonObject.getJSONArray("calendar_titles");
                        isUrls = false;
                    }

                    if (jsonArray == null || jsonArray.isEmpty()) {
                        callback.error("calendar_titles 和 urls 传入都为空");
                    } else {
                        // `getBooleanValue` returns false when `need_content` is absent.
                        boolean needGetDetail = jsonObject.getBooleanValue("need_content");

                        JSONArray timeRangeArray = jsonObject.getJSONArray("calendar_time_range");
                        long rangeStart = 0L;
                        long rangeEnd = 0L;

                        // The range is read only when the array has at least two entries. An entry
                        // that cannot be read as a long leaves that bound at 0, which turns the
                        // filter off below.
                        if (timeRangeArray != null && timeRangeArray.size() >= 2) {
                            try {
                                rangeStart = timeRangeArray.getLongValue(0);
                            } catch (Exception e) {
                                JsBridgeLogger.e("StoreCalendarEvent", e.getMessage(), e);
                            }

                            try {
                                rangeEnd = timeRangeArray.getLongValue(1);
                            } catch (Exception e) {
                                JsBridgeLogger.e("StoreCalendarEvent", e.getMessage(), e);
                            }
                        }

                        // The filter range and the detail flag are attached only to the event
                        // built from index 0, using its datetime fields as millisecond strings and
                        // its note as "true". `dispatchAction` reads them back from `list.get(0)`.
                        // If the first string is empty, no event carries them.
                        ArrayList<CalendarEvent> eventList = new ArrayList<>(jsonArray.size());

                        for (int i = 0; i < jsonArray.size(); i++) {
                            String uniqueId = jsonArray.getString(i);

                            if (!TextUtils.isEmpty(uniqueId)) {
                                CalendarEvent calendarEvent = new CalendarEvent();
                                if (isUrls) {
                                    calendarEvent.setCalendarUrl(uniqueId);
                                } else {
                                    calendarEvent.calendarTitle = uniqueId;
                                }

                                if (i == 0) {
                                    // For example, a range of 1000 to 2000 stores "1000" and
                                    // "2000". Equal or reversed bounds attach nothing, so the
                                    // search is not filtered by time.
                                    if (rangeStart < rangeEnd) {
                                        calendarEvent.calendarStartDatetime = String.valueOf(rangeStart);
                                        calendarEvent.calendarEndDatetime = String.valueOf(rangeEnd);
                                    }

                                    if (needGetDetail) {
                                        calendarEvent.calendarNote = "true";
                                    }
                                }

                                eventList.add(calendarEvent);
                            }
                        }

                        // Search never shows denied-permission tips. Without permission it fails
                        // at once in `handleCalendarEvent` instead of prompting.
                        handleCalendarEvent(mContext, action, eventList, false, fusionCallBack);
                    }
                } catch (Exception e) {
                    // Any read failure in the search request, such as `urls` not being an array,
                    // ends up as this error with code 1.
                    callback.error("1", "JS数据解析失败", true);
                }
            } else {
                callback.error("无效JS Action");
            }
        } catch (Exception e) {
            // This outer catch covers unexpected exceptions from parsing or dispatch; JavaScript
            // sees them as an invalid-action error.
            JsBridgeLogger.e("StoreCalendarEvent", e.getMessage(), e);
            callback.error("无效JS Action");
        }

        return true;
    }

    // Routes to `dispatchAction` once the calendar permission is held. A null context fails
    // immediately with an empty message. Check and search never prompt and fail with code 0 when
    // permission is missing. Store and remove ask for permission first and continue only if it is
    // granted.
    public void handleCalendarEvent(final Context context, final String calendarAction, final ArrayList<CalendarEvent> calendarEventList,
                                    final boolean showAlert, @NonNull final FusionCallBack fusionCallBack) {
        if (context == null) {
            fusionCallBack.onFailed(new FusionMessage());
            return;
        }

        List<String> unauthorizedPermissions = PermissionsHelper.getDeniedPermissions(calendarPermissions);
        if (unauthorizedPermissions.isEmpty()) {
            dispatchAction(context, calendarAction, calendarEventList, fusionCallBack);
        } else {
            if (CHECK_CALENDAR.equals(calendarAction)
                    || CHECK_CALENDAR_BATCH.equals(calendarAction)
                    || SEARCH_CALENDAR_EVENTS_BATCH.equals(calendarAction)) {
                FusionMessage message = new FusionMessage();
                // Read-only actions report the missing permissions without asking, so a check or
                // search never brings up a system dialog.
                message.setError(0, "用户未授权: " + unauthorizedPermissions, "");
                fusionCallBack.onFailed(message);
            } else {
                JsBridgeLogger.w("StoreCalendarEvent_TAG", "unauthorizedPermissions: " + unauthorizedPermissions);
                PermissionsHelper.requestPermissionsWithRationale(context,
                        "开启后，飞猪可为您设置日程提醒", true, new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // The permissions are re-read instead of trusting `perms`, so the dispatch
                        // happens only if WRITE_CALENDAR is actually granted now.
                        List<String> stillDenied = PermissionsHelper.getDeniedPermissions(calendarPermissions);
                        if (stillDenied.size() == 0) {
                            dispatchAction(context, calendarAction, calendarEventList, fusionCallBack);
                        } else {
                            FusionMessage message = new FusionMessage();
                            message.setError(11, "用户未授权: " + stillDenied, "");
                            fusionCallBack.onFailed(message);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        JsBridgeLogger.w("StoreCalendarEvent_TAG", "onPermissionsDenied: " + perms + " showAlert: " + showAlert);
                        // `showAlert` controls only whether the denied-permission tips appear; the
                        // failure with code 11 is reported either way.
                        if (showAlert) {
                            PermissionsHelper.showPermissionDeniedTips(perms, true);
                        }
                        FusionMessage message = new FusionMessage();
                        message.setError(11, PrefixedBuilderFactory.newBuilder("用户拒绝授权: ").append(perms.toString()).toString(), "");
                        fusionCallBack.onFailed(message);
                    }
                }, Collections.singletonMap("dialog_title", "请开启日历权限"), calendarPermissions);
            }
        }
    }

    // Never returns null. A missing `batch` array gives an empty list, and an exception part-way
    // through keeps the events already parsed.
    @NonNull
    private ArrayList<CalendarEvent> parseEventList(JSONObject jsonObject) {
        ArrayList<CalendarEvent> calendarEventList = new ArrayList<>();
        try {
            JSONArray batch = jsonObject.getJSONArray("batch");
            if (batch == null) {
                return calendarEventList;
            }
            for (int i = 0, count = batch.size(); i < count; i++) {
                // An element that is not a JSON object can make `getJSONObject` throw. The catch
                // below then stops parsing at that element, and the elements after it are lost as
                // well.
                JSONObject eventJson = batch.getJSONObject(i);
                CalendarEvent event = new CalendarEvent();
                if (event.initFromJsonObject(eventJson)) {
                    calendarEventList.add(event);
                }
            }
        } catch (Exception e) {
            JsBridgeLogger.e("StoreCalendarEvent_TAG", "parseListFromJsonObject error: " + e);
        }
        return calendarEventList;
    }

    // Runs the chosen action synchronously and ends with exactly one callback call. The exception
    // is a null context or list, which returns without calling the callback, so JavaScript then
    // gets no reply.
    private void dispatchAction(final Context context, String actionInner, ArrayList<CalendarEvent> list, @NonNull FusionCallBack fusionCallBack) {
        if (context == null) {
            return;
        }

        if (list == null) {
            return;
        }

        FusionMessage message = new FusionMessage();

        boolean addEvent = STORE_CALENDAR.equals(actionInner) || STORE_CALENDAR_BATCH.equals(actionInner);
        boolean deleteEvent = REMOVE_CALENDAR.equals(actionInner) || REMOVE_CALENDAR_BATCH.equals(actionInner);
        boolean checkEvent = CHECK_CALENDAR.equals(actionInner) || CHECK_CALENDAR_BATCH.equals(actionInner);
        boolean searchEvents = SEARCH_CALENDAR_EVENTS_BATCH.equals(actionInner);
        if (addEvent) {
            if (!list.isEmpty()) {
                // Looks up existing local records first, without deleting. Events already recorded
                // by URL or title are marked successful and skipped by the loop below, which keeps
                // repeated store calls from inserting duplicates.
                queryOrDeleteEvents(context, list, false);

                for (CalendarEvent event : list) {
                    if (event.isSuccess()) {
                        continue;
                    }

                    long startTimeStamp = 0;
                    long endTimeStamp = 0;
                    // The same `Calendar` is used to convert the times and to supply the time-zone
                    // ID written into the event.
                    Calendar calendar = Calendar.getInstance();
                    // Millisecond fields win only when both are nonzero. Otherwise the start and
                    // end strings are parsed as yyyyMMddHHmmss. A start that cannot be parsed
                    // gives 0 and skips the event, while an end that cannot be parsed gives 0 and
                    // is corrected below.
                    if (event.getCalendarStartMs() != 0 && event.getCalendarEndMs() != 0) {
                        startTimeStamp = event.getCalendarStartMs();
                        endTimeStamp = event.getCalendarEndMs();
                    } else {
                        calendar.setTimeInMillis(getTimeMs(event.getCalendarStartDatetime()));
                        startTimeStamp = calendar.getTimeInMillis();
                        if (startTimeStamp == 0) {
                            continue;
                        }
                        calendar.setTimeInMillis(getTimeMs(event.getCalendarEndDatetime()));
                        endTimeStamp = calendar.getTimeInMillis();
                    }

                    ContentValues normalizeValues = new ContentValues();
                    normalizeValues.put(CalendarContract.Events.TITLE, event.getCalendarTitle());

                    String desc = event.getCalendarNote();

                    // A non-empty URL goes into `CUSTOM_APP_URI` and is also combined with the
                    // note into the description through `JoinUtils`.
                    String url = event.getCalendarUrl();
                    if (!TextUtils.isEmpty(url)) {
                        desc = JoinUtils.join(desc, "\n", url);
                        normalizeValues.put(CalendarContract.Events.CUSTOM_APP_URI, url);
                    }

                    normalizeValues.put(CalendarContract.Events.DESCRIPTION, desc);
                    // Events are always written to the calendar whose ID is 1.
                    normalizeValues.put(CalendarContract.Events.CALENDAR_ID, 1);

                    String location = event.getCalendarLocation();
                    if (!TextUtils.isEmpty(location)) {
                        normalizeValues.put(CalendarContract.Events.EVENT_LOCATION, location);
                    }

                    normalizeValues.put(CalendarContract.Events.DTSTART, startTimeStamp);
                    // An end earlier than the start is replaced with start plus 300000 ms, which
                    // is five minutes. For example, a missing end becomes 0 and turns into start +
                    // 300000.
                    if (endTimeStamp < startTimeStamp) {
                        endTimeStamp = startTimeStamp + 300000L;
                    }
                    normalizeValues.put(CalendarContract.Events.DTEND, endTimeStamp);

                    Boolean isAllDay = event.isAllDay();
                    // A null `allDay`, meaning the key was absent, is stored as 0. The same rule
                    // is used for the local record below.
                    normalizeValues.put(CalendarContract.Events.ALL_DAY, (isAllDay != null && isAllDay) ? 1 : 0);
                    normalizeValues.put(CalendarContract.Events.HAS_ALARM, 1);
                    normalizeValues.put(CalendarContract.Events.EVENT_TIMEZONE, calendar.getTimeZone().getID());

                    String rrule = event.getRrule();
                    if (!TextUtils.isEmpty(rrule)) {
                        normalizeValues.put(CalendarContract.Events.RRULE, rrule);
                    }
                    JsBridgeLogger.d("StoreCalendarEvent_TAG", "addCalendarEventInner rrule: " + rrule);

                    Uri newEvent = null;
                    try {
                        // If the insert throws, the event gets no local record and no reminder.
                        // The loop moves on to the next event, and its `success` flag stays false.
                        newEvent = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), normalizeValues);
                    } catch (Exception e) {
                        JsBridgeLogger.e("StoreCalendarEvent_TAG", "addCalendarEventInner insert event error: " + e);
                        continue;
                    }

                    // A null URI means nothing was created, so no local record or reminder is
                    // added for this event.
                    if (newEvent == null) {
                        JsBridgeLogger.d("StoreCalendarEvent_TAG", "addCalendarEventInner newEvent == null");
                    } else {
                        try {
                            // This local record is what later check, remove and search calls look
                            // up by URL or title. Its `event_id` is used for deletion and its
                            // `start_time` for the search time filter, so these key names must
                            // stay in step with `queryOrDeleteEvents` and the search branch.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("event_id", ContentUris.parseId(newEvent));
                            jsonObject.put("title", event.getCalendarTitle());
                            jsonObject.put("url", event.getCalendarUrl());
                            jsonObject.put("start_time", startTimeStamp);
                            jsonObject.put("end_time", endTimeStamp);
                            jsonObject.put("location", event.getCalendarLocation());
                            jsonObject.put("note", event.getCalendarNote());
                            jsonObject.put("all_day", (isAllDay != null && isAllDay) ? 1 : 0);
                            jsonObject.put("rrule", rrule);
                            LocalCalendarManager.getInstance(context).saveCalendarEvent(jsonObject);

                            JsBridgeLogger.d("StoreCalendarEvent_TAG", "addCalendarEventInner save to local db success");
                        } catch (Exception e) {
                            JsBridgeLogger.e("StoreCalendarEvent_TAG", "addCalendarEventInner save to local db error: " + e);
                        }

                        String calendarReminders = "content://com.android.calendar/reminders";
                        ContentValues reminderValues = new ContentValues();
                        reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                        // `timeOffset` is treated as seconds and converted to whole minutes by
                        // integer division: 900 gives 15, and 90 gives 1. The reminder is added
                        // even if saving the local record failed.
                        reminderValues.put(CalendarContract.Reminders.MINUTES, event.getTimeOffset() / 60);
                        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        try {
                            Uri uri = context.getContentResolver().insert(Uri.parse(calendarReminders), reminderValues);
                            JsBridgeLogger.d("StoreCalendarEvent_TAG", "addCalendarEventInner add reminderUri success: " + uri);
                        } catch (Exception e) {
                            JsBridgeLogger.e("StoreCalendarEvent_TAG", "addCalendarEventInner insert reminder error: " + e);
                        }
                    }
                }
            }
        } else if (deleteEvent) {
            // Each event with a local record is deleted from both the provider and the local
            // store. Nothing is added to the message, so JavaScript receives an empty success.
            queryOrDeleteEvents(context, list, true);
        } else if (checkEvent) {
            queryOrDeleteEvents(context, list, false);

            // A new `ArrayList` is stored because `onFinish` casts this parameter to `ArrayList`.
            // The entries carry the `success` and location values set by the lookup.
            message.setParam(CHECK_CALENDAR_BATCH, new ArrayList<>(list));
        } else if (searchEvents) {
            JSONArray events = new JSONArray();
            if (!list.isEmpty()) {
                long createTimeFilterStart = 0L;
                long createTimeFilterEnd = 0L;
                CalendarEvent filterEvent = list.get(0);
                boolean getDetail = "true".equals(filterEvent.getCalendarNote());

                // Millisecond fields win when both are nonzero. Otherwise the millisecond strings
                // placed by `execute` are parsed, and a parse failure leaves 0 for any bound not
                // yet set.
                if (filterEvent.getCalendarStartMs() != 0 && filterEvent.getCalendarEndMs() != 0) {
                    createTimeFilterStart = filterEvent.getCalendarStartMs();
                    createTimeFilterEnd = filterEvent.getCalendarEndMs();
                } else {
                    String rangeStartMs = filterEvent.getCalendarStartDatetime();
                    String rangeEndMs = filterEvent.getCalendarEndDatetime();
                    try {
                        if (!TextUtils.isEmpty(rangeStartMs)) {
                            createTimeFilterStart = Long.parseLong(rangeStartMs);
                        }
                        if (!TextUtils.isEmpty(rangeEndMs)) {
                            createTimeFilterEnd = Long.parseLong(rangeEndMs);
                        }
                    } catch (Exception e) {
                        JsBridgeLogger.e("StoreCalendarEvent_TAG", "searchCalendarEvents error: " + e);
                    }
                }

                // The filter applies only to a valid range and is inclusive at both ends. With a
                // range of 1000 to 2000, a `start_time` of 1000 or 2000 is kept and 2001 is
                // dropped.
                boolean applyCreateTimeFilter = createTimeFilterStart < createTimeFilterEnd;

                for (CalendarEvent event : list) {
                    Cursor cursor = null;
                    try {
                        String url = event.getCalendarUrl();
                        String title = event.getCalendarTitle();
                        if (!TextUtils.isEmpty(url)) {
                            cursor = LocalCalendarManager.getInstance(context).queryCalendarEventByUrl(url);
                        } else if (!TextUtils.isEmpty(title)) {
                            cursor = LocalCalendarManager.getInstance(context).queryCalendarEventByTitle(title);
                        }

                        // Only the first matching row for each URL or title is returned, so one
                        // key yields at most one event.
                        if (cursor != null && cursor.moveToFirst()) {
                            JSONObject jsonObject = LocalCalendarManager.cursorToJSONObject(cursor);
                            if (jsonObject != null) {
                                // `getLong` returns a boxed value. If `start_time` is missing,
                                // unboxing throws, and the catch below skips that key.
                                long startTime = jsonObject.getLong("start_time");
                                if (applyCreateTimeFilter && (startTime < createTimeFilterStart || startTime > createTimeFilterEnd)) {
                                    continue;
                                }
                                events.add(jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        JsBridgeLogger.e("StoreCalendarEvent_TAG", "searchCalendarEvents error: " + e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            // An empty array is still sent, so JavaScript receives {"events":[]} when nothing
            // matches.
            message.setParam(SEARCH_CALENDAR_EVENTS_BATCH, events);
        } else {
            // Any other action fails with code 0 and never reaches `onFinish`.
            message.setError(0, "无效JS Action", "");
            fusionCallBack.onFailed(message);
            return;
        }

        fusionCallBack.onFinish(message);
    }

    // For each event, looks up the local record by URL, or by title when the URL is empty. A match
    // copies the stored location and sets `success`. In delete mode it also removes the provider
    // event and the local record by `event_id`. Events with neither key are left unchanged, and an
    // exception affects only its own event.
    private void queryOrDeleteEvents(Context context, ArrayList<CalendarEvent> list, boolean deleteEvent) {
        if (!list.isEmpty()) {
            for (CalendarEvent event : list) {
                Cursor cursor = null;
                try {
                    String url = event.getCalendarUrl();
                    String title = event.getCalendarTitle();
                    if (!TextUtils.isEmpty(url)) {
                        cursor = LocalCalendarManager.getInstance(context).queryCalendarEventByUrl(url);
                    } else if (!TextUtils.isEmpty(title)) {
                        cursor = LocalCalendarManager.getInstance(context).queryCalendarEventByTitle(title);
                    }

                    if (cursor != null && cursor.moveToFirst()) {
                        JSONObject jsonObject = LocalCalendarManager.cursorToJSONObject(cursor);
                        if (jsonObject != null) {
                            long eventId = jsonObject.getLong("event_id");
                            if (deleteEvent) {
                                Uri uri = ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/events"), eventId);
                                // The provider row is deleted before the local record. If the
                                // provider delete throws, the local record stays and the event is
                                // not marked successful.
                                context.getContentResolver().delete(uri, null, null);
                                LocalCalendarManager.getInstance(context).deleteCalendarEvent(eventId);
                            }
                            // The stored location replaces whatever the request gave, so check
                            // results report what was saved at store time.
                            event.setCalendarLocation(jsonObject.getString("location"));
                            event.setSuccess(true);
                        }
                    }
                } catch (Exception e) {
                    JsBridgeLogger.e("StoreCalendarEvent_TAG", "queryOrDeleteCalendarEventInner error: " + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    // Parses a yyyyMMddHHmmss string in the device's default time zone. It returns 0 for null,
    // empty or unparseable input, and callers treat 0 as "no time".
    long getTimeMs(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0;
        }
        long timeMs = 0;
        // A new formatter is created on every call because `SimpleDateFormat` keeps mutable state
        // and must not be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date appointmentDate = format.parse(timeStr);
            if (appointmentDate != null) {
                timeMs = appointmentDate.getTime();
            }
        } catch (Exception e) {
            JsBridgeLogger.e("StoreCalendarEvent_TAG", "getTimeMs " + timeStr + " error: " + e);
        }
        return timeMs;
    }

    // Adds up the day, hour, minute and second parts after a leading P and ignores any other text,
    // including T. For example, "P1DT2H" gives 86400000 + 7200000 = 93600000. A string without the
    // leading P gives 0, and a null argument throws.
    public static long parseRfc2445Duration(String duration) {
        long millis = 0;
        if (duration.startsWith("P")) {
            String period = duration.substring(1);
            String regex = "(\\d+D)|(\\d+H)|(\\d+M)|(\\d+S)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(period);
            while (matcher.find()) {
                String group = matcher.group();
                if (group.endsWith("D")) {
                    millis += Integer.parseInt(group.substring(0, group.length() - 1)) * 24 * 60 * 60 * 1000L;
                } else if (group.endsWith("H")) {
                    millis += Integer.parseInt(group.substring(0, group.length() - 1)) * 60 * 60 * 1000L;
                } else if (group.endsWith("M")) {
                    millis += Integer.parseInt(group.substring(0, group.length() - 1)) * 60 * 1000L;
                } else if (group.endsWith("S")) {
                    millis += Integer.parseInt(group.substring(0, group.length() - 1)) * 1000L;
                }
            }
        }
        return millis;
    }

    // Whole seconds only; leftover milliseconds are dropped. For example, 93600000 gives 93600 s,
    // which is 1 day with 7200 s left, that is 2 hours, producing "P1D2H". `parseRfc2445Duration`
    // turns that back into 93600000. Zero, negative or sub-second input yields just "P".
    public String formatDurationToRfc2445(long millis) {
        StringBuilder builder = new StringBuilder();
        // 计算天数、小时、分钟和秒
        long totalSeconds = millis / 1000;
        long days = totalSeconds / (24 * 60 * 60);
        totalSeconds %= (24 * 60 * 60);
        long hours = totalSeconds / (60 * 60);
        totalSeconds %= (60 * 60);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        // 构建持续时间字符串
        builder.append("P"); // 起始标识
        if (days > 0) {
            builder.append(days).append("D");
        }
        if (hours > 0) {
            builder.append(hours).append("H");
        }
        if (minutes > 0) {
            builder.append(minutes).append("M");
        }
        if (seconds > 0) {
            builder.append(seconds).append("S");
        }

        return builder.toString();
    }

    // One request entry together with its lookup result. The `JSONField` names set the keys when
    // check results are serialized back to JavaScript.
    private static class CalendarEvent implements Serializable {
        /**
         * This holds a yyyyMMddHHmmss string for store, but a millisecond string when `execute`
         * builds a search filter.
         */
        @JSONField(name = "calendar_start_datetime")
        String calendarStartDatetime;
        @JSONField(name = "calendar_end_datetime")
        String calendarEndDatetime;

        /**
         * The millisecond bounds are used only when both are nonzero; otherwise the datetime
         * strings apply.
         */
        @JSONField(name = "calendar_start_ms")
        long calendarStartMs = 0;
        @JSONField(name = "calendar_end_ms")
        long calendarEndMs = 0;

        @JSONField(name = "calendar_title")
        String calendarTitle;
        /**
         * For store this note becomes the event description. For search, the value "true" on the
         * first event marks a detail request.
         */
        @JSONField(name = "calendar_note")
        String calendarNote;
        /**
         * Starts as an empty string but is overwritten from the request, possibly with null.
         * Lookups use `TextUtils.isEmpty`, so null and an empty string behave the same.
         */
        @JSONField(name = "url")
        String calendarUrl = "";
        /**
         * Holds the `title` taken from the request's nested location object, or the value read
         * back from the local record after a lookup.
         */
        @JSONField(name = "location")
        String calendarLocation = "";
        /**
         * Seconds before the event at which the reminder fires; it is divided by 60 when the
         * reminder is written.
         */
        @JSONField(name = "time_offset")
        int timeOffset = 0;
        @JSONField(name = "all_day")
        Boolean allDay;
        @JSONField(name = "rrule")
        String rrule;

        /**
         * Set by `queryOrDeleteEvents` when a local record exists. The store loop skips events
         * already marked true.
         */
        @JSONField(name = "success")
        boolean success = false;

        public String getCalendarEndDatetime() {
            return calendarEndDatetime;
        }

        public long getCalendarEndMs() {
            return calendarEndMs;
        }

        public String getCalendarLocation() {
            return calendarLocation;
        }

        public String getCalendarNote() {
            return calendarNote;
        }

        public String getCalendarStartDatetime() {
            return calendarStartDatetime;
        }

        public long getCalendarStartMs() {
            return calendarStartMs;
        }

        public String getCalendarTitle() {
            return calendarTitle;
        }

        public String getCalendarUrl() {
            return calendarUrl;
        }

        public String getRrule() {
            return rrule;
        }

        public int getTimeOffset() {
            return timeOffset;
        }

        /**
         * Returns false only for null input or an exception from the outer getters, such as a
         * non-numeric `calendar_start_ms`. Missing keys simply leave null, 0 or false. A location
         * that does not parse is only logged and does not fail the event.
         */
        boolean initFromJsonObject(JSONObject jsonObject) {
            if (jsonObject == null) {
                return false;
            }
            try {
                calendarStartDatetime = jsonObject.getString("calendar_start_datetime");
                calendarEndDatetime = jsonObject.getString("calendar_end_datetime");
                calendarStartMs = jsonObject.getLongValue("calendar_start_ms");
                calendarEndMs = jsonObject.getLongValue("calendar_end_ms");
                calendarTitle = jsonObject.getString("calendar_title");
                calendarUrl = jsonObject.getString("url");

                try {
                    // The location value is read as text and parsed as a JSON object, and its
                    // `title` becomes the location. When no object results, the field keeps its
                    // current value.
                    JSONObject locationObj = JSON.parseObject(jsonObject.getString("location"));
                    if (locationObj != null) {
                        calendarLocation = locationObj.getString("title");
                    }
                } catch (Exception e) {
                    JsBridgeLogger.e("StoreCalendarEvent_TAG", "initFromJsonObject error: " + e);
                }

                allDay = jsonObject.getBoolean("all_day");
                calendarNote = jsonObject.getString("calendar_note");
                // `getIntValue` gives 0 when `time_offset` is missing, which produces a reminder
                // at the event's start time.
                timeOffset = jsonObject.getIntValue("time_offset");
                rrule = jsonObject.getString("rrule");
            } catch (Exception e) {
                JsBridgeLogger.e("StoreCalendarEvent_TAG", "initFromJsonObject error: " + e);
                return false;
            }
            JsBridgeLogger.d("StoreCalendarEvent_TAG", "initFromJsonObject toString: " + this);
            return true;
        }

        public Boolean isAllDay() {
            return allDay;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setAllDay(Boolean allDay) {
            this.allDay = allDay;
        }

        public void setCalendarLocation(String calendarLocation) {
            this.calendarLocation = calendarLocation;
        }

        public void setCalendarUrl(String calendarUrl) {
            this.calendarUrl = calendarUrl;
        }

        public void setRrule(String rrule) {
            this.rrule = rrule;
        }

        void setSuccess(boolean success) {
            this.success = success;
        }

        @NonNull
        @Override
        public String toString() {
            // Used by the debug log in `initFromJsonObject`. It lists the fields in declaration
            // order but leaves out `allDay` and `rrule`.
            StringBuilder builder = PrefixedBuilderFactory.newBuilder("CalendarEvent{calendarStartDatetime='");
            DelimitedAppender.appendDelimited(builder, calendarStartDatetime, '\'', ", calendarEndDatetime='");
            DelimitedAppender.appendDelimited(builder, calendarEndDatetime, '\'', ", calendarStartMs=");
            builder.append(calendarStartMs);
            builder.append(", calendarEndMs=");
            builder.append(calendarEndMs);
            builder.append(", calendarTitle='");
            DelimitedAppender.appendDelimited(builder, calendarTitle, '\'', ", calendarNote='");
            DelimitedAppender.appendDelimited(builder, calendarNote, '\'', ", calendarUrl='");
            DelimitedAppender.appendDelimited(builder, calendarUrl, '\'', ", calendarLocation='");
            DelimitedAppender.appendDelimited(builder, calendarLocation, '\'', ", timeOffset=");
            builder.append(timeOffset);
            builder.append(", success=");
            return BoolCharAppender.appendBoolAndChar(builder, success, '}');
        }
    }
}
