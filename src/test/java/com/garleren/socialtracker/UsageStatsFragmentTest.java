/*
 * Installs packages with foreground time in Robolectric's usage stats service, launches
 * MainActivity and reads the rows the usage list builds. The tests check merging by label, order,
 * percentages and the two-second cut-off. They also check that the fragment and UsageAdapter
 * format durations the same way, and the start and end text for today, this year and weeks. The
 * last cases cover the settings row shown when no data comes back and the top view hiding on
 * scroll.
 */
package com.garleren.socialtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The usage list, time spans, the no-access row and hiding the top view on scroll.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsFragmentTest {
    private static final int MINUTE = 60000;

    /**
     * Installs the package under this label and gives it foreground time in buckets of the
     * interval type that cover any queried span.
     */
    private static void addUsage(int intervalType, String packageName, String label, long foreground) {
        // A first timestamp of 0 and a last one two days ahead make the bucket overlap any span
        // that can be picked, so only the interval type decides which query sees it.
        addUsage(intervalType, packageName, label, foreground, 0, System.currentTimeMillis() + 2 * 86400000L);
    }

    private static void addUsage(int intervalType, String packageName, String label, long foreground, long first, long last) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Buckets go under the given interval type, which is 0 for daily and 3 for yearly in
        // UsageStatsManager's constants, so a query on another interval type does not see them.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(intervalType,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(first)
                        .setLastTimeStamp(last).setTotalTimeInForeground(foreground).build());
    }

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ViewGroup rows(MainActivity activity) {
        // The list is a ScrollView whose only child is the vertical LinearLayout holding one view
        // per row, so that child's children are the rows.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerview_app_usage)).getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void todayListsAppsMergedByLabelLongestFirst() {
        // Two packages share the label Chat, so their 2 + 1 minutes merge into one 3-minute row;
        // Clock, at 1999 ms, is under the two-second minimum and is left out of both the rows and
        // the total.
        addUsage(0, "com.example.chat", "Chat", 2 * MINUTE);
        addUsage(0, "com.example.chat.lite", "Chat", MINUTE);
        addUsage(0, "com.example.maps", "Maps", 4 * MINUTE);
        addUsage(0, "com.example.news", "News", 90000);
        addUsage(0, "com.example.clock", "Clock", 1999);

        MainActivity activity = launch();

        ViewGroup rows = rows(activity);
        assertEquals(3, rows.getChildCount());
        assertEquals("Maps", text(rows.getChildAt(0), R.id.textview_name));
        // Whole minutes leave the seconds part empty but keep the trailing comma.
        assertEquals("4 Min, ", text(rows.getChildAt(0), R.id.textview_last_time_used));
        // Percent is the row's share of the 510 s total, truncated: 240/510 = 47.06 gives 47%,
        // 180/510 = 35.29 gives 35%, and 90/510 = 17.65 gives 17%, not 18%.
        assertEquals("47%", text(rows.getChildAt(0), R.id.txtPercent));
        assertEquals("Chat", text(rows.getChildAt(1), R.id.textview_name));
        assertEquals("3 Min, ", text(rows.getChildAt(1), R.id.textview_last_time_used));
        assertEquals("35%", text(rows.getChildAt(1), R.id.txtPercent));
        assertEquals("News", text(rows.getChildAt(2), R.id.textview_name));
        assertEquals("1 Min, 30 Sec", text(rows.getChildAt(2), R.id.textview_last_time_used));
        assertEquals("17%", text(rows.getChildAt(2), R.id.txtPercent));
        assertEquals("Usage time : 8 Min, 30 Sec", text(activity.getWindow().getDecorView(), R.id.txtTotalTime));
        // Only the hour is cleared, because only the date is compared; midnight shows as 12:00 in
        // the 12-hour form.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.txtStartTime)
                .startsWith(String.format("Start Time : %1$td %1$tb %1$tY 12:00", midnight)));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.txtEndTime).startsWith("End Time   : "));
    }

    @Test
    public void todayQueriesItsOwnSpanOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        // Under a zone behind UTC, a bucket stamped exactly now must still fall inside today's
        // queried span and give one row.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            long now = System.currentTimeMillis();
            addUsage(0, "com.example.chat", "Chat", MINUTE, now, now);
            assertEquals(1, rows(launch()).getChildCount());
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void exactlyTwoSecondsCountsAndSharesTheTotal() {
        // 2000 ms is exactly the cut-off and still makes a row; the 8000 ms total splits as
        // 6000/8000 = 75% and 2000/8000 = 25%, with the longer B listed first.
        addUsage(0, "com.example.a", "A", 2000);
        addUsage(0, "com.example.b", "B", 6000);

        ViewGroup rows = rows(launch());

        assertEquals(2, rows.getChildCount());
        assertEquals("75%", text(rows.getChildAt(0), R.id.txtPercent));
        assertEquals("A", text(rows.getChildAt(1), R.id.textview_name));
        assertEquals("25%", text(rows.getChildAt(1), R.id.txtPercent));
    }

    @Test
    public void durationsUseStrictThresholdsInTotalAndRows() {
        UsageStatsFragment fragment = new UsageStatsFragment();
        UsageAdapter adapter = new UsageAdapter();
        // Each threshold is strict: 1000 ms gives no seconds text and 1001 ms gives 1 Sec, while
        // 60000 ms stays 60 Sec rather than 1 Min. 90061000 = 86400000 + 3600000 + 60000 + 1000
        // gives one day, one hour and one minute, and the last 1000 ms again shows no seconds.
        long[] durations = {1000, 1001, 60000, 90061000};
        String[] expected = {"", "1 Sec", "60 Sec", "1 Days, 1 Hr, 1 Min, "};
        for (int i = 0; i < durations.length; i++) {
            assertEquals(expected[i], fragment.formatDuration(durations[i]));
            assertEquals(expected[i], adapter.formatDuration(durations[i]));
        }
    }

    @Test
    public void pickingThisYearReloadsWithYearlyBuckets() {
        addUsage(0, "com.example.chat", "Chat", MINUTE);
        // Only Maps has yearly buckets (interval type 3), so after the pick the daily Chat row is
        // gone and 100 minutes shows as 1 Hr, 40 Min.
        addUsage(3, "com.example.maps", "Maps", 100 * MINUTE);
        MainActivity activity = launch();
        assertEquals("Chat", text(rows(activity).getChildAt(0), R.id.textview_name));

        ((Spinner) activity.findViewById(R.id.spinner_time_span)).setSelection(7);
        // Idling lets the selection callback and the reload run before the rows are read again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, rows(activity).getChildCount());
        assertEquals("Maps", text(rows(activity).getChildAt(0), R.id.textview_name));
        assertEquals("1 Hr, 40 Min, ", text(rows(activity).getChildAt(0), R.id.textview_last_time_used));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.txtStartTime)
                .startsWith("Start Time : 01 Jan "));
    }

    @Test
    public void weeksStartOnTheLatestSaturdayAndAResumeKeepsThePickedSpan() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_time_span);
        View top = activity.getWindow().getDecorView();
        Calendar saturday = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so mod 7 is the number of days back to the
        // latest Saturday: a Saturday stays on today, a Sunday steps back 1 and a Friday steps
        // back 6.
        saturday.add(Calendar.DAY_OF_MONTH, -(saturday.get(Calendar.DAY_OF_WEEK) % 7));

        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(top, R.id.txtStartTime).startsWith(String.format("Start Time : %1$td %1$tb %1$tY 12:00", saturday)));

        spinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 5 covers the week before: its start is seven days earlier, and its end is six
        // days after that start, at 11:59.
        saturday.add(Calendar.DAY_OF_MONTH, -7);
        String lastWeekStart = String.format("Start Time : %1$td %1$tb %1$tY 12:00", saturday);
        assertTrue(text(top, R.id.txtStartTime).startsWith(lastWeekStart));
        saturday.add(Calendar.DAY_OF_MONTH, 6);
        assertTrue(text(top, R.id.txtEndTime).startsWith(String.format("End Time   : %1$td %1$tb %1$tY 11:59", saturday)));

        // After a pause and resume the start text still shows last week's start, so the resume
        // keeps the picked span.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(top, R.id.txtStartTime).startsWith(lastWeekStart));
    }

    @Test
    public void noUsageDataOffersTheUsageAccessSettings() {
        MainActivity activity = launch();

        // With no buckets at all, the activity shows the explanation toast and makes the settings
        // row visible.
        assertEquals(activity.getString(R.string.explanation_access_to_appusage_is_not_enabled), ShadowToast.getTextOfLatestToast());
        View openSettings = activity.findViewById(R.id.openUsageSettingLayout);
        assertEquals(View.VISIBLE, openSettings.getVisibility());
        openSettings.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", started.getAction());

        // Once data exists, a new span pick hides the settings row and lists the app.
        addUsage(0, "com.example.chat", "Chat", MINUTE);
        ((Spinner) activity.findViewById(R.id.spinner_time_span)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, openSettings.getVisibility());
        assertEquals(1, rows(activity).getChildCount());
    }

    @Test
    public void scrollingDownHidesTheTopViewAndTheTopShowsIt() {
        for (int i = 0; i < 30; i++) {
            addUsage(0, "com.example.app" + i, "App " + i, (i + 1) * MINUTE);
        }
        MainActivity activity = launch();
        View list = activity.findViewById(R.id.recyclerview_app_usage);
        View topView = activity.findViewById(R.id.rlTopView);

        // Scrolling down sends a positive dy to the list's scroll listeners and the top view goes
        // invisible; back at the top it is visible again.
        list.scrollBy(0, 300);
        assertEquals(View.INVISIBLE, topView.getVisibility());
        list.scrollTo(0, 0);
        assertEquals(View.VISIBLE, topView.getVisibility());
    }
}
