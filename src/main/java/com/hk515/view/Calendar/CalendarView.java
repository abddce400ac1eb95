/*
 * currentDate selects the shown month, and fillCells rebuilds the 42 cell dates from it on every
 * draw, so the setters only change a date and invalidate. Sizes and paints live in CalendarPainter
 * and are set in onSizeChanged; until dateTextPaint exists, onDraw draws nothing. The single
 * Calendar instance serves as scratch for drawing, tapping and month changes, so each use sets its
 * time first.
 */
package com.hk515.view.Calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Draws one month as six week rows starting on Sunday, days of the neighbouring months in grey.
 * A tap selects a day and reports it; horizontal swipes hand a snapshot to the PullEventListener,
 * whose slide-out animation then calls nextMonth or previousMonth; vertical swipes are reported
 * as pull up and pull down.
 */
public class CalendarView extends View {

	public interface OnCalendarClickListener {
		void onCalendarClick(Date monthStart, Date monthEnd, Date clickedDate);
	}

	/**
	 * Null when no day is selected. Every month change clears it.
	 */
	public Date selectedDate;
	private CalendarPainter style;
	private SimpleDateFormat dateFormat;
	private Calendar calendar;
	private Date currentDate, today;
	/**
	 * Six rows of seven days, indexed as row * 7 + column. selectDayAt reads the dates from the
	 * last draw.
	 */
	private final Date[] cellDates = new Date[42];
	/**
	 * The 0-based month of currentDate, compared against each cell to grey out neighbouring days.
	 */
	private int shownMonth;
	/**
	 * The month in YearMonthDay is 1-based; isMarked adds 1 before comparing. Null marks nothing.
	 */
	private List<YearMonthDay> otherDates;
	private PullEventListener pullListener;
	private OnCalendarClickListener itemClickListener;
	private float downX, downY;

	public CalendarView(Context context) {
		super(context);
		initCalendar();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCalendar();
	}

	/**
	 * Shows the current month with nothing selected. The constructors run it.
	 */
	public void initCalendar() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		today = new Date();
		currentDate = today;
		selectedDate = null;
		calendar = Calendar.getInstance();
		style = new CalendarPainter();
		style.density = getResources().getDisplayMetrics().density;
		setBackgroundColor(style.backgroundColor);
		// When the view is already laid out, the new painter gets its sizes now; otherwise layout
		// calls onSizeChanged later.
		if (getWidth() > 0) {
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without a fixed height the grid is as high as it is wide.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		style.width = w;
		style.height = h;
		style.initPaints();
	}

