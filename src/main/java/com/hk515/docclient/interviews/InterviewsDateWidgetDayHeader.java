package com.hk515.docclient.interviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A weekday name above a column of the interview date widget (InterviewsDateWidget), written from its caller. */
public class InterviewsDateWidgetDayHeader extends TextView {
	public InterviewsDateWidgetDayHeader(Context context, float iWidth, float iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams((int) iWidth, (int) iHeight));
		setGravity(Gravity.CENTER);
	}

	/** Shows the Calendar weekday iWeekDay; the weekend in red. */
	public void setData(int iWeekDay) {
		setText(InterviewsDayStyle.getWeekDayName(iWeekDay));
		setTextColor(iWeekDay == java.util.Calendar.SUNDAY || iWeekDay == java.util.Calendar.SATURDAY ? Color.RED : Color.BLACK);
	}
}
