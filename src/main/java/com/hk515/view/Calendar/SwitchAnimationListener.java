/*
 * Drives the page change behind a swipe animation on an overlay view made by
 * CalendarOrWeekView.fadeSlideOut. At the start it shows the overlay and moves the visible
 * calendar forward or back. At the end it hides the overlay.
 */
package com.hk515.view.Calendar;

import android.view.View;
import android.view.animation.Animation;

class SwitchAnimationListener implements Animation.AnimationListener {
	final CalendarOrWeekView owner;
	final View target;
	/**
	 * True pages forward (next month or week), false pages back.
	 */
	final boolean reverse;

	SwitchAnimationListener(CalendarOrWeekView owner, View target,
			boolean reverse) {
		this.owner = owner;
		this.target = target;
		this.reverse = reverse;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		target.setVisibility(View.VISIBLE);

		// The page change happens at the start, so the real view already shows the new period
		// under the fading snapshot.
		if (reverse) {
			if (owner.weekView.getVisibility() == View.GONE)
				owner.calendarView.nextMonth();
			else
				owner.weekView.nextWeek();
		} else {
			if (owner.weekView.getVisibility() == View.GONE)
				owner.calendarView.previousMonth();
			else
				owner.weekView.previousWeek();
		}
		// getToYearOrWeek is read after paging, so the title shows the new period.
		if (owner.titleView != null)
			owner.titleView.setText(owner.getToYearOrWeek());
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The overlay is hidden but stays a child of the owner.
		target.setVisibility(View.GONE);
	}
}
