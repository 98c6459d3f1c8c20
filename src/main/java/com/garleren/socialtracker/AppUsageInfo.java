/*
 * Holds one usage row: app label, icon, whole-number share of total foreground time and foreground
 * milliseconds; equals and hashCode read only the label, so appName must be set before either is
 * used.
 */
package com.garleren.socialtracker;

import android.graphics.drawable.Drawable;

public class AppUsageInfo {
    public String appName;
    public Drawable icon;
    public int percent;
    public long totalTime;

    public AppUsageInfo() {
    }

    public AppUsageInfo(String appName) {
        this.appName = appName;
    }

    // Two entries are equal when their app names match
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppUsageInfo) {
            return this.appName.equals(((AppUsageInfo) obj).appName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.appName.hashCode() + 21;
    }
}
