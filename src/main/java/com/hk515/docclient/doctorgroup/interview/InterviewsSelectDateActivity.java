/*
 * Lets the user pick a day on a six-week month grid and checks it against start and end times
 * received through the launching Intent. onCreate measures the screen, reads the two time extras,
 * builds the header, weekday row, 42 day cells and time bar in code, then aligns displayCalendar
 * to the grid's first cell and binds every cell through refreshDays. previousMonth, nextMonth,
 * previousYear and nextYear shift displayMonth and displayYear and rebind the same cells.
 * selectedCalendar holds the chosen day that drives highlighting and the date label.
 * validateSelection checks that day and both times, showing a toast and returning false at the
 * first broken rule.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;

import java.sql.Date;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * State is split between the page being shown (displayCalendar, displayMonth, displayYear) and the
 * chosen day (selectedCalendar, whose int copies selectedYear, selectedMonth and selectedDay are
 * refreshed by updateSelectedDateView).
 */
public class InterviewsSelectDateActivity extends BaseActivity {

	private final String TAG = InterviewsSelectDateActivity.class.getSimpleName();
	Context context = this;
	private TextView startLabel;
	private TextView endLabel;
	private TextView yearText;
	private TextView monthText;
	private TextView dateText;
	/**
	 * Width of one day column in pixels, one seventh of calendarWidth; it is also passed as the
	 * cell height, so day cells are square.
	 */
	private float dayWidth;
	/**
	 * 80% of the screen width, set in onCreate; a 1080 px wide screen gives 864 px.
	 */
	private float calendarWidth;

	/**
	 * Filled row by row by fillCalendar, so index i is the i-th day counted from the grid's first
	 * cell; 6 weeks of 7 gives 42 entries, rebound by refreshDays on every page change.
	 */
	private ArrayList<DayCellView> dayCells = new ArrayList<DayCellView>();

	/**
	 * After moveToFirstDay, holds the date in the grid's top-left cell, which may fall in the
	 * previous month.
	 */
	private Calendar displayCalendar = Calendar.getInstance();
	private Calendar todayCalendar = Calendar.getInstance();
	/**
	 * Scratch calendar moved forward one day per cell in refreshDays.
	 */
	private Calendar cursorCalendar = Calendar.getInstance();

	/**
	 * The chosen day; starts at the current instant, and a value of zero millis is treated as no
	 * selection by updateCalendar and refreshDays.
	 */
	Calendar selectedCalendar = Calendar.getInstance();

	// 当前日期和时间
	private Calendar nowCalendar = Calendar.getInstance();
	/**
	 * Set once in onCreate as year-month-day with month counted 1 to 12; validateSelection
	 * compares selectedDate against it.
	 */
	private String todayDate;
	/**
	 * Hour:minute, rebuilt from the clock on each validateSelection.
	 */
	private String todayTime;
	String selectedDate;

	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

	LinearLayout weeksLayout = null;

	Button monthButton = null;

	// 开始和结束时间
	String startTime;
	String endTime;
	TextView startTimeView;
	TextView endTimeView;
	TimePickerDialog timePickerDialog;

	/**
	 * moveToFirstDay handles only SUNDAY and MONDAY; any other value leaves its delta at 0.
	 */
	private int firstDayOfWeek = Calendar.SUNDAY;

	/**
	 * Month (0 to 11) and year of the page being shown; previousMonth and nextMonth wrap the month
	 * and carry into the year.
	 */
	private int displayMonth = 0;
	private int displayYear = 0;
	
	/**
	 * Parsed from startTime in onCreate; both stay 0 when no start time was passed.
	 */
	int startHour = 0;
	int startMinute = 0;
	

	private DayCellView.DayClickListener dayClickListener = new DayClickHandler(this);

	public static int screenWidth;
	public static int screenHeight;

	public float cellSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 设置每周的第一天
		firstDayOfWeek = Calendar.SUNDAY;

