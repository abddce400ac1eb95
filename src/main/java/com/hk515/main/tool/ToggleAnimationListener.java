/*
 * Drives the calendar month-change animation. When the animation starts, the animated view becomes
 * visible and the calendar moves forward a month if show is true or back a month otherwise. When
 * it ends, the view is hidden again, so the view is only visible during the animation.
 */
package com.hk515.main.tool;

import android.view.View;
import android.view.animation.Animation;

class ToggleAnimationListener implements Animation.AnimationListener {

    final boolean show;
    final PlusSelectDateActivity activity;
    final View view;

    ToggleAnimationListener(PlusSelectDateActivity activity, View view,boolean show) {
        this.activity = activity;
        this.view = view;
        this.show = show;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);

        if(show){
            activity.calendarView.nextMonth();
        }else{
            activity.calendarView.previousMonth();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
