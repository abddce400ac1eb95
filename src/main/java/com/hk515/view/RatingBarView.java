package com.hk515.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars in a row; setStar lights the first ones, rounded to the nearest whole star. When
 * clickable is set, tapping a star rates with its place and tells ratingListener.
 */
public class RatingBarView extends LinearLayout {

    public interface OnRatingListener {
        void onRatingChanged(Object bindObject, int rating);
    }

    private static final int STAR_COUNT = 5;

    boolean clickable;
    OnRatingListener ratingListener;
    Object bindObject;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        RatingBarClickListener starListener = new RatingBarClickListener(this);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            star.setPadding(0, 0, (int) (4 * getResources().getDisplayMetrics().density), 0);
            star.setOnClickListener(starListener);
            addView(star);
        }
        setStar(0);
    }

    public void setStar(float rating) {
        int lit = Math.round(rating);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < lit ? Color.parseColor("#FFA800") : Color.parseColor("#D8D8D8"));
        }
    }
}