		// 读取Intent传入的开始和结束时间
		readExtras(this.getIntent());

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// With 864 px, dayWidth becomes about 123.43 px.
		calendarWidth = ((float) screenWidth) * 0.8f;
		dayWidth = calendarWidth / 7f;
		cellSize = dayWidth;
		// Copied before the view is built, since buildHeader writes selectedYear and selectedMonth
		// into the year and month labels.
		selectedYear = selectedCalendar.get(Calendar.YEAR);
		selectedMonth = selectedCalendar.get(Calendar.MONTH);
		selectedDay = selectedCalendar.get(Calendar.DATE);

		startLabel = new TextView(this);
		endLabel = new TextView(this);
		startLabel.setTextColor(Color.BLACK);
		endLabel.setTextColor(Color.BLACK);
		// Creates dateText, monthButton, weeksLayout and all day cells, which every later call in
		// onCreate relies on.
		setContentView(buildContentView());

		// 显示传过来的开始和结束时间
		if (startTime != null && !"".equals(startTime)) {
			startLabel.setText(startTime);
			// startTime is expected as hour:minute; 9:30 gives startHour 9 and startMinute 30.
			String[] str = startTime.split(":");
			startHour = Integer.parseInt(str[0]);
			startMinute = Integer.parseInt(str[1]);
		}
		if (endTime != null && !"".equals(endTime)) {
			endLabel.setText(endTime);
		}
		// 初始化topbar
		initTopBar();
		// 更新在指定时刻当前日历值
		displayCalendar = updateCalendar();
		// 填充日历
		DayCellView todaysCellView = refreshDays();

		updateSelectedDateView();

		if (todaysCellView != null) {
			todaysCellView.requestFocus();
		}

