package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's start-up entry (shrunk name h): ad services are not rebuilt, so
 * starting them does nothing.
 */
public final class h {
    private h() {
    }

    public static void a(Context context, String applicationId) {
    }
}
