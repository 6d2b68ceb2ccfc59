/*
 * Checks that the open-sign bridge message toggles the check-in calendar event. The first message
 * inserts one event and one reminder, reports the reminder to the server and answers true. The
 * second message finds the event, deletes it and answers false. Calendar is a small
 * ContentProvider registered under CalendarContract.AUTHORITY that keeps events in memory, so the
 * test can read back what HCalendar wrote. Calendar read and write permissions are granted before
 * the HomeTask page runs the message.
 */
package com.eltadex.happyfarm.manager.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.eltadex.happyfarm.AppTestBase;
import com.eltadex.happyfarm.controller.homes.HomeTask;
import com.eltadex.happyfarm.support_tech.browser.js.JsBridgeData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HCalendar adds, finds and removes the check-in event through the calendar provider, also for
 * the bridge's open-sign.
 */
@RunWith(RobolectricTestRunner.class)
public class HCalendarTest extends AppTestBase {

    /** The calendar provider: events with their _ID and title; reminders are only counted. */
    public static class Calendar extends ContentProvider {
        /**
         * Holds the exact ContentValues inserted as events, so the test can read their title and
         * _ID; a repeated insert adds another entry.
         */
        final List<ContentValues> events = new ArrayList<>();
        /**
         * Counts inserts made to the reminders URI; the count also becomes the id in the returned
         * URI, so the first reminder gets id 1.
         */
        int reminders;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection, selection and sort order and returns every stored event as an (_ID,
         * TITLE) row.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE});
            for (ContentValues v : events) {
                c.addRow(new Object[]{v.getAsLong(CalendarContract.Events._ID), v.getAsString(CalendarContract.Events.TITLE)});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Reminders are told apart from events only by an exact match on the URI; any other
            // URI is stored as an event.
            if (uri.equals(CalendarContract.Reminders.CONTENT_URI)) {
                reminders++;
                return ContentUris.withAppendedId(uri, reminders);
            }
            events.add(values);
            // An inserted event has to carry an _ID, because the returned URI is built from it.
            return ContentUris.withAppendedId(uri, values.getAsLong(CalendarContract.Events._ID));
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Deletes by the id at the end of the URI and returns 1 if any matching event was
            // removed, else 0, so an unknown id reports nothing deleted.
            long id = ContentUris.parseId(uri);
            return events.removeIf(v -> v.getAsLong(CalendarContract.Events._ID) == id) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Every server request answers with the "ok" body unless a test sets otherwise.
        body = ok("\"ok\"");
        start().closeAll();
    }

    @Test
    public void openSignAddsTheCheckInEventThenRemovesIt() {
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        // Both permissions are needed: adding the event writes, and the later lookup and delete
        // read the calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        HomeTask task = open(HomeTask.nevv());
        String openSign = new JsBridgeData("open-sign").put("taskId", "21").toJson();

        // js returns the list that the page's answers collect into; the true answer comes only
        // after the server call, hence the wait below.
        List<String> answers = js(task, openSign);
        assertEquals("日程通知添加成功", toast());
        assertEquals(1, calendar.events.size());
        assertEquals(1, calendar.reminders);
        assertTrue(calendar.events.get(0).getAsString(CalendarContract.Events.TITLE).endsWith("温馨提示：签到金币别忘了领哦"));
        // isAddedEvent finds the event by querying the same provider.
        assertTrue(HCalendar.isAddedEvent(HCalendar.ID_CHECK_IN));
        waitForRequest("POST /shua-zoo/task/common/signRemind?", "taskId=21");
        waitUntil(() -> answers.contains("true"));

        // With the event present, a second open-sign deletes it and answers false at once, with no
        // server round trip to wait for.
        assertEquals(List.of("false"), js(task, openSign));
        assertEquals("日程通知删除成功", toast());
        assertFalse(HCalendar.isAddedEvent(HCalendar.ID_CHECK_IN));
        assertTrue(calendar.events.isEmpty());
    }
}
