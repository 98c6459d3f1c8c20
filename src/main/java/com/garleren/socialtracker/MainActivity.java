package com.garleren.socialtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c;
import com.google.android.gms.ads.h;

public class MainActivity extends android.support.v7.app.c {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    View topView;

    private void initAds() {
        h.a(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        ((AdView) findViewById(R.id.adView)).a(new c.a().a());
    }

    private void showRatingIfDue() {
        this.prefs = getSharedPreferences("SHARE_PREF_NAME", Context.MODE_PRIVATE);
        // Show again at most once every two days until a rating was given
        if (!this.prefs.getBoolean("RATING_DONE", false) && System.currentTimeMillis() - this.prefs.getLong("RATING_LAST_SHOWN", 0L) >= 172800000) {
            new RatingDialog().a(e(), "RATING DIALOG");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Content lays out behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.prefs = getSharedPreferences("SHARE_PREF_NAME", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // First launch stamps now, so the two-day wait starts at install instead of the dialog
        // showing at once.
        if (this.prefs.getBoolean("INIT_RATING", true)) {
            this.prefsEditor.putLong("RATING_LAST_SHOWN", System.currentTimeMillis());
            this.prefsEditor.putBoolean("INIT_RATING", false);
            this.prefsEditor.commit();
        }
        this.topView = findViewById(R.id.rlTopView);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and the restored one takes the listener of this activity.
        UsageStatsFragment fragment = bundle == null ? UsageStatsFragment.newInstance() : (UsageStatsFragment) getFragmentManager().findFragmentById(R.id.container);
        fragment.setListener(new UsageStatsFragment.ScrollCallback() {
            @Override
            public void onScrolled(int scrollOffset) {
                // Past 1 px of scroll the top view turns INVISIBLE, keeping its space.
                if (scrollOffset > 1) {
                    MainActivity.this.topView.setVisibility(View.INVISIBLE);
                } else {
                    MainActivity.this.topView.setVisibility(View.VISIBLE);
                }
            }
        });
        if (bundle == null) {
            getFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRatingIfDue();
    }
}
