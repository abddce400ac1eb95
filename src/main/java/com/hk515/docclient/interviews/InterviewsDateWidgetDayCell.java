package com.hk515.docclient.interviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A day of the interview date widget's calendar (InterviewsDateWidget), written from its caller:
 * shows the day of the month (greyed outside the month viewed, red on holidays, bold today,
 * highlighted when selected) and tells its OnItemClick when tapped.
 */
public class InterviewsDateWidgetDayCell extends TextView {
	/** Told of a tap on a day. */
	public interface OnItemClick {
		void OnClick(InterviewsDateWidgetDayCell item);
	}

	private final Calendar date = Calendar.getInstance();
	private OnItemClick itemClick;

	public InterviewsDateWidgetDayCell(Context context, float iWidth, float iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams((int) iWidth, (int) iHeight));
		setGravity(Gravity.CENTER);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.OnClick(InterviewsDateWidgetDayCell.this);
				}
			}
		});
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public void setData(int iYear, int iMonth, int iDay, boolean bToday, boolean bHoliday, int iActiveMonth, int iDayOfWeek) {
		date.clear();
		date.set(iYear, iMonth, iDay);
		setText(String.valueOf(iDay));
		setTextColor(iMonth != iActiveMonth ? Color.LTGRAY : bHoliday ? Color.RED : Color.BLACK);
		setTypeface(null, bToday ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
	}

	public Calendar getDate() {
		return date;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setBackgroundColor(selected ? 0xff9fd0f5 : Color.TRANSPARENT);
	}
}
