/*
 * Asks the user for a one-to-five star rating. Building the view stamps RATING_LAST_SHOWN in the
 * SHARE_PREF_NAME preferences, which MainActivity.showRatingIfDue compares against a two-day gap,
 * and wires the five stars and the done text to onClick. A star tap goes through updateStars,
 * which sets hasRating and rating and redraws the stars. The done tap reads those two fields, so a
 * star must be tapped first for anything to be saved. Only a rating above 3 stores RATING_DONE,
 * which stops MainActivity from showing the dialog again.
 */
package com.garleren.socialtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

public class RatingDialog extends g implements View.OnClickListener {
    /**
     * False until the first star tap; while it stays false, the done tap only shows a toast.
     */
    private boolean hasRating;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Last star chosen, 1 to 5; stays 0 until a star is tapped.
     */
    private int rating;

    /**
     * Fills stars 1 to rating and hollows the rest; any value marks a rating chosen, but values
     * outside 1 to 5 leave the images unchanged.
     */
    private void updateStars(int rating) {
        this.hasRating = true;
        this.rating = rating;
        // Each case sets all five images, so choosing 2 after 4 turns stars 3 and 4 back to
        // hollow.
        switch (this.rating) {
            case 1:
                this.star1.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star2.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                this.star3.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                this.star4.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                this.star5.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                return;
            case 2:
                this.star1.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star2.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star3.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                this.star4.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                this.star5.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                return;
            case 3:
                this.star1.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star2.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star3.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star4.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                this.star5.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                return;
            case 4:
                this.star1.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star2.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star3.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star4.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star5.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star_hollow));
                return;
            case 5:
                this.star1.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star2.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star3.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star4.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                this.star5.setImageDrawable(android.support.v4.a.a.a(j(), R.mipmap.ic_star));
                return;
            default:
                return;
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stamping when the view is built restarts the two-day wait from each display, not from
        // when the user answers; commit writes synchronously before the view is returned.
        SharedPreferences.Editor prefsEditor = j().getSharedPreferences("SHARE_PREF_NAME", Context.MODE_PRIVATE).edit();
        prefsEditor.putLong("RATING_LAST_SHOWN", System.currentTimeMillis());
        prefsEditor.commit();
        // Must be requested before the window's content is set.
        b().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_rating, null);
        this.star1 = (ImageView) v.findViewById(R.id.imgRatingStar1);
        this.star2 = (ImageView) v.findViewById(R.id.imgRatingStar2);
        this.star3 = (ImageView) v.findViewById(R.id.imgRatingStar3);
        this.star4 = (ImageView) v.findViewById(R.id.imgRatingStar4);
        this.star5 = (ImageView) v.findViewById(R.id.imgRatingStar5);
        // All five stars and the done text share this listener; onClick tells them apart by view
        // id.
        this.star1.setOnClickListener(this);
        this.star2.setOnClickListener(this);
        this.star3.setOnClickListener(this);
        this.star4.setOnClickListener(this);
        this.star5.setOnClickListener(this);
        v.findViewById(R.id.txtRatingDone).setOnClickListener(this);
        return v;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Ids other than the six wired in the view-building method fall through with no action.
        switch (v.getId()) {
            case R.id.imgRatingStar1:
                updateStars(1);
                break;
            case R.id.imgRatingStar2:
                updateStars(2);
                break;
            case R.id.imgRatingStar3:
                updateStars(3);
                break;
            case R.id.imgRatingStar4:
                updateStars(4);
                break;
            case R.id.imgRatingStar5:
                updateStars(5);
                break;
            case R.id.txtRatingDone:
                if (this.hasRating) {
                    // Ratings of 1 to 3 write nothing and call neither a() nor RatingHelper, so
                    // RATING_DONE stays false and MainActivity can offer the dialog again two days
                    // after this display.
                    if (this.rating > 3) {
                        SharedPreferences.Editor prefsEditor = j().getSharedPreferences("SHARE_PREF_NAME", Context.MODE_PRIVATE).edit();
                        prefsEditor.putBoolean("RATING_DONE", true);
                        // The flag is committed before a() and RatingHelper.onRated(j()) are
                        // reached.
                        prefsEditor.commit();
                        a();
                        RatingHelper.onRated(j());
                    }
                } else {
                    // Reached only when done is tapped before any star.
                    Toast.makeText(j(), "Please select rating", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
