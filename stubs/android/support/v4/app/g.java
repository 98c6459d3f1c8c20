package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's dialog fragment (shrunk name g); hands on to the platform
 * DialogFragment, which creates the dialog before it asks for the view.
 */
public class g extends DialogFragment {
    /**
     * Makes the dialog's view; subclasses override it.
     */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public Dialog b() {
        return getDialog();
    }

    public Activity j() {
        return getActivity();
    }

    public void a() {
        dismiss();
    }

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
