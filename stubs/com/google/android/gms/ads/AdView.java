package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner view: ad services are not rebuilt, so it loads and shows
 * nothing and reaches no network.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Would load a banner for the request; the stand-in does nothing.
     */
    public void a(c request) {
    }
}
