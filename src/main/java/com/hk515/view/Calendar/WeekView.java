/*
 * Draws a single row of seven days from Sunday to Saturday for the week that contains currentDate.
 * Above the row sits a header of weekday names. Today's number is drawn in a distinct colour, a
 * circle marks the selected day, and a small dot marks any day listed in otherDates. On every
 * draw, fillWeekDates recomputes weekDates and dayNumbers, and drawDay sets selectedIndex as a
 * side effect; CalendarOrWeekView reads all three when it switches to the month grid. Touch events
 * are sorted into taps, which select a day and notify OnWeekClickListener, and drags, which go to
 * PullEventListener with a bitmap of the current drawing.
 */
package com.hk515.view.Calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekView extends View {
	private CalendarPainter style;
	private SimpleDateFormat dateFormat;
	private Date currentDate, today;
	/**
	 * Shared scratch calendar; each method calls setTime on it before use, so no state carries
	 * over between calls.
	 */
	private Calendar calendar;
	private List<Date> otherDates;
	/**
	 * Filled by fillWeekDates on each draw; index 0 is Sunday.
	 */
	public int[] dayNumbers = new int[7];
	private Date[] weekDates = new Date[7];
	public Bitmap snapshot;
	private PullEventListener pullListener;
	private OnWeekClickListener itemClickListener;
	public Date selectedDate;
	/**
	 * Set both by taps and during drawing to the column of selectedDate; a value of 7 or more
	 * means the tap fell below the row.
	 */
	public int selectedIndex;
	int downX = 0, upX = 0, upY = 0;
	private boolean isTap = false;
	int downY = 0;
	/**
	 * Timestamps from ACTION_DOWN and ACTION_UP; their difference decides between a tap and a
	 * drag.
	 */
	long downTime = 0, upTime;

	public interface OnWeekClickListener {
		public void onItemClick(Date item);
	}

	public WeekView(Context context) {
		super(context);
		init(); 
	}

	public WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(); 
	}

	private void init() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		today = new Date();
		currentDate = today;
		calendar = Calendar.getInstance(); 
		calendar.setTime(today);
		style = new CalendarPainter();
		style.density = getResources().getDisplayMetrics().density;
		setBackgroundColor(style.backgroundColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		style.width = MeasureSpec.getSize(widthMeasureSpec);
		style.height = MeasureSpec.getSize(heightMeasureSpec);
		// New values
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(style.width,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.height,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec + 30);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			style.initPaints();
			// The height is split 3:2 between the day row and the header. For a height of 100 that
			// gives cellHeight 60 and headerHeight 40, so the week text size is 24 and the day
			// number size 24.
			style.cellHeight = style.height * 3 / 5;
			style.headerHeight = style.height * 2 / 5;
			style.weekTextPaint.setTextSize(style.headerHeight * 0.6f);
			style.titleTextPaint.setTextSize(style.cellHeight * 0.4f);
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int i = 0;
		float topY = style.gridTop;
		// Header labels are drawn on a baseline three quarters of the way down the header, each
		// centred in its column.
		float gridTop = topY + style.headerHeight * 3 / 4;
		for (i = 0; i < style.weekDayNames.length; i++) {
			float x = i * style.cellWidth
					+ (style.cellWidth - style.weekTextPaint
							.measureText(style.weekDayNames[i])) / 2;
			canvas.drawText(style.weekDayNames[i], x, gridTop,
					style.weekTextPaint);
		}
		// Week dates are rebuilt before drawing so that they follow any change to currentDate made
		// since the last draw.
		fillWeekDates();
		
		drawBackground(canvas);
		for (i = 0; i < 7; i++) {
			int titleColor = style.textColor;
			// Today's number is drawn in holidayColor instead of textColor.
			if (isSameDay(today, weekDates[i])) {
				titleColor = style.holidayColor;
			}
			drawDay(canvas, i, dayNumbers[i] + "", titleColor);
		}
		super.onDraw(canvas);
	}

	private void drawDay(Canvas canvas, int index, String title, int titleColor) {
		// the column and row of index
		int column = columnOf(index);
		// Indexes 0 to 6 all map to row 1, so every day lies in the first row under the header.
		int row = rowOf(index);
		// just for selected day
		if (selectedDate != null && isSameDay(weekDates[index], selectedDate)) {
			// Drawing the selected day records its column, which keeps selectedIndex in step with
			// selectedDate after paging or setDwonDate.
			selectedIndex = index;
			style.todayPaint.setColor(style.todayColor);
			float left = style.cellWidth * (column - 1);
			float topY = style.gridTop;
			left += style.strokeWidth;
			float top = topY + style.headerHeight + (row - 1)
					* style.cellHeight + style.strokeWidth;
			// The circle is centred in the cell with radius (cellWidth + cellHeight) / 5, for
			// example 22 when the widths sum to 110.
			canvas.drawCircle(left + style.cellWidth / 2 - 1, top
					+ style.cellHeight / 2 + 2,
					(style.cellWidth + style.cellHeight) / 5, style.todayPaint);
		}

		style.titleTextPaint.setColor(titleColor);

		// the left point for A cell
		float left = style.cellWidth * (column - 1);
		float topY = style.gridTop;
		// The number's baseline sits three quarters of the way down its cell.
		float titleTop = topY + style.headerHeight + (row - 1)
				* style.cellHeight + style.cellHeight * 3 / 4;
		canvas.drawText(title, left
				+ (style.cellWidth - style.titleTextPaint.measureText(title))
				/ 2, titleTop, style.titleTextPaint);

		if (otherDates != null && otherDates.size() > 0) {
			// small dot below each day that has other dates
			for (Date date : otherDates) {
				if (isSameDay(weekDates[index], date)) {
					float left1 = style.cellWidth * (column - 1);
					float topY1 = style.gridTop;
					left1 += style.strokeWidth;
					float top1 = topY1 + style.headerHeight + (row - 1)
							* style.cellHeight + style.strokeWidth;
					style.todayPaint.setColor(style.todayColor);
					// The dot's centre lies one radius plus one pixel below the cell's bottom
					// edge, so it hangs just beneath the number.
					canvas.drawCircle(left1 + style.cellWidth / 2 - 1, top1
							+ style.cellHeight + (style.cellWidth + style.cellHeight) / 30 + 1,
							(style.cellWidth + style.cellHeight) / 30, style.todayPaint);
				}
			}
		}
	}

	/**
	 * Compares dates by their formatted day only, so times within the same day are equal.
	 */
	public boolean isSameDay(Date d1, Date d2) {
		return dateFormat.format(d1).equals(dateFormat.format(d2));
	}

	private void drawBackground(Canvas canvas) {
		if (selectedDate != null) {
		}
	}

	/**
	 * Fills the day numbers and dates of the current week.
	 */
	private void fillWeekDates() {
		// first day of week
		calendar.setTime(currentDate);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding 1 minus that value steps back to
		// Sunday. A Wednesday (4) moves back 3 days.
		calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
		// fill the dates of the week
		for (int i = 0; i < 7; i++) {
			// The day of month is taken as the characters after index 8 of the formatted date. A
			// value ending in "09" parses to 9.
			int day = Integer.parseInt(dateFormat.format(calendar.getTime())
					.substring(8));
			dayNumbers[i] = day;
			weekDates[i] = calendar.getTime();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private int columnOf(int position) {
		return position % 7 + 1;
	}

	private int rowOf(int position) {
		return position / 7 + 1;
	}

	/**
	 * Moves to the previous week.
	 */
	public String previousWeek() {
		selectedDate = null;
		calendar.setTime(currentDate);
		// Moving WEEK_OF_YEAR by -1 shifts currentDate back seven days. Clearing the selection
		// first means no day is highlighted on the new week.
		calendar.add(Calendar.WEEK_OF_YEAR, -1);
		currentDate = calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * Moves to the next week.
	 */
	public String nextWeek() {
		selectedDate = null;
		calendar.setTime(currentDate);
		calendar.add(Calendar.WEEK_OF_YEAR, 1);
		currentDate = calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	public String getYearAndmonth() {
		calendar.setTime(currentDate);
		// Calendar.MONTH is zero-based, so 1 is added to give a 1-based month in the "year-month"
		// label.
		return calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1);
	}

	/**
	 * Sets the date whose week is shown
	 * 
	 * @param date
	 */
	public void setCalendarData(Date date) {
		// A null date is ignored and the current week stays shown.
		if (date != null) {
			currentDate = date;
			calendar.setTime(currentDate);
			invalidate();
		}
	}

	public Date getCalendatData() {
		return currentDate;
	}

	public void setDwonDate(Date date) {
		if (date != null) {
			// A null date keeps the previous selection, but the view still redraws.
			selectedDate = date;
		}
		invalidate();
	}

	public void setOtherDate(List<Date> others) {
		// Only stored; the dots show up on the next redraw.
		this.otherDates = others;
	}

	/**
	 * Selects the day under the given touch point.
	 */
	private void selectDayAt(float x, float y) {
		if (y > style.gridTop + style.headerHeight) {

			// The column is floor(x / cellWidth) and the row below the header is floor((y - header
			// bottom) / cellHeight); the index is column + row * 7. A tap at x = 2.5 cells in the
			// first row gives index 2 (Tuesday), and any lower row gives 7 or more, which changes
			// no selection.
			selectedIndex = (int) ((Math.floor(x / style.cellWidth) + 1) + ((int) (Math
					.floor((y - (style.gridTop + style.headerHeight))
							/ Float.valueOf(style.cellHeight)) + 1) - 1) * 7) - 1;
			if (selectedIndex < 7) {
				selectedDate = weekDates[selectedIndex]; 
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event returns true, so the view keeps getting the rest of the gesture after
		// ACTION_DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			downTime = System.currentTimeMillis(); 
			break;
		case MotionEvent.ACTION_UP:
			isTap=false;
			upTime = System.currentTimeMillis();
			// A release under 120 ms after the press counts as a tap whatever the distance moved;
			// only taps below the header notify the click listener.
			if (upTime-downTime<120) {
				isTap = true;
				selectDayAt(event.getX(), event.getY());
				if (selectedDate != null && itemClickListener != null
						&& event.getY() > style.gridTop + style.headerHeight) {
					itemClickListener.onItemClick(selectedDate);
					invalidate();
				}
				break;
			}
			snapshot = null;
			this.setDrawingCacheEnabled(true);
			// The bitmap is copied from the drawing cache before the cache is destroyed, so it
			// keeps the pre-swipe image handed to the swipe callbacks.
			snapshot = Bitmap.createBitmap(this.getDrawingCache());
			this.destroyDrawingCache(); 
			
			upX = (int) event.getX();
			upY = (int) event.getY();

			// A drag counts as vertical or horizontal by its larger component and needs more than
			// 20 px on that axis. An upward vertical drag ends here with no callback.
			if (Math.abs(downY - upY) > Math.abs(upX - downX) && downY - upY > 20) {
				if(upTime-downTime>120)
					break;
			} 
			if (Math.abs(downY - upY) > Math.abs(upX - downX) && upY-downY > 20) {
				if(upTime-downTime>120){
					if (pullListener != null)
						pullListener.onPullDown();
					break;
				}
			}
			if (Math.abs(downY - upY) < Math.abs(upX - downX) && upX-downX > 20) {
				if(upTime-downTime>120){
					if (pullListener != null)
						pullListener.onSwipeRight(snapshot); 
					break;
				}
			}
			if (Math.abs(downY - upY) < Math.abs(upX - downX) && downX-upX > 20) {
				if(upTime-downTime>120){
					if (pullListener != null)
						pullListener.onSwipeLeft(snapshot); 
					break;
				}
			}
			 

			break;
		}

		return true;
	}

	public void setOnItemClickListener(OnWeekClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnPullEventListener(PullEventListener listener) {
		this.pullListener = listener;
	}

}
