/*
 * Seeds the rating preferences, launches MainActivity and drives the dialog it shows under the tag
 * "RATING DIALOG". The tests cover the two-day wait since the last prompt, the stop once a rating
 * is stored, Done without a star, how the stars fill, and how three stars differ from four.
 */
package com.garleren.socialtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * When the rating prompt shows, and what the dialog does with the stars.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    /**
     * One day in milliseconds; offsets of one minute (60000) around two days test both sides of
     * the wait.
     */
    private static final long DAY = 86400000L;
    private static final int[] STARS = {R.id.imgRatingStar1, R.id.imgRatingStar2, R.id.imgRatingStar3, R.id.imgRatingStar4, R.id.imgRatingStar5};

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHARE_PREF_NAME", 0);
    }

    /**
     * Starts MainActivity past its first launch, last prompted that long ago.
     */
    private static MainActivity launchShownAgo(long ago) {
        // commit writes synchronously, so the values are in place before the activity reads them
        // during setup; the offset is taken from now, so 3 * DAY puts the last prompt three days
        // back.
        prefs().edit().putBoolean("INIT_RATING", false).putLong("RATING_LAST_SHOWN", System.currentTimeMillis() - ago).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper, so the dialog fragment is shown before the caller
        // looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RatingDialog dialogOf(MainActivity activity) {
        return (RatingDialog) activity.getFragmentManager().findFragmentByTag("RATING DIALOG");
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static int starImage(Dialog dialog, int star) {
        // Finds the star's ImageView by its 1-based number and reports the resource its drawable
        // was made from, which tells filled and hollow stars apart.
        return shadowOf(((ImageView) dialog.findViewById(STARS[star - 1])).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void promptShowsTwoDaysAfterLastShownAndStampsAgain() {
        long before = System.currentTimeMillis();
        MainActivity activity = launchShownAgo(2 * DAY + 60000);

        assertTrue(dialogOf(activity).b().isShowing());
        assertTrue(prefs().getLong("RATING_LAST_SHOWN", 0L) >= before);
    }

    @Test
    public void promptWaitsTwoFullDaysAndNeverFollowsARating() {
        // One minute short of two days, no dialog fragment is added.
        assertNull(dialogOf(launchShownAgo(2 * DAY - 60000)));

        // Once RATING_DONE is true, no dialog appears even thirty days after the last prompt.
        prefs().edit().putBoolean("RATING_DONE", true).commit();
        assertNull(dialogOf(launchShownAgo(30 * DAY)));
    }

    @Test
    public void doneNeedsAStarAndATapFillsStarsUpToIt() {
        Dialog dialog = dialogOf(launchShownAgo(3 * DAY)).b();

        // With no star picked, Done only shows a toast and the dialog stays open.
        tap(dialog, R.id.txtRatingDone);
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Tapping the third star fills stars one to three and leaves four and five hollow.
        tap(dialog, R.id.imgRatingStar3);
        for (int star = 1; star <= 5; star++) {
            assertEquals(star <= 3 ? R.mipmap.ic_star : R.mipmap.ic_star_hollow, starImage(dialog, star));
        }
    }

    @Test
    public void threeStarsChangeNothingAndFourStoreTheRatingAndOpenTheStore() {
        MainActivity activity = launchShownAgo(3 * DAY);
        Dialog dialog = dialogOf(activity).b();

        // Three stars then Done: the dialog stays open, RATING_DONE stays false and no activity is
        // started.
        tap(dialog, R.id.imgRatingStar3);
        tap(dialog, R.id.txtRatingDone);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(prefs().getBoolean("RATING_DONE", false));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Four stars then Done dismisses the dialog, stores RATING_DONE and starts a view intent
        // for the app's store listing.
        tap(dialog, R.id.imgRatingStar4);
        tap(dialog, R.id.txtRatingDone);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("RATING_DONE", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garleren.socialtracker", store.getDataString());
    }
}
