package com.garleren.socialtracker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RatingHelper {
    /**
     * Opens the app's store listing, where the rating is posted.
     */
    public static void onRated(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
