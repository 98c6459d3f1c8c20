/*
 * Shows how long each app was in the foreground over a span picked from a spinner. onCreate
 * fetches the usage-stats and package managers, and onViewCreated finds the views, fills the
 * spinner from TIME_SPANS and attaches the adapter and a scroll listener. A spinner selection and
 * every onResume both run showUsageFor, which maps the label to a query interval and a start/end
 * pair, queries usage stats and passes the result to populateList. populateList sums, merges by
 * label, sorts and hands the rows to UsageAdapter.
 */
package com.garleren.socialtracker;

import android.app.Fragment;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class UsageStatsFragment extends Fragment {
    /**
     * Spinner positions index this array, and each label must match a case string in getTimeRange
     * and getUsageType; a label missing there gets a 0-to-0 range and daily buckets.
     */
    public static final String[] TIME_SPANS = {"Today", "Yesterday", "Last 24 Hr", "This Week", "This Month", "Last Week", "Last Month", "This Year"};
    private static final String TAG = UsageStatsFragment.class.getSimpleName();
    UsageStatsManager usageStatsManager;
    UsageAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView.h layoutManager;
    LinearLayout openSettingLayout;
    Spinner spinner;
    PackageManager packageManager;
    TextView totalTimeView;
    TextView startTimeView;
    TextView endTimeView;
    /**
     * May be null; the scroll listener checks it before each call.
     */
    private ScrollCallback listener;
    /**
     * Running sum of the dy values from the scroll listener, starting at 0.
     */
    private int scrollOffset = 0;

    public interface ScrollCallback {
        void onScrolled(int scrollOffset);
    }

    public static UsageStatsFragment newInstance() {
        return new UsageStatsFragment();
    }

    /**
     * Formats in the default locale and time zone, with a 12-hour hour field followed by the AM/PM
     * marker.
     */
    private String formatDate(long time) {
        Date currentTime = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        return formatter.format(currentTime);
    }

    /**
     * Returns {start, end} in epoch milliseconds from the local Calendar; the numeric fields are
     * Calendar constants: 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14 MILLISECOND, 5 DAY_OF_MONTH, 7
     * DAY_OF_WEEK, 4 WEEK_OF_MONTH, 2 MONTH.
     */
    private long[] getTimeRange(String timeSpan) {
        long tnow = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        long[] pair = new long[2];
        switch (timeSpan) {
            case "Today":
                pair[1] = tnow;
                // Clearing the hour, minute, second and millisecond moves cal to local midnight
                // today, which is the start; the end is the current time.
                cal.set(11, 0);
                cal.set(12, 0);
                cal.set(13, 0);
                cal.set(14, 0);
                pair[0] = cal.getTimeInMillis();
                break;
            case "Yesterday":
                cal.set(11, 0);
                cal.set(12, 0);
                cal.set(13, 0);
                cal.set(14, 0);
                // The end is one millisecond before today's midnight and the start is one day
                // earlier, so Yesterday covers 00:00:00.000 to 23:59:59.999 of the previous day.
                pair[1] = cal.getTimeInMillis() - 1;
                cal.add(5, -1);
                pair[0] = cal.getTimeInMillis();
                break;
            case "Last 24 Hr":
                pair[1] = tnow;
                // Only the day is moved back, so the start keeps the current clock time, giving a
                // rolling one-day window that ends now.
                cal.add(5, -1);
                pair[0] = cal.getTimeInMillis();
                break;
            case "This Week":
                pair[1] = tnow;
                // Saturday (7) is made the first day of the week, then the day of week is set to
                // Saturday at midnight; that instant is the start.
                cal.setFirstDayOfWeek(7);
                cal.set(11, 0);
                cal.set(12, 0);
                cal.set(13, 0);
                cal.set(14, 0);
                cal.set(7, 7);
                pair[0] = cal.getTimeInMillis();
                break;
            case "This Month":
                pair[1] = tnow;
                cal.set(11, 0);
                cal.set(12, 0);
                cal.set(13, 0);
                cal.set(14, 0);
                cal.set(5, 1);
                pair[0] = cal.getTimeInMillis();
                break;
            case "Last Week":
                cal.setFirstDayOfWeek(7);
                cal.set(11, 0);
                cal.set(12, 0);
                cal.set(13, 0);
                cal.set(14, 0);
                cal.set(7, 7);
                // The end is one millisecond before this week's Saturday midnight, and subtracting
                // one week gives a start seven days earlier.
                pair[1] = cal.getTimeInMillis() - 1;
                cal.add(4, -1);
                pair[0] = cal.getTimeInMillis();
                break;
            case "Last Month":
                cal.set(11, 0);
                cal.set(12, 0);
                cal.set(13, 0);
                cal.set(14, 0);
                cal.set(5, 1);
                // The end is one millisecond before the first of this month; moving the month back
                // one makes the first of the previous month the start.
                pair[1] = cal.getTimeInMillis() - 1;
                cal.add(2, -1);
                pair[0] = cal.getTimeInMillis();
                break;
            case "This Year":
                pair[1] = tnow;
                cal.set(11, 0);
                cal.set(12, 0);
                cal.set(13, 0);
                cal.set(14, 0);
                // Day 1 of month 0, January, at midnight starts the year.
                cal.set(5, 1);
                cal.set(2, 0);
                pair[0] = cal.getTimeInMillis();
                break;
        }
        return pair;
    }

    /**
     * Thresholds are strict: 90061000 ms gives "1 Days, 1 Hr, 1 Min, ", exactly 60000 gives
     * "60 Sec", and 1000 or less gives an empty string.
     */
    String formatDuration(long duration) {
        StringBuffer sb = new StringBuffer("");
        if (duration > 86400000) {
            sb.append(duration / 86400000).append(" Days, ");
            duration %= 86400000;
        }
        if (duration > 3600000) {
            sb.append(duration / 3600000).append(" Hr, ");
            duration %= 3600000;
        }
        if (duration > 60000) {
            sb.append(duration / 60000).append(" Min, ");
            duration %= 60000;
        }
        if (duration > 1000) {
            sb.append(duration / 1000).append(" Sec");
        }
        return sb.toString();
    }

    // Sorts by total foreground time, longest first
    private static class TimeComparator implements Comparator<AppUsageInfo> {
        @Override // java.util.Comparator
        public int compare(AppUsageInfo o1, AppUsageInfo o2) {
            // The arguments are swapped to give descending order; Long.compare avoids the overflow
            // that subtracting two longs and casting could cause.
            return Long.compare(o2.totalTime, o1.totalTime);
        }
    }

    /**
     * MainActivity calls this on both a new and a restored fragment, so the callback refers to the
     * activity that is currently shown.
     */
    public void setListener(ScrollCallback listener) {
        this.listener = listener;
    }

    /**
     * Needs the views from onViewCreated and the manager from onCreate; both callers catch and
     * print any exception.
     */
    public void showUsageFor(String timeSpan) {
        int usageStatsTimeType = getUsageType(timeSpan);
        long[] range = getTimeRange(timeSpan);
        long startTime = range[0];
        long endTime = range[1];
        Log.e("time", startTime + ", " + endTime);
        this.startTimeView.setText("Start Time : " + formatDate(range[0]));
        this.endTimeView.setText("End Time   : " + formatDate(range[1]));
        List<UsageStats> statsList = this.usageStatsManager.queryUsageStats(usageStatsTimeType, startTime, endTime);
        // An empty result is taken to mean usage access was not granted: a toast explains this,
        // and the settings row is made visible and opens the system usage-access screen when
        // tapped.
        if (statsList.size() == 0) {
            Log.i(TAG, "The user may not allow the access to apps usage. ");
            Toast.makeText(getActivity(), getString(R.string.explanation_access_to_appusage_is_not_enabled), Toast.LENGTH_LONG).show();
            this.openSettingLayout.setVisibility(View.VISIBLE);
            this.openSettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    UsageStatsFragment.this.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                }
            });
        } else {
            // GONE: the settings link takes no space.
            this.openSettingLayout.setVisibility(View.GONE);
        }
        // Runs even for an empty result, which yields no rows and "Usage time : " with an empty
        // duration, because formatDuration(0) returns "".
        populateList(statsList, range);
    }

    void populateList(List<UsageStats> statsList, long[] timeRange) {
        List<AppUsageInfo> resultList = new ArrayList<>();
        // The first pass sums the durations of at least 2000 ms, so every percentage below shares
        // the same denominator.
        long totalTime = 0;
        for (int i = 0; i < statsList.size(); i++) {
            long duration = statsList.get(i).getTotalTimeInForeground();
            if (duration >= 2000) {
                totalTime += duration;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < statsList.size(); i++) {
            AppUsageInfo info = new AppUsageInfo();
            UsageStats stats = statsList.get(i);
            long duration = stats.getTotalTimeInForeground();
            // Example: durations of 6000, 3000 and 1500 ms give a totalTime of 9000, percents of
            // 66 and 33 after int truncation, and no row for the 1500 ms entry.
            if (duration >= 2000) {
                // The log takes only durations above 2000, so an entry of exactly 2000 ms gets a
                // row but no log record.
                if (stats.getTotalTimeInForeground() > 2000) {
                    sb.append("{\"" + stats.getPackageName() + "\",\"" + stats.getTotalTimeInForeground() + "\",\"" + stats.getFirstTimeStamp() + "\",\"" + stats.getLastTimeStamp() + "\"},");
                }
                info.totalTime = duration;
                info.percent = (int) ((double) duration / totalTime * 100.0d);
                try {
                    ApplicationInfo appInfo = this.packageManager.getApplicationInfo(stats.getPackageName(), 0);
                    // Appending "" turns the CharSequence label into a String.
                    String appName = this.packageManager.getApplicationLabel(appInfo) + "";
                    info.appName = appName;
                    // Entries with the same label are merged into one row
                    if (resultList.contains(new AppUsageInfo(appName))) {
                        // When an earlier row has the same label, the time is added to that row,
                        // which keeps its first icon, and its percent is recomputed from the
                        // summed time; for example, 3000 + 3000 of 9000 gives 66.
                        AppUsageInfo existing = resultList.get(resultList.indexOf(new AppUsageInfo(appName)));
                        existing.totalTime += duration;
                        existing.percent = (int) ((double) existing.totalTime / totalTime * 100.0d);
                    } else {
                        try {
                            info.icon = getActivity().getPackageManager().getApplicationIcon(stats.getPackageName());
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.w(TAG, String.format("App Icon is not found for %s", stats.getPackageName()));
                            // Falls back to the star mipmap when the package has no icon.
                            info.icon = getActivity().getDrawable(R.mipmap.ic_star);
                        }
                        resultList.add(info);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    info.appName = "No name";
                }
            }
        }
        Log.e("usage", sb.toString());
        this.totalTimeView.setText("Usage time : " + formatDuration(totalTime));
        // Sorting happens only after all merging, because merged totals can change a row's place.
        Collections.sort(resultList, new TimeComparator());
        // The adapter keeps this list object itself, and it is not modified after this point.
        this.adapter.setItems(resultList);
        this.adapter.e();
        this.recyclerView.a(0);
    }

    /**
     * Today, Yesterday, Last 24 Hr and unknown labels use daily buckets.
     */
    int getUsageType(String timeSpan) {
        switch (timeSpan) {
            case "This Week":
                return UsageStatsManager.INTERVAL_WEEKLY;
            case "This Month":
                return UsageStatsManager.INTERVAL_MONTHLY;
            case "Last Week":
                return UsageStatsManager.INTERVAL_WEEKLY;
            case "Last Month":
                return UsageStatsManager.INTERVAL_MONTHLY;
            case "This Year":
                return UsageStatsManager.INTERVAL_YEARLY;
            default:
                return UsageStatsManager.INTERVAL_DAILY;
        }
    }

    @Override // android.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.usageStatsManager = (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
        this.packageManager = getActivity().getPackageManager();
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment, container, false);
    }

    @Override // android.app.Fragment
    public void onResume() {
        super.onResume();
        // Each resume reloads the span the spinner shows; failures are only printed, so resuming
        // never crashes here.
        try {
            // The spinner position and the TIME_SPANS index line up because the spinner's adapter
            // is built from the same array.
            showUsageFor(TIME_SPANS[this.spinner.getSelectedItemPosition()]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The time labels, the total and the spinner are found through getActivity(), so they live
        // in the activity layout; the list and the settings row come from this fragment's own
        // view.
        this.startTimeView = (TextView) getActivity().findViewById(R.id.txtStartTime);
        this.endTimeView = (TextView) getActivity().findViewById(R.id.txtEndTime);
        this.totalTimeView = (TextView) getActivity().findViewById(R.id.txtTotalTime);
        this.adapter = new UsageAdapter();
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_app_usage);
        this.layoutManager = this.recyclerView.getLayoutManager();
        this.recyclerView.a(0);
        this.recyclerView.setAdapter(this.adapter);
        // Each scroll callback adds its vertical delta dy to the total; MainActivity's listener
        // hides its top view once that sum exceeds 1 px.
        this.recyclerView.a(new RecyclerView.m() {
            @Override // android.support.v7.widget.RecyclerView.m
            public void a(RecyclerView recyclerView, int dx, int dy) {
                UsageStatsFragment.this.scrollOffset += dy;
                if (UsageStatsFragment.this.listener != null) {
                    UsageStatsFragment.this.listener.onScrolled(UsageStatsFragment.this.scrollOffset);
                }
            }
        });
        this.openSettingLayout = (LinearLayout) view.findViewById(R.id.openUsageSettingLayout);
        this.spinner = (Spinner) getActivity().findViewById(R.id.spinner_time_span);
        this.spinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item, TIME_SPANS));
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
                try {
                    // Failures are printed, not rethrown.
                    UsageStatsFragment.this.showUsageFor(UsageStatsFragment.TIME_SPANS[position]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
