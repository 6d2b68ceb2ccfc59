/*
 * Adds, finds and deletes the daily check-in reminder in the device calendar through the
 * CalendarContract content provider, using the application's ContentResolver. The public
 * addEventCheckIn() writes an event that recurs every day and asks for the fixed id ID_CHECK_IN,
 * then attaches a 10-minute alert reminder to whatever event id the provider returns. isAddedEvent
 * and removeEvent both scan every event row and compare its _ID with the given id, so they only
 * find the reminder when the provider kept the requested id. All calls need calendar permissions.
 */
package com.eltadex.happyfarm.manager.helper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.base.application.PkgModifyManager;
import com.android.base.helper.Toast;
import com.eltadex.happyfarm.application.App;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 描述：日历提醒
 */
public class HCalendar {
    /**
     * Event id requested on insert and used by callers to look the reminder up again.
     */
    public static final int ID_CHECK_IN = PkgModifyManager.strategy().checkInId();

    public static void addEventCheckIn() {
        // A delay of 0 starts the series today, and the rule repeats it daily; the toast is shown
        // only when the event row was inserted.
        if (addEventCheckIn(0, "FREQ=DAILY;WKST=SU")) {
            Toast.show("日程通知添加成功");
        }
    }

    /**
     * 判断是否已添加事件
     *
     * @param id
     * @return
     */
    @SuppressLint("MissingPermission")
    public static boolean isAddedEvent(int id) {
        boolean isAdded = false;
        ContentResolver contentResolver = App.instance().getContentResolver();
        // A null projection returns all columns, so _ID can be read by name below.
        Cursor cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null);

        // On an empty or null cursor the loop is skipped and the result stays false.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Rows whose _ID differs are skipped; the first match ends the scan.
                if (cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID)) != id) {
                    cursor.moveToNext();
                    continue;
                }
                isAdded = true;
                break;
            }
        }

        // The cursor is closed on both the found and the not-found paths.
        if (cursor != null) {
            cursor.close();
        }

        return isAdded;
    }

    /**
     * 删除事件
     *
     * @param id
     */
    @SuppressLint("MissingPermission")
    public static void removeEvent(int id) {
        ContentResolver contentResolver = App.instance().getContentResolver();
        Cursor cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null);

        // A null cursor means there is nothing to scan or close.
        if (cursor == null) {
            return;
        }
        // finally closes the cursor even when the loop returns early.
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int eventId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                    // Every row whose _ID equals id is deleted, and a toast is shown for each one.
                    if (eventId != id) {
                        cursor.moveToNext();
                        continue;
                    }
                    // The row is deleted through its item URI, which is CONTENT_URI with the event
                    // id appended.
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                    int rows = contentResolver.delete(uri, null, null);
                    if (rows == -1) {
                        return;
                    }
                    Toast.show("日程通知删除成功");
                    cursor.moveToNext();
                }
            }
        } finally {
            // This runs on normal completion and on the early return alike.
            cursor.close();
        }
    }

    /**
     * 添加事件
     *
     * @param delay
     * @param rrule
     */
    @SuppressLint("MissingPermission")
    private static boolean addEventCheckIn(int delay, String rrule) {
        Calendar calendar = Calendar.getInstance();
        // delay shifts the date by whole days, so 1 would start the series tomorrow.
        calendar.add(Calendar.DAY_OF_MONTH, delay);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // set(year, month, day, hour, minute) keeps the seconds and milliseconds from
        // getInstance(). For example, a call at 15:30:42 gives a start of today 09:00:42 and an
        // end of 12:00:42, so the first occurrence can already be past.
        calendar.set(year, month, day, 9, 0);
        long startTime = calendar.getTimeInMillis();
        calendar.set(year, month, day, 12, 0);
        long endTime = calendar.getTimeInMillis();
        // 设置事件内容
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.TITLE, PkgModifyManager.strategy().appChiName() + "温馨提示：签到金币别忘了领哦");
        values.put(CalendarContract.Events.CALENDAR_ID, 1);

        values.put(CalendarContract.Events._ID,ID_CHECK_IN);

        // Without a rule the event is a single occurrence.
        if (!TextUtils.isEmpty(rrule)) values.put(CalendarContract.Events.RRULE, rrule);
        // The event is stored in the device's current time zone so 9:00 means local time.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        ContentResolver contentResolver = App.instance().getContentResolver();
        Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
        // The reminder is attached only when the event insert returned a URI. Its own insert
        // result is ignored, so the method's return value reflects the event alone.
        if (uri != null) {
            // 设置事件提醒方式，通知栏显示
            ContentValues remindValues = new ContentValues();
            // parseId reads the trailing id segment of the returned URI, which is the id the
            // provider actually assigned.
            remindValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            // 提前10分钟提醒
            remindValues.put(CalendarContract.Reminders.MINUTES, 10);
            remindValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, remindValues);
        }
        return uri != null;
    }
}
