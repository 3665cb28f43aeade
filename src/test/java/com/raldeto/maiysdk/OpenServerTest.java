/*
 * Robolectric tests for the open-server rows on the drawer's 活动 tab and for their calendar
 * reminders. A fresh game is opened per test instance. The first three tests open the drawer from
 * the launcher entry, whose rows are listed on button; the last starts its own server with a
 * failing endpoint. Reminders are checked through the calendar provider's Events and Reminders
 * tables. Permission is driven by denying it, granting it, and then delivering the result to the
 * calendarPermission fragment by hand.
 */
package com.raldeto.maiysdk;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.sdkhost.example.ExampleGameActivity;
import com.sdkhost.example.ExampleLauncher;
import com.sdkhost.platform.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** The open-server schedule on the drawer's 活动 tab: rows by open time, calendar reminders, failed request. */
public class OpenServerTest {
    /**
     * A field initialiser, so each test starts from a freshly opened game.
     */
    ExampleGameActivity game = ExampleLauncher.openGame();

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    RecyclerView list() {
        return (RecyclerView) ExampleLauncher.find("rv");
    }

    /** The button of a row; the server's rows are: opened yesterday, in 2 h, in 26 h, time 0. */
    TextView button(int row) {
        // row is a RecyclerView child index, which matches the adapter position while the list is
        // not scrolled.
        return list().getChildAt(row).findViewById(ResourceUtil.getId(game, "kf_hint_btn"));
    }

    Cursor query(Uri uri) {
        // Queries the whole table, with no projection or filter.
        return game.getContentResolver().query(uri, null, null, null, null);
    }

    int count(Uri uri) {
        // try-with-resources closes the cursor once it has been counted.
        try (Cursor c = query(uri)) {
            return c.getCount();
        }
    }

    @Test
    public void remindAddsCalendarEventWithReminderAndCancelRemovesIt() {
        ExampleLauncher.open("drawer", game);
        ExampleLauncher.step("tap:提醒");
        // Row 1 opens in 2 h, so its 提醒 button is the one tapped; it turns to 取消 once the event
        // exists.
        assertEquals("取消", button(1).getText().toString());
        try (Cursor c = query(Events.CONTENT_URI)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            assertTrue(c.getString(c.getColumnIndex(Events.TITLE)).endsWith("点二区 白虎即将开服，快来看看吧！"));
            long start = c.getLong(c.getColumnIndex(Events.DTSTART));
            // DTSTART must be within a minute of now + 7,200,000 ms, which is the 2 h until row 1
            // opens.
            assertTrue(Math.abs(start - System.currentTimeMillis() - 7_200_000) < 60_000);
            try (Cursor r = query(Reminders.CONTENT_URI)) {
                assertTrue(r.moveToFirst());
                // The reminder row points at the inserted event's _ID.
                assertEquals(c.getLong(c.getColumnIndex(Events._ID)), r.getLong(r.getColumnIndex(Reminders.EVENT_ID)));
            }
        }
        // the same row's listener takes the next tap once its 1 s guard has passed
        ExampleLauncher.step("tap:取消");
        assertEquals("提醒", button(1).getText().toString());
        // Cancelling deletes both the event and its reminder.
        assertEquals(0, count(Events.CONTENT_URI));
        assertEquals(0, count(Reminders.CONTENT_URI));
        ExampleLauncher.step("tap:提醒");
        // a new bind finds the row's event through the stored mapping
        list().getAdapter().notifyDataSetChanged();
        ExampleLauncher.idle();
        // After rebinding, row 1 shows 取消 again, while row 2, never reminded, keeps 提醒.
        assertEquals("取消", button(1).getText().toString());
        assertEquals("提醒", button(2).getText().toString());
    }

    @Test
    public void rowsShowOpenedRemindOrNoButtonByOpenTime() {
        ExampleLauncher.open("drawer", game);
        // Row 0 opened yesterday and row 2 opens in 26 h.
        TextView past = button(0), future = button(2);
        assertEquals("已开服", past.getText().toString());
        // A past row shows 已开服 in ml_666666 and is not clickable; a future row shows 提醒 in
        // milu_orange and is clickable.
        assertFalse(past.isClickable());
        assertEquals(game.getColor(ResourceUtil.getColorId(game, "ml_666666")), past.getCurrentTextColor());
        assertEquals("提醒", future.getText().toString());
        assertTrue(future.isClickable());
        assertEquals(game.getColor(ResourceUtil.getColorId(game, "milu_orange")), future.getCurrentTextColor());
        // The time-0 row hides its button.
        assertEquals(View.GONE, button(3).getVisibility());
        // a time-0 row bound to a holder that showed a date shows none
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) list().getAdapter()).onBindViewHolder(holder, 3);
        assertEquals("", ((TextView) holder.itemView.findViewById(ResourceUtil.getId(game, "kf_date"))).getText().toString());
    }

    @Test
    public void remindAsksForTheCalendarFirst() {
        ExampleLauncher.open("drawer", game);
        // With permission denied, the tap asks first and inserts nothing until the dialog is
        // confirmed.
        shadowOf(game.getApplication()).denyPermissions(READ_CALENDAR, WRITE_CALENDAR);
        ExampleLauncher.step("tap:提醒");
        assertEquals(0, count(Events.CONTENT_URI));
        ExampleLauncher.step("tap:确定");
        // the user allows it in the system's dialog
        shadowOf(game.getApplication()).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // The system dialog does not run here, so the result is delivered straight to the fragment
        // tagged calendarPermission with request code 1; the pending reminder is then added.
        game.getFragmentManager().findFragmentByTag("calendarPermission").onRequestPermissionsResult(1,
                new String[]{READ_CALENDAR, WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ExampleLauncher.idle();
        assertEquals("取消", button(1).getText().toString());
        assertEquals(1, count(Events.CONTENT_URI));
    }

    @Test
    public void failedRequestShowsEmptyState() {
        // Uses its own server with getOpenServerData failing; the base URL and the immediate IO
        // scheduler are set before the drawer is opened directly through MaiySDKManager.
        PlatformServer server = PlatformServer.start();
        server.failing.add("getOpenServerData");
        Api.setBaseUrl(server.baseUrl());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        MaiySDKManager.getInstance(game).openDrawer();
        ExampleLauncher.idle();
        // The failed request leaves the list empty and shows ll_noData.
        assertNotNull(ExampleLauncher.find("ll_noData"));
        assertEquals(0, list().getAdapter().getItemCount());
        server.stop();
    }
}
