/*
 * Binds a list of AppUsageInfo rows to a RecyclerView: a() reports the list size, b() inflates
 * usage_row through createHolder, and a(holder, position) fills that row through bindHolder.
 * UsageStatsFragment supplies rows with setItems and then calls e() on the adapter.
 */
package com.garleren.socialtracker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UsageAdapter extends RecyclerView.a {
    /**
     * Starts empty, so the count is 0 until setItems runs.
     */
    private List<AppUsageInfo> items = new ArrayList<>();

    /**
     * Looks up the four row views once per inflated row, so binding does no view lookups.
     */
    public static class UsageViewHolder extends RecyclerView.v {
        final TextView durationView;
        final TextView nameView;
        final TextView percentView;
        final ImageView iconView;

        public UsageViewHolder(View v) {
            super(v);
            this.percentView = (TextView) v.findViewById(R.id.txtPercent);
            this.nameView = (TextView) v.findViewById(R.id.textview_name);
            this.durationView = (TextView) v.findViewById(R.id.textview_last_time_used);
            this.iconView = (ImageView) v.findViewById(R.id.app_icon);
        }
    }

    @Override // android.support.v7.widget.RecyclerView.a
    public int a() {
        return this.items.size();
    }

    public UsageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usage_row, parent, false);
        return new UsageViewHolder(view);
    }

    /**
     * Same strict thresholds as UsageStatsFragment.formatDuration: 3725000 ms gives "1 Hr, 2 Min,
     * 5 Sec", and exactly 3600000 gives "60 Min, " with a trailing separator.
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

    public void bindHolder(UsageViewHolder holder, int position) {
        AppUsageInfo info = this.items.get(position);
        holder.nameView.setText(info.appName);
        // percent is a whole number, truncated when it is computed in
        // UsageStatsFragment.populateList.
        holder.percentView.setText(info.percent + "%");
        holder.durationView.setText(formatDuration(info.totalTime));
        holder.iconView.setImageDrawable(this.items.get(position).icon);
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later changes to that list show up
     * when rows are rebound.
     */
    public void setItems(List<AppUsageInfo> items) {
        this.items = items;
    }

    @Override // android.support.v7.widget.RecyclerView.a
    public RecyclerView.v b(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override // android.support.v7.widget.RecyclerView.a
    public void a(RecyclerView.v holder, int position) {
        bindHolder((UsageViewHolder) holder, position);
    }
}