	/** Fills the 42 cells from the Sunday on or before the first of the shown month. */
	private void fillCells() {
		calendar.setTime(currentDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		shownMonth = calendar.get(Calendar.MONTH);
		// DAY_OF_WEEK runs from Sunday = 1, so a first that falls on a Wednesday (4) steps back 3
		// days, and a Sunday first steps back 0.
		calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < cellDates.length; i++) {
			cellDates[i] = calendar.getTime();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (style.dateTextPaint == null) {
			return;
		}
		fillCells();
		for (int i = 0; i < 7; i++) {
			float x = i * style.cellWidth + (style.cellWidth - style.weekTextPaint.measureText(style.weekDayNames[i])) / 2;
			canvas.drawText(style.weekDayNames[i], x, style.gridTop + style.headerHeight * 3 / 4, style.weekTextPaint);
		}
		canvas.drawPath(style.gridPath, style.borderPaint);
		// The selection circle's radius is 40% of the smaller cell side. It is drawn before the
		// number so the number stays on top.
		float radius = Math.min(style.cellWidth, style.cellHeight) * 0.4f;
		for (int i = 0; i < cellDates.length; i++) {
			calendar.setTime(cellDates[i]);
			float cx = (i % 7) * style.cellWidth + style.cellWidth / 2;
			float top = style.gridTop + style.headerHeight + (i / 7) * style.cellHeight;
			float cy = top + style.cellHeight / 2;
			if (selectedDate != null && isSameDay(cellDates[i], selectedDate)) {
				canvas.drawCircle(cx, cy, radius, style.todayPaint);
			}
			if (isMarked(calendar)) {
				// The marker dot sits at 88% of the cell height, with a radius of (width + height)
				// / 30; cells of 150 by 120 give 9.
				canvas.drawCircle(cx, top + style.cellHeight * 0.88f, (style.cellWidth + style.cellHeight) / 30, style.todayPaint);
			}
			// The other-month colour is checked first, so today shown in a neighbouring month is
			// grey.
			int color = calendar.get(Calendar.MONTH) != shownMonth ? style.lunarColor
					: isSameDay(cellDates[i], today) ? style.holidayColor : style.textColor;
			style.dateTextPaint.setColor(color);
			String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			canvas.drawText(day, cx - style.dateTextPaint.measureText(day) / 2,
					cy + style.dateTextPaint.getTextSize() / 3, style.dateTextPaint);
		}
	}

	private boolean isSameDay(Date d1, Date d2) {
		// Comparing yyyy-MM-dd strings ignores the time of day.
		return dateFormat.format(d1).equals(dateFormat.format(d2));
	}

	private boolean isMarked(Calendar day) {
		if (otherDates != null) {
			for (YearMonthDay date : otherDates) {
				if (date.year == day.get(Calendar.YEAR) && date.month == day.get(Calendar.MONTH) + 1
						&& date.day == day.get(Calendar.DAY_OF_MONTH)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// The touch is a tap only if both moves stay under the touch slop.
			if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
				selectDayAt(event.getX(), event.getY());
			} else if (pullListener != null && Math.abs(dx) > Math.abs(dy)) {
				setDrawingCacheEnabled(true);
				Bitmap cache = getDrawingCache();
				Bitmap snapshot = cache == null ? null : Bitmap.createBitmap(cache);
				destroyDrawingCache();
				if (dx < 0) {
					pullListener.onSwipeLeft(snapshot);
				} else {
					pullListener.onSwipeRight(snapshot);
				}
			} else if (pullListener != null) {
				if (dy < 0) {
					pullListener.onPullUp();
				} else {
					pullListener.onPullDown();
				}
			}
			break;
		}
		// Every event is consumed so that the ACTION_UP for this touch reaches this view.
		return true;
	}

	private void selectDayAt(float x, float y) {
		int column = (int) (x / style.cellWidth);
		int row = (int) ((y - style.gridTop - style.headerHeight) / style.cellHeight);
		// Taps in the header, or past the seventh column (column 7 or more), are ignored.
		if (y < style.gridTop + style.headerHeight || column > 6 || row > 5) {
			return;
		}
		selectedDate = cellDates[row * 7 + column];
		invalidate();
		if (itemClickListener != null) {
			calendar.setTime(currentDate);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			Date monthStart = calendar.getTime();
			// The listener receives the first and last days of the shown month, keeping
			// currentDate's time of day; a 30-day month ends on day 30.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			itemClickListener.onCalendarClick(monthStart, calendar.getTime(), selectedDate);
		}
	}

	/** Moves to the next month; the selection is cleared because it leaves the grid. */
	public void nextMonth() {
		moveMonths(1);
	}

	public void previousMonth() {
		moveMonths(-1);
	}

	private void moveMonths(int months) {
		selectedDate = null;
		calendar.setTime(currentDate);
		// Calendar.add clamps the day, so the 31st plus one month in a 30-day month lands on the
		// 30th; only the month is used later.
		calendar.add(Calendar.MONTH, months);
		currentDate = calendar.getTime();
		invalidate();
	}

	/** "year-month" of the shown month, the month 1-based and unpadded. */
	public String getYearAndmonth() {
		calendar.setTime(currentDate);
		// For March the month part is "3", with no leading zero.
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
	}

	/** Shows the month that holds date; a null date changes nothing. */
	public void setCalendarData(Date date) {
		if (date != null) {
			currentDate = date;
			invalidate();
		}
	}

	public Date getCalendatDate() {
		return currentDate;
	}

	/** Selects the given day of the shown month. */
	public void setDownIndex(int day) {
		calendar.setTime(currentDate);
		// The default lenient Calendar rolls over: day 31 in a 30-day month selects the 1st of the
		// next month.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		selectedDate = calendar.getTime();
		invalidate();
	}

	/** Marks these days with a dot under the number. */
	public void setOtherDate(List<YearMonthDay> others) {
		// Passing null removes every mark.
		this.otherDates = others;
		invalidate();
	}

	public void setOnItemClickListener(OnCalendarClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnPullEventListener(PullEventListener listener) {
		this.pullListener = listener;
	}
}
