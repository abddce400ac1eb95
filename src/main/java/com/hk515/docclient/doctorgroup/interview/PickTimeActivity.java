/*
 * Lets the user pick a day and a start and end time for an interview. onCreate builds the
 * yyyy-MM-dd formatter and reads an optional preset date and hour:minute times from the Intent.
 * setupPage then shows these values and limits the calendar to single dates from today to one year
 * ahead. The date and time fields are shared with listener objects created in setListeners.
 * checkTimeValid validates the fields, shows a Toast for a failed rule and returns false in that
 * case.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.squareup.timessquare.CalendarPickerView;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickTimeActivity extends BaseActivity {
	private CalendarPickerView calendarView;

	TextView dateView;
	TextView startTimeView;
	TextView endTimeView;

	// 从Intent中传入的时间
	Date selectedDate;// 选择的日期
	String startTime;// 启动时间
	String endTime;// 结束时间
	// 按照什么格式解析输出
	SimpleDateFormat dateFormat;

	TimePickerDialog timePicker;

	int hour = 0;
	int minute = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_pick_time);

		// Must be built before readIntent, which parses the incoming date with it.
		dateFormat = new SimpleDateFormat(DATE_PATTERN);

		readIntent(getIntent());

		setupPage();
	}

	private void readIntent(Intent intent) {
		if (intent != null) {
			String dateString = intent
					.getStringExtra("INTENT_KEY_DATE_PICK");
			// An unparsable date is only logged, leaving selectedDate null so setupPage falls back
			// to the current date.
			if (dateString != null && !TextUtils.isEmpty(dateString)) {
				try {
					selectedDate = dateFormat.parse(dateString);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			startTime = intent
					.getStringExtra("INTENT_KEY_START_TIME_PICK");
			endTime = intent.getStringExtra("INTENT_KEY_END_TIME_PICK");
		}
	}

	private final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * 设置页面
	 */
	private void setupPage() {
		findViews();
		setupTitleBar();

		if (selectedDate == null) {
			selectedDate = new Date();
		}

		// The header shows the date in the same yyyy-MM-dd pattern the Intent uses.
		dateView.setText(dateFormat.format(selectedDate));

		if (startTime != null && !TextUtils.isEmpty(startTime)) {
			startTimeView.setText(startTime);
		}

		if (endTime != null && !TextUtils.isEmpty(endTime)) {
			endTimeView.setText(endTime);
		}

		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		// 可选范围为今天到一年后，单选
		calendarView.init(new Date(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(selectedDate);

		// 设置指定日历的消失边缘大小
		calendarView.setFadingEdgeLength(6);
		// 设置过度滚动的显示模式
		calendarView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		setListeners();
	}

	private void setupTitleBar() {
		setTitleText("选择进行时间");
		setRightButtonText(R.string.confirm);
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		rightButton.setOnClickListener(new ConfirmClickListener(this));
		calendarView.setOnDateSelectedListener(new DateSelectedListener(this));
		calendarView.setOnInvalidDateSelectedListener(new InvalidDateListener(
				this));

		startTimeView.setOnClickListener(new StartTimeClickListener(this));
		endTimeView.setOnClickListener(new EndTimeClickListener(this));
	}

	private void findViews() {
		calendarView = (CalendarPickerView) findViewById(R.id.calendar_picker_view);

		dateView = (TextView) findViewById(R.id.tev_pick_date);
		startTimeView = (TextView) findViewById(R.id.tev_start_time);
		endTimeView = (TextView) findViewById(R.id.tev_end_time);

	}

	/**
	 * @return true valid ;false invalid
	 */
	final boolean checkTimeValid() {
		// message stays null while every rule passes; the first rule that fails in the chain sets
		// it.
		String message = null;

		// 当前时间
		String currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
				+ "";
		String currMinute = Calendar.getInstance().get(Calendar.MINUTE) + "";
		// Hour and minute are joined without zero padding, so 9:05 becomes "9:5"; ":00" is
		// appended before Time.valueOf.
		String currTime = currHour + ":" + currMinute;

		// 当前日期，年月日
		Date currDate = Calendar.getInstance().getTime();

		// Checks run in order: missing date, missing start, missing end, then the time rules,
		// split by whether selectedDate falls on today.
		if (selectedDate == null) {
			message = "请选择进行日期";
		} else if (TextUtils.isEmpty(startTime)) {
			message = "请设置开始时间";
		} else if (TextUtils.isEmpty(endTime)) {
			message = "请设置结束时间";
		} else {
			// For today, the start must be strictly after the current hour and minute and the end
			// strictly after the start; only then is the length checked.
			if (DateUtils.isToday(selectedDate.getTime())) {
				// 选择日期为当天
				if (Time.valueOf(startTime + ":00").equals(Time.valueOf(currTime
						+ ":00"))) {
					message = "开始时间必须大于当前时间";
				} else if (Time.valueOf(currTime + ":00").after(
						Time.valueOf(startTime + ":00"))) {
					message = "开始时间必须大于当前时间";
				} else if (Time.valueOf(startTime + ":00").equals(
						Time.valueOf(endTime + ":00"))) {
					message = "结束时间必须大于开始时间";
				} else if (Time.valueOf(startTime + ":00").after(
						Time.valueOf(endTime + ":00"))) {
					message = "结束时间必须大于开始时间";
				}else if (startTime == null || "".equals(startTime) || endTime == null || "".equals(endTime)) {
				
					// 时间为空时不校验时长
					
				} else {

					SimpleDateFormat _dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date _startTime = null;
					Date _endTime = null;
					try {
						_startTime = _dateFormat.parse(dateFormat.format(selectedDate)
								+ " " + startTime + ":00");
						_endTime = _dateFormat.parse(dateFormat.format(selectedDate)
								+ " " + endTime + ":00");
					} catch (ParseException ex) {
					}
					// Length in whole minutes, and hours round a partial hour up. 09:00–14:10
					// gives 310 minutes; 310/60 is 5 by integer division, the remainder of 10
					// makes hours 6, and the 5-hour rule fails. 09:00–14:00 gives exactly 5 and
					// passes.
					long time = (_endTime.getTime() - _startTime.getTime())
							/ (60 * 1000);
					float minutes = time / 60;
					float hours = time % 60 == 0 ? minutes : minutes + 1;

					// The 30-minute minimum is checked first here; 10:00–10:20 gives 20 minutes
					// and fails.
					if (time < 30) {
						message = "进行时间不能少于30分钟";
					} else if (hours > 5) {
						message = "进行时间不能大于5小时";

					}
				}
			} else {
				// 选择日期不是当天
				if (currDate.getTime() < selectedDate.getTime()) {
					// 当前时间小于选择的时间

					if (Time.valueOf(startTime + ":00").equals(
							Time.valueOf(endTime + ":00"))) {
						message = "结束时间必须大于开始时间";
					} else if (Time.valueOf(startTime + ":00").after(
							Time.valueOf(endTime + ":00"))) {
						message = "结束时间必须大于开始时间";
					}else if (startTime == null || "".equals(startTime) || endTime == null || "".equals(endTime)) {
						// 时间为空时不校验时长
					} else {

						SimpleDateFormat _dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date _startTime = null;
						Date _endTime = null;
						try {
							_startTime = _dateFormat.parse(dateFormat.format(selectedDate)
									+ " " + startTime + ":00");
							_endTime = _dateFormat.parse(dateFormat.format(selectedDate)
									+ " " + endTime + ":00");
						} catch (ParseException ex) {
							ex.printStackTrace();
						}
						long time = (_endTime.getTime() - _startTime.getTime())
								/ (60 * 1000);
						float minutes = time / 60;
						float hours = time % 60 == 0 ? minutes : minutes + 1;

						// Same limits as the today branch in the opposite order; 13:00–13:29 gives
						// 29 minutes and fails the minimum.
						if (hours > 5) {
							message = "进行时间不能大于5小时";

						}
						if (time < 30) {
							message = "进行时间不能少于30分钟";
						}
					}

				}
			}
		}

		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}

		// True exactly when no rule set a message.
		return message != null ? false : true;

	}

	/**
	 * TimePickerDialog subclass whose empty onStop skips the superclass's own stop handling; show
	 * only delegates.
	 */
	class SafeTimePickerDialog extends TimePickerDialog {
		public SafeTimePickerDialog(Context context, int theme,
				 OnTimeSetListener callback, int hour, int minute,
				boolean is24HourView) {
			super(context, theme, callback, hour, minute, is24HourView);

		}

		@Override
		protected void onStop() {
		}

		@Override
		public void show() {
			super.show();
		}
	}
}
