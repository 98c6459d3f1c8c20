/*
 * Launches MainActivity once under Robolectric and checks the first screen: the top view, the
 * usage fragment in the container with its list and the banner view. It also checks the rating
 * preferences that a first launch writes, and that no rating dialog is open yet.
 */
package com.garleren.socialtracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app starts; the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsLayoutFragmentAndBannerAndStampsFirstLaunch() {
        // Taken before setup, so the stamped launch time can be checked as no earlier than this
        // moment.
        long before = System.currentTimeMillis();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertNotNull(activity.findViewById(R.id.rlTopView));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof UsageStatsFragment);
        assertTrue(activity.findViewById(R.id.recyclerview_app_usage) instanceof RecyclerView);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        SharedPreferences prefs = activity.getSharedPreferences("SHARE_PREF_NAME", 0);
        // The default of true means this only passes if the launch actually wrote false under the
        // key.
        assertFalse(prefs.getBoolean("INIT_RATING", true));
        assertTrue(prefs.getLong("RATING_LAST_SHOWN", 0L) >= before);
        // The first launch only starts the two-day wait.
        assertNull(activity.getFragmentManager().findFragmentByTag("RATING DIALOG"));
    }
}
