/*
 * Hosts a calendar that switches between a one-week strip (WeekView) and a month grid
 * (CalendarView), both inflated from one layout, with only one visible at a time. Both views
 * report drags through PullEventListener. A downward pull copies the week's date and selection
 * into the month grid and shows it, an upward pull does the reverse, and the navigation labels
 * change to match. A horizontal swipe arrives with a bitmap of the old content, which is overlaid
 * and slid out while SwitchAnimationListener advances the visible view and refreshes titleView.
 * inflateLayout must run before any other method, because every view field is null until then.
 */
package com.hk515.view.Calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarOrWeekView extends FrameLayout implements PullEventListener{
	private Context context;
	private Animation alphaAnim;
	private TranslateAnimation translateAnim;
	/**
	 * Package-private so SwitchAnimationListener can check which view is showing and page it.
	 */
	WeekView weekView;
	CalendarView calendarView;
	private View contentView;
	private ImageView animImage;
	/**
	 * Assigned from outside; when it is set, each swipe animation writes the visible view's
	 * year-month into it.
	 */
	public TextView titleView;
	/**
	 * Stay null until setNavigationLabels gets two non-null views; the pull handlers skip
	 * relabelling while either is null.
	 */
	private TextView prevView,nextView;
	public CalendarOrWeekView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public CalendarOrWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public CalendarOrWeekView(Context context) {
		super(context);
		this.context=context;
	}
	
	@SuppressLint("InflateParams")
	public void inflateLayout(Activity mainActivity){
		// The inflated layout is added as a child afterwards, so no parent is passed here. The
		// week strip starts visible and the month grid hidden.
		contentView = mainActivity.getLayoutInflater().inflate(R.layout.view_canlendarorweek, null);
		calendarView = (CalendarView) contentView.findViewById(R.id.canlendar);
		weekView = (WeekView) contentView.findViewById(R.id.week);
		calendarView.setOnPullEventListener(this);
		weekView.setOnPullEventListener(this);
		addView(contentView);
		calendarView.setVisibility(View.GONE);
	}

	/**
	 * Points both views at the same date so either one can be shown next without resyncing.
	 */
	public void setCalendarData(Date date){ 
		weekView.setCalendarData(date);
		calendarView.setCalendarData(date); 
	}
	
	public String getCanlendarYearAndmonth(){
		return calendarView.getYearAndmonth();
	}
	
	/**
	 * Reads the label from whichever view is showing, keyed on the week view being GONE.
	 */
	public String getToYearOrWeek(){
		if(weekView.getVisibility()==View.GONE){
			return calendarView.getYearAndmonth();
		}else{
			return weekView.getYearAndmonth();
		}
		 
	}
	
	
	public String getWeekYearAndmonth(){
		return weekView.getYearAndmonth();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void setOtherDates(List<String> list){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(list!=null&&list.size()>0){
			List<YearMonthDay> Dlist = new ArrayList<YearMonthDay>();
			List<Date> calendarList = new ArrayList<Date>();
			for(String calendar:list){
				YearMonthDay yearMonthDay = new YearMonthDay();
				// The split parsing runs outside the try, so an entry without three numeric
				// dash-separated parts throws out of this method. Only the Date parse failure is
				// caught, and it drops that entry from the week list alone.
				yearMonthDay.year = Integer.parseInt(calendar.split("-")[0]);
				yearMonthDay.month = Integer.parseInt(calendar.split("-")[1]);
				yearMonthDay.day = Integer.parseInt(calendar.split("-")[2]);
				LogUtils.logError("Dlist:"+yearMonthDay.year+"-"+yearMonthDay.month+"-"+yearMonthDay.day);
				Dlist.add(yearMonthDay);
				try {
					calendarList.add(sdf.parse(calendar));
				} catch (ParseException e) { 
					e.printStackTrace();
				}  
			}
			calendarView.setOtherDate(Dlist);
			weekView.setOtherDate(calendarList);
		}
	}
	
	/**
	 * Fades the view from full to 0.1 alpha while it moves direction pixels sideways over 600 ms.
	 * setFillAfter keeps it at the end position. The listener pages the calendar when the
	 * animation starts and hides the view when it ends.
	 */
	public void fadeSlideOut(final View v, final int direction, final boolean isRight) {
		AnimationSet set = new AnimationSet(true);
		Animation.AnimationListener animListener = new SwitchAnimationListener(this, v, isRight);
		set.setAnimationListener(animListener);
		alphaAnim = new AlphaAnimation(1.0f, 0.1f);
		translateAnim = new TranslateAnimation(0.0f, direction, 0.0f, 0.0f);
		set.addAnimation(alphaAnim);
		set.addAnimation(translateAnim);
		set.setDuration(600);
		set.setFillAfter(true);
		v.startAnimation(set);
		destroyDrawingCache();
	}
	
	public void toggleView(){
		// The month grid counts as showing only when the week view is GONE and the grid is
		// VISIBLE; any other state expands to the month grid.
		if(this.weekView.getVisibility()==View.GONE&&calendarView.getVisibility()==View.VISIBLE){
			onPullUp();
		}else {
			onPullDown();
		} 
	}
	
 	@Override
	public void onPullDown() { 
		// With a selected day, the month grid inherits that selection and the week's date.
		// selectedIndex is checked against 7 because dayNumbers holds only 7 entries.
		if(this.weekView.selectedDate!=null){
			calendarView.selectedDate = weekView.selectedDate;
			calendarView.setCalendarData(this.weekView.getCalendatData());
			if(this.weekView.selectedIndex<7){
				calendarView.setDownIndex(this.weekView.dayNumbers[this.weekView.selectedIndex]);
			}
		}else {
			calendarView.setCalendarData(this.weekView.getCalendatData());
		} 
		calendarView.setVisibility(View.VISIBLE);
		this.weekView.setVisibility(View.GONE);
		
		if(prevView!=null&&nextView!=null){
			// Labels read "previous month" and "next month" once the grid is shown.
			prevView.setText("上一月");
			nextView.setText("下一月");
		} 
	}

	@Override
	public void onPullUp() { 
		// Rebuilds the week around the month's selected day when there is one, otherwise around
		// the month grid's current date.
		if(calendarView.selectedDate!=null){ 
			weekView.setDwonDate(calendarView.selectedDate);
			weekView.setCalendarData(calendarView.selectedDate);
		}else{
			weekView.setCalendarData(calendarView.getCalendatDate());
		}
		calendarView.setVisibility(View.GONE);
		weekView.setVisibility(View.VISIBLE);
		if(prevView!=null&&nextView!=null){
			prevView.setText("上一周");
			nextView.setText("下一周");
		} 
	}

	@Override
	public void onSwipeLeft(Bitmap snapshot) { 
		if(snapshot!=null){
			this.animImage = new ImageView(this.context);
			this.animImage.setImageBitmap(snapshot);
			this.addView(animImage, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			// The snapshot sits over the real view, which has already been paged, so the old
			// content fades away over the new.
			this.fadeSlideOut(animImage, -weekView.getWidth(), true);  
		} 
	}

	@Override
	public void onSwipeRight(Bitmap snapshot) { 
		if(snapshot!=null){
			this.animImage = new ImageView(this.context);
			this.animImage.setImageBitmap(snapshot);
			this.addView(animImage, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			// A right swipe slides the snapshot right and pages backwards.
			this.fadeSlideOut(animImage, weekView.getWidth(), false);
		} 
	}

	/**
	 * A null listener is ignored, so an already registered one stays in place.
	 */
	public void setOnItemCalendarClick(CalendarView.OnCalendarClickListener listener){ 
		if(listener!=null){
			calendarView.setOnItemClickListener(listener);
		} 
	}
	
	public void setOnItemWeekClick(WeekView.OnWeekClickListener listener){
		if(listener!=null){
			weekView.setOnItemClickListener(listener);
		}
	}

	public void setNavigationLabels(TextView prev, TextView next) {
		if(prev!=null&&next!=null){
			prevView=prev;
			nextView=next;
		}
	}
}