		// 取初始日期和时间, 既当前系统日期和时间
		todayDate = nowCalendar.get(Calendar.YEAR) + "-" + (nowCalendar.get(Calendar.MONTH) + 1) + "-"
				+ nowCalendar.get(Calendar.DATE);
		todayTime = nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE);

	}

	/**
	 * A null Intent leaves both times null, which the later checks treat like empty strings.
	 */
	private void readExtras(Intent pIntent) {
		if (pIntent != null) {
			// 获取通过Intent传过来的开始和结束时间
			startTime = pIntent.getStringExtra("INTENT_KEY_START_TIME_PICK");
			endTime = pIntent.getStringExtra("INTENT_KEY_END_TIME_PICK");
		}
	}

	/**
	 * Runs after setContentView, pairing setFeatureInt with the custom-title request made in
	 * onCreate, so the title views can be looked up here.
	 */
	private void initTopBar() {
		// 设置topbar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.top_bar);
		backButton = (ImageButton) findViewById(R.id.top_back);
		titleView = (TextView) findViewById(R.id.top_title);
		moreButton = (Button) findViewById(R.id.top_more);
		setTopMoreText(R.string.confirm);
		setTopTitle(R.string.select_date);
		backButton.setOnClickListener(new BackClickListener(this));
		moreButton.setOnClickListener(new MoreClickListener(this));
	}

	/**
	 * Returns true only when both times are set, the selected date is not before today, and for
	 * today and later days the end follows the start by 30 minutes to 5 hours; on today the start
	 * must also be later than the current time.
	 */
	final boolean validateSelection() {

		// 取当前系统时间
		Calendar nowCalendar = Calendar.getInstance();
		// 取当前时间
		todayTime = nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + nowCalendar.get(Calendar.MINUTE);
		// Resyncs selectedYear, selectedMonth and selectedDay from selectedCalendar before they
		// are formatted below.
		this.updateSelectedDateView();
		// Month is zero-padded and shifted to 1 to 12; this string feeds both the date comparison
		// and the duration parsing.
		selectedDate = padTwoDigits((selectedYear)) + "-" + padTwoDigits(selectedMonth + 1) + "-" + (selectedDay);
		if (TextUtils.isEmpty(startTime)) {
			Toast.makeText(this, "请设置开始时间", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (TextUtils.isEmpty(endTime)) {
			Toast.makeText(this, "请设置结束时间", Toast.LENGTH_SHORT).show();
			return false;
		}

		// 如果当前日期大于 用户选择的日期
		if (Date.valueOf(todayDate).after(Date.valueOf(selectedDate))) {
			Toast.makeText(this, "开始日期必须大于当前日期", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 如果当前日期等于 用户选择的日期
		else if (Date.valueOf(todayDate).equals(Date.valueOf(selectedDate))) {
			// 如果用户选择的开始时间等于当前时间
			if (Time.valueOf(startTime + ":00").equals(Time.valueOf(todayTime + ":00"))) {
				Toast.makeText(this, "开始时间必须大于当前时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			// 如果当前时间大于 用户选择的开始时间
			else if (Time.valueOf(todayTime + ":00").after(Time.valueOf(startTime + ":00"))) {
				Toast.makeText(this, "开始时间必须大于当前时间", Toast.LENGTH_SHORT).show();
				return false;

			}
			// 如果用户选择的开始时间等于结束时间
			else if (Time.valueOf(startTime + ":00").equals(Time.valueOf(endTime + ":00"))) {
				Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			// 如果用户选择的开始时间大于结束时间
			else if (Time.valueOf(startTime + ":00").after(Time.valueOf(endTime + ":00"))) {
				Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			// 转换日期为时间
			else if (startTime != null && !"".equals(startTime) && endTime != null && !"".equals(endTime)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				java.util.Date dateStart = null;
				java.util.Date dateEnd = null;
				try {
					dateStart = simpleDateFormat.parse(selectedDate + " " + startTime + ":00");
				} catch (ParseException e) {
				}
				try {
					dateEnd = simpleDateFormat.parse(selectedDate + " " + endTime + ":00");
				} catch (ParseException e) {
				}
				// Start 9:00 and end 14:30 give 19,800,000 ms, which is 330 minutes.
				long timeDiffMillis = dateEnd.getTime() - dateStart.getTime();
				// 时间（毫秒）相差的分钟数
				long timeDiffMinutes = timeDiffMillis / (60 * 1000);
				// 时间（毫秒）相差的小时数
				float timeDiffHour;
				// Hours are rounded up: exactly 5 hours stays 5 and passes, while 5 hours 1 minute
				// becomes 6 and is rejected.
				if (timeDiffMillis % (60 * 60 * 1000) == 0) {
					timeDiffHour = timeDiffMillis / (60 * 60 * 1000);
				} else {
					timeDiffHour = timeDiffMillis / (60 * 60 * 1000) + 1;
				}
				// 时间差大于5小时
				if (timeDiffHour > 5) {
					Toast.makeText(this, "进行时间不能大于5小时", Toast.LENGTH_SHORT).show();
					return false;
				}
				// 时间差小于半小时
				if (timeDiffMinutes < 30) {
					Toast.makeText(this, "进行时间不能少于30分钟", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		// 用户所选日期大于当前日期
		else if (Date.valueOf(todayDate).before(Date.valueOf(selectedDate))) {
			// 开始时间等于结束时间
			if (Time.valueOf(startTime + ":00").equals(Time.valueOf(endTime + ":00"))) {
				Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
				return false;
			}
			// 开始时间大于结束时间
			else if (Time.valueOf(startTime + ":00").after(Time.valueOf(endTime + ":00"))) {
				Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
				return false;
			}

			// 转换日期为时间
			else if (startTime != null && !"".equals(startTime) && endTime != null && !"".equals(endTime)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				java.util.Date dateStart = null;
				java.util.Date dateEnd = null;
				try {
					dateStart = simpleDateFormat.parse(selectedDate + " " + startTime + ":00");
				} catch (ParseException e) {
				}
				try {
					dateEnd = simpleDateFormat.parse(selectedDate + " " + endTime + ":00");
				} catch (ParseException e) {
				}
				long timeDiffMillis = dateEnd.getTime() - dateStart.getTime();
				// 时间（毫秒）相差的分钟数
				long timeDiffMinutes = timeDiffMillis / (60 * 1000);
				// 时间（毫秒）相差的小时数
				float timeDiffHour;
				if (timeDiffMillis % (60 * 60 * 1000) == 0) {
					timeDiffHour = timeDiffMillis / (60 * 60 * 1000);
				} else {
					timeDiffHour = timeDiffMillis / (60 * 60 * 1000) + 1;
				}

				// 时间差大于5小时
				if (timeDiffHour > 5) {
					Toast.makeText(this, "进行时间不能大于5小时", Toast.LENGTH_SHORT).show();
					return false;
				}
				// 时间差小于半小时
				if (timeDiffMinutes < 30) {
					Toast.makeText(this, "进行时间不能少于30分钟", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		// Reached when every rule for the applicable branch passed.
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * White row that fills its parent's width and wraps its content's height.
	 */
	private LinearLayout createRow(int orientation) {
		LinearLayout retval = new LinearLayout(this);
		retval.setBackgroundColor(Color.WHITE);
		retval.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		retval.setOrientation(orientation);
		return retval;
	}
	
	/**
	 * Width fixed to calendarWidth rounded to whole pixels, e.g. 864.
	 */
	private LinearLayout createFixedRow(int orientation) {
		LinearLayout retval = new LinearLayout(this);
		retval.setBackgroundColor(Color.WHITE);
		int calendarWidthNew = Math.round(calendarWidth);
		retval.setLayoutParams(new LinearLayout.LayoutParams(calendarWidthNew, LayoutParams.WRAP_CONTENT));
		retval.setOrientation(orientation);
		return retval;
	}

	/**
	 * Adds 0.5 before Math.round, so a width of 123.43 becomes 124.
	 */
	private Button createButton(String text, float weight, float height) {
		Button retval = new Button(this);
		retval.setText(text);
		int w = (int) Math.round(weight + 0.5);
		int h = (int) Math.round(height + 0.5);
		retval.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		return retval;
	}

	/**
	 * Lays out, left to right: previous-year, previous-month, year label, month label, next-month
	 * and next-year; four arrows of one day width plus two labels of 1.5 day widths add up to the
	 * seven-day calendar width.
	 */
	private void buildHeader(LinearLayout parentRow) {

		int dayWidthPlusHalf = (int) Math.round(dayWidth + .5);
		// Created here so updateMonthTitle has a target for its year/month text.
		monthButton = createButton("", dayWidthPlusHalf, LayoutParams.WRAP_CONTENT);

		/**----------------------------年区域------------------------*/
		yearText = new TextView(this);

		yearText.setPadding(4, 4, 4, 4);
		yearText.setText(selectedYear + "");
		// With calendarWidth 864 and dayWidth 123.43: (864 − 493.71) / 2 = 185.14, plus 0.5 rounds
		// to 186.
		int arrowWidth = (int) Math.round(((calendarWidth) - (4 * dayWidth)) / 2 + .5);
		yearText.setWidth(arrowWidth);
		yearText.setTextSize(16);
		yearText.setTextColor(Color.BLACK);
		yearText.setGravity(Gravity.RIGHT);

		/**----------------------------月区域------------------------*/
		monthText = new TextView(this);
		monthText.setPadding(10, 4, 4, 4);
		monthText.setText(padTwoDigits((selectedMonth+1)));
		monthText.setTextSize(16);
		monthText.setWidth(arrowWidth);
		monthText.setTextColor(Color.BLACK);

		/**----------------------------左月------------------------*/
		Button leftMonthArrow = new Button(this);
		leftMonthArrow.setLayoutParams(new LinearLayout.LayoutParams(dayWidthPlusHalf, LayoutParams.WRAP_CONTENT));
		leftMonthArrow.setBackgroundResource(R.drawable.time_pick_month_left);

		/**---------------------------左年------------------------*/
		Button leftYearArrow = new Button(this);
		leftYearArrow.setLayoutParams(new LinearLayout.LayoutParams(dayWidthPlusHalf, LayoutParams.WRAP_CONTENT));
		leftYearArrow.setBackgroundResource(R.drawable.time_pick_year_left);

		/**---------------------------右月------------------------*/
		Button rightMonthArrow = new Button(this);
		rightMonthArrow.setLayoutParams(new LinearLayout.LayoutParams(dayWidthPlusHalf, LayoutParams.WRAP_CONTENT));
		rightMonthArrow.setBackgroundResource(R.drawable.time_pick_month_right);

		/**---------------------------右年 ------------------------*/
		Button rightYearArrow = new Button(this);
		rightYearArrow.setLayoutParams(new LinearLayout.LayoutParams(dayWidthPlusHalf, LayoutParams.WRAP_CONTENT));
		rightYearArrow.setBackgroundResource(R.drawable.time_pick_year_right);

		leftMonthArrow.setOnClickListener(new PrevMonthClickListener(this));
		rightMonthArrow.setOnClickListener(new NextMonthClickListener(this));
		leftYearArrow.setOnClickListener(new PrevYearClickListener(this));
		rightYearArrow.setOnClickListener(new NextYearClickListener(this));

		parentRow.setGravity(Gravity.CENTER_HORIZONTAL);
		parentRow.addView(leftYearArrow);
		parentRow.addView(leftMonthArrow);
		parentRow.addView(yearText);
		parentRow.addView(monthText);
		parentRow.addView(rightMonthArrow);
		parentRow.addView(rightYearArrow);
		parentRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Top and bottom padding are given in dp and converted to pixels.
		parentRow.setPadding(0,AppUtils.dpToPx(20f),0,AppUtils.dpToPx(10f));

	}

	/**
	 * 时间选择条
	 */
	private View buildTimeBar() {
		// Inflates the bottom bar; dateText found here must exist before updateSelectedDateView
		// writes into it.
		View view = LayoutInflater.from(context).inflate(R.layout.interview_select_time_bottom, null);
		startTimeView = (TextView) view.findViewById(R.id.tev_start);
		endTimeView = (TextView) view.findViewById(R.id.tev_end);
		dateText = (TextView) view.findViewById(R.id.tev_date);

		if (startTime != null && !"".equals(startTime)) {
			startTimeView.setText(startTime);
		}
		if (endTime != null && !"".equals(endTime)) {
			endTimeView.setText(endTime);
		}
		startTimeView.setOnClickListener(new StartTimeClickListener(this));
		endTimeView.setOnClickListener(new EndTimeClickListener(this));
		return view;
	}

	/**
	 * 构建主界面
	 */
	private View buildContentView() {

		// 主界面布局
		LinearLayout rootLayout = createRow(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rootLayout.setPadding(4, 4, 4, 4);
		LinearLayout parentLayout = createRow(LinearLayout.HORIZONTAL);
		LinearLayout leftLayout = createRow(LinearLayout.HORIZONTAL);
		LinearLayout rightLayout = createRow(LinearLayout.HORIZONTAL);
		LinearLayout calendarLayout = createFixedRow(LinearLayout.HORIZONTAL);
		weeksLayout = createRow(LinearLayout.VERTICAL);
		weeksLayout.setPadding(10, 0, 10, 0);
		buildHeader(leftLayout);		
		fillCalendar(weeksLayout);
		rootLayout.addView(leftLayout);
		rootLayout.addView(weeksLayout);
		rootLayout.addView(buildTimeBar());
		rootLayout.setBackgroundColor(Color.WHITE);
		leftLayout.setGravity(Gravity.CENTER);
		rightLayout.setGravity(Gravity.CENTER);
		parentLayout.setGravity(Gravity.CENTER);
		calendarLayout.setGravity(Gravity.LEFT);
		return rootLayout;
	}

	/**
	 * Each of the seven square cells is also appended to dayCells, so the row order here fixes the
	 * cell-to-day mapping used by refreshDays.
	 */
	private View buildWeekRow() {
		LinearLayout retval = createRow(LinearLayout.HORIZONTAL);
		retval.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		retval.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < 7; i++) {
			DayCellView dayCellView = new DayCellView(this, dayWidth, dayWidth);
			dayCellView.setItemClick(dayClickListener);
			dayCells.add(dayCellView);
			retval.addView(dayCellView);
		}
		return retval;
	}

	private View buildWeekdayHeader() {
		LinearLayout retval = createRow(LinearLayout.HORIZONTAL);
		retval.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < 7; i++) {
			// Labels are half a cell tall; the text for column i comes from
			// CalendarUtils.getWeekdayLabel with firstDayOfWeek.
			WeekdayLabelView weekdayLabel = new WeekdayLabelView(this, dayWidth, dayWidth / 2);
			weekdayLabel.setData(CalendarUtils.getWeekdayLabel(i, firstDayOfWeek));
			retval.addView(weekdayLabel);
		}
		retval.setGravity(Gravity.CENTER);
		return retval;
	}

	/**
	 * Always builds six weeks, enough for any month: 31 days starting in the last column take 1
	 * cell in row one and 30 cells over rows two to six.
	 */
	private void fillCalendar(LinearLayout parent) {
		parent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		parent.addView(buildWeekdayHeader());
		// Cleared before the rows are added, so dayCells holds exactly the 42 cells of this grid.
		dayCells.clear();
		for (int i = 0; i < 6; i++) {
			parent.addView(buildWeekRow());
		}
	}

	/**
	 * Refreshes todayCalendar to now, starts displayCalendar from the selection (or now when the
	 * selection is zero), then aligns it to the grid start.
	 */
	private Calendar updateCalendar() {
		todayCalendar.setTimeInMillis(System.currentTimeMillis());
		todayCalendar.setFirstDayOfWeek(firstDayOfWeek);
		if (selectedCalendar.getTimeInMillis() == 0) {
			displayCalendar.setTimeInMillis(System.currentTimeMillis());
			displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
		} else {
			displayCalendar.setTimeInMillis(selectedCalendar.getTimeInMillis());
			displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
		}
		moveToFirstDay();
		return displayCalendar;
	}

	/**
	 * Walks 42 consecutive days from displayCalendar, one per cell, marking today, weekends and
	 * the selected day; returns the selected day's cell or null.
	 */
	final DayCellView refreshDays() {
		DayCellView todaysView = null;

		boolean isCurrentMonth = false;

		// Any non-zero selection counts; a cell is then selected only on an exact year, month and
		// day match.
		if (selectedCalendar.getTimeInMillis() != 0) {
			isCurrentMonth = true;
		}

		int currentDate = selectedCalendar.get(Calendar.DATE);
		int currentMonth = selectedCalendar.get(Calendar.MONTH);
		int currentYear = selectedCalendar.get(Calendar.YEAR);
		cursorCalendar.setTimeInMillis(displayCalendar.getTimeInMillis());
		for (int i = 0; i < dayCells.size(); i++) {
			int year = cursorCalendar.get(Calendar.YEAR);
			int month = cursorCalendar.get(Calendar.MONTH);
			int date = cursorCalendar.get(Calendar.DATE);
			int dayOfWeek = cursorCalendar.get(Calendar.DAY_OF_WEEK);
			DayCellView dayCellView = dayCells.get(i);

			boolean isToday = false;
			if (todayCalendar.get(Calendar.YEAR) == year && todayCalendar.get(Calendar.MONTH) == month
					&& todayCalendar.get(Calendar.DATE) == date) {
				isToday = true;
			}

			// 判断是否周六，周日
			boolean isWeekend = false;
			if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
				isWeekend = true;
			}
			
			// 判断是否是元旦
			if (month == 0 && date == 1) {
				isWeekend = true;
			}

			dayCellView.bind(year, month, date, isToday, isWeekend, displayMonth, dayOfWeek);

			boolean isSelected = false;
			if (isCurrentMonth && currentDate == date && currentMonth == month && currentYear == year) {
				isSelected = true;
			}
			dayCellView.setSelected(isSelected);
			if (isSelected) {
				todaysView = dayCellView;
			}
			// Calendar rolls month and year over, so cells after the month's last day continue
			// into the next month.
			cursorCalendar.add(Calendar.DATE, 1);
		}
		// redraw the calendar
		weeksLayout.invalidate();
		return todaysView;
	}

	/**
	 * Example with a Sunday start: a 1st falling on Wednesday (DAY_OF_WEEK 4) gives delta 3, so
	 * the grid starts on the preceding Sunday; a 1st on Sunday gives delta 0.
	 */
	private void moveToFirstDay() {
		// Read before the date is stepped back, since stepping back can land in the previous
		// month.
		displayMonth = displayCalendar.get(Calendar.MONTH);
		displayYear = displayCalendar.get(Calendar.YEAR);
		displayCalendar.set(Calendar.DATE, 1);

		updateMonthTitle();
		// now adjust back to default that user wants
		int delta = 0;
		// A 1st on Sunday gives 1 − 2 = −1, replaced by 6 so the grid starts on the Monday before.
		if (firstDayOfWeek == Calendar.MONDAY) {
			delta = displayCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (delta < 0)
				delta = 6;
		}
		if (firstDayOfWeek == Calendar.SUNDAY) {
			// SUNDAY is 1, so delta here ranges 0 to 6.
			delta = displayCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (delta < 0)
				delta = 6;
		}
		displayCalendar.add(Calendar.DAY_OF_WEEK, -delta);
	}

	private void updateMonthTitle() {
		// Takes year and month from cursorCalendar, and also overwrites selectedYear with that
		// year.
		String str = cursorCalendar.get(Calendar.YEAR) + "/" + (cursorCalendar.get(Calendar.MONTH) + 1);
		monthButton.setText(str);
		selectedYear = cursorCalendar.get(Calendar.YEAR);
	}

	/**
	 * Wraps January (0) back to December (11) of the previous year; the day is pinned to 1 before
	 * month and year are set, then cells and labels are redrawn.
	 */
	final void previousMonth() {
		displayMonth--;
		if (displayMonth == -1) {
			displayMonth = 11;
			displayYear--;
		}
		displayCalendar.set(Calendar.DATE, 1);
		displayCalendar.set(Calendar.MONTH, displayMonth);
		displayCalendar.set(Calendar.YEAR, displayYear);
		refreshMonth();
		updateHeaderLabels(displayMonth, displayYear);
	}

	/**
	 * December (11) advances to January (0) of the next year.
	 */
	final void nextMonth() {
		displayMonth++;
		if (displayMonth == 12) {
			displayMonth = 0;
			displayYear++;
		}
		displayCalendar.set(Calendar.DATE, 1);
		displayCalendar.set(Calendar.MONTH, displayMonth);
		displayCalendar.set(Calendar.YEAR, displayYear);
		refreshMonth();
		updateHeaderLabels(displayMonth, displayYear);
	}

	/**
	 * Keeps displayMonth, so the same month of the previous year is shown.
	 */
	final void previousYear() {
		displayYear--;
		displayCalendar.set(Calendar.DATE, 1);
		displayCalendar.set(Calendar.MONTH, displayMonth);
		displayCalendar.set(Calendar.YEAR, displayYear);
		refreshMonth();
		updateHeaderLabels(displayMonth, displayYear);
	}

	final void nextYear() {
		displayYear++;
		displayCalendar.set(Calendar.DATE, 1);
		displayCalendar.set(Calendar.MONTH, displayMonth);
		displayCalendar.set(Calendar.YEAR, displayYear);
		refreshMonth();
		updateHeaderLabels(displayMonth, displayYear);
	}

	private void updateHeaderLabels(int month, int year) {
		yearText.setText(year + "");
		// Month is 0-based, so 0 shows as 01.
		monthText.setText(padTwoDigits(month + 1) + "");
	}

	/**
	 * moveToFirstDay must realign displayCalendar to the grid start before refreshDays walks
	 * forward from it.
	 */
	private void refreshMonth() {
		moveToFirstDay();
		refreshDays();
	}

	/**
	 * Shows the currently selected date in the date label
	 */
	final void updateSelectedDateView() {
		// Keeps the int copies in step with selectedCalendar; validateSelection relies on this
		// call before formatting them.
		selectedYear = selectedCalendar.get(Calendar.YEAR);
		selectedMonth = selectedCalendar.get(Calendar.MONTH);
		selectedDay = selectedCalendar.get(Calendar.DATE);
		dateText.setText("进行日期：" + selectedYear + "-" + padTwoDigits(selectedMonth + 1) + "-" + padTwoDigits(selectedDay) + "   ");
		dateText.setTextColor(Color.BLACK);
		dateText.setHorizontallyScrolling(true);
		dateText.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 7 becomes 07 and 12 stays 12; only one-character strings are padded, so −1 stays −1.
	 */
	private String padTwoDigits(int n) {
		String retval = "" + n;
		if (retval.length() == 1) {
			retval = "0" + retval;
		}
		return retval;
	}

	/**
	 * onStop is overridden with an empty body, so TimePickerDialog's own onStop does not run; show
	 * only delegates.
	 */
	class SelectTimeDialog extends TimePickerDialog {

		public SelectTimeDialog(Context context, OnTimeSetListener onTimeSetListener, int hours, int minutes,
				boolean b) {
			super(context, onTimeSetListener, hours, minutes, b);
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
