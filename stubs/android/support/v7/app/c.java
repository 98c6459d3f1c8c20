package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's compat activity (shrunk name c); hands on to the platform
 * Activity.
 */
public class c extends Activity {
    /**
     * The fragment manager that dialogs are shown on: the platform one.
     */
    public FragmentManager e() {
        return getFragmentManager();
    }
}
