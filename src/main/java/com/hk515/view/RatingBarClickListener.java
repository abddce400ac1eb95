/*
 * Click listener for each star child. While the bar is clickable, a click on the child at index i
 * sets the rating to i + 1 and reports that value, with the bound object, to the listener.
 */
package com.hk515.view;

import android.view.View;

class RatingBarClickListener implements View.OnClickListener {

    final RatingBarView ratingBar;

    RatingBarClickListener(RatingBarView ratingBar) {
        this.ratingBar = ratingBar;
    }

    @Override
    public void onClick(View v) {
        if (ratingBar.clickable) {
            ratingBar.setStar(ratingBar.indexOfChild(v) + 1);
            if (ratingBar.ratingListener != null) {
                ratingBar.ratingListener.onRatingChanged(ratingBar.bindObject, ratingBar.indexOfChild(v) + 1);
            }
        }
    }

}
