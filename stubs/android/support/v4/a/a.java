package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's context helper (shrunk name a); hands on to Context.
 */
public class a {
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
